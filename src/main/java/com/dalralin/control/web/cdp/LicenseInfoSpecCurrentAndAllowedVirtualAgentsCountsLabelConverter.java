/*
 * Formats a LicenseInfoSpec for ZK data binding as one-way label text: the current virtual agent
 * count, then the licensed count. A null value gives an empty string, and any other type is
 * rejected.
 */
package com.dalralin.control.web.cdp;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

/**
 * 
 * Converts a LicenseInfoSpec into format strings for the Server Limit in use
 * Label. Like "5 / 55".
 * 
 *
 */
public class LicenseInfoSpecCurrentAndAllowedVirtualAgentsCountsLabelConverter implements TypeConverter {

	
	private static final String FORMAT_STRING = "%d / %d";
	
	@Override
	public Object coerceToBean(Object obj, Component component) {
		return null;
	}

	@Override
	public Object coerceToUi(Object obj, Component component) {
		if(obj == null){
			return "";
		} else if(obj instanceof LicenseInfoSpec){
			LicenseInfoSpec spec = (LicenseInfoSpec)obj;
			// For example, 5 agents in use under a license for 55 gives "5 / 55".
			return String.format(FORMAT_STRING, spec.getCurrentVirtualAgentCount(),spec.getLicenseVirtualAgentCount());
		} else {
			throw new IllegalArgumentException("object:" + obj + " of type:" + obj.getClass().getName() + "; expected type: " + LicenseInfoSpec.class.getName() );
		}
	}


}
