/*
 * Shows the group list's action links and keeps the clear-filter link visible only while a group
 * list filter is stored in the session. After composition it wires its children and onClick$
 * handlers, sets the link once, then listens on the group event queue and re-checks on each
 * filter-changed event. Each link click only posts a setup or clear event with no target; other
 * components do the work.
 */
package com.dalralin.control.web.group;

import com.dalralin.control.web.GlobalUpdater;

import org.zkoss.zk.ui.Component;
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

	/**
	 * Receives every event on the subscribed queue but acts only on the filter-changed name taken
	 * from the Controller singleton.
	 */
	protected final EventListener<Event> eventListener = new EventListener<Event>() {
		@Override
		public void onEvent(Event event) throws Exception {
			if (event.getName().equals(Controller.getInstance().getFilterEventName())) {
				setClearFilter();
			}
		}
	};

	@SuppressWarnings("unchecked")
	@Override
	public void afterCompose() {
		ConventionWires.wireVariables(this, this);
		ConventionWires.addForwards(this, this);

		// Must follow wireVariables, which fills clearFilter; earlier, setClearFilter would
		// dereference a null field.
		setClearFilter();

		GlobalUpdater.subscribeToEventQueue(Controller.getInstance().getEventQueueName(), "session", eventListener);
	}

	public void onClick$createItem(final Event evt) {
		Events.postEvent(new Event("onCreateItemSetup", null, null));
	}

	public void onClick$basicFilter(final Event evt) {
		Events.postEvent(new Event("onBasicFilterSetup", null, null));
	}

	public void onClick$advancedFilter(final Event evt) {
		Events.postEvent(new Event("onAdvancedFilterSetup", null, null));
	}

	public void onClick$clearFilter(final Event evt) {
		Events.postEvent(new Event("onClearFilter", null, null));
	}

	@SuppressWarnings("unchecked")
	public void setClearFilter() {
		final GroupListFilter filter =
				(GroupListFilter) getAttribute(Controller.getInstance().getListFilterParamKey(), Component.SESSION_SCOPE);
		clearFilter.setVisible(filter != null);
	}

}
