/*
 * Backs the disk safe list page: it shows disk safes, runs actions on single rows and on checked
 * rows, and supplies the create, edit, remove and delete hooks that the generic list window calls.
 * Most actions follow one event chain: an onClick$ handler posts an echo event, a setup handler
 * opens a dialog, the dialog's submit event shows a busy message, and an onDo handler clears it
 * and sends the request through the messaging facade. The fields openWindow, closeWindow and
 * diskSafeBestPracticesTip hold a dialog from its setup step until its final step. Bulk open,
 * close and vacuum copy the checked IDs into a LinkedList and handle one ID per echo round trip
 * until the list is empty.
 */
package com.dalralin.control.web.disksafe;

import com.dalralin.backup.server.message.ControlMessagingException;
import com.dalralin.backup.server.message.ControlMessagingFacade;
import com.dalralin.backup.server.message.RemoteException;
import com.dalralin.backup.server.message.RemoteUnrecognizedException;
import com.dalralin.backup.server.om.query.QueryComparisonOperator;
import com.dalralin.backup.server.om.query.QueryLogicalOperator;
import com.dalralin.backup.server.om.query.QueryOrderByType;
import com.dalralin.backup.server.om.query.QueryParameter;
import com.dalralin.backup.server.om.task.FrequencyLimit;
import com.dalralin.backup.server.om.uuid.UUID;
import com.dalralin.control.dao.pojo.Agent;
import com.dalralin.control.dao.pojo.CDP;
import com.dalralin.control.dao.pojo.DiskSafe;
import com.dalralin.control.dao.pojo.POJO;
import com.dalralin.control.dao.pojo.Volume;
import com.dalralin.control.facade.DiskSafeFacade;
import com.dalralin.control.facade.UserFacade;
import com.dalralin.control.web.ELFunctions;
import com.dalralin.control.web.MinimalRemoveController;
import com.dalralin.control.web.WebUtil;
import com.dalralin.control.web.cdp.ValidVersionBooleanConverter;
import com.dalralin.control.web.component.BulkResultsWindow;
import com.dalralin.control.web.component.GenericSelectedObjectWindow;
import com.dalralin.control.web.component.GenericSelectedObjectsWindow;
import com.dalralin.control.web.component.MinimalRemoveAbstractListWindow;
import com.dalralin.control.web.component.ToolTipWindow;
import com.dalralin.control.web.component.zul.sel.Menulistheader;
import com.dalralin.control.web.session.SessionUtil;
import com.dalralin.web.dispatcher.Dispatcher;
import com.dalralin.web.dispatcher.DispatcherException;
import com.dalralin.web.dispatcher.DispatcherFactory;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.LinkedList;
import java.util.List;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.util.Clients;
import org.zkoss.zul.Button;

/**
 * List window whose rows are SelectableDiskSafe wrappers around DiskSafe objects keyed by UUID.
 */
public class ListWindow extends MinimalRemoveAbstractListWindow<SelectableDiskSafe, DiskSafe, UUID> {
    /**
     * Same path as the literal passed to createComponents in onClick$createItem.
     */
    public static final String DISK_SAFE_BEST_PRACTICES_URL = "/DiskSafe/best-practices-tip.zul";

    private static final long serialVersionUID = 1L;

    /**
     * Column headers returned by getSortedMenulistheaders, which lists them in the order CDP,
     * name, agent, volume, path, compression, encryption.
     */
    protected Menulistheader selectNameColumn;
    protected Menulistheader selectAgentColumn;
    protected Menulistheader selectCDPColumn;
    protected Menulistheader selectVolumeColumn;
    protected Menulistheader selectPathColumn;
    protected Menulistheader selectCompressionColumn;
    protected Menulistheader selectEncryptionColumn;
    /**
     * Created in the constructor and returned by getController; handlers cast it back to
     * Controller to read the dialog page URLs.
     */
    protected Controller controller;
    /**
     * Set only when the page is opened with an "agent" argument; it then filters the list and is
     * preset in the create dialog.
     */
    protected Agent agent;
    /**
     * All four bulk buttons are disabled by setButtonStates whenever no row is checked.
     */
    protected Button bulkOpenButton;
    protected Button bulkCloseButton;
    protected Button bulkRemoveButton;
    protected Button bulkVacuumButton;
    /**
     * Attach dialog, kept from onAttachDiskSafeSetup to onDoAttachDiskSafe and cleared only after
     * a successful attach, so a failed attach leaves the dialog open to correct.
     */
    protected OpenWindow openWindow;
    /**
     * Close confirmation dialog, kept from onCloseSetup to onDoClose, where a finally block always
     * detaches and clears it.
     */
    protected SelectedDiskSafeWindow closeWindow;
    /**
     * Reassigned on each manage devices click; earlier instances are not detached here.
     */
    protected DevicesWindow devicesWindow;
    /**
     * Best practices tip shown before the create dialog; onCreateItemSetup detaches and clears it.
     */
    protected ToolTipWindow diskSafeBestPracticesTip;

    /**
     * Starts with no dialog open; each dialog field is filled only by its own setup handler.
     */
    public ListWindow() {
        this.controller = new Controller();
        this.openWindow = null;
        this.closeWindow = null;
        this.devicesWindow = null;
        this.diskSafeBestPracticesTip = null;
    }

    @Override
    public void additionalAfterComposeWork() {
        if (Executions.getCurrent().getArg().containsKey("agent")) {
            this.agent = (Agent) Executions.getCurrent().getArg().get("agent");
            this.setFilteringObject(new QueryParameter("agent.id", "agent", this.agent.getId(), QueryComparisonOperator.EQUAL));
        }
    }

    @Override
    public SelectableDiskSafe getNewSelectableObject(SelectableDiskSafe selectableObject) {
        try {
            DiskSafe diskSafe = ControlMessagingFacade.requestDiskSafeFromCDP(selectableObject.getCdp(), selectableObject.getId());
            selectableObject.setObject((POJO) diskSafe);
        } catch (RemoteUnrecognizedException ex) {

        } catch (RemoteException ex) {

        } catch (ControlMessagingException ex) {

        }

        return super.getNewSelectableObject(selectableObject);
    }

