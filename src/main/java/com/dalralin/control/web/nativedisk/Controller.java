package com.dalralin.control.web.nativedisk;

import com.dalralin.control.cache.NativeDiskCache;
import com.dalralin.control.cache.NativeDiskCachePOJO;
import com.dalralin.control.cache.Status;
import com.dalralin.control.dao.pojo.CDP;
import com.dalralin.control.facade.CDPFacade;
import com.dalralin.control.web.BaseController;
import com.dalralin.control.web.ELFunctions;
import com.dalralin.control.web.WebUtil;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Desktop;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventQueues;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.util.Clients;
import org.zkoss.zul.Center;

/**
 * Controller for native disk (aka Disk Usage) items.  The "native disks" are
 * individual, physical and/or logical disks on machines.
 */
public class Controller extends BaseController {
	
	/** shut javac up */
	static final long serialVersionUID = 1L;
    
	/** URL to the detail window (zul) */
	public static final String DETAIL_URL = "/DiskUsage/detail.zul";
	
	/** Session key to place disk list filters into for re-use */
	public static final String LIST_FILTER_PARAM_KEY = "diskUsageListFilter";
	
	/** ID of the panel that holds the native disk details */
	protected static final String DETAIL_PANEL_ID = "diskUsageDetailsPanel";
	
	/** URL to the basic disks filter window zul */
	protected static final String BASIC_FILTER_URL = "/DiskUsage/basic-filter.zul";
	
	/** URL to the advanced disks filter window zul */
	protected static final String ADVANCED_FILTER_URL = "/DiskUsage/advanced-filter.zul";
	
	/** ZK wired components */
	protected ListWindow groupsListWindow;
	/**
	 * These are set when a filter window opens and nulled after its filter is applied. The filter
	 * handlers throw if no window is open.
	 */
	protected BasicFilterWindow basicFilterWindow;
	protected AdvancedFilterWindow advancedFilterWindow;
	protected DetailWindow detailWindow;
	
	/**
	 * Defines a POJO adapter for NativeDiskCachePOJO instances. Used for ZK
	 * binder and/or grid stuff
	 */
	public static class SelectableNativeDisk implements Serializable{
    	static final long serialVersionUID=1L;
    	
    	/** The real native disk data */
    	protected NativeDiskCachePOJO cacheEntry;
    	
    	protected CDP cdp;
    	protected String cdpName;
    	protected String drive;
    	
    	protected Boolean selected=false;
    	
        /**
         * This is private so every instance carries a cache entry, because the getters dereference
         * it without checks.
         */
        private SelectableNativeDisk(){
        	/* Can't create one of these without a pojo */
        }

        public SelectableNativeDisk(NativeDiskCachePOJO cacheEntry){
        	this();
        	this.cacheEntry = cacheEntry;
        	// The CDP is looked up once here. updateCacheStats does not refresh it, so the CDP
        	// stays as read at construction.
        	this.cdp = CDPFacade.getCDPById( cacheEntry.getCdpId() );
        }
        
        public NativeDiskCachePOJO.NativeDiskPK getId(){
        	return this.cacheEntry.getId();
        }
        
        public String getDrive(){
        	return this.cacheEntry.getDrive();
        }
        
        public Long getAvailableBytes(){
            return this.cacheEntry.getAvailableBytes();
        }
        
        public Long getUsageBytes(){
        	return this.cacheEntry.getUsageBytes();
        }
        
        /** @return Double */
        public Double getUsagePercent(){
        	return this.cacheEntry.getUsePercentage();
        }
        
        /** @return Long */
        public Long getCapacityBytes(){
        	return this.cacheEntry.getCapacityBytes();
        }
        
        /** @return Long */
        public Long getFreeBytes(){
        	return this.cacheEntry.getFreeBytes();
        }
        
        /** @return Double */
        public Double getFreePercent(){
        	// This treats usage as a fraction of 1, so 0.25 used gives 0.75 free. A null usage
        	// percent throws on unboxing.
        	return 1 - this.getUsagePercent();
        }
        
        /** @return Status */
        public Status getStatus(){
        	return this.cacheEntry.getStatus();
        }
        
        /** @return CDP */
        public CDP getCdp(){
        	return this.cdp;
        }
        
        /** @return String - proxy for < bind > compatibility */
        public String getCDPServerName(){
        	// Both name getters dereference the CDP, so they fail for a disk whose CDP lookup
        	// returned null.
        	return this.getCdp().getName();
        }
        
        /** @return String */
        public String getCdpName(){
        	return this.cdp.getName();
        }
        
        /** @return NativeDiskCachePOJO */
        public NativeDiskCachePOJO getCacheEntry(){
        	return this.cacheEntry;
        }

        /** @return Boolean */
        public Boolean getSelected(){
            return this.selected;
        }

        /** @param selected the selected to set */
        public void setSelected(Boolean selected){
            this.selected = selected;
        }
        
        /**
         * Replaces the internal native disk cache entry with a fresh read
         * from the cache.
         */
        public void updateCacheStats(){
        	// Only the cache entry is replaced. The CDP and the selected flag are kept.
        	this.cacheEntry = 
        		NativeDiskCache
        		.getInstance()
        		.read(
        			this.cacheEntry.getId()
        		)
        	;
        }
        
        /** Custom equals method db id's are compared */
		public boolean equals(Object obj){
			if (obj == null) {
		          return false;
		      }
		      if (obj == this) {
		          return true;
		      }
		      if (obj.getClass() != getClass()) {
		          return false;
		      }
		      SelectableNativeDisk rhs = (SelectableNativeDisk) obj;
		      // Equality uses only the cache id, so a re-read wrapper still equals the one the
		      // detail window holds.
		      return new EqualsBuilder().
		      	append( this.getId() , rhs.getId() ).
		      	isEquals()
		      ;
		}
		
