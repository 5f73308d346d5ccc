/*
 * Shows one error with its causes in a window and reports when it closes. afterCompose wires the
 * page's components into the fields by id and connects the handler methods. So setPrimaryCause and
 * setErrorMessages may only be called once the window is composed. All three ways of closing run
 * through onClose.
 */
package com.dalralin.control.web.component;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.ext.AfterCompose;
import org.zkoss.zk.ui.util.ConventionWires;
import org.zkoss.zul.Label;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Listbox;
import org.zkoss.zul.Window;

/**
 * The error popup of /error-msg.zul: a primary message and the list of underlying causes. Its page
 * holds a Label "primaryCauseLabel", a Listbox "errorMessagesListbox" and a Button "okButton".
 * Closing it (OK, Enter or the close icon) detaches it and then sends the callback event, if one
 * is set, to the callback component, with this window as data.
 */
public class ErrorMessageWindow extends Window implements AfterCompose {
	private static final long serialVersionUID = 1L;

	protected Label primaryCauseLabel;
	protected Listbox errorMessagesListbox;

	protected Component callbackComponent;
	protected String callbackEvent;

	@Override
	public void afterCompose() {
		// Fills primaryCauseLabel and errorMessagesListbox from the components that carry those
		// ids.
		ConventionWires.wireVariables(this, this);
		// Connects onClick$okButton to the okButton's click through the method-name convention.
		ConventionWires.addForwards(this, this);
	}

	/** The event named eventName is posted to component when this window is closed. */
	public void setCallbackEvent(Component component, String eventName) {
		this.callbackComponent = component;
		this.callbackEvent = eventName;
	}

	public void setPrimaryCause(String primaryCause) {
		primaryCauseLabel.setValue(primaryCause);
	}

	/** The causes are listed below the primary message; the list is hidden when it is empty. */
	public void setErrorMessages(ListModelList<String> errorMessages) {
		errorMessagesListbox.setModel(errorMessages);
		// A null model also hides the list.
		errorMessagesListbox.setVisible(errorMessages != null && !errorMessages.isEmpty());
	}

	public void onClick$okButton(Event event) {
		onClose();
	}

	public void onOK(Event event) {
		onClose();
	}

	@Override
	public void onClose() {
		// Detached before the callback, so the receiver finds the window already gone. postEvent
		// queues the event instead of sending it at once.
		detach();
		if (callbackComponent != null && callbackEvent != null) {
			Events.postEvent(new Event(callbackEvent, callbackComponent, this));
		}
	}
}