    /**
     * The request runs in the echoed onDoReopen, so the busy message set here reaches the browser
     * before the blocking call starts. The row's SelectableDiskSafe travels as the event data.
     */
    public void onClick$reopenDiskSafe(final Event e) {
        Events.echoEvent(new Event("onDoReopen", this, WebUtil.getRowBindingData(e)));
        Clients.showBusy(ELFunctions.getMessage("Messages.UI.opening-disk-safe"));

    }

    /**
     * Clears the busy message first so it is gone whichever outcome follows, then asks the CDP to
     * open the row's disk safe.
     */
    public void onDoReopen(final Event e) {
        Clients.clearBusy();
        DiskSafe diskSafe = (((SelectableDiskSafe) e.getData())).getObject();
        try {
            ControlMessagingFacade.requestOpenDiskSafe(diskSafe);
            WebUtil.showSuccessBox("Messages.UI.successfully-reopened-disk-safe");
        } catch (RemoteUnrecognizedException ex) {
            // An unrecognized request gets a generic message without the disk safe name; the other
            // remote and messaging failures name the disk safe.
            WebUtil.showErrorBox(ex, "Messages.UI.cdp-does-not-recognize-this-request", new Object[0]);
        } catch (RemoteException ex) {
            WebUtil.showErrorBox(ex, "Errors.UI.could-not-reopen-disk-safe", new Object[] { diskSafe.getName() });
        } catch (ControlMessagingException ex) {
            WebUtil.showErrorBox(ex, "Errors.UI.could-not-reopen-disk-safe", new Object[] { diskSafe.getName() });
        }
    }

    /**
     * Deferred through an echo event so the dialog is built in a later request, carrying the
     * clicked row as data.
     */
    public void onClick$manageDevices(final Event e) {
        Events.echoEvent(new Event("onManageDevicesSetup", this, WebUtil.getRowBindingData(e)));
    }

    /**
     * Builds the devices dialog from the controller's URL as a child of this window, points it at
     * the row's disk safe ID, and shows it modal.
     */
    public void onManageDevicesSetup(final Event e) {
        SelectableDiskSafe selectableDiskSafe = (SelectableDiskSafe) e.getData();
        this.devicesWindow = (DevicesWindow) Executions.createComponents(((Controller) this.getController()).getDevicesURL(), this, null);
        this.devicesWindow.setObjectID(DiskSafe.class, selectableDiskSafe.getId());
        this.devicesWindow.doHighlighted();
    }

    public void onClick$closeDiskSafe(final Event e) {
        Events.echoEvent(new Event("onCloseSetup", this, WebUtil.getRowBindingData(e)));
    }

    /**
     * The dialog is given "onCloseDiskSafe" as its submit event, so confirming it calls back into
     * this window. The row is stored in the dialog because onDoClose reads the disk safe from
     * there, not from event data.
     */
    public void onCloseSetup(final Event e) {
        SelectableDiskSafe selectableDiskSafe = (SelectableDiskSafe) e.getData();
        this.closeWindow = (SelectedDiskSafeWindow) Executions.createComponents(((Controller) this.getController()).getCloseURL(), this, null);
        this.closeWindow.setSubmitEvent("onCloseDiskSafe");
        this.closeWindow.setDiskSafeCacheEntry(selectableDiskSafe);
        this.closeWindow.setMaximizable(true);
        this.closeWindow.doHighlighted();
    }

    /**
     * Sends null data on purpose: onDoClose reads the disk safe from closeWindow, so the dialog
     * must still be open when the echo arrives.
     */
    public void onCloseDiskSafe(final Event e) {
        Clients.showBusy(ELFunctions.getMessage("Messages.UI.closing-disk-safe"));
        Events.echoEvent("onDoClose", (Component) this, (Object) null);
    }

    /**
     * Throws if no close dialog is held, for example when a second echo arrives after the first
     * has already detached it.
     */
    public void onDoClose(final Event e) {
        Clients.clearBusy();
        if (this.closeWindow == null) {
            throw new IllegalStateException("CloseWindow object is not available");
        }
        DiskSafe diskSafe = this.closeWindow.getDiskSafeCacheEntry().getObject();
        try {
            ControlMessagingFacade.requestCloseDiskSafe(diskSafe);
            WebUtil.showSuccessBox("Messages.UI.successfully-closed-disk-safe");
        } catch (RemoteUnrecognizedException ex) {
            WebUtil.showErrorBox(ex, "Messages.UI.cdp-does-not-recognize-this-request", new Object[0]);
        } catch (RemoteException ex) {
            WebUtil.showErrorBox(ex, "Errors.UI.could-not-close-disk-safe", new Object[] { diskSafe.getName() });
        } catch (ControlMessagingException ex) {
            WebUtil.showErrorBox(ex, "Errors.UI.could-not-close-disk-safe", new Object[] { diskSafe.getName() });
        } finally {
            // Runs after success and after every failure, so each close needs a fresh
            // onCloseSetup.
            this.closeWindow.detach();
            this.closeWindow = null;
        }
    }

    /**
     * Opens the CDP server's dashboard in a new browser tab. Rows without a CDP do nothing.
     */
    public void onClick$cdpServerAnchor(final Event e) {
        SelectableDiskSafe selectableDiskSafe = (SelectableDiskSafe) WebUtil.getRowBindingData(e);
        CDP cdp = selectableDiskSafe.getCdp();
        if (cdp == null) {
            return;
        }
        String url = WebUtil.getDashboardURL(cdp);
        // A null URL means the login to the CDP failed. The sentinel string below means the user's
        // type is not allowed by the product configuration.
        if (url == null) {
            WebUtil.showErrorBox("Messages.UI.could-not-log-into-cdp", new Object[] { cdp.getName() });
            return;
        }
        if (url.equals("powersubusernotsupported")) {
            WebUtil.showErrorBox("Messages.UI.power-users-are-disabled-in-the-current-product-configuration", new Object[] { cdp.getName() });
            return;
        }
        Executions.getCurrent().sendRedirect(url, "_blank");
    }

