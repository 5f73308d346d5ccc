/*
 * Runs the volume pages of a ZK web UI by answering the events that the volume .zul pages send.
 * Each create, edit, import or filter action takes three calls in order: a setup handler opens a
 * popup from a .zul page and keeps it in a field, an action handler validates it and echoes an
 * event back, and a "Do" handler reads the popup's fields and does the work. Create, edit and
 * import copy the popup's fields into a VolumeCachePOJO and send it to the CDP through
 * ControlMessagingFacade. Filters are kept in the session and announced on a session-scoped event
 * queue. Static comparators sort SelectableVolume rows by each list column in both directions.
 */
package com.dalralin.control.web.volume;

import static com.dalralin.control.facade.VolumeFacade.VolumeAttributes.CONTROLPANELS_ENABLED;
import static com.dalralin.control.facade.VolumeFacade.VolumeAttributes.DATABASE_BACKUPS_ENABLED;
import static com.dalralin.control.facade.VolumeFacade.VolumeAttributes.FILE_EXCLUDES_ENABLED;
import static com.dalralin.control.facade.VolumeFacade.VolumeAttributes.RECOVERY_POINT_LIMIT;
import static com.dalralin.control.facade.VolumeFacade.VolumeAttributes.REPLICATION_FREQUENCY_LIMIT;

import com.dalralin.backup.server.message.ControlMessagingException;
import com.dalralin.backup.server.message.ControlMessagingFacade;
import com.dalralin.backup.server.message.RemoteException;
import com.dalralin.backup.server.message.RemoteUnrecognizedException;
import com.dalralin.backup.server.message.RemoteVolumeException;
import com.dalralin.control.cache.CDPCache;
import com.dalralin.control.cache.VolumeCachePOJO;
import com.dalralin.control.dao.pojo.CDP;
import com.dalralin.control.dao.pojo.Group;
import com.dalralin.control.dao.pojo.POJO;
import com.dalralin.control.dao.pojo.User;
import com.dalralin.control.facade.CDPProductFeatures;
import com.dalralin.control.facade.GroupFacade;
import com.dalralin.control.facade.UserFacade;
import com.dalralin.control.web.BaseController;
import com.dalralin.control.web.ELFunctions;
import com.dalralin.control.web.WebUtil;
import com.dalralin.control.web.component.BulkResultsWindow;
import com.dalralin.control.web.component.GenericSelectedListModelListWindow;
import com.dalralin.control.web.component.ToolTipWindow;
import com.dalralin.control.web.session.SessionUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.builder.CompareToBuilder;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Desktop;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.UiException;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventQueues;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.event.ForwardEvent;
import org.zkoss.zk.ui.util.Clients;
import org.zkoss.zul.Center;
import org.zkoss.zul.Messagebox;

/**
 * The popup fields below are the state shared between a setup handler and its later action and Do
 * handlers, so those handlers only work in the same controller instance that opened the popup.
 */
public class Controller extends BaseController {


	static final long serialVersionUID = 1L;
	/**
	 * The sessionScope key for the volume list's current filter. The basic and advanced Do
	 * handlers set it, and onClearFilter removes it.
	 */
	public static final String LIST_FILTER_PARAM_KEY = "volumesListFilter";
	/**
	 * The desktop id looked up by onVolumeSelected. The component with this id must be a ZK
	 * Center, because the handler casts it to one.
	 */
	protected static final String DETAIL_PANEL_ID = "volumeDetailsPanel";
	/**
	 * The .zul page paths below are passed to Executions.createComponents, and each page's root
	 * component is cast to the matching window class.
	 */
	public static final String DETAIL_URL = "/Volume/detail.zul";
	protected static final String CREATE_URL = "/Volume/create.zul";
 	protected static final String EDIT_URL = "/Volume/edit.zul";
	protected static final String DELETE_URL = "/Volume/delete.zul";
	protected static final String REMOVE_URL = "/Volume/remove.zul";
	protected static final String BASIC_FILTER_URL = "/Volume/basic-filter.zul";
	protected static final String ADVANCED_FILTER_URL = "/Volume/advanced-filter.zul";
	protected static final String IMPORT_URL = "/Volume/import.zul";
	public static final String SELECT_CDP_URL = "/Volume/cdp.zul";
	protected static final String RECOVERYPOINT_MERGE_TIP_URL ="/Volume/recovery-point-merge-tip.zul";
	protected static final String ARCHIVEPOINT_MERGE_TIP_URL ="/Volume/archive-point-merge-tip.zul";
	
	/**
	 * Set by onDisplayCreateWindow and read by onCreateVolume and onDoCreate. It is cleared only
	 * after a successful create, so a failed create leaves the popup usable.
	 */
	protected CreateWindow createWindow;
	protected ListWindow volumesListWindow;
	protected DetailWindow detailWindow;
	protected BasicFilterWindow basicFilterWindow;
	protected ImportWindow importWindow;
	protected AdvancedFilterWindow advancedFilterWindow;
	protected SelectedVolumeWindow removeWindow;
	protected EditWindow editWindow;
	
	/**
	 * This field is shadowed by the local variable of the same name in onDisplayCreateWindow, so
	 * the CDP picked there is handed to the create window and not stored here.
	 */
	protected CDP cdp = null;
	
	
	public static final String VOLUME_EDIT_RECOVERYPOINT_MERGE_TIP = "volumeEditRecoveryPointMergeTip";
	public static final String VOLUME_EDIT_ARCHIVEPOINT_MERGE_TIP = "volumeEditArchivePointMergeTip";
	
