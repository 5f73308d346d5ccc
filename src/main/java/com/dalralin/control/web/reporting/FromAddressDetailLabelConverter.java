/*
 * One-way converter that shows a from address inside the localized value-in-parenthesis label for
 * the session's selected locale; null becomes an empty string and any non-string value throws
 * IllegalArgumentException.
 */
package com.dalralin.control.web.reporting;

import com.dalralin.control.web.ELFunctions;
import com.dalralin.control.web.session.SessionUtil;

import java.util.Locale;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

public class FromAddressDetailLabelConverter implements TypeConverter {
	

	
	/**
	 * Static, so the same label can be built for any locale without a converter instance.
	 */
	public static String getString(String address, Locale locale){
		return ELFunctions.getLabelWithParams(locale, "Labels.UI.value-in-parenthesis", address);
	}

	@Override
	public Object coerceToBean(Object val, Component comp) {
		return null;
	}

	@Override
	public Object coerceToUi(Object value, Component comp) {
		if(value == null){
			return "";
		}
		if(value instanceof String){
			return getString((String) value, SessionUtil.getSelectedLocale());
		}else{
			throw new IllegalArgumentException(new StringBuilder().append("object:").append(value).append(" of type:").append(value.getClass().getName()).append("; expected type: ").append(String.class).toString());
		}
	}

	
}