    /**
     * Opens the disk safe page on the row's CDP server in a new tab. WebUtil returns either a URL,
     * null, or one of three sentinel strings, and each of those gets its own error message.
     */
    public void onClick$diskSafeButton(final Event e) {
        SelectableDiskSafe selectableDiskSafe = (SelectableDiskSafe) WebUtil.getRowBindingData(e);
        CDP cdp = selectableDiskSafe.getCdp();
        if (cdp == null) {
            return;
        }
        String cdpURL = WebUtil.getDiskSafesURL(cdp);
        if (cdpURL == null) {
            WebUtil.showErrorBox("Messages.UI.could-not-log-into-cdp", new Object[] { cdp.getName() });
            return;
        }
        if (cdpURL.equals("nouser")) {
            WebUtil.showErrorBox("Messages.UI.user-does-not-exists-on-cdp", new Object[] { cdp.getName() });
            return;
        }
        if (cdpURL.equals("notregistered")) {
            WebUtil.showErrorBox("Messages.UI.cdp-not-registered", new Object[] { cdp.getName() });
            return;
        }
        if (cdpURL.equals("powersubusernotsupported")) {
            WebUtil.showErrorBox("Messages.UI.power-users-are-disabled-in-the-current-product-configuration", new Object[] { cdp.getName() });
            return;
        }
        Executions.getCurrent().sendRedirect(cdpURL, "_blank");
    }

    /**
     * Opens the recovery points list for this disk safe on its CDP server, in a new tab.
     */
    public void onClick$viewRecoveryPoints(final Event e) {
        SelectableDiskSafe selectableDiskSafe = (SelectableDiskSafe) WebUtil.getRowBindingData(e);
        CDP cdp = selectableDiskSafe.getCdp();
        if (cdp == null) {
            return;
        }
        // Any version before "4.0" gets the unrecognized-request message.
        if (ValidVersionBooleanConverter.compareVersions(cdp.getProductVersion(), "4.0") < 0) {
            WebUtil.showErrorBox("Messages.UI.cdp-does-not-recognize-this-request", new Object[] { cdp.getName() });
            return;
        }
        // Same null and sentinel checks as onClick$diskSafeButton, run only after the version
        // check has passed.
        String cdpURL = WebUtil.getRecoveryPointsURL(cdp);
        if (cdpURL == null) {
            WebUtil.showErrorBox("Messages.UI.could-not-log-into-cdp", new Object[] { cdp.getName() });
            return;
        }
        if (cdpURL.equals("nouser")) {
            WebUtil.showErrorBox("Messages.UI.user-does-not-exists-on-cdp", new Object[] { cdp.getName() });
            return;
        }
        if (cdpURL.equals("notregistered")) {
            WebUtil.showErrorBox("Messages.UI.cdp-not-registered", new Object[] { cdp.getName() });
            return;
        }
        if (cdpURL.equals("powersubusernotsupported")) {
            WebUtil.showErrorBox("Messages.UI.power-users-are-disabled-in-the-current-product-configuration", new Object[] { cdp.getName() });
            return;
        }
        // The returned base is used as a prefix without a separator, so it must already end where
        // the page name belongs. The disk safe UUID is appended as the diskSafeId query value.
        cdpURL = cdpURL + "list-base.zul?diskSafeId=" + selectableDiskSafe.getId().toString();
        Executions.getCurrent().sendRedirect(cdpURL, "_blank");
    }

    public void onClick$vacuumDiskSafe(final Event e) {
        Events.echoEvent(new Event("onVacuumDiskSafeSetup", this, WebUtil.getRowBindingData(e)));

    }

    /**
     * Any earlier dialog registered on the desktop under the id "vacuumWindow" is detached first,
     * so only the newest vacuum dialog remains. The new dialog is given the row's disk safe ID.
     */
    public void onVacuumDiskSafeSetup(final Event e) {
        SelectableDiskSafe selectableDiskSafe = (SelectableDiskSafe) e.getData();
        GenericSelectedObjectWindow<DiskSafe, UUID> vacuumWindow = (GenericSelectedObjectWindow<DiskSafe, UUID>) WebUtil.getComponentById(Executions.getCurrent().getDesktop(), "vacuumWindow");
        if (vacuumWindow != null) {
            vacuumWindow.detach();
        }

        vacuumWindow = (GenericSelectedObjectWindow<DiskSafe, UUID>) Executions.createComponents(((Controller) this.getController()).getVacuumURL(), this, null);
        vacuumWindow.setObjectID(DiskSafe.class, selectableDiskSafe.getId());
        vacuumWindow.doHighlighted();
    }

    /**
     * The event data is the disk safe UUID, which onDoVacuum casts back and looks up.
     */
    public void onVacuumDiskSafe(final Event e) {
        Clients.showBusy(ELFunctions.getMessage("Messages.UI.vacuuming-disk-safe"));
        Events.echoEvent("onDoVacuum", (Component) this, (Object) e.getData());
    }

    /**
     * Reloads the disk safe by UUID from the local facade. An unknown ID shows an error naming
     * that ID and sends no request.
     */
    public void onDoVacuum(final Event e) {
        Clients.clearBusy();
        DiskSafe diskSafe = DiskSafeFacade.getDiskSafeById((UUID) e.getData());
        if (diskSafe == null) {
            WebUtil.showErrorBox("Messages.Main.invalid-disk-safe-id", new Object[] { e.getData() });
            return;
        }
        String remoteAddr = Executions.getCurrent().getRemoteAddr();
        String remoteHost = Executions.getCurrent().getRemoteHost();

        // Prefer this server's own address; keep the client's if it cannot be resolved
        try {
            remoteAddr = InetAddress.getLocalHost().getHostAddress();
            remoteHost = InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException unknownHostException) {}

        try {
            // The request carries the current session user together with the address and host
            // chosen above.
            ControlMessagingFacade.requestVacuumDiskSafe(diskSafe, SessionUtil.getCurrentUser(), remoteAddr, remoteHost);
            WebUtil.showSuccessBox("Messages.UI.vacuum-scheduled");
        } catch (RemoteUnrecognizedException ex) {
            WebUtil.showErrorBox(ex, "Messages.UI.cdp-does-not-recognize-this-request", new Object[0]);
        } catch (RemoteException ex) {
            WebUtil.showErrorBox(ex, "Messages.UI.could-not-schedule-vacuum", new Object[] { diskSafe.getName() });
        } catch (ControlMessagingException ex) {
            WebUtil.showErrorBox(ex, "Messages.UI.could-not-schedule-vacuum", new Object[] { diskSafe.getName() });
        }
    }

