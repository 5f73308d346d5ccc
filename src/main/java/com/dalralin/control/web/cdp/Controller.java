/*
 * Drives the ZK page that lists CDP servers: it fills a details panel for the selected CDP, opens
 * filter dialogs whose result is stored in the session and announced on the session
 * "cdpEventQueue", and runs single and bulk enable, disable, delete, edit and reload actions. Most
 * actions take three steps: a setup handler builds a modal window from a zul page and keeps it in
 * a field, a confirm handler shows a busy overlay and echoes an onDo event, and the onDo handler
 * calls CDPFacade, then detaches the window and nulls the field. Bulk handlers loop by echoing
 * back until the window's CDP collection is empty. The static comparators order SelectableCDP rows
 * by one property, ascending or descending.
 */
package com.dalralin.control.web.cdp;

import com.dalralin.GlobalUtil;
import com.dalralin.backup.server.message.ControlMessagingException;
import com.dalralin.backup.server.message.ControlMessagingFacade;
import com.dalralin.backup.server.message.RemoteException;
import com.dalralin.backup.server.message.RemoteUnrecognizedException;
import com.dalralin.control.ControlServerProperties;
import com.dalralin.control.cache.CDPCache;
import com.dalralin.control.dao.pojo.CDP;
import com.dalralin.control.facade.CDPException;
import com.dalralin.control.facade.CDPFacade;
import com.dalralin.control.facade.CDPProductFeatures;
import com.dalralin.control.web.BaseController;
import com.dalralin.control.web.ELFunctions;
import com.dalralin.control.web.GlobalUpdater;
import com.dalralin.control.web.WebUtil;

import java.util.Comparator;
import java.util.List;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Desktop;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.UiException;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.EventQueue;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.util.Clients;
import org.zkoss.zul.Center;
import org.zkoss.zul.Messagebox;

public class Controller extends BaseController {
	static final long serialVersionUID = 1L;
	
	public static final String DETAIL_URL="/CDP/detail.zul";
	private static final String BASIC_FILTER_URL="/CDP/basic-filter.zul";
	private static final String ADVANCED_FILTER_URL="/CDP/advanced-filter.zul";
	private static final String REGISTER_URL="/CDP/register.zul";
	private static final String DETAIL_PANEL_ID="cdpDetailsPanel";
	/**
	 * Session key for the active CDPListFilter; onDoBasicFilter and onDoAdvancedFilter write it,
	 * and onClearFilter removes it.
	 */
	public static final String LIST_FILTER_PARAM_KEY="cdpListFilter";
	
	protected static final String DISABLE_ONE_URL="/CDP/disable-one.zul";
	protected static final String ENABLE_ONE_URL="/CDP/enable-one.zul";
	protected static final String DISABLE_MANY_URL="/CDP/disable-many.zul";
	protected static final String ENABLE_MANY_URL="/CDP/enable-many.zul";
	protected static final String DELETE_MANY_URL="/CDP/delete-many.zul";
	protected static final String DELETE_ONE_URL="/CDP/delete-one.zul";
	protected static final String RELOAD_ALL_DATA_MANY_URL="/CDP/reload-all-data-many.zul";
	protected static final String RELOAD_USERS_GROUPS_MANY_URL="/CDP/reload-users-groups-many.zul";
	protected static final String EDIT_URL="/CDP/edit.zul";
	
	
	
	/**
	 * Set by the matching setup handler and reset to null once the filter is applied; the filter
	 * handlers throw IllegalStateException while it is null.
	 */
	private BasicFilterWindow basicFilterWindow=null;
	private AdvancedFilterWindow advancedFilterWindow=null;
	/**
	 * Each window field holds the dialog of one operation in progress; the confirm and onDo
	 * handlers read their CDP or CDPs from it, so they must run after the setup handler and before
	 * the field is reset to null.
	 */
	protected SelectedCDPWindow disableWindow;
	protected SelectedCDPWindow enableWindow;
	protected SelectedCDPsWindow bulkDisableWindow;
	protected SelectedCDPsWindow bulkEnableWindow;
	
	protected SelectedCDPWindow deleteWindow;
	protected SelectedCDPsWindow bulkDeleteWindow;
	
	protected EditWindow editWindow;
	
	
	protected SelectedCDPsWindow bulkReloadAllDataWindow;
	protected SelectedCDPsWindow bulkReloadUsersGroupsWindow;

	/**
	 * Resolved once at class load from GlobalUtil.configDir; onRegisterNewCDPSetup reads a fresh
	 * ControlServerProperties from this path on every call.
	 */
	private static String serverPropertiesPath = GlobalUtil.configDir + "/"
    + "server.properties";
	
	/**
	 * Hold the license spec and product features of the CDP last shown in the details panel; they
	 * keep their old values when a newly selected CDP has no product configuration.
	 */
	protected LicenseInfoSpec spec=null;
	protected CDPProductFeatures features;
	
	
	
