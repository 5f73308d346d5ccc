package com.dalralin.control.web.cdp;

import java.util.LinkedList;
import java.util.List;

import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.ext.AfterCompose;
import org.zkoss.zk.ui.util.ConventionWires;
import org.zkoss.zul.Window;

/**
 * Popup window that show's information about multiple selected cdps
 */
public class SelectedCDPsWindow extends Window implements AfterCompose {

	static final long serialVersionUID = 1L;

	/** LinkedList of SelectableCDPs this window is backed by */
	protected LinkedList<SelectableCDP> cdps;

	public LinkedList<SelectableCDP> getCDPs() {
		// Hands out the internal list itself. Changes to it alter what the window shows.
		return cdps;
	}

	public void setCDPs(List<SelectableCDP> cdps) {
		// Copies into a new list, so later changes to the caller's list do not reach this window.
		this.cdps = new LinkedList<SelectableCDP>(cdps);
	}

	@Override
	public void afterCompose() {
		ConventionWires.wireVariables(this, this);
		ConventionWires.addForwards(this, this);

	}

	public void onClick$cancelButton(Event event) {
		this.detach();
	}

}