	/**
	 * Each of these two fields holds the last merge tip popup that was shown. A new popup replaces
	 * the reference and does not detach the earlier one.
	 */
	private ToolTipWindow recoveryPointMergeTip = null;
	private ToolTipWindow archivePointMergeTip = null;
	
	/**
	 * Sent as the recovery point limit attribute whenever no limit is chosen. For example, it
	 * becomes the string "-1" in the attribute map.
	 */
	protected static final Integer DEFAULT_RECOVERY_POINT_LIMIT = -1;
	
	protected GenericSelectedListModelListWindow<SelectableVolume> bulkRemoveWarningWindow;
	protected BulkResultsWindow bulkResultsWindow;
	
	public Controller() {
	}
	
	/**
	 * Shows the chosen row in the details panel. The event data must be the SelectableVolume. The
	 * panel's children are cleared first, so only one detail page is ever in the panel. If the
	 * panel is not on the desktop, the handler throws before changing anything.
	 */
	public void onVolumeSelected(Event evt)	{
		SelectableVolume volume = (SelectableVolume) evt.getData();
		Desktop desktop  = Executions.getCurrent().getDesktop();
		Component parent = WebUtil.getComponentById(desktop, DETAIL_PANEL_ID);
		if (parent == null) {
			throw new IllegalArgumentException("Could not identify volume details panel");
		}
		Center center = ((Center)parent);
		center.getChildren().clear();
		// This detail window is a local variable. The detailWindow field is not changed here, and
		// no reference to it is kept after this method.
		DetailWindow detailWindow = (DetailWindow) Executions.createComponents(DETAIL_URL, center, null);
		detailWindow.setVolume(volume);
	}
	/**
	 * Returns a new list of the users the current session user is allowed to see, sorted for a
	 * dropdown. Sorting the new ArrayList leaves the order of the facade's collection untouched.
	 */
	public List<User> getUsers() {
		List<User> users = new ArrayList<User>();
		users.addAll(UserFacade.getInstance().getPermissibleUsers(SessionUtil.getCurrentUser()));
		Collections.sort(users,WebUtil.USER_DROPDOWN_COMPARATOR);
		
		return users;
		
	}
	/**
	 * Builds the group dropdown in the same way as getUsers: it copies the permitted groups into a
	 * new list and sorts only that copy.
	 */
	public List<Group> getGroups() {
		List<Group> groups = new ArrayList<Group>();
		groups.addAll(GroupFacade.getPermissibleGroups(SessionUtil.getCurrentUser()));
		Collections.sort(groups,WebUtil.GROUP_DROPDOWN_COMPARATOR);
		return groups;
	}
	
	/**
	 * First step of creating a volume. It opens the CDP selector, which sends its submit event to
	 * onDisplayCreateWindow, so the create form always starts with a chosen CDP.
	 */
	public void onCreateSetup(Event evt) {
		
		SelectCdpWindow selectCdpWindow = (SelectCdpWindow) Executions.createComponents(SELECT_CDP_URL, null, null);
		selectCdpWindow.setSubmitEvent("onDisplayCreateWindow"); 
		selectCdpWindow.setWindowTitle(ELFunctions.getLabel("Labels.UI.create-new-volume"));
		selectCdpWindow.doHighlighted();
		
	}
	
	/**
	 * Second step of creating a volume. It opens the create form for the CDP that the selector
	 * sent.
	 */
	@SuppressWarnings("rawtypes")
	public void onDisplayCreateWindow(Event event)
	{
		// cdp.zul forwards the selector's event here; the CDP is the original event's data.
		CDP cdp = (CDP) (event instanceof ForwardEvent ? ((ForwardEvent) event).getOrigin() : event).getData();
		// Stored in the field so that onCreateVolume and onDoCreate, which run on later events,
		// can read this form.
		this.createWindow = (CreateWindow) Executions.createComponents(CREATE_URL, null, null);
		this.createWindow.setCdp(cdp); 
		// A UiException from showing the popup is caught and ignored. The form stays created and
		// stays referenced by createWindow.
		try {
			createWindow.doHighlighted();
		} catch (UiException e) {
		}
		
	}
	
	/**
	 * If validate throws, the echo below is never posted and no create is attempted. Echoing
	 * onDoCreate to the form defers the work to a later request, after the client has rendered the
	 * response to this one.
	 */
	public void onCreateVolume(Event evt) {
		if (createWindow == null) {
			throw new IllegalStateException("CreateWindow object is not available");
		}
		createWindow.validate();
		Events.echoEvent("onDoCreate", createWindow, null);
	}
	
