/*
 * Portlet counterpart of DashboardStatisticsPanel with the same stats-binding flow. It starts in
 * onCreate and subscribes through GlobalUpdater, using a listener held in a field. Subclasses
 * supply the statistics, the queue and event names, and the redirect for a clicked status.
 */
package com.dalralin.control.web.dashboard;

import com.dalralin.control.DashboardStatistics;
import com.dalralin.control.web.GlobalUpdater;

import org.zkoss.zk.ui.IdSpace;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.util.ConventionWires;
import org.zkoss.zkplus.databind.AnnotateDataBinder;

public abstract class DashboardStatisticsPortlet extends DashboardPortlet implements IdSpace {

	/**
	 * SYNC_ERROR has no anchor handler here; only OK, WARNING, ERROR and UNKNOWN reach
	 * filterAndRedirect.
	 */
	public static enum Status {OK, WARNING, ERROR, UNKNOWN, SYNC_ERROR};
	
	private static final long serialVersionUID = 1L;
	
	protected DashboardStatistics stats;
	protected AnnotateDataBinder binder;
	
	protected abstract DashboardStatistics getStatistics();
	protected abstract String getUpdateEventQueueName();
	protected abstract String getUpdateEventName();
	protected abstract void filterAndRedirect(Status status);
	
	/**
	 * Events on the queue whose name differs from getUpdateEventName are ignored.
	 */
	protected EventListener<Event> updateEventListener = new EventListener<Event>(){

		@Override
		public void onEvent(Event event) {
			if(getUpdateEventName().equals(event.getName()))
				updateStats();
		}
		
	};
	
	@Override
	public void onCreate(){
		super.onCreate();
		ConventionWires.wireVariables(this, this);
		ConventionWires.addForwards(this, this);
		binder = new AnnotateDataBinder(this);
		// The stats are loaded once right away, before subscribing, so the portlet shows data
		// without waiting for an event.
		updateStats();

		GlobalUpdater.subscribeToEventQueue(getUpdateEventQueueName(), updateEventListener);
	}
	
	protected void updateStats(){
		stats = getStatistics();
		binder.bindBean("stats", stats);
		binder.loadAll();
	}
	
	
	public void onClick$okAnchor(Event e){
		filterAndRedirect(Status.OK);
	}
	
	public void onClick$warningAnchor(Event e){
		filterAndRedirect(Status.WARNING);
	}
	
	public void onClick$errorAnchor(Event e){
		filterAndRedirect(Status.ERROR);
	}
	
	public void onClick$unknownAnchor(Event e){
		filterAndRedirect(Status.UNKNOWN);
	}

}
