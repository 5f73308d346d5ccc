/*
 * Renders a LicenseInfoSpec as "current / licensed" agent counts, for example 3 current and 10
 * licensed as "3 / 10". Null becomes "", other types throw, and coerceToBean returns null.
 */
package com.dalralin.control.web.cdp;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

public class LicenseInfoSpecCurrentAndAllowedAgentsCountsLabelConverter implements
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
			return "" + spec.getCurrentAgentCount() + " / " + spec.getLicenseAgentCount();
		} else {
			throw new IllegalArgumentException("object:"+value +" of type:"+value.getClass().getName()+"; expected type: "+LicenseInfoSpec.class.getName());
		}
	}
}
