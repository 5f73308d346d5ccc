/*
 * Binds a boolean attribute to whether the value is non-null, whatever its type; conversion back
 * returns null.
 */
package com.dalralin.control.web.converter;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

public class NotNullBooleanConverter implements TypeConverter {

	@Override
	public Object coerceToBean(Object value, Component comp) {
		return null;
	}

	@Override
	public Object coerceToUi(Object value, Component comp) {
		return (value != null);
	}

}