	/**
	 * Replaces the details panel content with a new DetailWindow for the CDP carried in the event
	 * data; license and feature flags are pushed to it only when CDPCache holds a product
	 * configuration map for that id.
	 */
	public void onCDPSelected(Event evt) {
		final SelectableCDP cdp = (SelectableCDP) evt.getData();
		Desktop desktop = Executions.getCurrent().getDesktop();
		Component parent = WebUtil.getComponentById(desktop, DETAIL_PANEL_ID);
		// The panel is looked up by id on the current desktop, so this handler works only on a
		// page that contains cdpDetailsPanel.
		if (parent == null) {
			throw new IllegalArgumentException("Could not identify CDP details panel");
		}
		Center center = (Center) parent;
		// Clearing first keeps a single DetailWindow in the panel when the user selects CDPs one
		// after another.
		center.getChildren().clear();
		DetailWindow detailWindow = (DetailWindow) Executions.createComponents(DETAIL_URL, center, null);
		detailWindow.setCDP(cdp);
		
		// Without a configuration map the window gets only the CDP; the features lookup below runs
		// only when the map exists, and its result is used without a null check.
		if (CDPCache.getProductConfigurationMap(cdp.getId()) != null) {
			spec=new LicenseInfoSpec(CDPCache.getProductConfigurationMap(cdp.getId()));
			features = CDPCache.getCDPProductFeatures(cdp.getId());
		  	
			detailWindow.setSpec(spec);
			detailWindow.setConfigurationPreset(features.getPreset().name());
			detailWindow.setHostingControlPanel(features.isFeatureEnabled(CDPProductFeatures.CDPProductFeature.CONTROL_PANELS));
		    detailWindow.setSubUsersEnabled(features.isFeatureEnabled(CDPProductFeatures.CDPProductFeature.SUB_USERS));
		    detailWindow.setPowerUsersEnabled(features.isFeatureEnabled(CDPProductFeatures.CDPProductFeature.POWER_USERS));
		    detailWindow.setGroupsEnabled(features.isFeatureEnabled(CDPProductFeatures.CDPProductFeature.GROUPS));
		    detailWindow.setVolumesEnabled(features.isFeatureEnabled(CDPProductFeatures.CDPProductFeature.VOLUMES));

			
		}
	}
	
	/**
	 * Opens the basic filter dialog as a highlighted (modal) window and keeps it so onBasicFilter
	 * can read it.
	 */
	public void onBasicFilterSetup() {
		basicFilterWindow = (BasicFilterWindow) Executions.createComponents(BASIC_FILTER_URL, null, null);
		basicFilterWindow.setMaximizable(true);
		basicFilterWindow.doHighlighted();
	}
	public void onBasicFilter() {
		if(basicFilterWindow==null) {
			throw new IllegalStateException("BasicFilterWindow object is not available");
		}
		// If validate throws, the exception propagates before the busy overlay is shown and no
		// echo is posted, so the dialog stays open.
		basicFilterWindow.validate();
		Clients.showBusy(ELFunctions.getMessage("Messages.UI.filtering-list"));
		// Echoing the event returns control to the browser, so the busy message is drawn before
		// onDoBasicFilter does the work on the next request.
		Events.echoEvent("onDoBasicFilter", basicFilterWindow, null);
	}
	
	/**
	 * Populate the session variable to the specified CDPFilter and trigger refresh of the
	 * corresponding filtered list (if available)
	 */
	public void onDoBasicFilter() {
		if(basicFilterWindow==null) {
			throw new IllegalStateException("BasicFilterWindow object is not available");
		}
		CDPListFilter filter=basicFilterWindow.getListFilter();
		// Listeners of onCDPFilterChanged get no data in the event, so the filter must be in the
		// session before the publish.
		sessionScope.put(LIST_FILTER_PARAM_KEY, filter);
		EventQueue queue = GlobalUpdater.lookupEventQueue("cdpEventQueue", "session");
		queue.publish(new Event("onCDPFilterChanged", null, null));
		Clients.clearBusy();
		// Detaching and nulling the field ends this dialog; a later onBasicFilter without a new
		// setup throws.
		basicFilterWindow.detach();
		basicFilterWindow=null;
	}
	public void onAdvancedFilterSetup() {
		advancedFilterWindow = (AdvancedFilterWindow) Executions.createComponents(ADVANCED_FILTER_URL, null, null);
		advancedFilterWindow.setMaximizable(true);
		advancedFilterWindow.doHighlighted();
	}
	public void onAdvancedFilter() {
		if(advancedFilterWindow==null) {
			throw new IllegalStateException("AdvancedFilterWindow object is not available");
		}
		// Same validate, busy and echo sequence as the basic filter, aimed at onDoAdvancedFilter.
		advancedFilterWindow.validate();
		Clients.showBusy(ELFunctions.getMessage("Messages.UI.filtering-list"));
		Events.echoEvent("onDoAdvancedFilter", advancedFilterWindow, null);
	}
	
