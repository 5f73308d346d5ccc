/*
 * Panel base class for dashboard status widgets. After ZK composes its children, the panel wires
 * them, binds the subclass's statistics as stats, and subscribes to an application-scope event
 * queue so that a matching event re-binds the statistics. Clicks on the four status anchors are
 * passed to the subclass's filterAndRedirect.
 */
package com.dalralin.control.web.dashboard;

import com.dalralin.control.DashboardStatistics;
import com.dalralin.control.cache.Status;

import org.zkoss.zk.ui.IdSpace;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.EventQueues;
import org.zkoss.zk.ui.ext.AfterCompose;
import org.zkoss.zk.ui.util.ConventionWires;
import org.zkoss.zkplus.databind.AnnotateDataBinder;
import org.zkoss.zul.Panel;

public abstract class DashboardStatisticsPanel extends Panel implements
		AfterCompose, IdSpace{


	private static final long serialVersionUID = 1L;
	
	protected DashboardStatistics stats;
	protected AnnotateDataBinder binder;
	
	protected abstract DashboardStatistics getStatistics();
	protected abstract String getUpdateEventQueueName();
	protected abstract String getUpdateEventName();
	protected abstract void filterAndRedirect(Status status);
	
	
	@Override
	public void afterCompose() {
		// Wiring runs before the binder is created and loaded, so child variables and event
		// forwards already exist when the first load happens.
		ConventionWires.wireVariables(this, this);
		ConventionWires.addForwards(this, this);
		binder = new AnnotateDataBinder(this);
		updateStats();
		
		// The queue is looked up in APPLICATION scope and created if it is absent. Events are
		// filtered by name, so only the subclass's update event triggers a reload.
		EventQueues.lookup(getUpdateEventQueueName(), EventQueues.APPLICATION, true).subscribe(new EventListener<Event>(){
			@Override
			public void onEvent(Event event) {
				if(getUpdateEventName().equals(event.getName())){
					updateStats();
				}	
			}
		});		
	}
	

	/**
	 * Rebinding and then calling loadAll push the new stats object through every bound expression,
	 * so the converters run again.
	 */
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
