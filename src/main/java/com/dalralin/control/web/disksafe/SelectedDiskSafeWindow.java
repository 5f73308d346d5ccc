/*
 * A ZK window that holds one SelectableDiskSafe and a configurable event name; its submit button
 * posts that event and closes the window, while cancel only closes it.
 */
package com.dalralin.control.web.disksafe;

import com.dalralin.control.web.component.GenericAbstractWindow;

import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.ext.AfterCompose;
import org.zkoss.zk.ui.util.ConventionWires;
import org.zkoss.zul.Button;

public class SelectedDiskSafeWindow extends GenericAbstractWindow implements AfterCompose {

	static final long serialVersionUID = 1L;

	protected String submitEvent = "";
	protected Button submitButton;

	protected SelectableDiskSafe cacheEntry;


	public SelectableDiskSafe getDiskSafeCacheEntry() {
		return cacheEntry;
	}


	public void setDiskSafeCacheEntry( SelectableDiskSafe diskSafeCacheEntry ) {
		cacheEntry = diskSafeCacheEntry;
	}


	public void afterCompose() {
		// Binds child components such as submitButton to fields, then routes their events to the
		// onClick$ handlers by name.
		ConventionWires.wireVariables(this, this);
		ConventionWires.addForwards(this, this);
	}

	public void onClick$cancelButton( Event event ) {
		detach();
	}

	public String getSubmitEvent() {
		return submitEvent;
	}


	public void setSubmitEvent( String submitEvent ) {
		this.submitEvent = submitEvent;
	}


	public void onClick$submitButton(Event event) {
		// The event is posted before detaching, while the parent can still be looked up; with no
		// parent, the event goes to this window.
		Events.postEvent(submitEvent, (getParent() != null ? getParent() : this), null);
		detach();

	}

}
