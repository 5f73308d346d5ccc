/*
 * Dialog that reads one email address and posts it, trimmed, to the parent as an onAddEmailAddress
 * event, then closes.
 */
package com.dalralin.control.web.reporting;

import com.dalralin.control.web.component.GenericAbstractListWindow;

import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.ext.AfterCompose;
import org.zkoss.zk.ui.util.ConventionWires;
import org.zkoss.zul.Textbox;

public class AddEmailAddressWindow extends GenericAbstractListWindow implements AfterCompose {
	
	static final long serialVersionUID = 1L;
	protected Textbox emailAddressTextbox;
	
	public void afterCompose() {
		ConventionWires.wireVariables(this, this);
		ConventionWires.addForwards(this, this);
	}
	
	public void onClick$addButton(Event event) {
		validateAndSubmit();
	}
	
	public void onOK$emailAddressTextbox(Event event) {
		validateAndSubmit();
	}
	
	protected void validateAndSubmit() {
		validateEmailAddress();
		// Queued, so the parent handles it after this window detaches.
		Events.postEvent("onAddEmailAddress", getParent(), this.emailAddressTextbox.getValue().trim());
		detach();
	}
	
	public void onClick$cancelButton(Event event) {
		detach();
	}
	
	protected void validateEmailAddress() {
		// Reading the value runs the textbox's constraint; a WrongValueException thrown there
		// skips the post and detach.
		this.emailAddressTextbox.getValue();
	}
}