	/**
	 * Builds the volume from the create form and asks the CDP to create it. On success the form is
	 * detached and the field is cleared. On any caught failure an error box is shown, and the form
	 * stays open with createWindow still set, so the user can correct it and resubmit.
	 */
	public void onDoCreate(Event evt) {
		Clients.clearBusy();
		if (createWindow == null) {
			throw new IllegalStateException("CreateWindow object is not available");
		}
		
		// All fields are copied from the form, so any value the form does not hold is left at
		// VolumeCachePOJO's default.
		VolumeCachePOJO volume = new VolumeCachePOJO();
		volume.setName(createWindow.getName());
		volume.setDescription(createWindow.getDescription());
		volume.setVolumePath(createWindow.getVolumePath());
		volume.setReplicationEnabled(createWindow.getReplicationEnabled());
		volume.setReplicationPath(createWindow.getReplicationPath());
		volume.setReplicationAction(createWindow.getReplicationAction());
		volume.setReplicationCommand(createWindow.getReplicationCommand());
		volume.setAmazonGlacierVault(createWindow.getAmazonGlacierVault());
		volume.setAmazonGlacierEndPoint(createWindow.getAmazonGlacierEndPoint());
		volume.setAmazonGlacierAccessKey(createWindow.getAmazonGlacierAccessKey());
		volume.setAmazonGlacierSecretKey(createWindow.getAmazonGlacierSecretKey());
		volume.setVolumeQuotaType(createWindow.getQuotaType());
		volume.setSoftQuota(createWindow.getSoftQuota());
		volume.setHardQuota(createWindow.getHardQuota());
		volume.setUsers(createWindow.getUsers());
		volume.setGroups(createWindow.getGroups());
		volume.setCdp(createWindow.getCdp());
		// The attribute map carries each setting as a string keyed by
		// VolumeAttributes.getAttribute(). A ticked file-exclude box, for example, is stored as
		// "true".
		Map<String,String> volAttributeMap = new HashMap<String,String>();		
		volAttributeMap.put(FILE_EXCLUDES_ENABLED.getAttribute(), createWindow.getFileExcludeEnabled().toString());
		volAttributeMap.put(CONTROLPANELS_ENABLED.getAttribute(), createWindow.getControlPanelEnabled().toString());
		volAttributeMap.put(DATABASE_BACKUPS_ENABLED.getAttribute(), createWindow.getDatabaseBackupsEnabled().toString());
		volAttributeMap.put(REPLICATION_FREQUENCY_LIMIT.getAttribute(), createWindow.getSelectedFrequencyLimit().toString());
		// An unticked box or a null limit is sent as "-1" (DEFAULT_RECOVERY_POINT_LIMIT). Every
		// attribute value is a string, so Boolean settings become "true" or "false".
		volAttributeMap.put(RECOVERY_POINT_LIMIT.getAttribute(), createWindow.getVolumeRecoveryPointLimitCheckbox() && createWindow.getRecoveryPointLimit() != null ? createWindow.getRecoveryPointLimit().toString() : DEFAULT_RECOVERY_POINT_LIMIT.toString());
		
		volume.setVolumeAttributesMap(volAttributeMap);
			
		try {
			// The success messages are shown only if this call returns without a caught exception.
			// Any of the three caught failures skips the detach.
			ControlMessagingFacade.requestCreateVolume(volume);
			logger.info("Messages.UI.successfully-created-volume", new Object[]{volume.getName()});
			WebUtil.showSuccessBox("Messages.UI.successfully-created-volume-please-wait-for-cdp-update", volume.getName());
			createWindow.detach();
			createWindow = null;
		} catch (RemoteUnrecognizedException ue) {
			WebUtil.showErrorBox("Messages.UI.cdp-does-not-recognize-this-request");
		} catch (RemoteVolumeException ex) {
			WebUtil.showErrorBox(ex,"Messages.UI.could-not-create-volume", new Object[]{volume.getName()});
		} catch(ControlMessagingException ce) {
			WebUtil.showErrorBox(ce,"Messages.UI.could-not-create-volume", new Object[]{volume.getName()});
		}
		
	}
	/**
	 * Opens the basic filter popup and keeps it in the field that onBasicFilter and
	 * onDoBasicFilter require.
	 */
	public void onBasicFilterSetup(Event evt) {
		this.basicFilterWindow = (BasicFilterWindow) Executions.createComponents(BASIC_FILTER_URL, null, null);
		this.basicFilterWindow.doHighlighted();
	
	}
	/**
	 * Validates the popup, then shows a busy mask before echoing onDoBasicFilter. The mask is
	 * shown before the filtering runs in a later request, and onDoBasicFilter removes it.
	 */
	public void onBasicFilter(Event evt) {
		if (basicFilterWindow == null) {
			throw new IllegalStateException("BasicFilterWindow object is not available");
		}
		basicFilterWindow.validate();
		Clients.showBusy(ELFunctions.getMessage("Messages.UI.filtering-list"));
		Events.echoEvent("onDoBasicFilter", basicFilterWindow, null);
	}
	/**
	 * Stores the popup's filter in the session and publishes onVolumeFilterChanged on the
	 * session-scoped "volumeEventQueue". Passing true to lookup creates the queue if it does not
	 * exist yet. The popup is then closed and the field cleared, so a repeated Do event throws
	 * IllegalStateException.
	 */
	public void onDoBasicFilter(Event evt) {
		if (basicFilterWindow == null) {
			throw new IllegalStateException("BasicFilterWindow object is not available");
		}
		VolumeListFilter filter = basicFilterWindow.getListFilter();
		this.sessionScope.put(LIST_FILTER_PARAM_KEY, filter);
		EventQueues.lookup("volumeEventQueue", "session", true).publish(new Event("onVolumeFilterChanged", null, null));
		Clients.clearBusy();
		basicFilterWindow.detach();
		basicFilterWindow = null;
	}
	/**
	 * Works like onBasicFilterSetup for the advanced filter popup.
	 */
	public void onAdvancedFilterSetup(Event evt) {
		this.advancedFilterWindow = (AdvancedFilterWindow) Executions.createComponents(ADVANCED_FILTER_URL, null, null);
		this.advancedFilterWindow.doHighlighted();
	
	}
	/**
	 * Works like onBasicFilter: it validates, shows the busy mask and echoes onDoAdvancedFilter.
	 */
	public void onAdvancedFilter(Event evt) {
		if (advancedFilterWindow == null) {
			throw new IllegalStateException("AdvancedFilterWindow object is not available");
		}
		advancedFilterWindow.validate();
		Clients.showBusy(ELFunctions.getMessage("Messages.UI.filtering-list"));
		Events.echoEvent("onDoAdvancedFilter", advancedFilterWindow, null);
	}
	/**
	 * Writes to the same session key and publishes the same event as onDoBasicFilter, so the
	 * advanced filter replaces any basic filter.
	 */
	public void onDoAdvancedFilter(Event evt) {
		if (advancedFilterWindow == null) {
			throw new IllegalStateException("AdvancedFilterWindow object is not available");
		}
		VolumeListFilter filter = advancedFilterWindow.getListFilter();
		this.sessionScope.put(LIST_FILTER_PARAM_KEY, filter);
		EventQueues.lookup("volumeEventQueue", "session", true).publish(new Event("onVolumeFilterChanged", null, null));
		Clients.clearBusy();
		advancedFilterWindow.detach();
		advancedFilterWindow = null;
	}
	/**
	 * Drops the stored filter and announces the change on the same queue. No busy mask is shown,
	 * because no popup work is deferred.
	 */
	public void onClearFilter(Event evt) {
		this.sessionScope.remove(LIST_FILTER_PARAM_KEY);
		EventQueues.lookup("volumeEventQueue", "session", true).publish(new Event("onVolumeFilterChanged", null, null));
	}
	
