/*
 * Shows one CDP in a modal detail window and keeps it current from a shared event queue.
 * afterCompose wires child components and event forwards, builds a data binder over the window and
 * loads it, then subscribes a listener to "cdpEventQueue"; onPageDetached removes that
 * subscription. Update events for the shown CDP re-read license counts and product feature flags
 * from CDPCache. Each value goes through a setter that rebinds it and reloads every binding, so
 * the binder must exist before any setter runs. Each button handler asks WebUtil for a URL into
 * one section of the CDP's interface, shows an error for null or one of three marker strings, and
 * otherwise opens the URL in a new browser window.
 */
package com.dalralin.control.web.cdp;

import com.dalralin.control.cache.CDPCache;
import com.dalralin.control.facade.CDPProductFeatures;
import com.dalralin.control.web.GlobalUpdater;
import com.dalralin.control.web.WebUtil;
import com.dalralin.control.web.component.BaseDetailWindow;

import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.util.ConventionWires;
import org.zkoss.zkplus.databind.AnnotateDataBinder;

/**
 * Detail view of one SelectableCDP. It subscribes to "cdpEventQueue" and refreshes its bound
 * values when an update for this same CDP arrives. It removes itself when a delete event for this
 * same CDP arrives.
 */
public class DetailWindow extends BaseDetailWindow {
	static final long serialVersionUID = 1L;
	/**
	 * Both modal dimensions are 650; they reach the base window only through getModalHeight and
	 * getModalWidth at the end of the class.
	 */
	static final Integer MODAL_HEIGHT = 650;
	static final Integer MODAL_WIDTH = 650;

	/**
	 * The CDP on display. Update and delete events are matched against it with equals, and every
	 * click handler reads it, so it must be set through setCDP before the window is used.
	 */
	protected SelectableCDP cdp;
	/**
	 * License counts built from the cached product configuration map; replaced on a matching
	 * update only when the cache has a map for this CDP.
	 */
	protected LicenseInfoSpec spec;
	/**
	 * Preset and feature flags come from the CDPCache features object; when the cache holds a
	 * configuration map but no features, these keep their previous values.
	 */
	protected String configurationPreset;
	protected Boolean hostingControlPanel;
	protected Boolean subUsersEnabled;
	protected Boolean volumesEnabled;
	protected Boolean groupsEnabled;
	protected Boolean powerUsersEnabled;
	/**
	 * Created in afterCompose. Each setter calls bindBean and loadAll on it, so calling any setter
	 * earlier dereferences a null binder.
	 */
	protected AnnotateDataBinder binder;

    /**
     * Events from the shared queue are dispatched by name. A stats update is handled the same way
     * as a full update, and any other event name is ignored. Events for every CDP arrive here, so
     * filtering is left to onCDPUpdated and onCDPDeleted.
     */
    protected final EventListener<Event> eventListener = new EventListener<Event>() {
	
		@Override
		public void onEvent(Event event) throws Exception {
			String eventName = event.getName();
			if (eventName.equals("onCDPUpdated")) {
				DetailWindow.this.onCDPUpdated(event);
			} else if (eventName.equals("onCDPDeleted")) {
				DetailWindow.this.onCDPDeleted(event);
			} else if (eventName.equals("onCDPStatsUpdated")) {
				DetailWindow.this.onCDPUpdated(event);
			}
		}
	};
	
    /**
     * Wiring and forwards come first so the onClick$ handlers receive component clicks. The binder
     * is built and loaded next, and the queue subscription comes last so no event can reach a
     * setter before the binder exists.
     */
    public void afterCompose() {
        ConventionWires.wireVariables(this, this);
		ConventionWires.addForwards(this,this);
        binder = new AnnotateDataBinder(this);
        binder.loadAll();
		GlobalUpdater.subscribeToEventQueue("cdpEventQueue", eventListener);
    }

    /**
     * The same listener instance held in the final field is removed here; without this the shared
     * queue would keep calling into a window that has left its page.
     */
    @Override
    public void onPageDetached(org.zkoss.zk.ui.Page page) {
        super.onPageDetached(page);
        GlobalUpdater.lookupEventQueue("cdpEventQueue").unsubscribe(eventListener);
    }
    