    /**
     * Deferred so the checked set is read in a separate request.
     */
    public void onClick$bulkOpenButton(final Event e) {
        Events.echoEvent(new Event("onBulkOpenSetup", this, null));
    }

    public void onBulkOpenSetup(final Event e) {
        // Copies the checked IDs so that the pops in onDoBulkOpen never change the selection
        // itself. With nothing checked the chain does not start.
        LinkedList<UUID> diskSafeIDs = new LinkedList<UUID>(this.checkedObjectIDs);
        if (diskSafeIDs.isEmpty()) {
            return;
        }
        Events.echoEvent(new Event("onBulkOpen", this, diskSafeIDs));
    }

    /**
     * element() only peeks at the head, so the busy message names the next disk safe to open. The
     * list is never empty here, because both callers check it before posting this event.
     */
    public void onBulkOpen(final Event e) {
        LinkedList<UUID> diskSafeIDs = (LinkedList<UUID>) e.getData();
        Clients.showBusy(ELFunctions.getMessageWithParams("Messages.UI.opening", diskSafeIDs.element()));
        Events.echoEvent(new Event("onDoBulkOpen", this, diskSafeIDs));
    }

    /**
     * Pops one ID, requests the open, and reports a failure without stopping the chain. Trace for
     * [A, B, C]: A is popped and opened, leaving [B, C], and onBulkOpen is posted again. B and
     * then C follow in the same way, and the chain ends when the pop of C empties the list.
     */
    public void onDoBulkOpen(final Event e) {
        Clients.clearBusy();
        LinkedList<UUID> diskSafeIDs = (LinkedList<UUID>) e.getData();
        DiskSafe diskSafe = DiskSafeFacade.getDiskSafeById(diskSafeIDs.pop());
        try {
            ControlMessagingFacade.requestOpenDiskSafe(diskSafe);
        } catch (RemoteUnrecognizedException ex) {
            WebUtil.showErrorBox(ex, "Messages.UI.cdp-does-not-recognize-this-request", new Object[0]);
        } catch (RemoteException ex) {
            WebUtil.showErrorBox(ex, "Errors.UI.could-not-open-disk-safe", new Object[] { diskSafe.getName() });
        } catch (ControlMessagingException ex) {
            WebUtil.showErrorBox(ex, "Errors.UI.could-not-open-disk-safe", new Object[] { diskSafe.getName() });
        }
        if (!diskSafeIDs.isEmpty()) {
            // Sets the busy message for the next head before posting; onBulkOpen then sets the
            // same message again.
            Clients.showBusy(ELFunctions.getMessageWithParams("Messages.UI.opening", diskSafeIDs.element()));
            Events.echoEvent("onBulkOpen", this, diskSafeIDs);
        }
    }

    public void onClick$bulkCloseButton(final Event e) {
        Events.echoEvent(new Event("onBulkCloseSetup", this, null));
    }

    /**
     * With IDs checked, opens the bulk close confirmation dialog with a copy of those IDs.
     * onBulkClose expects that LinkedList of UUIDs as its event data.
     */
    public void onBulkCloseSetup(final Event e) {
        LinkedList<UUID> diskSafeIDs = new LinkedList<UUID>(this.checkedObjectIDs);
        if (diskSafeIDs.isEmpty()) {
            return;
        }
        GenericSelectedObjectsWindow<DiskSafe, UUID> bulkCloseWindow = (GenericSelectedObjectsWindow<DiskSafe, UUID>) Executions.createComponents(((Controller) this.getController()).getCloseManyURL(), this, null);
        bulkCloseWindow.setObjectIDs(diskSafeIDs);
        bulkCloseWindow.doHighlighted();
    }

    /**
     * Shows the busy message naming the head ID, then hands the same list to onDoBulkClose, which
     * consumes it.
     */
    public void onBulkClose(final Event e) {
        LinkedList<UUID> diskSafes = (LinkedList<UUID>) e.getData();
        Clients.showBusy(ELFunctions.getMessageWithParams("Messages.UI.closing", diskSafes.element()));
        Events.echoEvent("onDoBulkClose", this, diskSafes);
    }

    /**
     * Closes one disk safe per pass. It posts onBulkClose again while IDs remain, and that handler
     * sets the busy message for the next head.
     */
    public void onDoBulkClose(final Event e) {
        Clients.clearBusy();
        LinkedList<UUID> diskSafeIDs = (LinkedList<UUID>) e.getData();
        DiskSafe diskSafe = DiskSafeFacade.getDiskSafeById(diskSafeIDs.pop());
        try {
            ControlMessagingFacade.requestCloseDiskSafe(diskSafe);
        } catch (RemoteUnrecognizedException ex) {
            WebUtil.showErrorBox(ex, "Messages.UI.cdp-does-not-recognize-this-request", new Object[0]);
        } catch (RemoteException ex) {
            WebUtil.showErrorBox(ex, "Errors.UI.could-not-close-disk-safe", new Object[] { diskSafe.getName() });
        } catch (ControlMessagingException ex) {
            WebUtil.showErrorBox(ex, "Errors.UI.could-not-close-disk-safe", new Object[] { diskSafe.getName() });
        }
        if (!diskSafeIDs.isEmpty()) {
            Events.echoEvent("onBulkClose", this, diskSafeIDs);
        }
    }

    public void onClick$bulkVacuumButton(final Event e) {
        Events.echoEvent(new Event("onBulkVacuumSetup", this, null));
    }

    /**
     * Same flow as bulk close, but it opens the dialog from the controller's vacuum-many URL.
     */
    public void onBulkVacuumSetup(final Event e) {
        LinkedList<UUID> diskSafeIDs = new LinkedList<UUID>(this.checkedObjectIDs);
        if (diskSafeIDs.isEmpty()) {
            return;
        }
        GenericSelectedObjectsWindow<DiskSafe, UUID> bulkVacuumWindow = (GenericSelectedObjectsWindow<DiskSafe, UUID>) Executions.createComponents(((Controller) this.getController()).getVacuumManyURL(), this, null);
        bulkVacuumWindow.setObjectIDs(diskSafeIDs);
        bulkVacuumWindow.doHighlighted();
    }