	/**
	 * Fetches a fresh copy of the selected volume from its CDP before opening the editor. Each
	 * caught failure shows a message and leaves aVolume null, so no editor opens.
	 */
	public void onEditSetup(Event event) {
		
		SelectableVolume volume = (SelectableVolume) event.getData();
		VolumeCachePOJO aVolume = null;
		try {
			aVolume = ControlMessagingFacade.requestVolumeFromCDP(volume.getCdp(), volume.getId());
		} catch (RemoteUnrecognizedException ex) {
			WebUtil.showErrorBox(ex,"Messages.UI.cdp-does-not-recognize-this-request");
		} catch (RemoteException ex) {
			WebUtil.showErrorBox(ex,"Messages.UI.not-supported-in-cdp-version");
		} catch (ControlMessagingException ex) {
			WebUtil.showErrorBox(ex,"Messages.UI.could-not-retrieve-volume-from-cdp");
		}
		if (aVolume != null) {
			// Any editor that is already open is detached first, so at most one edit popup is
			// tracked at a time.
			if (editWindow != null) {
				editWindow.detach();
				editWindow = null;
			}
			editWindow = (EditWindow) Executions.createComponents(EDIT_URL, null, null);
			// The quota fields come from the CDP copy into the list row. The on-disk and delta
			// figures go the other way, from the row into the CDP copy. The CDP copy is then
			// attached as the row's object and given to the editor. A row showing an on-disk size
			// of 500, for example, keeps 500 even though its quota values are refreshed from the
			// CDP.
			volume.setVolumeQuotaType(aVolume.getVolumeQuotaType());
			volume.setSoftQuota(aVolume.getSoftQuota());
			volume.setHardQuota(aVolume.getHardQuota());
			aVolume.setOnDiskSize(volume.getOnDiskSize());
			aVolume.setTotalDeltaCount(volume.getTotalDeltaCount());
			aVolume.setTotalDeltaSize(volume.getTotalDeltaSize());
			volume.setObject((POJO) aVolume);
			editWindow.setVolume(volume);
			editWindow.doHighlighted();
			}
		
	}

	/**
	 * Same order as onCreateVolume: validate first, show the busy mask, then echo onDoEdit to the
	 * editor.
	 */
	public void onEdit(Event evt) {
		if (editWindow == null) {
			throw new IllegalStateException("EditWindow object is not available");
		}
		editWindow.validate();
		Clients.showBusy(ELFunctions.getMessage("Messages.UI.saving-changes"));
		Events.echoEvent("onDoEdit", editWindow, null);
	}
	