	private void onCDPUpdated(Event event) {
		// The cast assumes every update and stats event carries a SelectableCDP as its data;
		// events for any other CDP return at once.
		SelectableCDP s = (SelectableCDP) event.getData();
		if(!s.equals(cdp)) {
			return;
		}
		// Nothing from the cache is applied when it has no configuration map for this CDP id,
		// though the incoming CDP is still stored by setCDP below.
		if(CDPCache.getProductConfigurationMap(cdp.getId()) != null) {
			spec = new LicenseInfoSpec(CDPCache.getProductConfigurationMap(cdp.getId()));
			CDPProductFeatures features = CDPCache.getCDPProductFeatures(cdp.getId());
			// The spec is set before the features are checked, so license counts refresh even when
			// the cache holds no features object.
			setSpec(spec);
			if(features != null) {
				// The preset is shown by its enum constant name, as returned by name().
				setConfigurationPreset(features.getPreset().name());
				setHostingControlPanel(features.isFeatureEnabled(CDPProductFeatures.CDPProductFeature.CONTROL_PANELS));
				setSubUsersEnabled(features.isFeatureEnabled(CDPProductFeatures.CDPProductFeature.SUB_USERS));
				setPowerUsersEnabled(features.isFeatureEnabled(CDPProductFeatures.CDPProductFeature.POWER_USERS));
				setGroupsEnabled(features.isFeatureEnabled(CDPProductFeatures.CDPProductFeature.GROUPS));
				setVolumesEnabled(features.isFeatureEnabled(CDPProductFeatures.CDPProductFeature.VOLUMES));
			}
		}
		// Stored last and unconditionally, replacing the held CDP with the event's object. Each
		// setter above and this one reloads all bindings, so one update can reload them up to
		// eight times.
		setCDP(s);
	}
	
	/**
	 * Detaches the window when a delete event arrives for the CDP shown, or one without event data.
	 */
	private void onCDPDeleted(Event event) {
		Object s = event.getData();
		if(s != null && !s.equals(cdp)) {
			return;
		}
		// Once the window leaves its page, onPageDetached drops the queue subscription.
		detach();		
	}
    
    /**
     * Every setter follows one pattern: store the field, register that object with the binder
     * under a fixed name, then reload every binding so all bound components show current values.
     */
    public void setCDP(SelectableCDP newCDP) {
    	cdp = newCDP;
        // Rebinding is needed because the binder keeps the object it was given; assigning the
        // field alone would leave the old CDP displayed.
        binder.bindBean("cdp", cdp);
        binder.loadAll();
    }
    
    public void setConfigurationPreset(String newVal) {
    	configurationPreset = newVal;
        binder.bindBean("configurationPreset", configurationPreset);
        binder.loadAll();
    }

    public void setHostingControlPanel(Boolean newVal) {
    	hostingControlPanel = newVal;
        // Boolean values cannot change in place, so rebinding the new object is the only way bound
        // components see a changed flag.
        binder.bindBean("hostingControlPanel", hostingControlPanel);
        binder.loadAll();
    }

    public void setSpec(LicenseInfoSpec newVal) {
    	spec = newVal;
        binder.bindBean("spec", spec);
        binder.loadAll();
    }

    public void setSubUsersEnabled(Boolean newVal) {
    	subUsersEnabled = newVal;
        binder.bindBean("subUsersEnabled", subUsersEnabled);
        binder.loadAll();
    }
    
    public void setVolumesEnabled(Boolean newVal) {
    	volumesEnabled = newVal;
        binder.bindBean("volumesEnabled", volumesEnabled);
        binder.loadAll();
    }

