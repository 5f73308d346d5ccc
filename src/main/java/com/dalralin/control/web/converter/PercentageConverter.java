/*
 * Formats a fractional ratio as a percentage with up to two decimals, in the session's locale or a
 * given one. coerceToUi widens Long, Integer and Float values to Double and delegates to
 * getString, and the one-argument getString reads the selected locale from SessionUtil.
 */
package com.dalralin.control.web.converter;

import com.dalralin.control.web.session.SessionUtil;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

public class PercentageConverter implements TypeConverter{
	
	/**
	 * The % suffix makes DecimalFormat multiply by 100, so 0.1234 prints as 12.34% and 0.5 as 50%;
	 * the optional # digits drop trailing zeros.
	 */
	protected static final String PERC_FORMAT = "###.##%";
	
	public static String getString(Double o){
		return getString(o, SessionUtil.getSelectedLocale());
	}
	
	public static String getString(Double o, Locale locale){
		NumberFormat f = NumberFormat.getInstance(locale);
		// Only a DecimalFormat accepts the pattern; any other NumberFormat formats the number in
		// its default style.
		if( f instanceof DecimalFormat ){
			((DecimalFormat)f).applyPattern(PERC_FORMAT);
		}
		return f.format(o);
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
			// Whole numbers are treated as ratios too, so Integer 1 becomes 1.0 and shows as 100%.
			Double o = ((Long) object).doubleValue();
			return getString(o, SessionUtil.getSelectedLocale());		
		}else if( object instanceof Integer){
			Double o = ((Integer) object).doubleValue();
			return getString(o, SessionUtil.getSelectedLocale());
		}else if( object instanceof Double ){
			Double o = (Double) object;
			return getString(o, SessionUtil.getSelectedLocale());
		}else if(object instanceof Float ){
			Double o = ((Float) object).doubleValue();
			return getString(o, SessionUtil.getSelectedLocale());
		}
		
		throw new IllegalArgumentException("object:" + object + " of type:"+object.getClass().getName()+"; expected numeric datatype");
	}

}
