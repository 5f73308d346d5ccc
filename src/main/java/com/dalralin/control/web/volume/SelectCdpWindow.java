/*
 * Dialog that lists the CDP servers usable for volumes, lets the user pick one and, on Select,
 * posts the chosen server as event data to its parent window, or to itself when it has none.
 * afterCompose must run first: it wires the combobox and buttons by name, fills the list model and
 * creates the binder that setWindowTitle needs. The combobox selection drives whether the select
 * button is enabled. The caller sets submitEvent to choose which event is posted.
 */
package com.dalralin.control.web.volume;

import com.dalralin.control.cache.CDPCache;
import com.dalralin.control.cache.CDPCachePOJO;
import com.dalralin.control.cache.Status;
import com.dalralin.control.dao.pojo.CDP;
import com.dalralin.control.facade.CDPFacade;
import com.dalralin.control.facade.CDPProductFeatures;
import com.dalralin.control.web.ELFunctions;
import com.dalralin.control.web.component.GenericAbstractWindow;

import java.util.ArrayList;
import java.util.List;

import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.ext.AfterCompose;
import org.zkoss.zk.ui.util.ConventionWires;
import org.zkoss.zkplus.databind.AnnotateDataBinder;
import org.zkoss.zkplus.databind.BindingListModelList;
import org.zkoss.zul.Button;
import org.zkoss.zul.Combobox;
import org.zkoss.zul.Comboitem;
import org.zkoss.zul.ListModel;
import org.zkoss.zul.ListModelList;

public class SelectCdpWindow extends GenericAbstractWindow implements
		AfterCompose {

	static final long serialVersionUID = 1L;

	protected Combobox cdps;

	protected Button selectButton;

	/**
	 * Combobox model; it stays empty until afterCompose adds the filtered servers.
	 */
	protected ListModelList<CDP> cdpsModel = new BindingListModelList<CDP>(
			new ArrayList<CDP>(), true);
	/**
	 * Name of the event posted on Select; while it is null, Select only closes the window.
	 */
	protected String submitEvent = null;

	protected String windowTitle = "";

	protected AnnotateDataBinder binder;

	public SelectCdpWindow() {
		super();
	}

	public String getSubmitEvent() {
		return submitEvent;
	}

	public void setSubmitEvent(String submitEvent) {
		this.submitEvent = submitEvent;
	}

	public String getWindowTitle() {
		return windowTitle;
	}

	public void setWindowTitle(String windowTitle) {
		this.windowTitle = windowTitle;
		// Needs the binder created in afterCompose; each call rebinds the title and reloads every
		// binding.
		binder.bindBean("windowTitle", this.windowTitle);

		binder.loadAll();
	}

	public void afterCompose() {
		ConventionWires.wireVariables(this, this);
		ConventionWires.addForwards(this, this);
		cdpsModel.addAll(getAllAvailableCDPs());

		binder = new AnnotateDataBinder(this);
		if (windowTitle != null) {
			binder.bindBean("windowTitle", windowTitle);
		}
		binder.loadAll();
	}

	/**
	 * A server is kept only when a cache entry with the same id is enabled, has status OK and
	 * reports the VOLUMES feature; servers with no cache entry are dropped. The server is added
	 * once per matching cache entry, and the loops cost servers × cache entries.
	 */
	public List<CDP> getAllAvailableCDPs() {
		List<CDP> cdps = CDPFacade.getAllCDPs();
		ArrayList<CDPCachePOJO> cachedCDPs = CDPCache.readAll();
		ArrayList<CDP> availableCdps = new ArrayList<CDP>();
		for (int i = 0; i < cdps.size(); i++) {

			CDP aCDP = cdps.get(i);
			for (int j = 0; j < cachedCDPs.size(); j++) {
				CDPCachePOJO cacheCDP = cachedCDPs.get(j);
				if (cacheCDP.getId().equals(aCDP.getId())
						&& cacheCDP.isEnabled()
						&& cacheCDP.getStatus() == Status.OK) {
					CDPProductFeatures features = CDPCache
							.getCDPProductFeatures(aCDP.getId());
					if (features != null
							&& features
									.isFeatureEnabled(CDPProductFeatures.CDPProductFeature.VOLUMES)) {
						availableCdps.add(aCDP);
					}
				}
			}
		}
		return availableCdps;
	}

	/**
	 * Rereads the server through CDPFacade by the selected item's id, rather than returning the
	 * object held in the combobox; returns null when the combobox is not wired or nothing is
	 * selected.
	 */
	public CDP getCDP() {
		CDP result = null;

		if (cdps != null) {
			if (cdps.getSelectedItem() != null) {
				CDP aCdp = cdps.getSelectedItem().getValue();
				result = CDPFacade.getCDPById(aCdp.getId());
			}
			return result;
		} else {
			return null;
		}
	}

	public ListModel<CDP> getCdpsModel() {
		return cdpsModel;
	}

	public List<CDP> getCdps() {
		return cdpsModel.getInnerList();
	}

	/**
	 * Throws WrongValueException on the combobox when nothing is selected or the selected item
	 * carries no CDP value.
	 */
	protected void validateCDP() {
		Comboitem comboitem = this.cdps.getSelectedItem();
		if (comboitem == null) {
			throw new WrongValueException(cdps,
					ELFunctions.getMessage("Messages.UI.invalid-cdp"));
		}
		CDP cdp = comboitem.getValue();
		if (cdp == null) {
			throw new WrongValueException(cdps,
					ELFunctions.getMessage("Messages.UI.invalid-cdp"));
		}
	}

	/**
	 * Validation throws before the button is touched, so an invalid selection leaves the button as
	 * it was; otherwise the button is enabled only if the server still resolves by id.
	 */
	public void onSelect$cdps(Event evt) {
		validateCDP();

		Comboitem comboitem = cdps.getSelectedItem();
		CDP cdp = null;
		if (comboitem != null) {
			cdp = comboitem.getValue();
		}
		if (cdp != null) {
			cdp = CDPFacade.getCDPById(cdp.getId());
		}
		if (cdp != null) {
			selectButton.setDisabled(false);
		} else {
			selectButton.setDisabled(true);
		}
	}

	public void onClick$cancelButton(Event event) {
		detach();
	}

	/**
	 * The event goes to this window when it has no parent, and detach runs either way, so Select
	 * always closes the dialog.
	 */
	public void onClick$selectButton(Event event) {
		if (submitEvent != null) {
			Events.postEvent(submitEvent, getParent() != null ? getParent()
					: this, getCDP());
		}
		detach();
	}

}