		/** Custom hashcode */
		public int hashCode(){
			// This must stay consistent with equals and hash the same id only.
			return new HashCodeBuilder(17, 37).
	            append(this.getId()).
	            toHashCode()
	        ;
		}
    }//End SelectableNativeDisk
 
    /**
     * When a disk is selected open up the detail page in the appropriate spot
     */
    public void onNativeDiskSelected(Event evt){
    	SelectableNativeDisk nativeDisk = (SelectableNativeDisk) evt.getData();
    	
    	/* Get the details panel from the desktop */
		Desktop desktop = Executions.getCurrent().getDesktop();
		Component parent = WebUtil.getComponentById(desktop, DETAIL_PANEL_ID);
		if( parent == null )
			throw new IllegalArgumentException("Could not identify native disk details panel");
		
		// The details panel must be a Center, or this cast fails. Clearing its children removes
		// the previous detail window before the new one is added.
		Center center = (Center)parent;
		/* Reset the window */
		center.getChildren().clear();
	
		/* Create the disk details pane */
		DetailWindow detailWindow = (DetailWindow) Executions.createComponents(
			DETAIL_URL,
			center,
			null
		);
		detailWindow.setNativeDisk( nativeDisk );
    }
    
    /**
     * Set up the window for filtering disks
     */
    public void onBasicFilterSetup(Event evt){
    	// The window is created with no parent, and doHighlighted shows it as a highlighted
    	// overlay.
    	basicFilterWindow =  (BasicFilterWindow) Executions.createComponents(
    		BASIC_FILTER_URL,
    		null,
    		null
    	);
        basicFilterWindow.doHighlighted(); 
    }

    /**
     * Handle the click on the disk filter okButton
     *
     * @param evt
     */
    public void onBasicFilter(Event evt){
    	// The ok button only works after onBasicFilterSetup, because the field is cleared once a
    	// filter is applied.
    	if( basicFilterWindow == null )
    		throw new IllegalStateException("BasicFilterWindow object is not available");

    	// This throws WrongValuesException in validate()
    	//
    	basicFilterWindow.validate();

    	// Show busy indicator and proceed
    	//
        Clients.showBusy( ELFunctions.getMessage("Messages.UI.filtering-list") );
        // A failed validate throws before this point, leaving the window open for corrections. The
        // echo lets the busy message reach the client before the filter is built.
        Events.echoEvent("onDoBasicFilter", basicFilterWindow, null);
	}

    /** Apply the filter */
    public void onDoBasicFilter(Event evt){
		if( basicFilterWindow == null )
			throw new IllegalStateException("BasicFilterWindow object is not available");

		// Update session to use new filter.
		//
		NativeDiskListFilter filter = basicFilterWindow.getListFilter();
	    // The filter goes into the session so the list can reuse it. Subscribers learn of the
	    // change through the session queue below.
	    sessionScope.put(LIST_FILTER_PARAM_KEY, filter);
	    // Publish event on the session queue
	    //
	    EventQueues
	    	.lookup("nativeDiskEventQueue", "session", true )
	    	.publish(
	    		new Event("onNativeDiskFilterChanged", null, null)
	    	)
	    ;
	    // Dispose
	    //
	    Clients.clearBusy();
	    // Nulling the field makes a repeated onDoBasicFilter throw instead of reading a detached
	    // window.
	    basicFilterWindow.detach();
	    basicFilterWindow = null;
    }

    /**
     * Show the advanced filter window
     */
    public void onAdvancedFilterSetup(Event evt){
    	advancedFilterWindow =  (AdvancedFilterWindow) Executions.createComponents(
    		ADVANCED_FILTER_URL,
    		null,
    		null
    	);
    	// Keep this in step with onBasicFilterSetup, since the advanced window is handled the same
    	// way.
    	advancedFilterWindow.doHighlighted(); 
    }

    /**
     * Pretty much mimics the basic filter..
     */
    public void onAdvancedFilter(Event evt){
		if( advancedFilterWindow == null )
			throw new IllegalStateException("AdvancedFilterWindow object is not available");

		// This throws WrongValuesException in validate()
		//
		advancedFilterWindow.validate();
		
		// Clear busy indicator and proceed
		//
		Clients.clearBusy();
		Events.echoEvent("onDoAdvancedFilter", advancedFilterWindow, null);
    }
    
    /**
     * @param evt
     */
    public void onDoAdvancedFilter(Event evt){
    	// Now we can actually apply the filter
		if( advancedFilterWindow == null )
			throw new IllegalStateException("AdvancedFilterWindow object is not available");

		// Update session to use new filter.
		//
		NativeDiskListFilter filter = advancedFilterWindow.getListFilter();
	    // These are the same steps as onDoBasicFilter. Keep the two in step when changing either.
	    sessionScope.put(LIST_FILTER_PARAM_KEY, filter);
	    // Publish event on the session queue
	    //
	    EventQueues
	    	.lookup("nativeDiskEventQueue", "session", true )
	    	.publish(
	    		new Event("onNativeDiskFilterChanged", null, null)
	    	)
	    ;
	    // Dispose
	    //
	    Clients.clearBusy();
	    advancedFilterWindow.detach();
	    advancedFilterWindow = null;
    }

    /** Handles clicks on the clearFilter button
     *
     * @param evt
     */
    public void onClearFilter(Event evt){
        // With no stored filter left in the session, the event still fires so subscribers can
        // reload.
        sessionScope.remove( LIST_FILTER_PARAM_KEY );

        // Publish event on the session queue
      	EventQueues
      	.lookup("nativeDiskEventQueue", "session", true )
      	.publish(
      		new Event("onNativeDiskFilterChanged", null, null)
      	)
      ;
    }
	

}
