/*
 * Passes Boolean values through unchanged in both binding directions and keeps null as null. Any
 * other non-null value fails the cast with ClassCastException.
 */
package com.dalralin.control.web.converter;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

public class BooleanConverter  implements TypeConverter 
{
	public Object coerceToBean(Object value, Component comp) {
		if( value != null )
			return ((Boolean)value).booleanValue();
		
		return null;
	}

	public Object coerceToUi(Object value, Component component) {
		if( value != null )
			return ((Boolean)value ).booleanValue();
		
		return null;
	}

}
