/*
 * Shows the current user's volumes in a paged, sortable ZK listbox and keeps that list current
 * while the page is open. It builds a bound list model from the user's volumes on enabled CDPs,
 * narrowed by a session-scoped filter, and patches that model as volume, filter and CDP-stats
 * events arrive on event queues. Row actions open an edit view, the CDP dashboard, or the CDP
 * volumes page in a new tab. Removing or deleting a volume runs as a chain of echoed events: a
 * setup dialog, a disk safe warning, one disk safe per round trip, and finally the volume
 * operation. The removeWindow, deleteWindow and bulkResultsWindow fields carry state between these
 * steps, so each step expects the earlier ones to have set them. Slow steps show a busy overlay
 * first and do their work in an echoed event, so the overlay reaches the browser before the server
 * blocks.
 */
package com.dalralin.control.web.volume;

import com.dalralin.backup.server.om.uuid.UUID;
import com.dalralin.control.dao.pojo.DiskSafe;
import com.dalralin.control.dao.pojo.User;
import com.dalralin.control.dao.pojo.Volume;
import com.dalralin.control.facade.DiskSafeException;
import com.dalralin.control.facade.DiskSafeFacade;
import com.dalralin.control.facade.UserFacade;
import com.dalralin.control.facade.VolumeException;
import com.dalralin.control.facade.VolumeFacade;
import com.dalralin.control.task.TaskException;
import com.dalralin.control.web.ELFunctions;
import com.dalralin.control.web.GlobalUpdater;
import com.dalralin.control.web.WebUtil;
import com.dalralin.control.web.cdp.SelectableCDP;
import com.dalralin.control.web.component.BulkResultsWindow;
import com.dalralin.control.web.component.GenericAbstractListWindow;
import com.dalralin.control.web.component.GenericSelectedListModelListWindow;
import com.dalralin.control.web.component.GenericSelectedObjectWindow;
import com.dalralin.control.web.session.SessionUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.ext.AfterCompose;
import org.zkoss.zk.ui.util.Clients;
import org.zkoss.zk.ui.util.ConventionWires;
import org.zkoss.zkplus.databind.BindingListModelList;
import org.zkoss.zul.Checkbox;
import org.zkoss.zul.Intbox;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Listbox;
import org.zkoss.zul.Listitem;
import org.zkoss.zul.Paging;

public class ListWindow extends GenericAbstractListWindow implements AfterCompose {
    static final long serialVersionUID = 1L;
    /**
     * Passed as the key to the inherited page-size helpers, both when loading the saved size and
     * when storing a new one.
     */
    protected static final String RESULTS_PER_PAGE_KEY = "volumesPerPage";
    protected static final String BULK_DELETE_WARNING_URL = "/DiskSafe/bulk-delete-warning.zul";
    protected static final String BULK_REMOVE_WARNING_URL = "/DiskSafe/bulk-remove-warning.zul";
    /**
     * These two values are always passed to the page-size helpers together and in this order,
     * after the intbox and pager.
     */
    private static final 
    int DEFAULT_MAX_ITEMS_PER_PAGE = 25;
    private static final 
    int DEFAULT_ITEMS_PER_PAGE = 10;
    private Paging listPager;
    private Intbox itemsPerPage;
    private Listbox volumesListbox;
    /**
     * Starts empty and is filled by updateVolumesListModel. Event handlers then patch it in place
     * with add, remove and set, so the listbox redraws only the rows that changed.
     */
    private BindingListModelList<SelectableVolume> volumesListModel = new BindingListModelList<SelectableVolume>(new ArrayList<SelectableVolume>(), false);
    private Checkbox checkAllCheckbox;
    protected BulkResultsWindow bulkResultsWindow;
    protected GenericSelectedObjectWindow<Volume, UUID> deleteWindow;
    protected GenericSelectedObjectWindow<Volume, UUID> removeWindow;
    protected GenericSelectedListModelListWindow<DiskSafe> bulkDeleteWarningWindow;
    protected GenericSelectedListModelListWindow<DiskSafe> bulkRemoveWarningWindow;

