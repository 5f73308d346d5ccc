/*
 * Formats a whole-number percentage, such as 45 meaning forty-five percent, with the locale's
 * percent format. coerceToUi narrows Long, Double and Float values to int and formats in the
 * session's selected locale.
 */
package com.dalralin.control.web.converter;

import com.dalralin.control.web.session.SessionUtil;

import java.text.NumberFormat;
import java.util.Locale;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

public class IntegerPercentageConverter implements TypeConverter{
	public static String getString(Integer o, Locale locale){
		NumberFormat f = NumberFormat.getPercentInstance(locale);
		// The percent instance multiplies by 100, so the value is divided by 100 first: 45 becomes
		// 0.45 and prints as 45% in an English locale.
		return f.format(o / 100d);
	}
	
	@Override
	public Object coerceToBean(Object value, Component comp) {
		return null;
	}

	@Override
	public Object coerceToUi(Object object, Component comp) {
		if(object == null){
			return "";
		}
		
		if(object instanceof Long){
			Integer o = ((Long) object).intValue();
			return getString(o, SessionUtil.getSelectedLocale());		
		}else if( object instanceof Integer){
			return getString((Integer) object, SessionUtil.getSelectedLocale());
		}else if( object instanceof Double ){
			// intValue truncates toward zero, so 45.9 shows as 45%.
			Integer o = ((Double) object).intValue();
			return getString(o, SessionUtil.getSelectedLocale());
		}else if(object instanceof Float ){
			Integer o = ((Float) object).intValue();
			return getString(o, SessionUtil.getSelectedLocale());
		}
		
		throw new IllegalArgumentException("object:" + object + " of type:"+object.getClass().getName()+"; expected numeric datatype");
	}

}
