/*
 * A ZK window that shows one selected report, held in emailReportInfo for page bindings to read.
 * After composition, child components and event forwards are wired by naming convention, so the
 * cancel handler binds to a child with the id cancelButton.
 */
package com.dalralin.control.web.reporting;

import com.dalralin.control.web.component.GenericAbstractWindow;
import com.dalralin.control.web.reporting.Controller.SelectableEmailReportInfo;

import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.ext.AfterCompose;
import org.zkoss.zk.ui.util.ConventionWires;

public class SelectedReportWindow extends GenericAbstractWindow implements AfterCompose {
	static final long serialVersionUID = 1L;
	protected SelectableEmailReportInfo emailReportInfo;

	@Override
	public void afterCompose() {
		// Must run after the children exist; otherwise the fields and forwards named after
		// component ids cannot be resolved.
		ConventionWires.wireVariables(this, this);
		ConventionWires.addForwards(this, this);
	}

	public SelectableEmailReportInfo getEmailReportInfo() {
		return emailReportInfo;
	}

	public void setEmailReportInfo(SelectableEmailReportInfo emailReportInfo) {
		this.emailReportInfo = emailReportInfo;
	}

	/*
	 * Event Listeners
	 */

	public void onClick$cancelButton(Event event) {
		// Removes this window from the page, which closes it.
		detach();
	}

}