    /**
     * Sends volume queue events to the handler that matches the event name. Any other event name
     * is ignored.
     */
    protected final EventListener<Event> eventListener = new EventListener<Event>() {
        public void onEvent(Event event) throws Exception {
            String eventName = event.getName();
            if (eventName.equals("onVolumeCreated")) {
                onVolumeCreated(event);
            } else if (eventName.equals("onVolumeUpdated")) {
                onVolumeUpdated(event);
            } else if (eventName.equals("onVolumesUpdated")) {
                onVolumesUpdated(event);
            } else if (eventName.equals("onVolumeDeleted")) {
                onVolumeDeleted(event);
            }
        }
    };

    /**
     * Subscribed with session scope, so a change to this session's filter rebuilds the whole list
     * from scratch.
     */
    protected final EventListener<Event> filterEventListener = new EventListener<Event>() {
        public void onEvent(Event event) throws Exception {
            if (event.getName().equals("onVolumeFilterChanged")) {
                updateVolumesListModel();
            }
        }
    };

    /**
     * Only stats updates are handled. Other CDP queue events are ignored.
     */
    protected final EventListener<Event> cdpEventListener = new EventListener<Event>() {
        public void onEvent(Event event) throws Exception {
            String eventName = event.getName();
            if (eventName.equals("onCDPStatsUpdated")) {
                onCDPStatsUpdated(event);
            }
        }
    };

    /**
     * Wiring must run first, because the page-size controls and the pager are wired fields that
     * loadItemsPerPage reads before the initial load.
     */
    public void afterCompose() {
        ConventionWires.wireVariables(this, this);
        ConventionWires.addForwards(this, this);
        loadItemsPerPage(RESULTS_PER_PAGE_KEY, itemsPerPage, listPager, DEFAULT_MAX_ITEMS_PER_PAGE, DEFAULT_ITEMS_PER_PAGE);
        updateVolumesListModel();
        volumesListbox = (Listbox) getFellow("volumesListbox");
        // The volume queue is subscribed twice: once with the default scope for data changes, and
        // once with session scope for the filter listener.
        GlobalUpdater.subscribeToEventQueue("volumeEventQueue", eventListener);
        GlobalUpdater.subscribeToEventQueue("volumeEventQueue", "session", filterEventListener);
        GlobalUpdater.subscribeToEventQueue("cdpEventQueue", cdpEventListener);
    }

    /**
     * Returns the live model instance, so the binder sees every later add, set and remove.
     */
    public ListModelList<SelectableVolume> getVolumesModel() {
        return volumesListModel;
    }

    /**
     * Posts the bound row object with no target component. Whatever listens for onEditSetup
     * handles it.
     */
    public void onClick$editVolume(Event event) {
        SelectableVolume volume = (SelectableVolume) WebUtil.getRowBindingData(event);
        Events.postEvent(new Event("onEditSetup", null, volume));
    }

    public void onSelect$volumesListbox(Event event) {
        SelectableVolume volume = (SelectableVolume) WebUtil.getRowBindingData(event);
        Events.postEvent(new Event("onVolumeSelected", null, volume));
    }

    /**
     * The change event and the Enter key both follow the same busy-then-echo path into
     * onItemsPerPageChanged.
     */
    public void onChange$itemsPerPage(Event event) {
        Clients.showBusy(ELFunctions.getMessage("Messages.UI.processing"));
        Events.echoEvent("onItemsPerPageChanged", this, null);
    }

    public void onOK$itemsPerPage(Event event) {
        Clients.showBusy(ELFunctions.getMessage("Messages.UI.processing"));
        Events.echoEvent("onItemsPerPageChanged", this, null);
    }

    /**
     * Applies the new page size before rebuilding the list. The busy overlay is cleared through a
     * further echo, so it lifts only after the rebuilt list has been sent to the client.
     */
    public void onItemsPerPageChanged(Event event) throws TaskException {
        setItemsPerPage(RESULTS_PER_PAGE_KEY, itemsPerPage, listPager, DEFAULT_MAX_ITEMS_PER_PAGE, DEFAULT_ITEMS_PER_PAGE);
        updateVolumesListModel();
        Events.echoEvent("onClearBusy", this, null);
    }

