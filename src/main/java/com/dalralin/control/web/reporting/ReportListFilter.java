/*
 * Declares SelectableEmailReportInfo as the row class for the generic list filter that narrows the
 * report list.
 */
package com.dalralin.control.web.reporting;

import com.dalralin.control.web.filter.AbstractListFilter;
import com.dalralin.control.web.reporting.Controller.SelectableEmailReportInfo;

public class ReportListFilter extends AbstractListFilter<SelectableEmailReportInfo> {
	@Override
	protected Class<?> getListClass() {
		return SelectableEmailReportInfo.class;
	}
}
