/*
 * One-way data-binding converter that shows whether a value carries report-view permission.
 */
package com.dalralin.control.web.reporting;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

public class CanViewReportConverter implements TypeConverter {

	@Override
	public Object coerceToBean(Object val, Component component) {
		// Returns null, so nothing is written back to the bean.
		return null;
	}

	@Override
	public Object coerceToUi(Object val, Component component) {
		return GrantedReportingPermissionBooleanConverter.hasViewPermission(val);
	}

}