    public void setGroupsEnabled(Boolean newVal) {
    	groupsEnabled = newVal;
        binder.bindBean("groupsEnabled", groupsEnabled);
        binder.loadAll();
    }
    public void setPowerUsersEnabled(Boolean newVal) {
    	powerUsersEnabled = newVal;
        binder.bindBean("powerUsersEnabled", powerUsersEnabled);
        binder.loadAll();
    }

    
    /**
     * Opens the CDP's dashboard, using the same URL lookup as the dashboard button. A null URL
     * reports a failed login naming cdp.getName(). The marker strings "nouser", "notregistered"
     * and "powersubusernotsupported" each map to their own message, naming the wrapped object's
     * name.
     */
    public void onClick$cdpServerAnchor(Event event) {
    	String url = WebUtil.getDashboardURL(cdp.getObject());
    	if(url == null) {
    		WebUtil.showErrorBox("Messages.UI.could-not-log-into-cdp", new Object[]{cdp.getName()});
    	} else if(url.equals("nouser")) {
    		WebUtil.showErrorBox("Messages.UI.user-does-not-exists-on-cdp", new Object[]{cdp.getObject().getName()});
    	} else if(url.equals("notregistered")) {
    		WebUtil.showErrorBox("Messages.UI.cdp-not-registered", new Object[]{cdp.getObject().getName()});            			
    	} else if(url.equals("powersubusernotsupported")) {
			WebUtil.showErrorBox("Messages.UI.power-users-are-disabled-in-the-current-product-configuration",new Object[]{cdp.getObject().getName()});
    	}else {
    		// Any other value is taken as a ready URL and opened with target "_blank", so the
    		// control window stays where it is.
    		Executions.getCurrent().sendRedirect(url, "_blank");
    	}    	
    }

	/**
	 * Same dashboard lookup and error mapping as the server anchor above.
	 */
	public void onClick$dashboardButton(Event event) {
		String cdpURL = WebUtil.getDashboardURL(cdp.getObject());
		if(cdpURL == null) {
    		WebUtil.showErrorBox("Messages.UI.could-not-log-into-cdp", new Object[]{cdp.getName()});
		} else if(cdpURL.equals("nouser")) {
    		WebUtil.showErrorBox("Messages.UI.user-does-not-exists-on-cdp", new Object[]{cdp.getObject().getName()});
    	} else if(cdpURL.equals("notregistered")) {
    		WebUtil.showErrorBox("Messages.UI.cdp-not-registered", new Object[]{cdp.getObject().getName()});            			
    	} else if(cdpURL.equals("powersubusernotsupported")) {
			WebUtil.showErrorBox("Messages.UI.power-users-are-disabled-in-the-current-product-configuration",new Object[]{cdp.getObject().getName()});        		
		} else {
	        Executions.getCurrent().sendRedirect(cdpURL, "_blank");
		}		
	}

	/**
	 * Each section button from here down follows the same mapping and differs only in which
	 * WebUtil URL method it calls; every message names cdp.getName(). The null check has to come
	 * first, since the marker comparisons call equals on the URL.
	 */
	public void onClick$volumesButton(Event event) {
		String cdpURL = WebUtil.getVolumesURL(cdp.getObject());
		if(cdpURL == null) {
    		WebUtil.showErrorBox("Messages.UI.could-not-log-into-cdp", new Object[]{cdp.getName()});
		} else if(cdpURL.equals("nouser")) {
    		WebUtil.showErrorBox("Messages.UI.user-does-not-exists-on-cdp", new Object[]{cdp.getName()});
    	} else if(cdpURL.equals("notregistered")) {
    		WebUtil.showErrorBox("Messages.UI.cdp-not-registered", new Object[]{cdp.getName()});            			
    	} else if(cdpURL.equals("powersubusernotsupported")) {
			WebUtil.showErrorBox("Messages.UI.power-users-are-disabled-in-the-current-product-configuration",new Object[]{cdp.getName()});        		
		} else {
	        Executions.getCurrent().sendRedirect(cdpURL, "_blank");
		}		
	}

	/**
	 * Agents URL, with the same null and marker handling as the volumes button.
	 */
	public void onClick$agentsButton(Event event) {
		String cdpURL = WebUtil.getAgentsURL(cdp.getObject());
		if(cdpURL == null) {
    		WebUtil.showErrorBox("Messages.UI.could-not-log-into-cdp", new Object[]{cdp.getName()});
		} else if(cdpURL.equals("nouser")) {
    		WebUtil.showErrorBox("Messages.UI.user-does-not-exists-on-cdp", new Object[]{cdp.getName()});
    	} else if(cdpURL.equals("notregistered")) {
    		WebUtil.showErrorBox("Messages.UI.cdp-not-registered", new Object[]{cdp.getName()});            			
    	} else if(cdpURL.equals("powersubusernotsupported")) {
			WebUtil.showErrorBox("Messages.UI.power-users-are-disabled-in-the-current-product-configuration",new Object[]{cdp.getName()});    		
		} else {
	        Executions.getCurrent().sendRedirect(cdpURL, "_blank");
		}		
	}

