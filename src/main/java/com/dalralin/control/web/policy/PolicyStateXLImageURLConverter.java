/*
 * Converts a SelectablePolicy into an extra-large status-icon URL for ZK data binding, in one
 * direction only. Null gives the extra-large unknown icon and a disabled policy the small space
 * image.
 */
package com.dalralin.control.web.policy;

import com.dalralin.control.dao.hibernate.entity.Policy;
import com.dalralin.control.dao.hibernate.entity.Policy.PolicyState;
import com.dalralin.control.web.ELFunctions;

import java.util.HashMap;
import java.util.Map;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

public class PolicyStateXLImageURLConverter
		implements TypeConverter{

	
	/**
	 * Maps each state to its extra-large icon URL, filled once in the static block.
	 */
	private static final Map<Policy.PolicyState,String> URL_MAP = new HashMap<Policy.PolicyState,String>();
	
	protected static final String SPACE_URL = ELFunctions.getImageURL("space", "small");
	
	static {		
		URL_MAP.put( PolicyState.SUCCESS, ELFunctions.getImageURL("check", "xl"));
		URL_MAP.put( PolicyState.ALERT, ELFunctions.getImageURL("warning", "xl"));
		URL_MAP.put( PolicyState.FAILED, ELFunctions.getImageURL("error", "xl"));
		URL_MAP.put( PolicyState.UNKNOWN, ELFunctions.getImageURL("unknown", "xl"));
	}
	
	public Object coerceToBean(Object value, Component comp) {
		return null;
	}

	/**
	 *	java object -> ui object 
	 */
	public Object coerceToUi(Object value, Component comp) {
		if(value == null)
			return URL_MAP.get(PolicyState.UNKNOWN);

		if(value instanceof SelectablePolicy){
			SelectablePolicy policy = (SelectablePolicy) value;
			
			// An enabled policy gets the icon looked up directly by its state in URL_MAP.
			return policy.getEnabled() ? URL_MAP.get(policy.getState()) : SPACE_URL;
		}
		// Any value that is neither null nor a SelectablePolicy is rejected.
		throw new IllegalArgumentException("object:"+value+" of type:"+value.getClass().getName()+"; expected type: "+SelectablePolicy.class.getName());
	}

}
