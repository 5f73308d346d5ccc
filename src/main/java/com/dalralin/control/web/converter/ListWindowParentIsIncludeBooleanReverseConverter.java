/*
 * Yields a boolean that is false when the enclosing GenericAbstractListWindow sits directly inside
 * an Include and true otherwise; the bound value matters only in that null gives false.
 */
package com.dalralin.control.web.converter;

import com.dalralin.control.web.WebUtil;
import com.dalralin.control.web.component.GenericAbstractListWindow;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;
import org.zkoss.zul.Include;

public class ListWindowParentIsIncludeBooleanReverseConverter implements TypeConverter {

	@Override
	public Object coerceToBean(Object value, Component comp) {
		// Reverse binding stores false whatever the UI holds.
		return false;
	}

	@Override
	public Object coerceToUi(Object value, Component comp) {
		if(value == null ){
			return false;
		}
		GenericAbstractListWindow listWindow = WebUtil.getParentByClass(comp,GenericAbstractListWindow.class);
		if( listWindow.getParent() != null && listWindow.getParent() instanceof Include){
			return false;
		}
		return true;
	}
}