    public void onClearBusy(Event event) {
        Clients.clearBusy();
    }

    public void onCheck$checkAllCheckbox(Event evt) {
        Clients.showBusy(ELFunctions.getMessage("Messages.UI.processing"));
        Events.echoEvent("onDoCheckAll", this, null);
    }

    /**
     * Copies the header checkbox state onto every row. Changing the flag alone does not notify the
     * model, so set() writes each row back to trigger a re-render.
     */
    public void onDoCheckAll(Event evt) {
        for (int x = 0; x < volumesListModel.getSize(); x++) {
            SelectableVolume volume = volumesListModel.get(x);
            volume.setSelected(checkAllCheckbox.isChecked());
            volumesListModel.set(x, volume);
        }
        Clients.clearBusy();
    }

    /**
     * Does nothing for a row that has no CDP. A null URL means login to the CDP failed, the string
     * sentinel marks a disabled power-user feature, and any other value opens in a new tab.
     */
    public void onClick$cdpServerAnchor(Event event) {
        SelectableVolume volume = (SelectableVolume) WebUtil.getRowBindingData(event);
        if (volume.getCdp() != null) {
            String url = WebUtil.getDashboardURL(volume.getCdp());
            if (url == null) {
                WebUtil.showErrorBox("Messages.UI.could-not-log-into-cdp", new Object[]{volume.getCdp().getName()});
            } else if (url.equals("powersubusernotsupported")) {
                WebUtil.showErrorBox("Messages.UI.power-users-are-disabled-in-the-current-product-configuration", new Object[]{volume.getCdp().getName()});
            } else {
                Executions.getCurrent().sendRedirect(url, "_blank");
            }
        }
    }

    /**
     * Skips volumes the user may not see. The contains check keeps the row from appearing twice if
     * the volume is already listed. Unlike onVolumeUpdated, this handler does not apply the
     * session filter.
     */
    protected void onVolumeCreated(Event event) {
        SelectableVolume volume = (SelectableVolume) event.getData();
        if (!SessionUtil.userHasVolumePermission(volume.getObject())) {
            return;
        }
        if (!volumesListModel.contains(volume)) {
            volumesListModel.add(volume);
        }
    }

    @SuppressWarnings("unchecked")
    protected void onVolumeUpdated(Event event) {
        SelectableVolume volume = (SelectableVolume) event.getData();
        if (!SessionUtil.userHasVolumePermission(volume.getObject())) {
            if (volumesListModel.contains(volume)) {
                volumesListModel.remove(volume);
            }
            return;
        }
        if (volumesListModel.contains(volume)) {
            volumesListModel.set(volumesListModel.indexOf(volume), volume);
        } else {
            VolumeListFilter filter = (VolumeListFilter) getAttribute("volumesListFilter", SESSION_SCOPE);
            if (filter == null || filter.matches(volume)) {
                volumesListModel.add(volume);
            }
        }
    }

    @SuppressWarnings("unchecked")
    protected void onVolumesUpdated(Event event) {
        List<SelectableVolume> volumes = (List<SelectableVolume>) event.getData();
        for (SelectableVolume volume : volumes) {
            if (!SessionUtil.userHasVolumePermission(volume.getObject())) {
                continue;
            }
            if (volumesListModel.contains(volume)) {
                volumesListModel.set(volumesListModel.indexOf(volume), volume);
            }
        }
    }

    /**
     * Rebuilds the whole list, then closes any delete dialog still attached to the desktop.
     */
    protected void onVolumeDeleted(Event event) {
        updateVolumesListModel();
        Component deleteWindow = WebUtil.getComponentById(Executions.getCurrent().getDesktop(), "deleteWindow");
        if (deleteWindow != null) {
            deleteWindow.detach();
        }
    }

    /**
     * Returns early if the user cannot access the CDP. Otherwise it refreshes cache stats on every
     * row whose CDP id matches and writes each one back with set() so the row redraws.
     */
    protected void onCDPStatsUpdated(Event event) {
        SelectableCDP cdp = (SelectableCDP) event.getData();
        User currentUser = SessionUtil.getCurrentUser();
        if (!UserFacade.getInstance().canUserAccessCDP(currentUser, cdp.getObject())) {
            return;
        }
        for (int x = 0; x < volumesListModel.size(); x++) {
            SelectableVolume v = (SelectableVolume) volumesListModel.get(x);
            if (v.getCdp().getId().equals(cdp.getId())) {
                v.updateCacheStats();
                volumesListModel.set(x, v);
            }
        }
    }

