/*
 * Yields true only when the bound value's string form is exactly "CUSTOM". String.valueOf turns
 * null into "null", so null gives false.
 */
package com.dalralin.control.web.converter;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

public class ConfigurationPresetsBooleanConverter implements TypeConverter
{
	public ConfigurationPresetsBooleanConverter()
	{
	}

	public Object coerceToBean(Object value, Component comp)
	{
		return null;
	}

	public Object coerceToUi(Object value, Component comp)
	{
		return String.valueOf(value).equals("CUSTOM");
	}
}