	/**
	 * Populate the session variable to the specified CDPFilter and trigger refresh of the
	 * corresponding filtered list (if available)
	 */
	public void onDoAdvancedFilter() {
		if(advancedFilterWindow==null) {
			throw new IllegalStateException("AdvancedFilterWindow object is not available");
		}
		CDPListFilter filter=advancedFilterWindow.getListFilter();
		sessionScope.put(LIST_FILTER_PARAM_KEY, filter);
		EventQueue queue = GlobalUpdater.lookupEventQueue("cdpEventQueue", "session");
		queue.publish(new Event("onCDPFilterChanged", null, null));
		Clients.clearBusy();
		advancedFilterWindow.detach();
		advancedFilterWindow=null;
	}
	
	/**
	 * Clear session for any filters
	 */
	public void onClearFilter() {
		// Removing the key and publishing the same event lets listeners rebuild the list without
		// any filter; no dialog is involved.
		sessionScope.remove(LIST_FILTER_PARAM_KEY);
		EventQueue queue = GlobalUpdater.lookupEventQueue("cdpEventQueue", "session");
		queue.publish(new Event("onCDPFilterChanged", null, null));
	}
	
	/**
	 * Registration needs the console host's external address; when ControlServerProperties has
	 * none, a warning box is shown whose OK button redirects to /Configuration instead of opening
	 * the register window.
	 */
	public void onRegisterNewCDPSetup(Event event) {
		try{
			ControlServerProperties controlServerProperties = new ControlServerProperties(serverPropertiesPath);
			if(controlServerProperties.getExternalIPAddress() == null){
				Messagebox.show(ELFunctions.getMessage("Messages.UI.console-host-address-not-initialized"), ELFunctions.getLabel("Labels.UI.warning"), Messagebox.OK, Messagebox.EXCLAMATION,new EventListener<Event>() {
					
					@Override
					public void onEvent(Event e) {
						if ("onOK".equals(e.getName())) {
		                    Executions.sendRedirect("/Configuration");
		                }
						
					}
				});
			}
			else{
				doRegisterNewCDPSetup(event);
				
			}
		}catch (Exception e) {
		}
		
		
		
		
	}
	public void doRedirectToConfiguration(Event event) {
		Executions.sendRedirect("/Configuration");
	}
	/**
	 * Opens the registration window as a modal dialog; onRegisterNewCDPSetup calls it directly
	 * once the external address is known.
	 */
	public void doRegisterNewCDPSetup(Event event) {
		RegisterCDPServerWindow window = (RegisterCDPServerWindow) Executions.createComponents(REGISTER_URL, null, null);
		window.doHighlighted();
	}
	
	
	/**
	 * Enables the CDP in the event data in one step, with no dialog window; a returned CDP that
	 * still reports disabled is shown with the same error key as an exception.
	 */
	public void onDoEnable(Event event) {
		Clients.clearBusy();
		try {
			SelectableCDP selectedCDP = (SelectableCDP)event.getData();
			CDP cdp = CDPFacade.enable(selectedCDP.getId());
			if(!cdp.isEnabled()){
				WebUtil.showErrorBox("Errors.UI.could-not-enable-cdp");

			}
		}
		catch(Exception ex) {
			WebUtil.showErrorBox(ex, "Errors.UI.could-not-enable-cdp");
		}
	}
	
	/**
	 * Step one of a single disable: keeps the dialog in disableWindow together with the CDP to
	 * confirm.
	 */
	public void onDisableSetup(Event event) {
		SelectableCDP cdp = (SelectableCDP) event.getData();
		disableWindow = (SelectedCDPWindow) Executions.createComponents(DISABLE_ONE_URL, null, null);
		disableWindow.setCDP(cdp);
		disableWindow.doHighlighted();
	}
	
	/**
	 * Passes the CDP as the echo data, so onDoDisable reads it from its event rather than from the
	 * window.
	 */
	public void onDisable(Event event) {
		SelectableCDP cdp = disableWindow.getCDP();
		Clients.showBusy(ELFunctions.getMessageWithParams("Messages.UI.disabling", cdp.getName()));
		Events.echoEvent("onDoDisable", disableWindow, cdp);
	}
	/**
	 * Shows a success box only when the returned CDP reports disabled; the finally block closes
	 * the dialog and clears busy whether the call succeeds or throws.
	 */
	public void onDoDisable(Event event) {
		try {
			Clients.clearBusy();
			SelectableCDP selectedCDP = (SelectableCDP)event.getData();
			CDP cdp = CDPFacade.disable(selectedCDP.getId());
			logger.info("Errors.UI.successfully-disabled-cdp", cdp.getName());
			if(!cdp.isEnabled()){	
				org.zkoss.zhtml.Messagebox.show(ELFunctions.getMessageWithParams("Errors.UI.successfully-disabled-cdp", cdp.getName()), ELFunctions.getLabel("Labels.UI.success"), org.zkoss.zhtml.Messagebox.OK, org.zkoss.zhtml.Messagebox.NONE);
			}
		}
		catch(Exception e) {
			WebUtil.showErrorBox(e, "Errors.UI.could-not-disable-cdp");
		}finally{
			disableWindow.detach();
			disableWindow = null;
			Clients.clearBusy();
		}
	}
	
