/*
 * Action panel for the CDP server list that turns clicks on its buttons and links into untargeted
 * events (register server, basic filter, advanced filter, clear filter) for other code to handle.
 * After composition it wires child components and onClick$ handlers by id. It then keeps the
 * clear-filter link visible only while a CDPListFilter is stored in the session, and rechecks this
 * whenever the session event queue delivers onCDPFilterChanged.
 */
package com.dalralin.control.web.cdp;

import com.dalralin.control.web.GlobalUpdater;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.EventQueues;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.ext.AfterCompose;
import org.zkoss.zk.ui.util.ConventionWires;
import org.zkoss.zul.A;
import org.zkoss.zul.Vbox;

public class Actions extends Vbox implements AfterCompose {
	
	private static final long serialVersionUID = 1L;
	protected A clearFilter;
	
	public void afterCompose() {
		ConventionWires.wireVariables(this, this);
		ConventionWires.addForwards(this, this);
		// Sets the initial visibility; this must run after wireVariables, which assigns
		// clearFilter.
		setClearFilter();
		GlobalUpdater.subscribeToEventQueue("cdpEventQueue", EventQueues.SESSION, eventListener);
	}
	
	protected final EventListener<Event> eventListener = new EventListener<Event>() {
		public void onEvent(Event event) throws Exception {
			if(event.getName().equals("onCDPFilterChanged")) {
				setClearFilter();
			}
		} 
	};
	
	public void onClick$registerNewCDPServerButton(Event e) {
		Events.postEvent(new Event("onRegisterNewCDPSetup", null, null));
	}
	
	public void onClick$basicFilter(Event e) {
		Events.postEvent(new Event("onBasicFilterSetup", null, null));
	}
	
	public void onClick$advancedFilter(Event e) {
		Events.postEvent(new Event("onAdvancedFilterSetup", null, null));
	}
	
	public void onClick$clearFilter(Event e) {
		Events.postEvent(new Event("onClearFilter", null, null));
	}
	
	public void setClearFilter() {
		// Only presence counts: any stored filter, whatever it holds, makes the link visible.
		CDPListFilter filter = (CDPListFilter)getAttribute("cdpListFilter", Component.SESSION_SCOPE);
		if(filter == null) {
			clearFilter.setVisible(false);
		} else {
			clearFilter.setVisible(true);
		}
	}
}
