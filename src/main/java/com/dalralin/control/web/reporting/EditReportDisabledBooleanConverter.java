/*
 * One-way converter that disables report editing unless isReportOwner grants the current user
 * rights over the bound report.
 */
package com.dalralin.control.web.reporting;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

public class EditReportDisabledBooleanConverter  implements TypeConverter  {

	@Override
	public Object coerceToUi(Object val, Component comp) {
		return !GrantedReportingPermissionBooleanConverter.isReportOwner(val);

	}

	@Override
	public Object coerceToBean(Object val, Component comp) {
		return null;
	}

}