    /**
     * Echoes the row to this window so that onRemoveSetup runs in a later request.
     */
    public void onClick$removeVolume(Event event) {
        SelectableVolume volume = (SelectableVolume) WebUtil.getRowBindingData(event);
        Events.echoEvent(new Event("onRemoveSetup", this, volume));
    }

    /**
     * Returns silently for users who are not super users. Auto-detach is turned off so the dialog
     * outlives its own submit, because every later step reads the volume id from removeWindow.
     */
    public void onRemoveSetup(Event event) {
        if (!SessionUtil.getCurrentUser().isSuperUser()) {
            return;
        }
        SelectableVolume volume = (SelectableVolume) event.getData();
        this.removeWindow = ((GenericSelectedObjectWindow<Volume, UUID>) Executions.createComponents("/Volume/remove.zul", this, null));
        this.removeWindow.setObjectID(Volume.class, volume.getId());
        this.removeWindow.setSubmitEvent("onRemoveBulkWarning");
        this.removeWindow.setAutoDetach(false);
        this.removeWindow.doHighlighted();
    }

    /**
     * Reloads the volume by the dialog's id and copies its disk safes into a LinkedList that the
     * later steps use as a queue. If the list is empty, the warning is skipped and the chain goes
     * straight to onRemove.
     */
    public void onRemoveBulkWarning(Event event) {
        if (this.removeWindow == null) {
            throw new IllegalStateException("Remove window object is not available");
        }

        Volume volume = VolumeFacade.getVolumeById(this.removeWindow.getObjectID());
        LinkedList diskSafes = new LinkedList(DiskSafeFacade.getDiskSafesForVolume(volume));

        if (!diskSafes.isEmpty()) {
            this.bulkRemoveWarningWindow = ((GenericSelectedListModelListWindow<DiskSafe>) Executions.createComponents("/DiskSafe/bulk-remove-warning.zul", this, null));
            this.bulkRemoveWarningWindow.setListModelList(new BindingListModelList<DiskSafe>(diskSafes, true));
            this.bulkRemoveWarningWindow.setSubmitEvent("onRemoveCheckForDiskSafes");
            this.bulkRemoveWarningWindow.doHighlighted();
        } else
            Events.echoEvent("onRemove", this, null);
    }

    /**
     * Uses the list carried by the warning window's submit event. The results window is created
     * hidden and gathers counts and errors. The first busy message names the head of the queue
     * without removing it.
     */
    public void onRemoveCheckForDiskSafes(Event event) {
        LinkedList diskSafes = (LinkedList) event.getData();

        if (!diskSafes.isEmpty()) {
            this.bulkResultsWindow = ((BulkResultsWindow) Executions.createComponents("/Includes/bulk-results.zul", null, null));
            this.bulkResultsWindow.setResultsImage("disk-safe");
            this.bulkResultsWindow.setResultsCaption("Messages.UI.bulk-remove-results");
            this.bulkResultsWindow.setResultsAction("Labels.UI.disk-safes-successfully-detached");
            this.bulkResultsWindow.setResultsName("Labels.UI.disk-safe-name");
            this.bulkResultsWindow.setVisible(false);

            Clients.showBusy(ELFunctions.getMessageWithParams("Messages.UI.detaching-disk-safe-x", new Object[]{((DiskSafe) diskSafes.element()).getName()}));

            Events.echoEvent("onDoRemoveDiskSafe", this, diskSafes);
        } else
            Events.echoEvent("onRemove", this, null);
    }

