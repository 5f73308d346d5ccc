/*
 * Popup window that holds one SelectableCDP, exposed through getCDP and setCDP for the window's
 * contents. It wires its components and event forwards after composition and detaches itself when
 * the cancel button is clicked.
 */
package com.dalralin.control.web.cdp;

import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.ext.AfterCompose;
import org.zkoss.zk.ui.util.ConventionWires;
import org.zkoss.zul.Window;

/**
 * Popup window that shows the selected CDP's information
 */
public class SelectedCDPWindow extends Window implements AfterCompose {

	static final long serialVersionUID = 1L;

	/** SelectableCDP object backing this window */
	protected SelectableCDP cdp;
	
	public SelectableCDP getCDP() {
		return cdp;
	}

	public void setCDP(SelectableCDP cdp) {
		this.cdp = cdp;
	}

	@Override
	public void afterCompose() {
		ConventionWires.wireVariables(this,this);
		ConventionWires.addForwards(this, this);
	}

	public void onClick$cancelButton(Event event) {
		this.detach();
	}
}
