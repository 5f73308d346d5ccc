/*
 * Converts a SelectablePolicy into a localized status label for ZK data binding, in one direction
 * only. Null values and unmapped states yield the unknown label, and a disabled policy yields an
 * empty string.
 */
package com.dalralin.control.web.policy;

import com.dalralin.control.dao.hibernate.entity.Policy;
import com.dalralin.control.dao.hibernate.entity.Policy.PolicyState;
import com.dalralin.control.web.ELFunctions;

import java.util.HashMap;
import java.util.Map;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

public class PolicyStateLabelConverter
		implements TypeConverter{

	
	/**
	 * Holds label keys rather than text. The keys are resolved with ELFunctions.getLabel on each
	 * conversion, not once at class load.
	 */
	private static final Map<Policy.PolicyState,String> LABEL_MAP = new HashMap<Policy.PolicyState,String>();
	
	static {		
		LABEL_MAP.put( PolicyState.SUCCESS, "Labels.UI.success");
		LABEL_MAP.put( PolicyState.ALERT, "Labels.UI.alert");
		LABEL_MAP.put( PolicyState.FAILED, "Labels.UI.failed");
		LABEL_MAP.put( PolicyState.UNKNOWN, "Labels.UI.unknown");
	}
	
	public Object coerceToBean(Object value, Component comp) {
		return null;
	}

	/**
	 *	java object -> ui object 
	 */
	public Object coerceToUi(Object value, Component comp) {
		if(value == null)
			return ELFunctions.getLabel("Labels.UI.unknown");

		if(value instanceof SelectablePolicy){
			SelectablePolicy selectablePolicy = (SelectablePolicy) value;
			if(selectablePolicy.getEnabled()){			
				Policy.PolicyState state = selectablePolicy.getState();
				return LABEL_MAP.containsKey(state)
						? ELFunctions.getLabel(LABEL_MAP.get(state))
						: ELFunctions.getLabel("Labels.UI.unknown");
			}else{
				// Disabled policies show no status text.
				return "";
			}
		}
		// Any value that is neither null nor a SelectablePolicy is rejected.
		throw new IllegalArgumentException("object:"+value+" of type:"+value.getClass().getName()+"; expected type: "+SelectablePolicy.class.getName());
	}

}