    /**
     * Handles one disk safe per round trip: pop() takes the head, counts it, and records any
     * failure. With 3 disk safes this runs 3 times. If the second one fails, the chain stops with
     * 3 counted and 1 error, closes the remove dialog, shows the results, and leaves the volume in
     * place. With no errors the results window is discarded and onRemove follows.
     */
    public void onDoRemoveDiskSafe(Event event) {
        Clients.clearBusy();

        LinkedList diskSafes = (LinkedList) event.getData();
        DiskSafe diskSafe = (DiskSafe) diskSafes.pop();
        this.bulkResultsWindow.addEntityCount();
        try {
            DiskSafeFacade.removeDiskSafeFromCDP(diskSafe);
        } catch (DiskSafeException ex) {
            this.bulkResultsWindow.addError(diskSafe.getName(), ELFunctions.getMessageWithParams(ex.getMsgKey(), (Object[]) ex.getVarArgs()), "disk-safe");
            this.bulkResultsWindow.addErrorCount();
        }

        if (!diskSafes.isEmpty()) {
            Clients.showBusy(ELFunctions.getMessageWithParams("Messages.UI.detaching-disk-safe-x", new Object[]{((DiskSafe) diskSafes.element()).getName()}));

            Events.echoEvent("onDoRemoveDiskSafe", this, diskSafes);
        } else if (this.bulkResultsWindow.hasErrorCount()) {
            removeWindow.detach();
            removeWindow = null;

            this.bulkResultsWindow.display();
        } else {
            this.bulkResultsWindow.detach();
            this.bulkResultsWindow = null;
            Events.echoEvent("onRemove", this, null);
        }
    }

    /**
     * Shows the busy overlay with the volume id, then echoes, so the overlay appears before the
     * remove call blocks.
     */
    public void onRemove(Event event) {
        if (removeWindow == null) {
            throw new IllegalStateException("Remove window object is not available");
        }

        Clients.showBusy(ELFunctions.getMessageWithParams("Messages.UI.removing-volume", new Object[]{this.removeWindow.getObjectID()}));
        Events.echoEvent("onDoRemove", this, null);
    }

    /**
     * The dialog is detached and the field cleared whether the remove succeeds or fails. Any later
     * step in this chain then throws instead of acting on a stale id.
     */
    public void onDoRemove(Event event) {
        Clients.clearBusy();

        if (removeWindow == null) {
            throw new IllegalStateException("Remove window object is not available");
        }
        Volume volume = VolumeFacade.getVolumeById(this.removeWindow.getObjectID());
        try {
            VolumeFacade.removeVolumeFromCDP(volume);

            WebUtil.showSuccessBox("Messages.UI.successfully-removed-volume", new Object[]{volume.getName()});
        } catch (VolumeException ex) {
            WebUtil.showErrorBox(ex, "Messages.UI.could-not-remove-volume", new Object[]{volume.getName()});
        }
        removeWindow.detach();
        removeWindow = null;
    }

    /**
     * Echoes the row to this window so that onDeleteSetup runs in a later request.
     */
    public void onClick$deleteVolume(Event event) {
        SelectableVolume volume = (SelectableVolume) WebUtil.getRowBindingData(event);
        Events.echoEvent(new Event("onDeleteSetup", this, volume));
    }

    /**
     * Returns silently for users who are not super users. The two flags passed to delete.zul tell
     * whether any user other than the current one is linked to the volume, and whether the volume
     * belongs to any group. Auto-detach is turned off so the later steps can still read
     * deleteWindow.
     */
    public void onDeleteSetup(Event event) {
        if (!SessionUtil.getCurrentUser().isSuperUser()) {
            return;
        }
        SelectableVolume volume = (SelectableVolume) event.getData();
        Volume fullVolume = VolumeFacade.getVolumeById(volume.getId());
        boolean associatedWithOtherUsers = false;
        boolean associatedWithOtherGroups = false;
        Collection<User> users = fullVolume.getUsers();
        for (User user : users) {
            if (!user.getId().equals(SessionUtil.getCurrentUser().getId())) {
                associatedWithOtherUsers = true;
                break;
            }
        }

        if (fullVolume.getGroups().size() > 0) {
            associatedWithOtherGroups = true;
        }

        Map arg = new HashMap();
        arg.put("hasOtherUsers", Boolean.valueOf(associatedWithOtherUsers));
        arg.put("hasOtherGroups", Boolean.valueOf(associatedWithOtherGroups));

        this.deleteWindow = ((GenericSelectedObjectWindow<Volume, UUID>) Executions.createComponents("/Volume/delete.zul", this, arg));
        this.deleteWindow.setObjectID(Volume.class, volume.getId());
        this.deleteWindow.setSubmitEvent("onDeleteBulkWarning");
        this.deleteWindow.setAutoDetach(false);
        this.deleteWindow.doHighlighted();
    }

