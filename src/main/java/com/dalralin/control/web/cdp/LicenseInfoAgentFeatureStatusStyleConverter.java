/*
 * Turns a LicenseInfoSpec into a style string: "r1-red" when current agents exceed licensed ones
 * (3 against 2), a single space otherwise, and "" for null. Other types throw, and converting back
 * yields null.
 */
package com.dalralin.control.web.cdp;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

public class LicenseInfoAgentFeatureStatusStyleConverter implements
		TypeConverter {
	
	@Override
	public Object coerceToBean(Object value, Component component) {
		return null;
	}

	@Override
	public Object coerceToUi(Object value, Component component) {
		if(value == null) {
			return "";
		}
		if(value instanceof LicenseInfoSpec) {
			LicenseInfoSpec spec = (LicenseInfoSpec) value;
			return spec.getHasExceededMaxAgentCount() ? "r1-red" : " ";
		} else {
			throw new IllegalArgumentException("object:"+value +" of type:"+value.getClass().getName()+"; expected type: "+LicenseInfoSpec.class.getName());
		}
	}
}
