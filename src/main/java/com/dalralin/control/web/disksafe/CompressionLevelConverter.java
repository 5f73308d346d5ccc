/*
 * Turns a numeric compression level into a localized low, medium or high label for data-bound UI
 * components, in the session's selected locale.
 */
package com.dalralin.control.web.disksafe;

import com.dalralin.control.web.ELFunctions;
import com.dalralin.control.web.session.SessionUtil;

import java.util.Locale;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

public class CompressionLevelConverter implements TypeConverter {


	public static String getString(Integer compLevel, Locale locale){
		// Only levels 1, 3 and 5 have labels; any other level, for example 2, gives an empty
		// string.
		switch(compLevel){
			case 1:
				return ELFunctions.getLabel(locale,"Labels.UI.low");
			case 3:
				return ELFunctions.getLabel(locale,"Labels.UI.medium");
			case 5:
				return ELFunctions.getLabel(locale,"Labels.UI.high");
			default:
				return "";
		}
	}

	@Override
	public Object coerceToBean(Object arg0, Component arg1) {
		return null;
	}

	@Override
	public Object coerceToUi(Object val, Component comp) {
		// A null value shows as empty and never reaches the switch.
		if(val == null){
			return "";
		}
		if(val instanceof Integer){
			Integer compLevel = (Integer)val;
			return getString(compLevel, SessionUtil.getSelectedLocale());
		}else{
			throw new IllegalArgumentException("object:" + val + " of type:" + val.getClass().getName() + "; expected type: " + Integer.class.getName());
		}
	}

}