	/**
	 * First step on starting a bulk disable operation
	 * @param event
	 */
	public void onBulkDisableSetup(Event event) {
		// The event data is cast unchecked to a list of SelectableCDP and handed to the window,
		// whose getCDPs() collection the later steps consume from its head.
		List<SelectableCDP> cdps = (List<SelectableCDP>) event.getData();
		bulkDisableWindow = (SelectedCDPsWindow) Executions.createComponents(DISABLE_MANY_URL, null, null);
		bulkDisableWindow.setCDPs(cdps);
		bulkDisableWindow.doHighlighted();
	}
	
	/**
	 * Second step on starting a bulk disable operation
	 * @param event
	 */
	public void onBulkDisable(Event event) {
		// element() reads the head without removing it, so the busy message names the CDP that
		// onDoBulkDisable will pop next.
		SelectableCDP cdp = bulkDisableWindow.getCDPs().element();
		Clients.showBusy(ELFunctions.getMessageWithParams("Messages.UI.disabling", cdp.getName()));
		Events.echoEvent("onDoBulkDisable", bulkDisableWindow, cdp.getId());
	}
	
	/**
	 * Final step on bulk disable operation
	 * @param event
	 */
	public void onDoBulkDisable(Event event) {
		Clients.clearBusy();
		// Popped before the try so the CDP is known in the catch; a failure is reported with its
		// host, and the loop still moves on to the next CDP.
		SelectableCDP selectedCDP = bulkDisableWindow.getCDPs().pop();
		try {
			CDP cdp = CDPFacade.disable(selectedCDP.getId());
			logger.debug("Errors.UI.successfully-disabled-cdp", cdp.getName());
		}
		catch(Exception ex) {
			WebUtil.showErrorBox(ex, "Errors.UI.could-not-disable-cdp", selectedCDP.getIpHost());
		}
		// Example: with three CDPs, onBulkDisable and onDoBulkDisable alternate three times; after
		// the third pop the collection is empty, so the window closes and one success box is
		// shown.
		if(bulkDisableWindow.getCDPs().isEmpty()) {
			bulkDisableWindow.detach();
			bulkDisableWindow = null;
			WebUtil.showSuccessBox("Errors.UI.successfully-disabled-cdps");
		}
		else {
			Events.echoEvent("onBulkDisable", bulkDisableWindow, null);
		}
	}
	
	/**
	 * First step on starting a bulk enable operation
	 * @param event
	 */
	public void onBulkEnableSetup(Event event) {
		// Unlike the other bulk setups, the window is made invisible and the first onBulkEnable is
		// echoed at once, so bulk enable runs without waiting for a confirmation.
		List<SelectableCDP> cdps = (List<SelectableCDP>) event.getData();
		bulkEnableWindow = (SelectedCDPsWindow) Executions.createComponents(ENABLE_MANY_URL, null, null);
		bulkEnableWindow.setCDPs(cdps);
		bulkEnableWindow.doHighlighted();
		bulkEnableWindow.setVisible(false);

		try{
			// If switching to overlapped mode throws, the error is shown, but the echo below is
			// still posted.
			bulkEnableWindow.setMode("overlapped");
		}catch(UiException e){
			Clients.clearBusy();
			WebUtil.showErrorBox(e, "Errors.UI.could-not-enable-cdp");
		}
		Events.echoEvent("onBulkEnable", bulkEnableWindow, null);
	}
	
	/**
	 * Second step on starting a bulk enable operation
	 * @param event
	 */
	public void onBulkEnable(Event event) {
		SelectableCDP cdp = bulkEnableWindow.getCDPs().element();
		Clients.showBusy(ELFunctions.getMessageWithParams("Messages.UI.enabling", cdp.getName()));
		Events.echoEvent("onDoBulkEnable", bulkEnableWindow, cdp.getId());
	}
	
	/**
	 * Final step on bulk enable operation
	 * @param event
	 */
	public void onDoBulkEnable(Event event) {
		try {
			// Here the pop is inside the try; busy is cleared on failure so the error box is
			// usable, and otherwise only once the collection is empty.
			SelectableCDP selectedCDP = bulkEnableWindow.getCDPs().pop();
			CDP cdp = CDPFacade.enable(selectedCDP.getId());
			logger.debug("Errors.UI.successfully-enabled-cdp", cdp.getName());
		}
		catch(Exception ex) {
			Clients.clearBusy();
			WebUtil.showErrorBox(ex, "Errors.UI.could-not-enable-cdp");
		}
		if(bulkEnableWindow.getCDPs().isEmpty()) {
			bulkEnableWindow.detach();
			bulkEnableWindow = null;
			Clients.clearBusy();
		}
		else {
			Events.echoEvent("onBulkEnable", bulkEnableWindow, null);
		}
	}
	
