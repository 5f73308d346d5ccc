package com.dalralin.control.web.cdp;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

public class ValidVersionBooleanConverter implements TypeConverter {

	public Object coerceToBean(Object value, Component component) {
		// A null CDP converts to null for the bean.
		if(value == null) {
			return null;
		}
		SelectableCDP aCDP = (SelectableCDP)value;
		// Uses string comparison. True only for versions sorting after "6.16.3".
		if (aCDP.getProductVersion().compareTo("6.16.3") > 0) {
			return true;
		} else {
			return false;
		}
	}

	public Object coerceToUi(Object value, Component component) {
		if (value == null) {
			return true;
		}
		SelectableCDP aCDP = (SelectableCDP) value;
		if (aCDP.getProductVersion().compareTo("6.16.3") > 0) {
			return true;
		} else {
			return false;
		}
	}
}
