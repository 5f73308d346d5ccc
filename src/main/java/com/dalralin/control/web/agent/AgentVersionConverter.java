/*
 * Shows only the first space-separated word of an agent version string, so "5.1 build 7" is
 * displayed as "5.1"; coerceToBean returns null.
 */
package com.dalralin.control.web.agent;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

public class AgentVersionConverter implements TypeConverter {

	private String stripString(String value) {
		String[] version = value.split(" ");
		// Values starting with "?" are kept whole, and the length check catches a string of only
		// spaces, which splits into an empty array.
		if (value.startsWith("?") || version.length == 0) {
			return value;
		}
		
		return version[0];
	}

	
	@Override
	public Object coerceToBean(Object value, Component comp) {
		return null;
	}

	@Override
	public Object coerceToUi(Object value, Component comp) {
		if (value == null) {
			return null;
		}
		
		if (value instanceof String) {
			return stripString((String) value);
		} else {
			throw new IllegalArgumentException("object:" + value + " of type:" + value.getClass().getName() + "; expected type: java.lang.String");
		}
	}

}
