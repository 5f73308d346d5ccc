/*
 * One-way binding converter that shows view-permission controls only for user or group recipients,
 * never for plain email addresses; coerceToBean returns null.
 */
package com.dalralin.control.web.reporting;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

public class CanViewReportVisibleConverter implements TypeConverter {

	@Override
	public Object coerceToBean(Object val, Component comp) {
		return null;
	}

	@Override
	public Object coerceToUi(Object val, Component comp) {
		return GrantedReportingPermissionBooleanConverter.isViewPermissionVisible(val);
	}

}
