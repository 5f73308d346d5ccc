/*
 * Window that holds a SelectableVolume; Submit sends an event named by submitEvent to the parent,
 * carrying the click's data, and both Submit and Cancel close the window.
 */
package com.dalralin.control.web.volume;

import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.ext.AfterCompose;
import org.zkoss.zk.ui.util.ConventionWires;
import org.zkoss.zul.Window;

public class SelectedVolumeWindow extends Window implements AfterCompose {

	static final long serialVersionUID = 1L;
	protected SelectableVolume volume;
	protected String submitEvent = "";

	public void afterCompose() {
		ConventionWires.wireVariables(this, this);
		ConventionWires.addForwards(this, this);
	}

	public SelectableVolume getVolume() {
		return volume;
	}

	public void setVolume(SelectableVolume volume) {
		this.volume = volume;
	}

	public String getSubmitEvent() {
		return submitEvent;
	}

	public void setSubmitEvent(String eventCallback) {
		this.submitEvent = eventCallback;
	}

	public void onClick$submitButton(Event event) {
		// echoEvent queues the event for a later request, so the parent handles it after this
		// window has been detached.
		Events.echoEvent(new Event(submitEvent, getParent(), event.getData()));

		detach();
	}

	public void onClick$cancelButton(Event event) {
		detach();
	}
}
