/*
 * Sets a dashboard panel's title from a translated label when the panel is created.
 */
package com.dalralin.control.web.dashboard;

import com.dalralin.control.web.ELFunctions;

import org.zkoss.zul.Panel;

/**
 * A dashboard panel whose title comes from a label key. ZK calls onCreate() once the panel is
 * built; subclasses extend it to fill the panel.
 */
public abstract class DashboardPortlet extends Panel {
	private static final long serialVersionUID = 1L;

	/** Label key of the panel title; an empty key leaves the title as the page sets it. */
	protected abstract String getPanelTitleI18NKey();

	/**
	 * Subclasses that override this must call super.onCreate() to keep the title; a null key also
	 * leaves the title unchanged.
	 */
	public void onCreate() {
		String key = getPanelTitleI18NKey();
		if (key != null && !key.isEmpty()) {
			setTitle(ELFunctions.getLabel(key));
		}
	}
}
