/*
 * Inverse of ValidVersionBooleanConverter: true for product versions at or below 6.16.3, using the
 * same comparison.
 */
package com.dalralin.control.web.cdp;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

public class ValidVersionReverseBooleanConverter implements TypeConverter {

	/**
	 * A null value gives null.
	 */
	public Object coerceToBean(Object value, Component component) {
		if(value == null) {
			return null;
		}
		SelectableCDP aCDP = (SelectableCDP)value;
		if (ValidVersionBooleanConverter.compareVersions(aCDP.getProductVersion(), "6.16.3") <= 0) {
			return true;
		} else {
			return false;
		}
	}

	public Object coerceToUi(Object value, Component component) {
		// A null value still gives true here, so for null both converters return true rather than
		// opposite values.
		if (value == null) {
			return true;
		}
		SelectableCDP aCDP = (SelectableCDP) value;
		if (ValidVersionBooleanConverter.compareVersions(aCDP.getProductVersion(), "6.16.3") <= 0) {
			return true;
		} else {
			return false;
		}
	}

}
