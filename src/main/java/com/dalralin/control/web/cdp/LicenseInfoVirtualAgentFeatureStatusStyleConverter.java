package com.dalralin.control.web.cdp;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

/**
 * 
 * Converts a LicenseInfoSpec into a CSS class indicating the license is valid (no style) or not (red)
 * 
 *
 */
public class LicenseInfoVirtualAgentFeatureStatusStyleConverter implements TypeConverter {

	@Override
	public Object coerceToBean(Object obj, Component component) {
		return null;
	}

	@Override
	public Object coerceToUi(Object obj, Component component) {
		// A null value yields no CSS class.
		if(obj == null){
			return "";
		} else if(obj instanceof LicenseInfoSpec){
			LicenseInfoSpec spec = (LicenseInfoSpec)obj;
			// "r1-red" only when the virtual agent limit is exceeded; the empty string leaves the
			// default style.
			return (spec.getHasExceededMaxVirtualAgentCount()) ? "r1-red" : "";
		} else {
			throw new IllegalArgumentException("object:" + obj + " of type:" + obj.getClass().getName() + "; expected type: " + LicenseInfoSpec.class.getName() );
		}
	}


}
