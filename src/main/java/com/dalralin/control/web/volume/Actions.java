/*
 * A vertical box of volume action links. Each click posts a named setup or filter event with no
 * target, for other components to handle. The clear-filter link is shown only while the session
 * holds a "volumesListFilter" attribute. That is rechecked on compose and whenever
 * onVolumeFilterChanged arrives on the session-scoped volume event queue.
 */
package com.dalralin.control.web.volume;

import com.dalralin.control.web.GlobalUpdater;

import org.zkoss.zk.ui.Component;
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
	 * Ignores every queue event except onVolumeFilterChanged.
	 */
	final protected EventListener<Event> eventListener = new EventListener<Event>() {
		
		@Override
		public void onEvent(Event event) throws Exception {
			if(event.getName().equals("onVolumeFilterChanged")){
				setClearFilter();
			}
		}
	};
	
	
	public void afterCompose() {
		ConventionWires.wireVariables(this, this);
		ConventionWires.addForwards(this, this);
		// Sets the link's visibility for any filter already in the session. Later changes arrive
		// through the subscription.
		setClearFilter();
		GlobalUpdater.subscribeToEventQueue( "volumeEventQueue", "session", eventListener);
	}
	
	public void onClick$createVolume(Event event) {
		// With a null target, ZK broadcasts the event instead of sending it to one component.
		Events.postEvent(new Event("onCreateSetup", null, null));
	}

	public void onClick$importVolume(Event event) {
		Events.postEvent(new Event("onImportSetup", null, null));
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
	
	public void setClearFilter(){
		VolumeListFilter filter = (VolumeListFilter) getAttribute("volumesListFilter", Component.SESSION_SCOPE);
		clearFilter.setVisible(filter != null);
	}
}
