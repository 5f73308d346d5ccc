/*
 * A dashboard portlet with an empty title key whose onCreate does nothing.
 */
package com.dalralin.control.web.dashboard;

public class EmptyPortlet extends DashboardPortlet {

	private static final long serialVersionUID = 1L;

	@Override
	protected String getPanelTitleI18NKey() {
		return "";
	}

	@Override
	public void onCreate() {
	}

}