	/**
	 * Builds the edited volume and sends it to the CDP. The id comes from the volume that
	 * onEditSetup gave the editor, and every other field comes from the editor. As with create,
	 * the editor is closed only on success.
	 */
	public void onDoEdit(Event evt) {
		Clients.clearBusy();
		if (editWindow == null) {
			throw new IllegalStateException("EditWindow object is not available");
		}
		VolumeCachePOJO volume = new VolumeCachePOJO();
		volume.setId(editWindow.getVolume().getId());
		volume.setName(editWindow.getName());
		volume.setDescription(editWindow.getDescription());
		volume.setVolumePath(editWindow.getVolumePath());
		volume.setReplicationEnabled(editWindow.getReplicationEnabled());
		volume.setReplicationPath(editWindow.getReplicationPath());
		volume.setReplicationAction(editWindow.getReplicationAction());
		volume.setReplicationCommand(editWindow.getReplicationCommand());
		volume.setAmazonGlacierVault(editWindow.getAmazonGlacierVault());
		volume.setAmazonGlacierEndPoint(editWindow.getAmazonGlacierEndPoint());
		volume.setAmazonGlacierAccessKey(editWindow.getAmazonGlacierAccessKey());
		volume.setAmazonGlacierSecretKey(editWindow.getAmazonGlacierSecretKey());
		volume.setVolumeQuotaType(editWindow.getQuotaType());
		volume.setSoftQuota(editWindow.getSoftQuota());
		volume.setHardQuota(editWindow.getHardQuota());
		volume.setUsers(editWindow.getUsers());
		volume.setGroups(editWindow.getGroups());
		volume.setCdp(editWindow.getCdp());
		Map<String,String> volAttributeMap = new HashMap<String,String>();
		
		// Determine if control panels enabled. CDPs that do not support control panels will 
		// not receive updated settings for them
		CDPProductFeatures features = CDPCache.getCDPProductFeatures(editWindow.getCdp().getId());
		// Both parts must be true. For example, a CDP without the control panel feature gets
		// "false" even when the box is ticked.
		Boolean controlPanelEnabled = features.isFeatureEnabled(CDPProductFeatures.CDPProductFeature.CONTROL_PANELS) && editWindow.getControlPanelEnabled();
		volAttributeMap.put(FILE_EXCLUDES_ENABLED.getAttribute(), editWindow.getFileExcludeEnabled().toString());
		volAttributeMap.put(CONTROLPANELS_ENABLED.getAttribute(), controlPanelEnabled.toString());
		volAttributeMap.put(DATABASE_BACKUPS_ENABLED.getAttribute(), editWindow.getDatabaseBackupsEnabled().toString());
		volAttributeMap.put(REPLICATION_FREQUENCY_LIMIT.getAttribute(), editWindow.getSelectedFrequencyLimit().toString());
		// An unticked box or a blank limit is sent as "-1" (DEFAULT_RECOVERY_POINT_LIMIT), so the
		// attribute is always present. A ticked limit of 30 is sent as "30".
		volAttributeMap.put(RECOVERY_POINT_LIMIT.getAttribute(), editWindow.getVolumeRecoveryPointLimitCheckbox() && editWindow.getRecoveryPointLimit()!=null ? editWindow.getRecoveryPointLimit().toString() : DEFAULT_RECOVERY_POINT_LIMIT.toString());
		
		volume.setVolumeAttributesMap(volAttributeMap);
		
		
		try {
			ControlMessagingFacade.requestEditVolume(volume);
			logger.info("Messages.UI.successfully-updated-volume", new Object[]{volume.getName()});
			WebUtil.showSuccessBox("Messages.UI.successfully-edited-volume-please-wait-for-cdp-update", volume.getName());
			editWindow.detach();
			editWindow = null;
		} catch (RemoteUnrecognizedException ue) {
			WebUtil.showErrorBox("Messages.UI.cdp-does-not-recognize-this-request");
		} catch (RemoteVolumeException ex) {
			WebUtil.showErrorBox(ex,"Messages.UI.could-not-edit-volume", new Object[]{volume.getName()});
		} catch(ControlMessagingException ce) {
			WebUtil.showErrorBox(ce,"Messages.UI.could-not-edit-volume", new Object[]{volume.getName()});
		}
	}
	/**
	 * Only a superuser gets the import popup. For anyone else the event is ignored without a
	 * message, importWindow stays as it was, and onImport throws IllegalStateException if it is
	 * still null.
	 */
	public void onImportSetup(Event evt) {
		User user = SessionUtil.getCurrentUser();
		if (!user.isSuperUser()) {
			return;
		}
		importWindow = (ImportWindow) Executions.createComponents(IMPORT_URL, null, null);
		importWindow.doHighlighted();
		
		
	}
	
	/**
	 * Validates the import popup, shows the busy mask, and echoes onDoImport.
	 */
	public void onImport(Event evt) {
		if (importWindow == null) {
			throw new IllegalStateException("ImportWindow object is not available");
		}
		importWindow.validate();
		Clients.showBusy(ELFunctions.getMessage("Messages.UI.importing-volume"));
		Events.echoEvent("onDoImport", importWindow, null);
	}
	
