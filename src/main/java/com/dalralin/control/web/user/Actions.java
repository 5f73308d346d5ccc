/*
 * Toolbar of user-list filter links. Clicks are turned into named events. The clear-filter link is
 * shown only while a UserListFilter is stored under the Controller's list filter key, and this is
 * rechecked when the user event queue delivers the filter-changed event.
 */
package com.dalralin.control.web.user;

import com.dalralin.control.web.GlobalUpdater;

import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.ext.AfterCompose;
import org.zkoss.zk.ui.util.ConventionWires;
import org.zkoss.zul.A;
import org.zkoss.zul.Vbox;

public class Actions extends Vbox implements AfterCompose {

	private static final long serialVersionUID = 1L;

	protected A clearFilter;

	/**
	 * Ignores every queue event except the one named by Controller.getFilterEventName.
	 */
	protected final EventListener<Event> eventListener = new EventListener<Event>() {

		public void onEvent(Event event) throws Exception {
			if (event.getName().equals(Controller.getInstance().getFilterEventName())) {
				setClearFilter();
			}
		}
	};

	/**
	 * Wiring must run first so clearFilter is bound before setClearFilter dereferences it.
	 */
	public void afterCompose() {
		ConventionWires.wireVariables(this, this);
		ConventionWires.addForwards(this, this);
		setClearFilter();

		// Subscribes with the scope string session, so filter changes published on this queue
		// refresh the link.
		GlobalUpdater.subscribeToEventQueue(Controller.getInstance().getEventQueueName(), "session", eventListener);

	}

	public void onClick$basicFilter(Event event) {
		// Posts an event with no target and no data; the click does nothing else here.
		Events.postEvent(new Event("onBasicFilterSetup", null, null));
	}

	public void onClick$advancedFilter(Event event) {
		Events.postEvent(new Event("onAdvancedFilterSetup", null, null));
	}

	public void onClick$clearFilter(Event event) {
		Events.postEvent(new Event("onClearFilter", null, null));
	}

	public void setClearFilter() {
		UserListFilter listFilter = (UserListFilter) getAttribute(Controller.getInstance().getListFilterParamKey(), 4);
		clearFilter.setVisible(listFilter != null);
	}
}
