/*
 * A vertical box of action links for the agent list, where each click posts a setup or clear event
 * and the clear-filter link shows only while a list filter sits in the session. After composition
 * it wires child components to fields and onClick$ handlers by naming convention. It then sets the
 * clear-filter link's visibility once and subscribes to the controller's session-scoped event
 * queue, so a later filter event refreshes that visibility.
 */
package com.dalralin.control.web.agent;

import com.dalralin.control.web.GlobalUpdater;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.ext.AfterCompose;
import org.zkoss.zk.ui.util.ConventionWires;
import org.zkoss.zul.A;
import org.zkoss.zul.Vbox;

@SuppressWarnings({ "serial" })
public class Actions extends Vbox implements AfterCompose
{
	private static final long	serialVersionUID	= 1L;
	// Wired by name in afterCompose; setClearFilter dereferences it, so a component with id
	// clearFilter must exist before the first call.
	protected A					clearFilter;

	// Reacts only to events whose name equals the controller's filter event name; any other event
	// arriving on the same queue is ignored.
	protected final EventListener<Event> eventListener = new EventListener<Event>()
	                                                   {
		                                                   public void onEvent(
		                                                           Event event)
		                                                           throws Exception {
			                                                   if (event
			                                                           .getName()
			                                                           .equals(Controller
			                                                                   .getInstance()
			                                                                   .getFilterEventName())) {
				                                                   setClearFilter();
			                                                   }
		                                                   }
	                                                   };

	public void afterCompose()
	{
		// Wiring must come before setClearFilter, which reads the clearFilter field; addForwards
		// hooks the onClick$ methods below to their components.
		ConventionWires.wireVariables(this, this);
		ConventionWires.addForwards(this, this);
		setClearFilter();
		// Subscribing after the first visibility update keeps the link right both at load time and
		// whenever a filter event later arrives in the same session.
		GlobalUpdater.subscribeToEventQueue(Controller.getInstance()
		        .getEventQueueName(), "session", eventListener);
	}

	public void onClick$createItem(Event event)
	{
		// The event carries a null target and null data, so whatever handles it must not rely on
		// either.
		Events.postEvent(new Event("onCreateItemSetup", null, null));
	}
	
	public void onClick$basicFilter(Event event)
	{
		Events.postEvent(new Event("onBasicFilterSetup", null, null));
	}

	public void onClick$advancedFilter(Event event)
	{
		Events.postEvent(new Event("onAdvancedFilterSetup", null, null));
	}

	public void onClick$clearFilter(Event event)
	{
		Events.postEvent(new Event("onClearFilter", null, null));
	}

	public void setClearFilter()
	{
		// The filter is looked up in session scope under the controller's key; a missing attribute
		// gives null and hides the link, and any other type would fail the cast.
		AgentListFilter lfp = (AgentListFilter) this.getAttribute(Controller
		        .getInstance().getListFilterParamKey(),
		        Component.SESSION_SCOPE);
		clearFilter.setVisible(lfp != null);
	}
}