	/**
	 * First step on starting a bulk delete operation
	 * @param event
	 */
	public void onBulkDeleteSetup(Event event) {
		List<SelectableCDP> cdps = (List<SelectableCDP>) event.getData();
		
		bulkDeleteWindow = (SelectedCDPsWindow) Executions.createComponents(DELETE_MANY_URL, null, null);
		bulkDeleteWindow.setCDPs(cdps);
		bulkDeleteWindow.doHighlighted();
	}
	
	/**
	 * Second step on starting a bulk delete operation
	 * @param event
	 */
	public void onBulkDelete(Event event) {
		// Same peek-then-echo step as bulk disable, with the deleting message.
		SelectableCDP cdp = bulkDeleteWindow.getCDPs().element();
		
		Clients.showBusy(ELFunctions.getMessageWithParams("Messages.UI.deleting-cdp", cdp.getName()));
		Events.echoEvent("onDoBulkDelete", bulkDeleteWindow, cdp.getId());
	}
	
	/**
	 * Final step on bulk delete operation
	 * @param event
	 */
	public void onDoBulkDelete(Event event) {
		try {
			// deleteCDPCascade receives only the id; a failure is reported and the loop continues
			// with the remaining CDPs.
			SelectableCDP selectedCDP = bulkDeleteWindow.getCDPs().pop();
			
			CDPFacade.deleteCDPCascade(selectedCDP.getId());
			
			logger.debug("Messages.UI.successfully-deleted-cdp", selectedCDP.getName());
		}
		catch(Exception ex) {
			Clients.clearBusy();
			WebUtil.showErrorBox(ex, "Messages.UI.could-not-delete-cdp");
		}
		// No success box is shown at the end of a bulk delete; the window is closed and busy is
		// cleared.
		if(bulkDeleteWindow.getCDPs().isEmpty()) {
			bulkDeleteWindow.detach();
			bulkDeleteWindow = null;
			Clients.clearBusy();
		}
		else {
			Events.echoEvent("onBulkDelete", bulkDeleteWindow, null);
		}
	}
	/**
	 * Delete single item.
	 */
	public void onDeleteSetup(Event event) {
		SelectableCDP cdp = (SelectableCDP) event.getData();
		deleteWindow = (SelectedCDPWindow) Executions.createComponents(DELETE_ONE_URL, null, null);
		deleteWindow.setCDP(cdp);
		deleteWindow.doHighlighted();
	}
	
	/**
	 * Second step on delete operation
	 * @param event
	 */
	public void onDelete(Event event) {
		// The name for the busy message comes from the CDP held by the window, and onDoDelete
		// reads that same window rather than echo data.
		Clients.showBusy(ELFunctions.getMessageWithParams("Messages.UI.deleting-cdp", deleteWindow.getCDP().getName()));
		Events.echoEvent("onDoDelete", deleteWindow, null);
	}
	
