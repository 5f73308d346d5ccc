/*
 * A ZK window that lists several selected reports for page bindings. After composition, components
 * and forwards are wired by naming convention, and a child with the id cancelButton closes the
 * window. The list starts empty and can be replaced as a whole through the setter.
 */
package com.dalralin.control.web.reporting;

import com.dalralin.control.web.component.GenericAbstractWindow;
import com.dalralin.control.web.reporting.Controller.SelectableEmailReportInfo;

import java.util.ArrayList;
import java.util.List;

import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.ext.AfterCompose;
import org.zkoss.zk.ui.util.ConventionWires;

public class SelectedReportsWindow extends GenericAbstractWindow implements AfterCompose {
	static final long serialVersionUID = 1L;
	/**
	 * Starts as an empty list, so bindings that read it before any setter call see no rows instead
	 * of null.
	 */
	protected List<SelectableEmailReportInfo> reportInfoList = new ArrayList<SelectableEmailReportInfo>();

	@Override
	public void afterCompose() {
		ConventionWires.wireVariables(this, this);
		ConventionWires.addForwards(this, this);
	}

	public void onClick$cancelButton(Event event) {
		// Detaching removes the window from the page, which closes it.
		detach();
	}

	public List<SelectableEmailReportInfo> getReportInfoList() {
		return reportInfoList;
	}

	public void setReportInfoList(List<SelectableEmailReportInfo> reportInfoList) {
		this.reportInfoList = reportInfoList;
	}

}