    /**
     * Delete counterpart of onRemoveBulkWarning. It builds the disk safe queue from the reloaded
     * volume and skips the warning when the queue is empty.
     */
    public void onDeleteBulkWarning(Event event) {
        if (this.deleteWindow == null) {
            throw new IllegalStateException("Delete window object is not available");
        }

        Volume volume = VolumeFacade.getVolumeById(this.deleteWindow.getObjectID());
        LinkedList diskSafes = new LinkedList(DiskSafeFacade.getDiskSafesForVolume(volume));

        if (!diskSafes.isEmpty()) {
            this.bulkDeleteWarningWindow = ((GenericSelectedListModelListWindow<DiskSafe>) Executions.createComponents("/DiskSafe/bulk-delete-warning.zul", this, null));
            this.bulkDeleteWarningWindow.setListModelList(new BindingListModelList<DiskSafe>(diskSafes, true));
            this.bulkDeleteWarningWindow.setSubmitEvent("onDeleteCheckForDiskSafes");
            this.bulkDeleteWarningWindow.doHighlighted();
        } else
            Events.echoEvent("onDelete", this, null);
    }

    /**
     * Delete counterpart of onRemoveCheckForDiskSafes. It sets up hidden delete results and starts
     * the per-disk-safe loop.
     */
    public void onDeleteCheckForDiskSafes(Event event) {
        LinkedList diskSafes = (LinkedList) event.getData();

        if (!diskSafes.isEmpty()) {
            this.bulkResultsWindow = ((BulkResultsWindow) Executions.createComponents("/Includes/bulk-results.zul", null, null));
            this.bulkResultsWindow.setResultsImage("disk-safe");
            this.bulkResultsWindow.setResultsCaption("Messages.UI.bulk-delete-results");
            this.bulkResultsWindow.setResultsAction("Labels.UI.disk-safes-successfully-deleted");
            this.bulkResultsWindow.setResultsName("Labels.UI.disk-safe-name");
            this.bulkResultsWindow.setVisible(false);

            Clients.showBusy(ELFunctions.getMessageWithParams("Messages.UI.deleting-disk-safe-x", new Object[]{((DiskSafe) diskSafes.element()).getName()}));

            Events.echoEvent("onDoDeleteDiskSafe", this, diskSafes);
        } else
            Events.echoEvent("onDelete", this, null);
    }

    /**
     * Deletes one queued disk safe per round trip. After the last one, any error ends the chain
     * with the results shown and the volume kept. If there were no errors, onDelete follows.
     */
    public void onDoDeleteDiskSafe(Event event) {
        Clients.clearBusy();

        LinkedList diskSafes = (LinkedList) event.getData();
        DiskSafe diskSafe = (DiskSafe) diskSafes.pop();
        this.bulkResultsWindow.addEntityCount();
        try {
            DiskSafeFacade.deleteDiskSafeFromCDP(diskSafe);
        } catch (DiskSafeException ex) {
            this.bulkResultsWindow.addError(diskSafe.getName(), ELFunctions.getMessageWithParams(ex.getMsgKey(), (Object[]) ex.getVarArgs()), "disk-safe");
            this.bulkResultsWindow.addErrorCount();
        }

        if (!diskSafes.isEmpty()) {
            Clients.showBusy(ELFunctions.getMessageWithParams("Messages.UI.deleting-disk-safe-x", new Object[]{((DiskSafe) diskSafes.element()).getName()}));

            Events.echoEvent("onDoDeleteDiskSafe", this, diskSafes);
        } else if (this.bulkResultsWindow.hasErrorCount()) {
            deleteWindow.detach();
            deleteWindow = null;

            this.bulkResultsWindow.display();
        } else {
            this.bulkResultsWindow.detach();
            this.bulkResultsWindow = null;
            Events.echoEvent("onDelete", this, null);
        }
    }