	/**
	 * Final step on delete operation
	 * @param event
	 */
	public void onDoDelete(Event event) {
		Clients.clearBusy();
		try {
			CDPFacade.deleteCDPCascade(deleteWindow.getCDP().getId());
			// The success message takes the name from the window's SelectableCDP, which is still
			// held in memory after the stored record is deleted.
			org.zkoss.zhtml.Messagebox.show(ELFunctions.getMessageWithParams("Messages.UI.successfully-deleted-cdp", deleteWindow.getCDP().getName()), ELFunctions.getLabel("Labels.UI.success"), org.zkoss.zhtml.Messagebox.OK, org.zkoss.zhtml.Messagebox.NONE);
		}
		catch(Exception e) {
			WebUtil.showErrorBox(e, "Messages.UI.could-not-delete-cdp");
		}finally{
			// The dialog is closed on success and failure alike, so a failed delete has to be
			// restarted from onDeleteSetup.
			deleteWindow.detach();
			deleteWindow = null;
		}
	}
	
	
	/**
	 * Prefills the edit fields with the current name and description so the user changes them in
	 * place.
	 */
	public void onEditSetup(Event event) {
		SelectableCDP cdp = (SelectableCDP) event.getData();
		editWindow = (EditWindow) Executions.createComponents(EDIT_URL, null, null);
		editWindow.setCDP(cdp);
		editWindow.setCdpNameTextbox(cdp.getName());
		editWindow.setCdpDescTextbox(cdp.getDescription());
		editWindow.doHighlighted();
	}
	public void onEdit(Event event) {
		// The busy text uses the new name typed in the dialog.
		Clients.showBusy(ELFunctions.getMessageWithParams("Messages.UI.editing_cdp-server", editWindow.getNewName()));
		Events.echoEvent("onDoEdit", editWindow, null);
	}
	public void onDoEdit(Event event) {
		Clients.clearBusy();
		// Reloads the CDP by id instead of using the listed SelectableCDP, so the edit starts from
		// the stored values; null means the CDP was removed meanwhile, and the dialog is closed.
		CDP cdp = CDPFacade.getCDPById(editWindow.getCDP().getId());
		if(cdp==null) {
			WebUtil.showErrorBox("Labels.Main.cdp-no-longer-registered-with-dcc");
			editWindow.detach();
			editWindow = null;
			return;
		}
		cdp.setName(editWindow.getNewName());
		cdp.setDescription(editWindow.getNewDescription());
		try {
			// The remote identity change is requested first; the database record and CDPCache are
			// updated only if it succeeds, so a failure leaves both untouched and keeps the dialog
			// open for another try.
			ControlMessagingFacade.requestIdentityChangeForCDP(cdp,cdp.getName(), cdp.getDescription());
			CDPFacade.mergeCDP(cdp);
			CDPCache.saveOrUpdate(cdp);
			WebUtil.showSuccessBox("Errors.UI.successfully-modified-cdp", editWindow.getNewName());
			editWindow.detach();
			editWindow = null;
		}
		catch(CDPException ex) {
			WebUtil.showErrorBox(ex, "Errors.UI.could-not-edit-cdp", cdp.getIpHost());
		}
		catch(RemoteUnrecognizedException ex) {
			// A CDP that does not recognise the request gets its own message; the other failures
			// share the could-not-edit key with the CDP host.
			WebUtil.showErrorBox(ex, "Messages.UI.cdp-does-not-recognize-this-request");
		}
		catch(RemoteException ex) {
			WebUtil.showErrorBox(ex, "Errors.UI.could-not-edit-cdp", cdp.getIpHost());
		}
		catch(ControlMessagingException ex) {
			WebUtil.showErrorBox(ex, "Errors.UI.could-not-edit-cdp", cdp.getIpHost());
		}

	}
	
	/**
	 * First step on starting a bulk reload all data operation
	 * @param event
	 */
	public void onBulkReloadAllDataSetup(Event event) {
		List<SelectableCDP> cdps = (List<SelectableCDP>) event.getData();
		bulkReloadAllDataWindow = (SelectedCDPsWindow) Executions.createComponents(RELOAD_ALL_DATA_MANY_URL, null, null);
		bulkReloadAllDataWindow.setCDPs(cdps);
		bulkReloadAllDataWindow.doHighlighted();
	}
	
	/**
	 * Second step on starting a bulk reload all data operation
	 * @param event
	 */
	public void onBulkReloadAllData(Event event) {
		SelectableCDP cdp = bulkReloadAllDataWindow.getCDPs().element();
		// A disabled CDP still passes through the loop; the busy text says it is skipped, and
		// onDoBulkReloadAllData sends no reload signal for it.
		if(cdp.isEnabled()){
			Clients.showBusy(ELFunctions.getMessageWithParams("Messages.UI.refreshing-cdp", cdp.getName()));
		}else{
			Clients.showBusy(ELFunctions.getMessageWithParams("Messages.UI.not_refreshing-disabled-cdp", cdp.getName()));
		}
		Events.echoEvent("onDoBulkReloadAllData", bulkReloadAllDataWindow, cdp.getId());
	}
	
	/**
	 * Final step on bulk reload all data operation
	 * @param event
	 */
	public void onDoBulkReloadAllData(Event event) {
		Clients.clearBusy();
		try {
			SelectableCDP selectedCDP = bulkReloadAllDataWindow.getCDPs().pop();
			if (selectedCDP.isEnabled()){
				// Only enabled CDPs are signalled; the facade gets the wrapped CDP object from the
				// SelectableCDP, not just its id.
				CDPFacade.signalCDPServerToReload(selectedCDP.getObject());
			}
			logger.debug("Errors.UI.successfully-refreshed-cdp", selectedCDP.getName());
			logger.info("Errors.UI.successfully-refreshed-cdp", selectedCDP.getName());
			 
		}
		catch(Exception ex) {
			Clients.clearBusy();
			WebUtil.showErrorBox(ex, "Errors.UI.could-not-refresh-cdp");
		}
		// When the last CDP is popped, the window closes and one success box is shown; a
		// UiException from the box is logged instead of propagated.
		if(bulkReloadAllDataWindow.getCDPs().isEmpty()) {
			bulkReloadAllDataWindow.detach();
			bulkReloadAllDataWindow = null;
			try{
				org.zkoss.zhtml.Messagebox.show(ELFunctions.getMessageWithParams("Errors.UI.successfully-refreshed-cdps"), ELFunctions.getLabel("Labels.UI.success"), org.zkoss.zhtml.Messagebox.OK, org.zkoss.zhtml.Messagebox.NONE);
			}
			catch(UiException e){
				logger.error(e, "Messages.UI.showbox-interruptedxception");
			}
			
		}
		else {
			// Loops back through onBulkReloadAllData so the busy text is updated for each CDP
			// before it is processed.
			Events.echoEvent("onBulkReloadAllData", bulkReloadAllDataWindow, null);
		}
	}	
	