    public void onBulkVacuum(final Event e) {
        LinkedList<UUID> diskSafes = (LinkedList<UUID>) e.getData();
        Clients.showBusy(ELFunctions.getMessageWithParams("Messages.UI.vacuuming", diskSafes.element()));
        Events.echoEvent("onDoBulkVacuum", this, diskSafes);
    }

    /**
     * Vacuums the popped disk safe using the server's own address where it can be resolved, and
     * re-posts onBulkVacuum while IDs remain. A failure on one disk safe is shown and the chain
     * continues.
     */
    public void onDoBulkVacuum(final Event e) {
        Clients.clearBusy();
        LinkedList<UUID> diskSafeIDs = (LinkedList<UUID>) e.getData();
        DiskSafe diskSafe = DiskSafeFacade.getDiskSafeById(diskSafeIDs.pop());
        String remoteAddr = Executions.getCurrent().getRemoteAddr();
        String remoteHost = Executions.getCurrent().getRemoteHost();
        // Prefer this server's own address; keep the client's if it cannot be resolved
        try {
            remoteAddr = InetAddress.getLocalHost().getHostAddress();
            remoteHost = InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException unknownHostException) {}

        try {
            ControlMessagingFacade.requestVacuumDiskSafe(diskSafe, SessionUtil.getCurrentUser(), remoteAddr, remoteHost);
        } catch (RemoteUnrecognizedException ex) {
            WebUtil.showErrorBox("Messages.UI.cdp-does-not-recognize-this-request");
        } catch (RemoteException ex) {
            WebUtil.showErrorBox(ex, "Messages.UI.could-not-schedule-vacuum", new Object[] { diskSafe.getName() });
        } catch (ControlMessagingException ex) {
            WebUtil.showErrorBox(ex, "Messages.UI.could-not-schedule-vacuum", new Object[] { diskSafe.getName() });
        }
        if (!diskSafeIDs.isEmpty()) {
            Events.echoEvent("onBulkVacuum", this, diskSafeIDs);
        }
    }

    public void onClick$attachDiskSafe(final Event e) {
        Events.echoEvent(new Event("onAttachDiskSafeSetup", this, null));
    }

    /**
     * Only creates and shows the attach dialog; the attach itself waits for the dialog to fire
     * onAttachDiskSafe.
     */
    public void onAttachDiskSafeSetup(final Event e) {
        this.openWindow = (OpenWindow) Executions.createComponents(((Controller) this.getController()).getAttachURL(), this, null);
        this.openWindow.setMaximizable(true);
        this.openWindow.doHighlighted();
    }

    /**
     * validate() runs before the busy message and the echo, so if it throws, neither happens and
     * the dialog stays open. addToVolume is forced to true before the request reads it.
     */
    public void onAttachDiskSafe(final Event e) {
        if (this.openWindow == null) {
            throw new IllegalStateException("OpenWindow object is not available");
        }
        this.openWindow.validate();
        this.openWindow.setAddToVolume(true);
        Clients.showBusy(ELFunctions.getMessage("Labels.UI.attaching-disk-safe"));
        Events.echoEvent("onDoAttachDiskSafe", (Component) this, (Object) null);
    }

    /**
     * Reads agent, description, path and the volume flag from the still-open dialog and sends the
     * attach through the dispatcher for the DCC application. On DispatcherException the message
     * key comes from the exception and the description fills its parameter.
     */
    public void onDoAttachDiskSafe(final Event e) {
        Clients.clearBusy();
        if (this.openWindow == null) {
            throw new IllegalStateException("OpenWindow object is not available");
        }
        Agent agent = this.openWindow.getAgent();
        String description = this.openWindow.getDescription();
        String path = this.openWindow.getLocation();
        Boolean addToVolume = this.openWindow.getAddToVolume();
        try {
            DispatcherFactory.dispatcher(Dispatcher.Application.DCC).attachExistingDiskSafe(agent.getId(), description, path, addToVolume);
            WebUtil.showSuccessBox("Messages.UI.successfully-attached-disk-safe");
            this.openWindow.detach();
            this.openWindow = null;
        } catch (DispatcherException ex) {
            WebUtil.showErrorBox(ex.getMsgKey(), new Object[] { description });
        }
    }

    @Override
    public void onClick$createItem(final Event event) {
        final String displayTipString = SessionUtil.getUserData("diskSafeBestPracticesTip");
        // A missing value shows the tip. Otherwise Boolean.parseBoolean yields true only for
        // "true" in any letter case, so "false", "yes" or "" all skip the tip.
        final Boolean displayTip = (displayTipString == null) ? Boolean.TRUE : Boolean.parseBoolean(displayTipString);
        if (!displayTip) {
            Events.echoEvent(new Event("onCreateItemSetup", this, null));
        } else {
            // The tip is given the user data key under which to record the choice, and
            // "onCreateItemSetup" as the event that follows it.
            this.diskSafeBestPracticesTip = (ToolTipWindow) Executions.createComponents("/DiskSafe/best-practices-tip.zul", (Component) this, null);
            this.diskSafeBestPracticesTip.setUserDataKey("diskSafeBestPracticesTip");
            this.diskSafeBestPracticesTip.setFollowingEventName("onCreateItemSetup");
            this.diskSafeBestPracticesTip.doHighlighted();
        }
    }

    @Override
    public void onCreateItemSetup(final Event event) {
        if (this.diskSafeBestPracticesTip != null) {
            this.diskSafeBestPracticesTip.detach();
            this.diskSafeBestPracticesTip = null;
        }
        this.getController().clearCreateWindow();
        final CreateWindow createWindow = (CreateWindow) this.getController().getCreateWindow();
        createWindow.setParent(this);
        if (this.agent != null) {
            createWindow.setAgent(this.agent);
        }
        createWindow.doHighlighted();
    }

    @Override
    protected MinimalRemoveController<SelectableDiskSafe, DiskSafe, UUID> getController() {
        return this.controller;
    }

