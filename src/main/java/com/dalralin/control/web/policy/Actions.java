/*
 * A vertical box of policy-list actions that shows its clear-filter link only while a list filter
 * is stored. It checks once after composition and again whenever the controller's filter event
 * arrives on the subscribed event queue. Clicks on the basic, advanced and clear links become
 * posted events for other components to handle.
 */
package com.dalralin.control.web.policy;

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

    public void afterCompose()
    {
        // Wiring must run before setClearFilter, because that method dereferences the clearFilter
        // field that wiring fills.
        ConventionWires.wireVariables(this, this);
        ConventionWires.addForwards(this, this);

        setClearFilter();

        GlobalUpdater.subscribeToEventQueue(Controller.getInstance().getEventQueueName(), "session", eventListener);
    }

    /**
     * Events on the queue with any other name are ignored.
     */
    protected final EventListener<Event> eventListener = new EventListener<Event>()
    {
        @Override
        public void onEvent(Event event) throws Exception
        {
            if (event.getName().equals(Controller.getInstance().getFilterEventName()))
            {
                setClearFilter();
            }
        }
    };

    public void onClick$basicFilter(Event event)
    {
        // Posted with no target or data, so the event name alone carries the request.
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
        // A null result means no filter is active, which hides the link.
        PolicyListFilter filter = (PolicyListFilter) getAttribute(Controller.getInstance().getListFilterParamKey(), 4);

        clearFilter.setVisible(filter != null);
    }
}
