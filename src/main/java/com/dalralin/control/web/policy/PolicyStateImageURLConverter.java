/*
 * Converts a SelectablePolicy into a small status-icon URL for ZK data binding. A null value gives
 * the unknown icon, a disabled policy a blank space image, and an enabled policy the icon mapped
 * from its state. Conversion runs one way only; coerceToBean returns null.
 */
package com.dalralin.control.web.policy;

import com.dalralin.control.dao.hibernate.entity.Policy;
import com.dalralin.control.dao.hibernate.entity.Policy.PolicyState;
import com.dalralin.control.web.ELFunctions;

import java.util.HashMap;
import java.util.Map;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

public class PolicyStateImageURLConverter
		implements TypeConverter{

	
	/**
	 * Filled once in the static block. A state missing from the map falls back to the unknown icon
	 * in coerceToUi.
	 */
	private static final Map<Policy.PolicyState,String> URL_MAP = new HashMap<Policy.PolicyState,String>();
	
	private static final String UNKNOWN_IMAGE_URL =  ELFunctions.getImageURL("unknown", "small");
	private static final String SPACE_IMAGE_URL =  ELFunctions.getImageURL("space", "small");
	
	static {		
		URL_MAP.put( PolicyState.SUCCESS, ELFunctions.getImageURL("check2", "small"));
		URL_MAP.put( PolicyState.ALERT, ELFunctions.getImageURL("warning", "small"));
		URL_MAP.put( PolicyState.FAILED, ELFunctions.getImageURL("error", "small"));
		URL_MAP.put( PolicyState.UNKNOWN, ELFunctions.getImageURL("unknown", "small"));
	}
	
	public Object coerceToBean(Object value, Component comp) {
		return null;
	}

	/**
	 *	java object -> ui object 
	 */
	public Object coerceToUi(Object value, Component comp) {
		if(value == null)
			return UNKNOWN_IMAGE_URL;

		if(value instanceof SelectablePolicy){
			SelectablePolicy selectablePolicy = (SelectablePolicy) value;
			if(selectablePolicy.getEnabled()){			
				Policy.PolicyState state = selectablePolicy.getState();
				return URL_MAP.containsKey(state)
						? URL_MAP.get(state)
						: UNKNOWN_IMAGE_URL;
			}else{
				return SPACE_IMAGE_URL;
			}
		}
		// Any value that is neither null nor a SelectablePolicy is rejected.
		throw new IllegalArgumentException("object:"+value+" of type:"+value.getClass().getName()+"; expected type: "+SelectablePolicy.class.getName());
	}

}
