/*
 * Window that shows a report preview, binding the selected report and its generated HTML through a
 * data binder created in afterCompose.
 */
package com.dalralin.control.web.reporting;

import com.dalralin.control.web.reporting.Controller.SelectableEmailReportInfo;

import org.zkoss.zkplus.databind.AnnotateDataBinder;

public class PreviewWindow extends SelectedReportWindow {
	static final long serialVersionUID = 1;
	protected AnnotateDataBinder binder;
	protected String generatedHTML;

	@Override
	public void afterCompose() {
		super.afterCompose();
		binder = new AnnotateDataBinder(this);
		binder.loadAll();
	}

	@Override
	public void setEmailReportInfo(SelectableEmailReportInfo emailReportInfo) {
		super.setEmailReportInfo(emailReportInfo);
		binder.bindBean("reportInfo", this.emailReportInfo);
		binder.loadAll();
	}

	public String getGeneratedHTML() {
		return generatedHTML;
	}

	/**
	 * Both setters use the binder, so afterCompose must run first; each setter rebinds its bean
	 * and reloads all bindings.
	 */
	public void setGeneratedHTML(String generatedHTML) {
		this.generatedHTML = generatedHTML;
		binder.bindBean("generatedHTML", this.generatedHTML);
		binder.loadAll();
	}
}
