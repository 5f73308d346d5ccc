/*
 * Lets the user pick one CDP from a combobox in a ZK window. After wiring, the model is filled
 * with the current user's CDPs that are also cached as enabled with OK status. Selecting an item
 * validates it, reloads the CDP by id and enables the select button only when the reload returns
 * one. getCDP repeats that reload, so callers get the record the facade returns for the selected
 * id.
 */
package com.dalralin.control.web.disksafe;

import com.dalralin.control.cache.CDPCache;
import com.dalralin.control.cache.CDPCachePOJO;
import com.dalralin.control.cache.Status;
import com.dalralin.control.dao.pojo.CDP;
import com.dalralin.control.facade.CDPFacade;
import com.dalralin.control.web.ELFunctions;
import com.dalralin.control.web.component.GenericAbstractWindow;
import com.dalralin.control.web.session.SessionUtil;

import java.util.ArrayList;
import java.util.List;

import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.ext.AfterCompose;
import org.zkoss.zk.ui.util.ConventionWires;
import org.zkoss.zkplus.databind.BindingListModelList;
import org.zkoss.zul.Button;
import org.zkoss.zul.Combobox;
import org.zkoss.zul.Comboitem;
import org.zkoss.zul.ListModel;
import org.zkoss.zul.ListModelList;

public class SelectCdpWindow extends GenericAbstractWindow implements AfterCompose {

    static final long serialVersionUID = 1L;

    protected Combobox cdps;
    /**
     * The true flag makes the list live, so changes to it show in the bound combobox; it stays
     * empty until afterCompose fills it.
     */
    protected ListModelList<CDP> cdpsModel = new BindingListModelList<CDP>(new ArrayList<CDP>(), true);

    protected Button selectButton;

    private String eventToEcho;

    @Override
    public void afterCompose() {
        ConventionWires.wireVariables(this, this);
        ConventionWires.addForwards(this, this);
        // Loaded once here; no shown code refreshes the list afterwards.
        this.cdpsModel.addAll(getAllAvailableCDPs());

    }

    public List<CDP> getAllAvailableCDPs() {
        List<CDP> cdps = CDPFacade.getByUser(SessionUtil.getCurrentUser());
        ArrayList<CDPCachePOJO> cachedCDPs = CDPCache.readAll();

        ArrayList<CDP> availableCdps = new ArrayList<CDP>();
        // The nested scan keeps the user's order and adds a CDP once per matching cache entry, so
        // duplicate cache ids would add it twice. The cost is the user's CDP count times the cache
        // size.
        for (CDP live : cdps) {
            for (CDPCachePOJO cached : cachedCDPs) {
                // Status.OK.equals accepts a null status, which simply excludes that CDP.
                if (cached.getId().equals(live.getId()) && cached.isEnabled() && Status.OK.equals(cached.getStatus())) {
                    availableCdps.add(live);
                }
            }
        }
        return availableCdps;
    }

    public CDP getCDP() {
        CDP result = null;
        // Each link is checked, so an unwired combobox or an empty selection gives null instead of
        // an exception.
        if (this.cdps != null && this.cdps.getSelectedItem() != null
                && this.cdps.getSelectedItem().getValue() != null) {
            CDP aCdp = (CDP) this.cdps.getSelectedItem().getValue();
            // The selected object is used only for its id; the result is whatever the facade
            // returns for that id.
            result = CDPFacade.getCDPById(aCdp.getId());
        }
        return result;
    }

    public ListModel<CDP> getCdpsModel() {
        return cdpsModel;
    }

    public List<CDP> getCdps() {
        return cdpsModel.getInnerList();
    }

    protected void validateCDP() {
        // The WrongValueException is tied to the combobox, so ZK shows the error at that field.
        Comboitem comboitem = cdps.getSelectedItem();
        if (comboitem == null) {
            throw new WrongValueException(cdps, ELFunctions.getMessage("Messages.UI.invalid-cdp"));
        }
        CDP cdp = (CDP) comboitem.getValue();
        if (cdp == null) {
            throw new WrongValueException(cdps, ELFunctions.getMessage("Messages.UI.invalid-cdp"));
        }
    }

    public void onSelect$cdps(final Event evt) {
        // When validation throws, the rest is skipped and the select button keeps its previous
        // state.
        validateCDP();
        Comboitem comboitem = this.cdps.getSelectedItem();
        CDP cdp = null;
        if (comboitem != null) {
            cdp = (CDP) comboitem.getValue();
        }
        if (cdp != null) {
            cdp = CDPFacade.getCDPById(cdp.getId());
        }
        // The button is disabled when the reload by id returns null, for example for a CDP that is
        // gone after the list was built.
        if (cdp != null) {
            this.selectButton.setDisabled(false);
        } else {
            this.selectButton.setDisabled(true);
        }
    }

    public void onClick$cancelButton(final Event event) {
        detach();
    }

    /**
     * The value is only stored here and read back through getEventToEcho.
     */
    public void setEventToEcho(String value) {
        eventToEcho = value;
    }

    public String getEventToEcho() {
        return this.eventToEcho;
    }
}
