/*
 * Shows a numeric limit as text, using the localized no-limit label for null or for any value of
 * zero or below. Only Integer and Long are accepted, and conversion back returns null.
 */
package com.dalralin.control.web.converter;

import com.dalralin.control.web.ELFunctions;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

public class LimitValueConverter implements TypeConverter {

	@Override
	public Object coerceToBean(Object value, Component comp) {
		return null;
	}

	@Override
	public Object coerceToUi(Object value, Component comp) {
		if(value == null ){
			return ELFunctions.getLabel("Labels.UI.no-limit");
		}
		if( value instanceof  Integer ){
			// For example 0 or -1 show the no-limit label while 25 shows "25"; Long values follow
			// the same rule.
			return ((Integer)value).intValue() <= 0 ? ELFunctions.getLabel("Labels.UI.no-limit"): ((Integer)value).toString() ;
		}else if( value instanceof Long ){
			return ((Long)value).longValue() <= 0 ? ELFunctions.getLabel("Labels.UI.no-limit"): ((Long)value).toString() ;
		}
		throw new IllegalArgumentException("object:" + value + " of type:"+( value.getClass().getName())+"; expected type: "+Integer.class.getName() + " or " + Long.class.getName() );
	}

}
