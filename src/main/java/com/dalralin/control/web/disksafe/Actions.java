/*
 * Holds the disk safe list's filter links: clicking one posts a basic-setup, advanced-setup or
 * clear-filter event. The clear link stays visible only while a list filter is stored under the
 * controller's key. After composition it wires fields and handlers by naming convention, sets that
 * visibility, and listens on the controller's session-scoped event queue so a filter event
 * refreshes the link.
 */
package com.dalralin.control.web.disksafe;

import com.dalralin.control.web.GlobalUpdater;

import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.ext.AfterCompose;
import org.zkoss.zk.ui.util.ConventionWires;
import org.zkoss.zul.A;
import org.zkoss.zul.Vbox;

@SuppressWarnings("serial")
public class Actions extends Vbox implements AfterCompose {
	private static final long serialVersionUID = 1L;

	protected A clearFilter;

	protected final EventListener<Event> eventListener = new EventListener<Event>() {
		@Override
		public void onEvent(Event event) throws Exception {
			if (event.getName().equals(
					Controller.getInstance().getFilterEventName())) {
				setClearFilter();
			}
		}
	};

	@Override
	public void afterCompose() {
		// Wiring must run first, since setClearFilter dereferences the wired clearFilter link.
		ConventionWires.wireVariables(this, this);
		ConventionWires.addForwards(this, this);

		setClearFilter();
		GlobalUpdater.subscribeToEventQueue(Controller.getInstance()
				.getEventQueueName(), "session", eventListener);
	}

	public void onClick$basicFilter(Event event) {
		Events.postEvent(new Event("onBasicFilterSetup", null, null));
	}

	public void onClick$advancedFilter(Event event) {
		Events.postEvent(new Event("onAdvancedFilterSetup", null, null));
	}

	public void onClick$clearFilter(Event event) {
		Events.postEvent(new Event("onClearFilter", null, null));
	}

	public void setClearFilter() {
		DiskSafeListFilter filter = (DiskSafeListFilter) getAttribute(
				Controller.getInstance().getListFilterParamKey(), 4);
		clearFilter.setVisible(filter != null);
	}
}