	/**
	 * Groups URL, handled the same way.
	 */
	public void onClick$groupsButton(Event event) {
		String cdpURL = WebUtil.getGroupsURL(cdp.getObject());
		if(cdpURL == null) {
    		WebUtil.showErrorBox("Messages.UI.could-not-log-into-cdp", new Object[]{cdp.getName()});
		} else if(cdpURL.equals("nouser")) {
    		WebUtil.showErrorBox("Messages.UI.user-does-not-exists-on-cdp", new Object[]{cdp.getName()});
    	} else if(cdpURL.equals("notregistered")) {
    		WebUtil.showErrorBox("Messages.UI.cdp-not-registered", new Object[]{cdp.getName()});            			
    	} else if(cdpURL.equals("powersubusernotsupported")) {
			WebUtil.showErrorBox("Messages.UI.power-users-are-disabled-in-the-current-product-configuration",new Object[]{cdp.getName()});    		
		} else {
	        Executions.getCurrent().sendRedirect(cdpURL, "_blank");
		}		
	}

	/**
	 * Users URL, handled the same way.
	 */
	public void onClick$usersButton(Event event) {
		String cdpURL = WebUtil.getUsersURL(cdp.getObject());
		if(cdpURL == null) {
    		WebUtil.showErrorBox("Messages.UI.could-not-log-into-cdp", new Object[]{cdp.getName()});
		} else if(cdpURL.equals("nouser")) {
    		WebUtil.showErrorBox("Messages.UI.user-does-not-exists-on-cdp", new Object[]{cdp.getName()});
    	} else if(cdpURL.equals("notregistered")) {
    		WebUtil.showErrorBox("Messages.UI.cdp-not-registered", new Object[]{cdp.getName()});            			
    	} else if(cdpURL.equals("powersubusernotsupported")) {
			WebUtil.showErrorBox("Messages.UI.power-users-are-disabled-in-the-current-product-configuration",new Object[]{cdp.getName()});        		
		} else {
	        Executions.getCurrent().sendRedirect(cdpURL, "_blank");
		}		
	}

	/**
	 * Disk safes URL, handled the same way.
	 */
	public void onClick$diskSafeButton(Event event) {
		String cdpURL = WebUtil.getDiskSafesURL(cdp.getObject());
		if(cdpURL == null) {
    		WebUtil.showErrorBox("Messages.UI.could-not-log-into-cdp", new Object[]{cdp.getName()});
		} else if(cdpURL.equals("nouser")) {
    		WebUtil.showErrorBox("Messages.UI.user-does-not-exists-on-cdp", new Object[]{cdp.getName()});
    	} else if(cdpURL.equals("notregistered")) {
    		WebUtil.showErrorBox("Messages.UI.cdp-not-registered", new Object[]{cdp.getName()});            			
    	} else if(cdpURL.equals("powersubusernotsupported")) {
			WebUtil.showErrorBox("Messages.UI.power-users-are-disabled-in-the-current-product-configuration",new Object[]{cdp.getName()});
    	} else {
	        Executions.getCurrent().sendRedirect(cdpURL, "_blank");
		}		
	}

	/**
	 * Policies URL, handled the same way.
	 */
	public void onClick$policiesButton(Event event) {
		String cdpURL = WebUtil.getPoliciesURL(cdp.getObject());
		if(cdpURL == null) {
    		WebUtil.showErrorBox("Messages.UI.could-not-log-into-cdp", new Object[]{cdp.getName()});
		} else if(cdpURL.equals("nouser")) {
    		WebUtil.showErrorBox("Messages.UI.user-does-not-exists-on-cdp", new Object[]{cdp.getName()});
    	} else if(cdpURL.equals("notregistered")) {
    		WebUtil.showErrorBox("Messages.UI.cdp-not-registered", new Object[]{cdp.getName()});            			
    	} else if(cdpURL.equals("powersubusernotsupported")) {
			WebUtil.showErrorBox("Messages.UI.power-users-are-disabled-in-the-current-product-configuration",new Object[]{cdp.getName()});
    	} else {
	        Executions.getCurrent().sendRedirect(cdpURL, "_blank");
		}		
	}

