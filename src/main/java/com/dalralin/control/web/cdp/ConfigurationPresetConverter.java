/*
 * Data-binding converter that shows a stored preset name string as a localized configuration
 * label. coerceToUi compares the string with the name() of each CDPProductPreset constant and
 * returns the matching label. Null or an unmatched string gives an empty string, and non-string
 * values throw IllegalArgumentException. coerceToBean returns null.
 */
package com.dalralin.control.web.cdp;

import com.dalralin.control.facade.CDPProductFeatures;
import com.dalralin.control.web.ELFunctions;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

public class ConfigurationPresetConverter implements TypeConverter {

	public Object coerceToBean(Object arg0, Component arg1) {
		return null;
	}

	public Object coerceToUi(Object value, Component arg1) {
		if(value == null) {
			return "";
		}
		if(value instanceof String) {
			// Matching is exact and case-sensitive on the constant name: "ENTERPRISE" matches, but
			// "enterprise" falls through to "".
			if(value.equals(CDPProductFeatures.CDPProductPreset.ENTERPRISE.name()))
				return ELFunctions.getLabel("Labels.UI.enterprise-configuration");
			if(value.equals(CDPProductFeatures.CDPProductPreset.ENTERPRISE_WITH_GROUPS.name()))
				return ELFunctions.getLabel("Labels.UI.enterprise-configuration-with-groups");
			if(value.equals(CDPProductFeatures.CDPProductPreset.SERVICE_PROVIDER.name()))
				return ELFunctions.getLabel("Labels.UI.service-provider-configuration");
			if(value.equals(CDPProductFeatures.CDPProductPreset.MULTILEVEL_RESELLER.name()))
				return ELFunctions.getLabel("Labels.UI.multi-level-reseller-configuration");
			if(value.equals(CDPProductFeatures.CDPProductPreset.CUSTOM.name()))
				return ELFunctions.getLabel("Labels.UI.custom-configuration");
			return "";
		}
		throw new IllegalArgumentException("object:" + value + " of type:"
				+ value.getClass().getName() + "; expected type: "
				+ LicenseInfoSpec.class.getName());
	}
}