	/**
	 * First step on starting a bulk reloadusersgroups operation
	 * @param event
	 */
	public void onBulkReloadUsersGroupsSetup(Event event) {
		List<SelectableCDP> cdps = (List<SelectableCDP>) event.getData();
		bulkReloadUsersGroupsWindow = (SelectedCDPsWindow) Executions.createComponents(RELOAD_USERS_GROUPS_MANY_URL, null, null);
		bulkReloadUsersGroupsWindow.setCDPs(cdps);
		bulkReloadUsersGroupsWindow.doHighlighted();
	}
	
	/**
	 * Second step on starting a bulk reloadusersgroups operation
	 * @param event
	 */
	public void onBulkReloadUsersGroups(Event event) {
		SelectableCDP cdp = bulkReloadUsersGroupsWindow.getCDPs().element();
		if(cdp.isEnabled()){
			Clients.showBusy(ELFunctions.getMessageWithParams("Messages.UI.refreshing-cdp", cdp.getName()));
		}else{
			Clients.showBusy(ELFunctions.getMessageWithParams("Messages.UI.not_refreshing-disabled-cdp", cdp.getName()));
		}
		
		Events.echoEvent("onDoBulkReloadUsersGroups", bulkReloadUsersGroupsWindow, cdp.getId());
	}
	
	/**
	 * Final step on bulk reloadusersgroups operation
	 * @param event
	 */
	public void onDoBulkReloadUsersGroups(Event event) {
		try {
			SelectableCDP selectedCDP = bulkReloadUsersGroupsWindow.getCDPs().pop();
			// Users and groups are repushed only to enabled CDPs; disabled ones are popped and
			// skipped.
			if(selectedCDP.isEnabled()){
				CDPFacade.repushControlUsersAndGroupsToCDP(selectedCDP.getObject());
			}
			logger.debug("Errors.UI.successfully-reloaded-cdps", selectedCDP.getName());
			logger.info("Errors.UI.successfully-reloaded-users-and-groups-for-cdp-server", selectedCDP.getName());
		}
		catch(Exception ex) {
			Clients.clearBusy();
			WebUtil.showErrorBox(ex, "Errors.UI.could-not-refresh-cdp");
		}
		// Busy is cleared here after the final success box, or earlier in the catch when a single
		// repush throws.
		if(bulkReloadUsersGroupsWindow.getCDPs().isEmpty()) {
			bulkReloadUsersGroupsWindow.detach();
			bulkReloadUsersGroupsWindow = null;
			try{
				org.zkoss.zhtml.Messagebox.show(ELFunctions.getMessageWithParams("Errors.UI.successfully-reloaded-cdps"), ELFunctions.getLabel("Labels.UI.success"), org.zkoss.zhtml.Messagebox.OK, org.zkoss.zhtml.Messagebox.NONE);
			}
			catch(UiException e){
				logger.error(e, "Messages.UI.showbox-interruptedxception");
			}
			Clients.clearBusy();
		}
		else {
			// Echoes this same handler rather than onBulkReloadUsersGroups, so the busy text set
			// for the first CDP stays unchanged for the rest of the run.
			Events.echoEvent("onDoBulkReloadUsersGroups", bulkReloadUsersGroupsWindow, null);
		}
	}	
	
	/**
	 * Fixed zul path for the single-select CDP list.
	 */
	public String getSingleSelectListURL() {
		return "/CDP/cdp-single-list.zul";
	}


	/**
	 * Each comparator orders by one SelectableCDP property; the DSC variant swaps the arguments
	 * instead of negating the result. A null property on either row makes compare throw
	 * NullPointerException, so only rows with that property set can be sorted.
	 */
	public static final java.util.Comparator<SelectableCDP> STATUS_ASC_COMP = new java.util.Comparator<SelectableCDP>() {
		public int compare(SelectableCDP o1, SelectableCDP o2) {
				return o1.getStatus().compareTo(o2.getStatus());
		}
	};

	public static final java.util.Comparator<SelectableCDP> STATUS_DSC_COMP = new java.util.Comparator<SelectableCDP>() {
		public int compare(SelectableCDP o1, SelectableCDP o2) {
				return o2.getStatus().compareTo(o1.getStatus());
		}
	};
	
	/**
	 * String columns use compareToIgnoreCase, so "alpha" and "Alpha" compare equal, and a stable
	 * sort keeps their input order.
	 */
	public static final java.util.Comparator<SelectableCDP> HOSTNAME_ASC_COMP = new java.util.Comparator<SelectableCDP>() {
		public int compare(SelectableCDP o1, SelectableCDP o2) {
				return o1.getIpHost().compareToIgnoreCase(o2.getIpHost());
		}
	};
	public static final java.util.Comparator<SelectableCDP> HOSTNAME_DSC_COMP = new java.util.Comparator<SelectableCDP>() {
		public int compare(SelectableCDP o1, SelectableCDP o2) {
				return o2.getIpHost().compareToIgnoreCase(o1.getIpHost());
		}
	};
	