	/**
	 * Recovery points URL, handled the same way.
	 */
	public void onClick$recoveryPointsButton(Event event) {
		String cdpURL = WebUtil.getRecoveryPointsURL(cdp.getObject());
		if(cdpURL == null) {
    		WebUtil.showErrorBox("Messages.UI.could-not-log-into-cdp", new Object[]{cdp.getName()});
		} else if(cdpURL.equals("nouser")) {
    		WebUtil.showErrorBox("Messages.UI.user-does-not-exists-on-cdp", new Object[]{cdp.getName()});
    	} else if(cdpURL.equals("notregistered")) {
    		WebUtil.showErrorBox("Messages.UI.cdp-not-registered", new Object[]{cdp.getName()});            			
    	} else if(cdpURL.equals("powersubusernotsupported")) {
			WebUtil.showErrorBox("Messages.UI.power-users-are-disabled-in-the-current-product-configuration",new Object[]{cdp.getName()});
    	} else {
	        Executions.getCurrent().sendRedirect(cdpURL, "_blank");
		}		
	}

	/**
	 * Task history URL, handled the same way.
	 */
	public void onClick$taskHistoryButton(Event event) {
		String cdpURL = WebUtil.getTaskHistoryURL(cdp.getObject());
		if(cdpURL == null) {
    		WebUtil.showErrorBox("Messages.UI.could-not-log-into-cdp", new Object[]{cdp.getName()});
		} else if(cdpURL.equals("nouser")) {
    		WebUtil.showErrorBox("Messages.UI.user-does-not-exists-on-cdp", new Object[]{cdp.getName()});
    	} else if(cdpURL.equals("notregistered")) {
    		WebUtil.showErrorBox("Messages.UI.cdp-not-registered", new Object[]{cdp.getName()});            			
    	} else if(cdpURL.equals("powersubusernotsupported")) {
			WebUtil.showErrorBox("Messages.UI.power-users-are-disabled-in-the-current-product-configuration",new Object[]{cdp.getName()});
    	} else {
	        Executions.getCurrent().sendRedirect(cdpURL, "_blank");
		}		
	}

	/**
	 * Reporting URL, handled the same way.
	 */
	public void onClick$reportingButton(Event event) {
		String cdpURL = WebUtil.getReportingURL(cdp.getObject());
		if(cdpURL == null) {
    		WebUtil.showErrorBox("Messages.UI.could-not-log-into-cdp", new Object[]{cdp.getName()});
		} else if(cdpURL.equals("nouser")) {
    		WebUtil.showErrorBox("Messages.UI.user-does-not-exists-on-cdp", new Object[]{cdp.getName()});
    	} else if(cdpURL.equals("notregistered")) {
    		WebUtil.showErrorBox("Messages.UI.cdp-not-registered", new Object[]{cdp.getName()});            			
    	} else if(cdpURL.equals("powersubusernotsupported")) {
			WebUtil.showErrorBox("Messages.UI.power-users-are-disabled-in-the-current-product-configuration",new Object[]{cdp.getName()});
    	} else {
	        Executions.getCurrent().sendRedirect(cdpURL, "_blank");
		}		
	}

	/**
	 * Configuration URL, handled the same way.
	 */
	public void onClick$configurationButton(Event event) {
		String cdpURL = WebUtil.getConfigurationURL(cdp.getObject());
		if(cdpURL == null) {
    		WebUtil.showErrorBox("Messages.UI.could-not-log-into-cdp", new Object[]{cdp.getName()});
		} else if(cdpURL.equals("nouser")) {
    		WebUtil.showErrorBox("Messages.UI.user-does-not-exists-on-cdp", new Object[]{cdp.getName()});
    	} else if(cdpURL.equals("notregistered")) {
    		WebUtil.showErrorBox("Messages.UI.cdp-not-registered", new Object[]{cdp.getName()});            			
    	} else if(cdpURL.equals("powersubusernotsupported")) {
			WebUtil.showErrorBox("Messages.UI.power-users-are-disabled-in-the-current-product-configuration",new Object[]{cdp.getName()});
    	} else {
	        Executions.getCurrent().sendRedirect(cdpURL, "_blank");
		}		
	}

	/**
	 * Supplies the 650 height constant through a hook that BaseDetailWindow defines.
	 */
	@Override
	protected Integer getModalHeight() {
		return MODAL_HEIGHT;
	}

	/**
	 * Supplies the 650 width constant through the matching hook.
	 */
	@Override
	protected Integer getModalWidth() {
		return MODAL_WIDTH;
	}
}