    @Override
    protected String getEventQueueName() {
        return "diskSafeEventQueue";
    }

    @Override
    protected String getCreateEventName() {
        return "onDiskSafeCreated";
    }

    @Override
    protected String getDeleteEventName() {
        return "onDiskSafeDeleted";
    }

    @Override
    protected String getUpdateEventName() {
        return "onDiskSafeUpdated";
    }

    @Override
    protected String getFilterEventName() {
        return "onDiskSafeFilterChanged";
    }

    @Override
    protected String getDefaultSortProperty() {
        return "name";
    }

    @Override
    protected QueryOrderByType getDefaultSortOrder() {
        return QueryOrderByType.ASCENDING;
    }

    @Override
    protected String getFilterKey() {
        return this.getController().getListFilterParamKey();
    }

    @Override
    protected String getPagerKey() {
        return "diskSafesPerPage";
    }

    @Override
    protected List<Menulistheader> getSortedMenulistheaders() {
        final List<Menulistheader> menulistHeaders = new LinkedList<Menulistheader>();
        menulistHeaders.add(this.selectCDPColumn);
        menulistHeaders.add(this.selectNameColumn);
        menulistHeaders.add(this.selectAgentColumn);
        menulistHeaders.add(this.selectVolumeColumn);
        menulistHeaders.add(this.selectPathColumn);
        menulistHeaders.add(this.selectCompressionColumn);
        menulistHeaders.add(this.selectEncryptionColumn);
        return menulistHeaders;
    }

    @Override
    protected void setBulkRemoveValues(final BulkResultsWindow bulkResultsWindow) {
        bulkResultsWindow.setResultsImage("disk-safe");
        bulkResultsWindow.setResultsAction("Messages.UI.detaching-disk-safe");
        bulkResultsWindow.setResultsName("Labels.UI.disk-safe");
    }

    @Override
    protected void setBulkDeleteValues(final BulkResultsWindow bulkResultsWindow) {
        bulkResultsWindow.setResultsImage("disk-safe");
        bulkResultsWindow.setResultsAction("Messages.UI.deleting-disk-safes");
        bulkResultsWindow.setResultsName("Labels.UI.disk-safe");
    }

    @Override
    protected void setBulkEditValues(final BulkResultsWindow bulkResultsWindow) {
        bulkResultsWindow.setResultsImage("disk-safe");
        bulkResultsWindow.setResultsAction("Labels.UI.edit-disk-safe");
        bulkResultsWindow.setResultsName("Labels.UI.disk-safe");
    }

    @Override
    protected boolean performCreateAction() {
        CreateWindow createWindow = (CreateWindow) this.controller.getCreateWindow();
        DiskSafe newDiskSafe = new DiskSafe();
        newDiskSafe.setName(createWindow.getDescription());
        newDiskSafe.setAgent(createWindow.getAgent());
        newDiskSafe.setCdp(createWindow.getCDP());
        newDiskSafe.setBackupAllDevices(createWindow.getAutoAddDevices());
        newDiskSafe.setBackupPartitionTables(createWindow.getBackupPartitionTables());
        newDiskSafe.setBackupUnmountedDevices(createWindow.getBackupUnmountedDevices());
        // The entity enums are fully qualified because the simple name DiskSafe already refers to
        // the imported pojo class.
        newDiskSafe.setCompressionLevel(com.dalralin.control.dao.hibernate.entity.DiskSafe.CompressionLevel.fromValue(createWindow.getCompressionLevel()));
        newDiskSafe.setCompressionType(com.dalralin.control.dao.hibernate.entity.DiskSafe.CompressionType.fromString(createWindow.getCompressionType()));
        // The volume is set only when the dialog's assign option is on; otherwise the new disk
        // safe keeps the pojo's default.
        if (createWindow.getAssignToVolume())
            newDiskSafe.setVolume(createWindow.getVolume());
        newDiskSafe.setPath(createWindow.getLocation());
        newDiskSafe.setEncryptionType(createWindow.getEncryptionType());
        newDiskSafe.setDedupEnabled(createWindow.getDedupEnabled());
        // The passphrase is copied only when an encryption type other than NONE is chosen.
        if (!com.dalralin.control.dao.hibernate.entity.DiskSafe.EncryptionType.NONE.equals(newDiskSafe.getEncryptionType())) {
            newDiskSafe.setNewPassword(createWindow.getEncryptionPassphrase());
        }
        newDiskSafe.setReplicationEnabled(createWindow.getReplicationEnabled());
        newDiskSafe.setReplicationPath(createWindow.getReplicationPath());
        newDiskSafe.setReplicationAction(createWindow.getReplicationAction());
        newDiskSafe.setReplicationCommand(createWindow.getReplicationCommand());
        newDiskSafe.setAmazonGlacierVault(createWindow.getAmazonGlacierVault());
        newDiskSafe.setAmazonGlacierEndPoint(createWindow.getAmazonGlacierEndPoint());
        newDiskSafe.setAmazonGlacierAccessKey(createWindow.getAmazonGlacierAccessKey());
        newDiskSafe.setAmazonGlacierSecretKey(createWindow.getAmazonGlacierSecretKey());
        newDiskSafe.setFileExcludes(createWindow.getFileExcludesEnabled());
        newDiskSafe.setControlPanels(createWindow.getControlPanelsEnabled());
        newDiskSafe.setDatabaseBackupsEnabled(createWindow.getDatabaseBackupsEnabled());
        // The dialog supplies the replication limit as text, which FrequencyLimit parses.
        newDiskSafe.setReplicationLimit(FrequencyLimit.parseFrequencyLimit(createWindow.getReplicationFrequencyLimit()));
        newDiskSafe.setRecoveryPointLimit(createWindow.getRecoveryPointLimit());
        newDiskSafe.setVolumeQuotaType(createWindow.getQuotaType());
        newDiskSafe.setSoftQuotaValue(createWindow.getSoftQuota());
        newDiskSafe.setHardQuotaValue(createWindow.getHardQuota());
        try {
            ControlMessagingFacade.requestCreateDiskSafe(newDiskSafe);
            WebUtil.showSuccessBox("Messages.UI.successfully-created-disk-safe-please-wait-for-cdp-update", new Object[] { newDiskSafe.getName() });
            return true;
        } catch (RemoteUnrecognizedException ex) {
            WebUtil.showErrorBox(ex, "Messages.UI.cdp-does-not-recognize-this-request", new Object[0]);
        } catch (RemoteException ex) {
            WebUtil.showErrorBox(ex, "Errors.UI.could-not-create-disk-safe", new Object[] { newDiskSafe.getName() });
        } catch (ControlMessagingException ce) {
            WebUtil.showErrorBox(ce, "Errors.UI.could-not-create-disk-safe", new Object[] { newDiskSafe.getName() });
        }
        return false;
    }

