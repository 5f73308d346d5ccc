/*
 * Negates a Boolean in both binding directions. null stays null toward the bean but shows as true
 * in the UI.
 */
package com.dalralin.control.web.converter;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

public class BooleanReverseConverter implements TypeConverter
{
	public Object coerceToBean(Object value, Component comp)
	{
		if( value == null ) return null;
		
		return !(Boolean)value;
	}

	public Object coerceToUi(Object value, Component component)
	{
		if( value == null ) return true;
		
		return !(Boolean)value;
	}
}