	public static final java.util.Comparator<SelectableCDP> NAME_ASC_COMP = new java.util.Comparator<SelectableCDP>() {
		public int compare(SelectableCDP o1, SelectableCDP o2) {
				return o1.getName().compareToIgnoreCase(o2.getName());
		}
	};
	public static final java.util.Comparator<SelectableCDP> NAME_DSC_COMP = new java.util.Comparator<SelectableCDP>() {
		public int compare(SelectableCDP o1, SelectableCDP o2) {
				return o2.getName().compareToIgnoreCase(o1.getName());
		}
	};
	
	/**
	 * getDescription() is dereferenced directly, so a CDP without a description cannot be sorted
	 * by this column.
	 */
	public static final java.util.Comparator<SelectableCDP> DESCRIPTION_ASC_COMP = new java.util.Comparator<SelectableCDP>() {
		public int compare(SelectableCDP o1, SelectableCDP o2) {
				return o1.getDescription().compareToIgnoreCase(o2.getDescription());
		}
	};
	public static final java.util.Comparator<SelectableCDP> DESCRIPTION_DSC_COMP = new java.util.Comparator<SelectableCDP>() {
		public int compare(SelectableCDP o1, SelectableCDP o2) {
				return o2.getDescription().compareToIgnoreCase(o1.getDescription());
		}
	};
	
	public static final java.util.Comparator<SelectableCDP> OS_TYPE_ASC_COMP = new java.util.Comparator<SelectableCDP>() {
		public int compare(SelectableCDP o1, SelectableCDP o2) {
				return o1.getOsType().compareTo(o2.getOsType());
		}
	};
	public static final java.util.Comparator<SelectableCDP> OS_TYPE_DSC_COMP = new java.util.Comparator<SelectableCDP>() {
		public int compare(SelectableCDP o1, SelectableCDP o2) {
				return o2.getOsType().compareTo(o1.getOsType());
		}
	};
	
	public static final java.util.Comparator<SelectableCDP> PRODUCT_TYPE_ASC_COMP = new java.util.Comparator<SelectableCDP>() {
		public int compare(SelectableCDP o1, SelectableCDP o2) {
				return o1.getProductType().compareTo(o2.getProductType());
		}
	};
	public static final java.util.Comparator<SelectableCDP> PRODUCT_TYPE_DSC_COMP = new java.util.Comparator<SelectableCDP>() {
		public int compare(SelectableCDP o1, SelectableCDP o2) {
				return o2.getProductType().compareTo(o1.getProductType());
		}
	};
	
	public static final java.util.Comparator<SelectableCDP> PRODUCT_VERSION_ASC_COMP = new java.util.Comparator<SelectableCDP>() {
		public int compare(SelectableCDP o1, SelectableCDP o2) {
				return o1.getProductVersion().compareTo(o2.getProductVersion());
		}
	};
	public static final java.util.Comparator<SelectableCDP> PRODUCT_VERSION_DSC_COMP = new java.util.Comparator<SelectableCDP>() {
		public int compare(SelectableCDP o1, SelectableCDP o2) {
				return o2.getProductVersion().compareTo(o1.getProductVersion());
		}
	};
	
	public static final java.util.Comparator<SelectableCDP> LICENSE_VALID_ASC_COMP = new java.util.Comparator<SelectableCDP>() {
		public int compare(SelectableCDP o1, SelectableCDP o2) {
				return o1.getLicenseValid().compareTo(o2.getLicenseValid());
		}
	};
	public static final java.util.Comparator<SelectableCDP> LICENSE_VALID_DSC_COMP = new java.util.Comparator<SelectableCDP>() {
		public int compare(SelectableCDP o1, SelectableCDP o2) {
				return o2.getLicenseValid().compareTo(o1.getLicenseValid());
		}
	};
	
	
	/**
	 * isEnabled() returns a Boolean here, so ascending order puts disabled (false) rows before
	 * enabled (true) ones, and descending order reverses that.
	 */
	public static final java.util.Comparator<SelectableCDP> ENABLED_ASC_COMP = new java.util.Comparator<SelectableCDP>() {
		public int compare(SelectableCDP o1, SelectableCDP o2) {
				return o1.isEnabled().compareTo(o2.isEnabled());
		}
	};
	public static final java.util.Comparator<SelectableCDP> ENABLED_DSC_COMP = new java.util.Comparator<SelectableCDP>() {
		public int compare(SelectableCDP o1, SelectableCDP o2) {
				return o2.isEnabled().compareTo(o1.isEnabled());
		}
	};
}