	/**
	 * Builds the imported volume and sends it to the CDP. Unlike create and edit, the popup is
	 * detached and the field cleared after every outcome, including failures. Each branch clears
	 * the busy mask itself.
	 */
	public void onDoImport(Event evt) {
		if (importWindow == null) {
			throw new IllegalStateException("ImportWindow object is not available");
		}
		Map<String,String> attributeMap = new HashMap<String,String>();
		VolumeCachePOJO volume = new VolumeCachePOJO();
		volume.setCdp(importWindow.getCdp());
		volume.setName(importWindow.getName());
		volume.setDescription(importWindow.getDescription());
		volume.setVolumePath(importWindow.getVolumePath());
		volume.setReplicationEnabled(importWindow.getReplicationEnabled());
		volume.setReplicationPath(importWindow.getReplicationPath());
		volume.setReplicationAction(importWindow.getReplicationAction());
		volume.setReplicationCommand(importWindow.getReplicationCommand());
		volume.setAmazonGlacierVault(importWindow.getAmazonGlacierVault());
		volume.setAmazonGlacierEndPoint(importWindow.getAmazonGlacierEndPoint());
		volume.setAmazonGlacierAccessKey(importWindow.getAmazonGlacierAccessKey());
		volume.setAmazonGlacierSecretKey(importWindow.getAmazonGlacierSecretKey());
		volume.setVolumeQuotaType(importWindow.getQuotaType());
		volume.setSoftQuota(importWindow.getSoftQuota());
		volume.setHardQuota(importWindow.getHardQuota());
		volume.setUsers(importWindow.getUsers());
		volume.setGroups(importWindow.getGroups());
		volume.setVolumeQuotaType(importWindow.getQuotaType());
		attributeMap.put(FILE_EXCLUDES_ENABLED.getAttribute(), importWindow.getFileExcludeEnabled().toString());
		attributeMap.put(CONTROLPANELS_ENABLED.getAttribute(), importWindow.getControlPanelEnabled().toString());
		attributeMap.put(DATABASE_BACKUPS_ENABLED.getAttribute(), importWindow.getDatabaseBackupsEnabled().toString());
		attributeMap.put(REPLICATION_FREQUENCY_LIMIT.getAttribute(), importWindow.getSelectedFrequencyLimit().toString());
		
		// A ticked box sends the entered limit, for example "10", and an unticked box sends "-1".
		// The raw limit is also set directly on the volume below, whatever the box shows.
		if (importWindow.getVolumeRecoveryPointLimitCheckbox())
		{
			attributeMap.put(RECOVERY_POINT_LIMIT.getAttribute(), importWindow.getRecoveryPointLimit().toString());
		}
		else
			attributeMap.put(RECOVERY_POINT_LIMIT.getAttribute(), DEFAULT_RECOVERY_POINT_LIMIT.toString());
		
		volume.setVolumeAttributesMap(attributeMap);
		// The limit is set on the volume as well as in the attribute map, and is taken from the
		// popup even when the box is unticked.
		volume.setRecoveryPointLimit(importWindow.getRecoveryPointLimit());
		
		try {
			ControlMessagingFacade.requestImportVolume(volume);
			
			Clients.clearBusy();
			logger.info("Messages.UI.successfully-imported-volume", new Object[]{volume.getName()});
			try {
				// If the Messagebox cannot be shown, the UiException is only printed. The import
				// has already succeeded, and the popup is still detached below.
				Messagebox.show(
						ELFunctions.getMessageWithParams("Messages.UI.successfully-imported-volume", volume.getName()), ELFunctions.getLabel("Labels.UI.success"), Messagebox.OK, Messagebox.NONE);
			} catch (UiException ex) {
				ex.printStackTrace();
			}
		} catch (RemoteUnrecognizedException e) {
			Clients.clearBusy();
			WebUtil.showErrorBox("Messages.UI.cdp-does-not-recognize-this-request");
		}catch (RemoteVolumeException e) {
			Clients.clearBusy();
			WebUtil.showErrorBox("Messages.UI.could-not-import-volume", new Object[]{volume.getName()});
		} catch (ControlMessagingException e) {
			Clients.clearBusy();
			// Here the error text comes from the exception's own message key, with the volume name
			// as its parameter.
			WebUtil.showErrorBox(e.getMsgKey(), new Object[]{volume.getName()});
		}
		
		importWindow.detach();
		importWindow = null;
	}
	/**
	 * The event data is the key of a per-user setting. The tip is shown unless that setting is
	 * stored and parses to false. Because Boolean.valueOf(String) is true only for "true" in any
	 * case, null or "TRUE" shows the tip, while "false" or "yes" hides it. The key is handed to
	 * the tip window.
	 */
	public void onDisplayRecoveryPointMergeTip(Event event)
	{
		String keyString = (String) event.getData();

		Boolean displayTip = null;

		if (SessionUtil.getUserData(keyString)!=null)
		{
			displayTip = Boolean.valueOf(SessionUtil.getUserData(keyString));
		}
		
		if (displayTip == null || displayTip )
		{
			recoveryPointMergeTip = (ToolTipWindow)Executions.createComponents(RECOVERYPOINT_MERGE_TIP_URL, null, null);
			recoveryPointMergeTip.setUserDataKey(keyString);
			recoveryPointMergeTip.doHighlighted();
		}

	}
	/**
	 * Same decision as onDisplayRecoveryPointMergeTip, but it opens the archive point tip page and
	 * stores the popup in archivePointMergeTip.
	 */
	public void onDisplayArchivePointMergeTip(Event event)
	{
		String keyString = (String) event.getData();

		Boolean displayTip = null;

		if (SessionUtil.getUserData(keyString)!=null)
		{
			displayTip = Boolean.valueOf(SessionUtil.getUserData(keyString));
		}
		
		if (displayTip == null || displayTip )
		{
			archivePointMergeTip = (ToolTipWindow)Executions.createComponents(ARCHIVEPOINT_MERGE_TIP_URL, null, null);
			archivePointMergeTip.setUserDataKey(keyString);
			archivePointMergeTip.doHighlighted();
		}

	}
	
	

	
	/**
	 * Orders rows by name without regard to case, so "alpha" sorts before "Beta". Each *_DSC_COMP
	 * comparator below swaps the two arguments of its *_ASC_COMP partner to reverse the order.
	 */
	public static final Comparator<SelectableVolume> NAME_ASC_COMP = new Comparator<SelectableVolume> () {
		public int compare(SelectableVolume o1, SelectableVolume o2) {
			return ((SelectableVolume)o1).getName().compareToIgnoreCase(((SelectableVolume)o2).getName());
		}
		
	};
	public static final Comparator<SelectableVolume> NAME_DSC_COMP = new Comparator<SelectableVolume> () {
		public int compare(SelectableVolume o1, SelectableVolume o2) {
			return ((SelectableVolume)o2).getName().compareToIgnoreCase(((SelectableVolume)o1).getName());
		}
		
	};
	/**
	 * Compares the text of each status with case-sensitive String.compareTo, so statuses sort
	 * alphabetically by their toString form and not by any declared order.
	 */
	public static final Comparator<SelectableVolume> STATUS_ASC_COMP = new Comparator<SelectableVolume> () {
		public int compare(SelectableVolume o1, SelectableVolume o2) {
			
			return ((SelectableVolume)o1).getStatus().toString().compareTo(((SelectableVolume)o2).getStatus().toString());
		}
		
	};
	public static final Comparator<SelectableVolume> STATUS_DSC_COMP = new Comparator<SelectableVolume> () {
		public int compare(SelectableVolume o1, SelectableVolume o2) {
			return ((SelectableVolume)o2).getStatus().toString().compareTo(((SelectableVolume)o1).getStatus().toString());
		}
		
	};
	/**
	 * Orders rows by the name of their CDP without regard to case, so all volumes of one CDP end
	 * up next to each other.
	 */
	public static final Comparator<SelectableVolume> CDP_ASC_COMP = new Comparator<SelectableVolume> () {
		public int compare(SelectableVolume o1, SelectableVolume o2) {
			return ((SelectableVolume)o1).getCdp().getName().compareToIgnoreCase(((SelectableVolume)o2).getCdp().getName());
		}
		
	};
	public static final Comparator<SelectableVolume> CDP_DSC_COMP = new Comparator<SelectableVolume> () {
		public int compare(SelectableVolume o1, SelectableVolume o2) {
			return ((SelectableVolume)o2).getCdp().getName().compareToIgnoreCase(((SelectableVolume)o1).getCdp().getName());
		}
		
	};
	/**
	 * Rows with no description sort before rows that have one, and two empty rows are equal. Other
	 * rows compare without regard to case.
	 */
	public static final Comparator<SelectableVolume> DESC_ASC_COMP = new Comparator<SelectableVolume> () {
		public int compare(SelectableVolume o1, SelectableVolume o2) {		
			if (o1.getDescription()==null&&o2.getDescription()==null)
				return 0;
			if (o1.getDescription()!=null&&o2.getDescription()==null)
				return 1;			
			if (o1.getDescription()==null&&o2.getDescription()!=null)
				return -1;			
			return o1.getDescription().compareToIgnoreCase(o2.getDescription());
		}
		
	};
	/**
	 * Reverses DESC_ASC_COMP, so rows with no description sort last.
	 */
	public static final Comparator<SelectableVolume> DESC_DSC_COMP = new Comparator<SelectableVolume> () {
		public int compare(SelectableVolume o1, SelectableVolume o2) {		
			if (o1.getDescription()==null&&o2.getDescription()==null)
				return 0;
			if (o1.getDescription()!=null&&o2.getDescription()==null)
				return -1;			
			if (o1.getDescription()==null&&o2.getDescription()!=null)
				return 1;			
			return o2.getDescription().compareToIgnoreCase(o1.getDescription());
		}
		
	};
	