    @Override
    protected void performRemoveAction(final DiskSafe pojo) {
        try {
            ControlMessagingFacade.requestRemoveDiskSafe(pojo);
            WebUtil.showSuccessBox("Messages.UI.successfully-detached-disk-safe");
        } catch (RemoteUnrecognizedException ex) {
            WebUtil.showErrorBox(ex, "Messages.UI.cdp-does-not-recognize-this-request", new Object[0]);
        } catch (RemoteException ex) {
            WebUtil.showErrorBox(ex, "Errors.UI.could-not-detach-disk-safe", new Object[] { pojo.getName() });
        } catch (ControlMessagingException ex) {
            WebUtil.showErrorBox(ex, "Errors.UI.could-not-detach-disk-safe", new Object[] { pojo.getName() });
        }
    }

    @Override
    protected void performDeleteAction(final DiskSafe pojo) {
        try {
            ControlMessagingFacade.requestDeleteDiskSafe(pojo);
            WebUtil.showSuccessBox("Messages.UI.successfully-deleted-disk-safe");
        } catch (RemoteUnrecognizedException ex) {
            WebUtil.showErrorBox("Messages.UI.cdp-does-not-recognize-this-request");
        } catch (RemoteException ex) {
            WebUtil.showErrorBox(ex, "Errors.UI.could-not-delete-disk-safe", new Object[] { pojo.getName() });
        } catch (ControlMessagingException ex) {
            WebUtil.showErrorBox(ex, "Errors.UI.could-not-delete-disk-safe", new Object[] { pojo.getName() });
        }
    }

    @Override
    protected void performBulkRemoveAction(final DiskSafe pojo) {
        try {
            ControlMessagingFacade.requestRemoveDiskSafe(pojo);
        } catch (RemoteUnrecognizedException ex) {
            this.debug.error((Throwable) ex);
            this.bulkResultsWindow.addError(pojo.getName(), ex.getLocalizedMessage(), "disabled");
            this.bulkResultsWindow.addErrorCount();
        } catch (RemoteException ex) {
            this.debug.error((Throwable) ex);
            this.bulkResultsWindow.addError(pojo.getName(), ex.getLocalizedMessage(), "disabled");
            this.bulkResultsWindow.addErrorCount();
        } catch (ControlMessagingException ex) {
            this.debug.error((Throwable) ex);
            this.bulkResultsWindow.addError(pojo.getName(), ex.getLocalizedMessage(), "disabled");
            this.bulkResultsWindow.addErrorCount();
        }
    }

    @Override
    protected void performBulkDeleteAction(final DiskSafe pojo) {
        throw new RuntimeException("Not implemented");
    }

    @Override
    protected boolean performEditAction(final DiskSafe pojo) {
        EditWindow editWindow = (EditWindow) this.controller.getEditWindow();
        DiskSafe diskSafe = DiskSafeFacade.getDiskSafeById(editWindow.getObject().getId());
        if (diskSafe == null) {
            // An ID missing from the local store shows an error and returns false before any
            // request is sent.
            WebUtil.showErrorBox("Messages.Main.invalid-disk-safe-id", new Object[] { ((SelectableDiskSafe) editWindow.getObject()).getId() });
            return false;
        }
        diskSafe.setName(editWindow.getDescription());
        diskSafe.setAgent(editWindow.getAgent());
        diskSafe.setBackupAllDevices(editWindow.getAutoAddDevices());
        diskSafe.setBackupPartitionTables(editWindow.getBackupPartitionTables());
        diskSafe.setBackupUnmountedDevices(editWindow.getBackupUnmountedDevices());
        diskSafe.setCompressionLevel(com.dalralin.control.dao.hibernate.entity.DiskSafe.CompressionLevel.fromValue(editWindow.getCompressionLevel()));
        diskSafe.setCompressionType(com.dalralin.control.dao.hibernate.entity.DiskSafe.CompressionType.fromString(editWindow.getCompressionType()));
        diskSafe.setReplicationEnabled(editWindow.getReplicationEnabled());
        diskSafe.setReplicationPath(editWindow.getReplicationPath());
        diskSafe.setReplicationAction(editWindow.getReplicationAction());
        diskSafe.setReplicationCommand(editWindow.getReplicationCommand());
        diskSafe.setAmazonGlacierVault(editWindow.getAmazonGlacierVault());
        diskSafe.setAmazonGlacierEndPoint(editWindow.getAmazonGlacierEndPoint());
        diskSafe.setAmazonGlacierAccessKey(editWindow.getAmazonGlacierAccessKey());
        diskSafe.setAmazonGlacierSecretKey(editWindow.getAmazonGlacierSecretKey());
        diskSafe.setFileExcludes(editWindow.getFileExcludesEnabled());
        diskSafe.setControlPanels(editWindow.getControlPanelsEnabled());
        diskSafe.setDatabaseBackupsEnabled(editWindow.getDatabaseBackupsEnabled());
        diskSafe.setReplicationLimit(FrequencyLimit.parseFrequencyLimit(editWindow.getReplicationFrequencyLimit()));
        diskSafe.setRecoveryPointLimit(editWindow.getRecoveryPointLimit());
        diskSafe.setVolumeQuotaType(editWindow.getQuotaType());
        diskSafe.setSoftQuotaValue(editWindow.getSoftQuota());
        diskSafe.setHardQuotaValue(editWindow.getHardQuota());
        try {
            ControlMessagingFacade.requestEditDiskSafe(diskSafe);
            WebUtil.showSuccessBox("Messages.UI.successfully-edited-disk-safe-please-wait-for-cdp-update", new Object[] { diskSafe.getName() });
            return true;
        } catch (RemoteUnrecognizedException ex) {
            WebUtil.showErrorBox(ex, "Messages.UI.cdp-does-not-recognize-this-request", new Object[0]);
        } catch (RemoteException ex) {
            WebUtil.showErrorBox(ex, "Errors.UI.could-not-edit-disk-safe", new Object[] { diskSafe.getName() });
        } catch (ControlMessagingException ex) {
            WebUtil.showErrorBox(ex, "Errors.UI.could-not-edit-disk-safe", new Object[] { diskSafe.getName() });
        }
        return false;
    }

