/*
 * Drives the volume import form, which reuses CreateWindow's fields but adds a choice of CDP
 * server. On compose, the server list is filled with servers that are enabled, report OK status in
 * the cache and have the volumes feature on. Choosing a server checks again that it is enabled and
 * reachable before binding it as "cdp" and reloading the binder. Ticking a limit box sends an
 * event to the root component instead of opening a tip here, and replication settings are not
 * validated.
 */
package com.dalralin.control.web.volume;

import com.dalralin.control.cache.CDPCache;
import com.dalralin.control.cache.CDPCachePOJO;
import com.dalralin.control.cache.Status;
import com.dalralin.control.dao.pojo.CDP;
import com.dalralin.control.facade.CDPFacade;
import com.dalralin.control.facade.CDPProductFeatures;
import com.dalralin.control.web.ELFunctions;

import java.util.ArrayList;
import java.util.List;

import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zk.ui.WrongValuesException;
import org.zkoss.zk.ui.event.CheckEvent;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.event.ForwardEvent;
import org.zkoss.zkplus.databind.BindingListModelList;
import org.zkoss.zul.Combobox;
import org.zkoss.zul.ListModel;
import org.zkoss.zul.ListModelList;

public class ImportWindow extends CreateWindow {
	
	static final long serialVersionUID = 1L;
	protected Combobox cdps;
	
	protected ListModelList<CDP> cdpsModel = new BindingListModelList<CDP>(new ArrayList<CDP>(), true);  
	protected CDP cdp;

	@Override
	public void afterCompose() {
		// The parent setup runs first so the binder and widgets exist before the model is filled.
		super.afterCompose();
		
		this.cdpsModel.addAll( getAllAvailableCDPs() );
	}
	
	/**
	 * Keeps each CDP from the facade that has a cache entry with the same id which is enabled, has
	 * OK status and has the VOLUMES feature enabled. The nested loop is facades times cache
	 * entries, and a CDP with two matching cache entries is added twice.
	 */
	public List<CDP> getAllAvailableCDPs() {
		ArrayList<CDPCachePOJO> cachedCDPs = CDPCache.readAll();
		
		ArrayList<CDP> availableCdps = new ArrayList<CDP>();
		for( CDP cdp : CDPFacade.getAllCDPs() ) {
			for( CDPCachePOJO cache : cachedCDPs ) {
				if( cache.getId().equals(cdp.getId()) && cache.isEnabled() && Status.OK.equals(cache.getStatus()) && CDPCache.getCDPProductFeatures( cdp.getId() ).isFeatureEnabled( CDPProductFeatures.CDPProductFeature.VOLUMES ) ) {
					availableCdps.add(cdp);
				}
			}
		}
		return availableCdps;
	}
	
	@Override
	public CDP getCdp() {
		return this.cdp;
	}
	
	@Override
	public void setCdp(CDP value) {
		this.cdp = value;
	}
	
	public ListModel<CDP> getCdpsModel() {
		return this.cdpsModel;
	}
	
	public List<CDP> getCdps(){
		return cdpsModel.getInnerList();
	}

	public void onSelect$cdps(Event e) {
		
		// An item with a null value is ignored and leaves the current cdp unchanged.
		if( cdps.getSelectedItem().getValue() == null ) {
			return;
		}
		cdp = cdps.getSelectedItem().getValue();
		
		// The selection is cleared before throwing so no disabled server stays chosen; ZK shows
		// the WrongValueException message on the combobox.
		if( !cdp.isEnabled() ) {
			cdps.setSelectedIndex(-1);
			throw new WrongValueException(cdps, ELFunctions.getMessageWithParams("Messages.ControlMain.cdp-server-not-enabled", cdp.getIpHost()));
		}
		
		// Status comes from the cache, so this reflects the last cached state of the server rather
		// than a live check.
		if( ! CDPCache.read(cdp.getId()).getStatus().equals(Status.OK) ) {
			cdps.setSelectedIndex(-1);
			throw new WrongValueException(cdps, ELFunctions.getMessageWithParams("Messages.ControlMain.cdp-server-unreachable", cdp.getIpHost()));
		}
		
		binder.bindBean("cdp", cdp);
		binder.loadAll();
	}

	/**
	 * Only a tick acts: it sends a synchronous event to the root, with this form's user-data key
	 * as the event data, and leaves the tip to whatever handles that event.
	 */
	public void onCheck$volumeRecoveryPointLimitCheckbox(Event event) {
		if (event instanceof ForwardEvent) {
			event = ((ForwardEvent) event).getOrigin();
		}
		CheckEvent cEvent = (CheckEvent) event;
		if(!cEvent.isChecked()) {
			return;
		}
		Events.sendEvent("onDisplayRecoveryPointMergeTip", getRoot() != null ? getRoot() : null, "volumeImportRecoveryPointMergeTip");
	}
		
	public void onCheck$volumeArchivingLimitCheckbox(Event event) {

		if (event instanceof ForwardEvent) {
			event = ((ForwardEvent) event).getOrigin();
		}
		CheckEvent cEvent = (CheckEvent) event;

		if(!cEvent.isChecked()) {
			return;
		}

		Events.sendEvent("onDisplayArchivePointMergeTip", getRoot() != null ? getRoot() : null, "volumeImportArchivePointMergeTip");
	}

	@Override
	public void validateReplication() throws WrongValuesException {
		// Replication settings are not validated when importing
	}
}