    /**
     * Shows the busy overlay with the volume id, then echoes into onDoDelete.
     */
    public void onDelete(Event event) {
        if (deleteWindow == null) {
            throw new IllegalStateException("Delete window object is not available");
        }

        Clients.showBusy(ELFunctions.getMessageWithParams("Messages.UI.deleting-volume", new Object[]{this.deleteWindow.getObjectID()}));
        Events.echoEvent("onDoDelete", this, null);
    }

    /**
     * The dialog is closed and the field cleared after either outcome, so a repeated step throws
     * instead of reusing the id.
     */
    public void onDoDelete(Event event) {
        Clients.clearBusy();

        if (deleteWindow == null) {
            throw new IllegalStateException("Delete window object is not available");
        }
        Volume volume = VolumeFacade.getVolumeById(this.deleteWindow.getObjectID());
        try {
            VolumeFacade.deleteVolumeFromCDP(volume);

            WebUtil.showSuccessBox("Messages.UI.successfully-deleted-volume", new Object[]{volume.getName()});
        } catch (VolumeException ex) {
            WebUtil.showErrorBox(ex, "Messages.UI.could-not-delete-volume", new Object[]{volume.getName()});
        }
        deleteWindow.detach();
        deleteWindow = null;
    }

    @SuppressWarnings("unchecked")
    protected void updateVolumesListModel() {
        durationTimer.start();
        VolumeListFilter filter = (VolumeListFilter) getAttribute("volumesListFilter", SESSION_SCOPE);
        Listitem listitem = volumesListbox.getSelectedItem();
        SelectableVolume selected = (listitem != null) ? (SelectableVolume) listitem.getValue() : null;

        volumesListModel.clear();
        if (filter != null) {
            volumesListModel.addAll(filter.filter(getFullVolumesList()));
        } else {
            volumesListModel.addAll(getFullVolumesList());
        }
        if (selected != null) {
            if (volumesListModel.contains(selected)) {
                volumesListbox.setSelectedIndex(volumesListModel.indexOf(selected));
            }
        }
        WebUtil.sortHeaderAndSetDirection(volumesListbox, volumesListModel);
        if (displayPageViewTimes) {

            pageViewTime.setValue(durationTimer.getMillisDifferenceString("Labels.UI.page-view-time"));
        }
    }

    /**
     * Wraps each volume whose CDP is enabled. Volumes on disabled CDPs are left out, so the list
     * can be shorter than the capacity given to it.
     */
    protected List<SelectableVolume> getFullVolumesList() {
        List volumes = UserFacade.getInstance().getVolumesForUser(SessionUtil.getCurrentUser());
        List selectableVolumes = new ArrayList(volumes.size());
        for (Volume v : (List<Volume>) volumes) {
            if (v.getCdp().isEnabled()) {
                selectableVolumes.add(new SelectableVolume(v));
            }

        }

        return selectableVolumes;
    }

    /**
     * The null result and each string sentinel map to their own error message. Any other result is
     * treated as a URL and opened in a new tab.
     */
    public void onClick$volumeButton(Event event) {
        SelectableVolume volume = (SelectableVolume) WebUtil.getRowBindingData(event);
        String cdpURL = WebUtil.getVolumesURL(volume.getCdp());
        if (cdpURL == null) {
            WebUtil.showErrorBox("Messages.UI.could-not-log-into-cdp", new Object[]{volume.getCdp().getName()});
        } else if (cdpURL.equals("nouser")) {
            WebUtil.showErrorBox("Messages.UI.user-does-not-exists-on-cdp", new Object[]{volume.getCdp().getName()});
        } else if (cdpURL.equals("notregistered")) {
            WebUtil.showErrorBox("Messages.UI.cdp-not-registered", new Object[]{volume.getCdp().getName()});
        } else if (cdpURL.equals("powersubusernotsupported")) {
            WebUtil.showErrorBox("Messages.UI.power-users-are-disabled-in-the-current-product-configuration", new Object[]{volume.getCdp().getName()});
        } else {
            Executions.getCurrent().sendRedirect(cdpURL, "_blank");
        }
    }
}
