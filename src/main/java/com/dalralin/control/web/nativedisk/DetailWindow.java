package com.dalralin.control.web.nativedisk;

import com.dalralin.control.dao.pojo.CDP;
import com.dalralin.control.facade.CDPFacade;
import com.dalralin.control.web.ELFunctions;
import com.dalralin.control.web.WebUtil;
import com.dalralin.control.web.cdp.SelectableCDP;
import com.dalralin.control.web.component.BaseDetailWindow;
import com.dalralin.control.web.component.zul.ImageLabel;

import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.EventQueues;
import org.zkoss.zk.ui.util.ConventionWires;
import org.zkoss.zkplus.databind.AnnotateDataBinder;

/**
 * Presents native disk (aka Disk Usage) details
 */
public class DetailWindow extends BaseDetailWindow{
	/** Shut javac up */
	static final long serialVersionUID = 1L;
	
	/** Constraints */
	static final Integer MODAL_HEIGHT = 450;
	static final Integer MODAL_WIDTH = 450;
	
	protected Controller.SelectableNativeDisk nativeDisk;
	protected AnnotateDataBinder binder;
	/**
	 * The queue listener clears and relabels the window through this reference.
	 */
	protected DetailWindow local;
	/** Listener subscribed to the native disk queue while this window is on the page */
	private EventListener<Event> queueListener;
	
	/**
	 * Ensure wiredComponents are... wired and bind variables set
	 *
	 * {inheritDoc}
	 */
	public void afterCompose(){ 
	    ConventionWires.wireVariables(this, this);
	    ConventionWires.addForwards(this, this);
	    
	    /* allows us to clear < children > from parent */
	    this.local = this;
	    
	    // The binder must exist before setNativeDisk runs. Because afterCompose runs inside
	    // createComponents, the controller can set the disk right after creating the window.
	    binder = new AnnotateDataBinder(this);
	    binder.loadAll();
	    // The queue is application-wide, so updates and removals published from any session reach
	    // this window. Other event names are ignored.
	    queueListener = new EventListener<Event>(){
	        	public void onEvent(Event event) throws Exception{
	        		String eventName = event.getName();
	        		if( eventName.equals( "nativeDiskUpdated" ) ){
	        			onNativeDiskUpdate(event);
	        		}else if( eventName.equals( "nativeDiskRemoved" ) ){
	        			onNativeDiskDelete(event);
	        		}
	        	}
	        };
	    EventQueues.lookup(
	        "nativeDiskEventQueue", EventQueues.APPLICATION, true)
	        .subscribe( queueListener );
	}

	/**
	 * Stop listening to the application-wide queue once the window leaves the page
	 *
	 * {inheritDoc}
	 */
	@Override
	public void onPageDetached(org.zkoss.zk.ui.Page page){
	    super.onPageDetached(page);
	    if( queueListener != null ){
	        EventQueues.lookup(
	            "nativeDiskEventQueue", EventQueues.APPLICATION, true)
	            .unsubscribe( queueListener );
	        queueListener = null;
	    }
	}
	
	/**
	 * Getter 
	 * 
	 * @return SelectableNativeDisk
	 */
	public Controller.SelectableNativeDisk getNativeDisk() {
	    return nativeDisk;
	}
	
	/**
	 * Setter 
	 * 
	 * @param nativeDisk
	 */
	public void setNativeDisk(Controller.SelectableNativeDisk nativeDisk) {
	    this.nativeDisk = nativeDisk;
	    binder.bindBean("nativeDisk", this.nativeDisk);
	    binder.loadAll();
	}
	
	/**
	 * Handle clicking on the CDP name in order to open up the dashboard link
	 *
	 * @param event
	 */
	public void onClick$cdpServerAnchor(Event event){
	    // A disk whose CDP lookup returned null has no link to open. Both failure results show an
	    // error naming the CDP, and only a real URL opens a new tab.
	    if( this.nativeDisk.getCdp() != null ){
	        String url = WebUtil.getDashboardURL( this.nativeDisk.getCdp() );
	        if( url == null )
	            WebUtil.showErrorBox("Messages.UI.could-not-log-into-cdp", new Object[] { this.nativeDisk.getCdp().getName() });
	        else if( url.equals("powersubusernotsupported") )
	            WebUtil.showErrorBox("Messages.UI.power-users-are-disabled-in-the-current-product-configuration", new Object[] { this.nativeDisk.getCdp().getName() });
	        else
	            Executions.getCurrent().sendRedirect(url,"_blank");
	    }
	}

	/**
	 * When the viewCDPButton is clicked create the CDP detail window modal in
	 * an overlapping fashion
	 *
	 * @param evt
	 */
	public void onClick$viewCDPButton(Event evt){
		if( this.nativeDisk.getCdp() == null )
			return;
		com.dalralin.control.web.cdp.DetailWindow detailWindow = (com.dalralin.control.web.cdp.DetailWindow)Executions.createComponents(
			"/CDP/detail.zul",
			null,
			null
		);
		
		/* Reload the CDP before handing it to the detail window */
		CDP cdp = CDPFacade.getCDPById( this.nativeDisk.getCdp().getId() );
		
		/* must use SelectableCDP */
		detailWindow.setCDP( new SelectableCDP( cdp ) );
		this.doHighlighted( detailWindow );
	}

	/* {inheritDoc} */
	@Override
	protected Integer getModalHeight(){
		return MODAL_HEIGHT;
	}

	/* {inheritDoc} */
	@Override
	protected Integer getModalWidth(){
		return MODAL_WIDTH;
	}
	
	/**
	 * Update the native disk if it was the event target
	 * 
	 * @param event
	 */
    private void onNativeDiskUpdate(Event event){
    	Controller.SelectableNativeDisk selected = (Controller.SelectableNativeDisk)event.getData();
        // The match is by cache id only, so a freshly read wrapper replaces the shown one and is
        // rebound.
        if( selected.equals( nativeDisk ) ){
            setNativeDisk( selected );
        }
    }
    
    /**
     * If the event target native disk is deleted then show it to the 
     * client, its no longer available.
     * 
     * @param event
     */
    private void onNativeDiskDelete(Event event){
    	Controller.SelectableNativeDisk selected = (Controller.SelectableNativeDisk)event.getData();
    	/* Only affect the one we're working with */
        if( ! selected.equals( nativeDisk ) ){
        	return;
        }
        
        // The removed disk's bound fields are dropped and replaced by a single notice, while the
        // window itself stays open.
        local.getChildren().clear();

        /* and remove the caption */
        if( local.getCaption() != null ){
        	local.getCaption().detach();
        }
        
        ImageLabel deletedLabel = new ImageLabel();
        deletedLabel.setLabel(
        	ELFunctions.getMessage("Messages.UI.the-disk-you-were-viewing-has-been-removed")
        );
        deletedLabel.setImage( ELFunctions.getImageURL("error", "small") );
        local.appendChild(deletedLabel);
    }

}
