/*
 * Holds the edit form for one CDP's name and description. afterCompose wires the two textboxes and
 * click forwards; callers then set the CDP, prefill the boxes, and later read trimmed text from
 * getNewName and getNewDescription. Cancel detaches the window without touching the CDP.
 */
package com.dalralin.control.web.cdp;

import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.ext.AfterCompose;
import org.zkoss.zk.ui.util.ConventionWires;
import org.zkoss.zul.Textbox;
import org.zkoss.zul.Window;

public class EditWindow extends Window implements AfterCompose {
	static final long serialVersionUID = 1L;
	protected SelectableCDP cdp;
	protected Textbox cdpNameTextbox;
	protected Textbox cdpDescTextbox;
	
	public SelectableCDP getCDP() {
		return cdp;
	}

	public void setCDP(SelectableCDP s) {
		cdp = s;
	}
	
	public String getNewName() {
		return cdpNameTextbox.getValue().trim();
	}
	
	public String getNewDescription() {
		return cdpDescTextbox.getValue().trim();
	}

	public void setCdpNameTextbox(String s) {
		this.cdpNameTextbox.setValue(s);
	}
	
	public void setCdpDescTextbox(String s) {
		this.cdpDescTextbox.setValue(s);
	}
	
	public void afterCompose() {
		ConventionWires.wireVariables(this, this);
		ConventionWires.addForwards(this,this);
	}
	
	public void onClick$cancelButton(Event unused) {
		this.detach();
	}
	
}