    @Override
    protected void performBulkEditAction(final DiskSafe pojo) {
        BulkEditWindow bulkEditWindow = (BulkEditWindow) this.bulkEditWindow;
        DiskSafe updatePojo = pojo;
        try {
            updatePojo = ControlMessagingFacade.requestDiskSafeFromCDP(pojo.getCdp(), pojo.getId());
        } catch (Exception ex) {
            // The fetch did not complete, so updatePojo still refers to the passed pojo and its
            // name labels the error.
            this.bulkResultsWindow.addError(updatePojo.getName(), ELFunctions.getMessage("Messages.UI.could-not-retrieve-disk-safe-from-cdp"), "error");
            this.bulkResultsWindow.addErrorCount();
            return;
        }
        if (bulkEditWindow.compressionTypeCheckbox.isChecked()) {
            // The combobox text is upper-cased before valueOf, so it must match an enum constant
            // name ignoring case; any other text makes valueOf throw IllegalArgumentException.
            updatePojo.setCompressionType(com.dalralin.control.dao.hibernate.entity.DiskSafe.CompressionType.valueOf(bulkEditWindow.compressionTypeCombobox.getValue().toUpperCase()));
        }
        if (bulkEditWindow.compressionLevelCheckbox.isChecked()) {
            updatePojo.setCompressionLevel(com.dalralin.control.dao.hibernate.entity.DiskSafe.CompressionLevel.valueOf(bulkEditWindow.compressionLevelCombobox.getValue().toUpperCase()));
        }
        if (bulkEditWindow.addNewDeviceCheckbox.isChecked()) {
            // The selected item's value is turned into text and read by Boolean.valueOf, so only
            // "true" in any letter case gives true; a value such as "1" gives false.
            updatePojo.setBackupAllDevices(Boolean.valueOf(String.valueOf((Object) bulkEditWindow.addNewDeviceCombobox.getSelectedItem().getValue())));
        }
        if (bulkEditWindow.protectStorageCheckbox.isChecked()) {
            updatePojo.setBackupPartitionTables(Boolean.valueOf(String.valueOf((Object) bulkEditWindow.protectStorageCombobox.getSelectedItem().getValue())));
        }
        if (bulkEditWindow.allowFileExcludesCheckbox.isChecked()) {
            updatePojo.setFileExcludes(Boolean.valueOf(String.valueOf((Object) bulkEditWindow.allowFileExcludesCombobox.getSelectedItem().getValue())));
        }
        if (bulkEditWindow.allowControlPanelsCheckbox.isChecked()) {
            updatePojo.setControlPanels(Boolean.valueOf(String.valueOf((Object) bulkEditWindow.allowControlPanelsCombobox.getSelectedItem().getValue())));
        }
        if (bulkEditWindow.replicationLimitCheckbox.isChecked()) {
            updatePojo.setReplicationLimit(FrequencyLimit.parseFrequencyLimit(bulkEditWindow.replicationLimitCombobox.getValue()));
        }
        if (bulkEditWindow.recoveryPointLimitCheckbox.isChecked()) {
            updatePojo.setRecoveryPointLimit(bulkEditWindow.recoveryPointLimitIntbox.getValue());
        }
        if (bulkEditWindow.quotaTypeCheckbox.isChecked()) {
            // Soft and hard quotas are written only for a type other than NONE; choosing NONE
            // leaves the earlier quota values in place.
            final Volume.VolumeQuotaType type = (Volume.VolumeQuotaType) bulkEditWindow.quotaTypeCombobox.getSelectedItem().getValue();
            updatePojo.setVolumeQuotaType(type);
            if (!Volume.VolumeQuotaType.NONE.equals(type)) {
                updatePojo.setSoftQuotaValue(bulkEditWindow.getSoftQuota());
                updatePojo.setHardQuotaValue(bulkEditWindow.getHardQuota());
            }
        }
        try {
            ControlMessagingFacade.requestEditDiskSafe(updatePojo);
        } catch (RemoteUnrecognizedException ex) {
            this.bulkResultsWindow.addError(updatePojo.getName(), ELFunctions.getMessageWithParams("Messages.UI.cdp-does-not-recognize-this-request", new Object[0]), "error");
            this.bulkResultsWindow.addErrorCount();
        } catch (RemoteException ex) {
            this.bulkResultsWindow.addError(updatePojo.getName(), ELFunctions.getMessageWithParams("Errors.UI.could-not-edit-disk-safe", new Object[0]), "error");
            this.bulkResultsWindow.addErrorCount();
        } catch (ControlMessagingException ex) {
            this.bulkResultsWindow.addError(updatePojo.getName(), ELFunctions.getMessage(ex.getMsgKey()), "error");
            this.bulkResultsWindow.addErrorCount();
        }
    }

    @Override
    protected void setButtonStates() {
        super.setButtonStates();
        this.bulkOpenButton.setDisabled(this.checkedObjectIDs.isEmpty());
        this.bulkCloseButton.setDisabled(this.checkedObjectIDs.isEmpty());
        this.bulkRemoveButton.setDisabled(this.checkedObjectIDs.isEmpty());
        this.bulkVacuumButton.setDisabled(this.checkedObjectIDs.isEmpty());
    }

    @Override
    protected QueryLogicalOperator getPermissionQueryLogicalOperator() {
        return QueryLogicalOperator.OR;
    }

    @Override
    protected List<QueryParameter<?>> getPermissionQueryList() {
        return UserFacade.getInstance().buildDiskSafeQueryParametersForUser(SessionUtil.getCurrentUser());
    }
}