	/**
	 * CompareToBuilder treats null as smaller than any value, so volumes with no quota type come
	 * first here and last in QUOTA_TYPE_DSC_COMP.
	 */
	public static final Comparator<SelectableVolume> QUOTA_TYPE_ASC_COMP = new Comparator<SelectableVolume> () {
		public int compare(SelectableVolume o1, SelectableVolume o2) {
			return new CompareToBuilder().append(o1.getVolumeQuotaType(),o2.getVolumeQuotaType()).toComparison();
		}
		
	};
	public static final Comparator<SelectableVolume> QUOTA_TYPE_DSC_COMP = new Comparator<SelectableVolume> () {
		public int compare(SelectableVolume o1, SelectableVolume o2) {
			return new CompareToBuilder().append(o2.getVolumeQuotaType(),o1.getVolumeQuotaType()).toComparison();
		}
		
	};
	/**
	 * Rows are grouped by quota type first, and only rows with the same type are ordered by soft
	 * quota. Rows with no quota type go last here, unlike in QUOTA_TYPE_ASC_COMP. For example,
	 * types A and B with soft quotas 5 and 1 give A(5) before B(1), because the types differ.
	 */
	public static final Comparator<SelectableVolume> SOFT_QUOTA_ASC_COMP = new Comparator<SelectableVolume> () {
		public int compare(SelectableVolume o1, SelectableVolume o2) {			
			if (o1.getVolumeQuotaType()==null && o2.getVolumeQuotaType()!=null)
				return 1;
			if (o1.getVolumeQuotaType()!=null && o2.getVolumeQuotaType()==null)
				return -1;
			if (o1.getVolumeQuotaType()==null && o2.getVolumeQuotaType()==null)
				return 0;
			if (o1.getVolumeQuotaType().equals(o2.getVolumeQuotaType()) == false) {
				return new CompareToBuilder().append(o1.getVolumeQuotaType(),o2.getVolumeQuotaType()).toComparison();
			} else {
				return new CompareToBuilder().append(o1.getSoftQuota(),o2.getSoftQuota()).toComparison();
			}
		}
		
	};
	/**
	 * Mirrors SOFT_QUOTA_ASC_COMP. Rows with no quota type go first, types run in reverse, and
	 * within one type the larger soft quota comes first.
	 */
	public static final Comparator<SelectableVolume> SOFT_QUOTA_DSC_COMP = new Comparator<SelectableVolume> () {
		public int compare(SelectableVolume o1, SelectableVolume o2) {						
			if (o1.getVolumeQuotaType()==null && o2.getVolumeQuotaType()!=null)
				return -1;
			if (o1.getVolumeQuotaType()!=null && o2.getVolumeQuotaType()==null)
				return 1;
			if (o1.getVolumeQuotaType()==null && o2.getVolumeQuotaType()==null)
				return 0;
			if (o1.getVolumeQuotaType().equals(o2.getVolumeQuotaType()) == false) {
				return new CompareToBuilder().append(o2.getVolumeQuotaType(),o1.getVolumeQuotaType()).toComparison();
			} else {
				return new CompareToBuilder().append(o2.getSoftQuota(),o1.getSoftQuota()).toComparison();
			}
		}
		
	};
	/**
	 * Uses the same grouping as SOFT_QUOTA_ASC_COMP, but within a quota type it orders by hard
	 * quota, with no-type rows last.
	 */
	public static final Comparator<SelectableVolume> HARD_QUOTA_ASC_COMP = new Comparator<SelectableVolume> () {
		public int compare(SelectableVolume o1, SelectableVolume o2) {			
			if (o1.getVolumeQuotaType()==null && o2.getVolumeQuotaType()!=null)
				return 1;
			if (o1.getVolumeQuotaType()!=null && o2.getVolumeQuotaType()==null)
				return -1;
			if (o1.getVolumeQuotaType()==null && o2.getVolumeQuotaType()==null)
				return 0;
			if (o1.getVolumeQuotaType().equals(o2.getVolumeQuotaType()) == false) {
				return new CompareToBuilder().append(o1.getVolumeQuotaType(),o2.getVolumeQuotaType()).toComparison();
			} else {
				return new CompareToBuilder().append(o1.getHardQuota(),o2.getHardQuota()).toComparison();
			}
		}
		
	};
	/**
	 * Reverses HARD_QUOTA_ASC_COMP, so no-type rows come first and larger hard quotas lead within
	 * a type.
	 */
	public static final Comparator<SelectableVolume> HARD_QUOTA_DSC_COMP = new Comparator<SelectableVolume> () {
		public int compare(SelectableVolume o1, SelectableVolume o2) {						
			if (o1.getVolumeQuotaType()==null && o2.getVolumeQuotaType()!=null)
				return -1;
			if (o1.getVolumeQuotaType()!=null && o2.getVolumeQuotaType()==null)
				return 1;
			if (o1.getVolumeQuotaType()==null && o2.getVolumeQuotaType()==null)
				return 0;
			if (o1.getVolumeQuotaType().equals(o2.getVolumeQuotaType()) == false) {
				return new CompareToBuilder().append(o2.getVolumeQuotaType(),o1.getVolumeQuotaType()).toComparison();
			} else {
				return new CompareToBuilder().append(o2.getHardQuota(),o1.getHardQuota()).toComparison();
			}
		}
		
	};
	/**
	 * Orders by on-disk size through CompareToBuilder, so rows with a null size sort first in
	 * ascending order.
	 */
	public static final Comparator<SelectableVolume> ON_DISK_ASC_COMP = new Comparator<SelectableVolume> () {
		public int compare(SelectableVolume o1, SelectableVolume o2) {			
			return new CompareToBuilder().append(o1.getOnDiskSize(),o2.getOnDiskSize()).toComparison();
		}
		
	};
	public static final Comparator<SelectableVolume> ON_DISK_DSC_COMP = new Comparator<SelectableVolume> () {
		public int compare(SelectableVolume o1, SelectableVolume o2) {						
			return new CompareToBuilder().append(o2.getOnDiskSize(),o1.getOnDiskSize()).toComparison();
		}
		
	};
	/**
	 * Orders by total delta size, with the same null handling as ON_DISK_ASC_COMP.
	 */
	public static final Comparator<SelectableVolume> TOTAL_DELTA_ASC_COMP = new Comparator<SelectableVolume> () {
		public int compare(SelectableVolume o1, SelectableVolume o2) {						
			return new CompareToBuilder().append(o1.getTotalDeltaSize(),o2.getTotalDeltaSize()).toComparison();
		}
		
	};
	public static final Comparator<SelectableVolume> TOTAL_DELTA_DSC_COMP = new Comparator<SelectableVolume> () {
		public int compare(SelectableVolume o1, SelectableVolume o2) {						
			return new CompareToBuilder().append(o2.getTotalDeltaSize(),o1.getTotalDeltaSize()).toComparison();
		}
		
	};
	/**
	 * Orders by how many groups a volume has, not by group names. For example, a volume with 2
	 * groups sorts before one with 5.
	 */
	public static final Comparator<SelectableVolume> GROUPS_ASC_COMP = new Comparator<SelectableVolume> () {
		public int compare(SelectableVolume o1, SelectableVolume o2) {						
			
			return ((Integer)o1.getGroups().size()).compareTo(((Integer)o2.getGroups().size()));
		}
		
	};
	public static final Comparator<SelectableVolume> GROUPS_DSC_COMP = new Comparator<SelectableVolume> () {
		public int compare(SelectableVolume o1, SelectableVolume o2) {						
			return ((Integer)o2.getGroups().size()).compareTo(((Integer)o1.getGroups().size()));
		}
		
	};
	/**
	 * Orders by how many users a volume has, as GROUPS_ASC_COMP does for groups.
	 */
	public static final Comparator<SelectableVolume> USERS_ASC_COMP = new Comparator<SelectableVolume> () {
		public int compare(SelectableVolume o1, SelectableVolume o2) {						
			
			return ((Integer)o1.getUsers().size()).compareTo(((Integer)o2.getUsers().size()));
		}
		
	};
	public static final Comparator<SelectableVolume> USERS_DSC_COMP = new Comparator<SelectableVolume> () {
		public int compare(SelectableVolume o1, SelectableVolume o2) {						
			
			return ((Integer)o2.getUsers().size()).compareTo(((Integer)o1.getUsers().size()));
		}
		
	};
	
	
	
}
