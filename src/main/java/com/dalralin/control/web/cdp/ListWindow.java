/*
 * Lists the CDPs the current user can access in a ZK window, with actions on single rows and bulk
 * actions on checked rows. afterCompose wires the components, loads the page size and fills
 * listModel through refreshListData. It then subscribes to cdpEventQueue, so later create, update,
 * delete and stats events change listModel entries in place, while a filter change triggers a full
 * refetch. Most buttons only post setup events that carry the row's SelectableCDP or the list of
 * checked ones, and leave the actual work to the listeners of those events. setButtonStates keeps
 * the bulk buttons in line with which rows are checked.
 */
package com.dalralin.control.web.cdp;

import com.dalralin.backup.server.message.ControlMessagingFacade;
import com.dalralin.control.dao.pojo.CDP;
import com.dalralin.control.dao.pojo.User;
import com.dalralin.control.facade.CDPFacade;
import com.dalralin.control.facade.UserFacade;
import com.dalralin.control.web.ELFunctions;
import com.dalralin.control.web.GlobalUpdater;
import com.dalralin.control.web.WebUtil;
import com.dalralin.control.web.component.ErrorMessageWindow;
import com.dalralin.control.web.component.GenericAbstractListWindow;
import com.dalralin.control.web.session.SessionUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;

import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.UiException;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.ext.AfterCompose;
import org.zkoss.zk.ui.util.Clients;
import org.zkoss.zk.ui.util.ConventionWires;
import org.zkoss.zkplus.databind.AnnotateDataBinder;
import org.zkoss.zkplus.databind.BindingListModelList;
import org.zkoss.zul.Button;
import org.zkoss.zul.Checkbox;
import org.zkoss.zul.Intbox;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Listbox;
import org.zkoss.zul.Listitem;
import org.zkoss.zul.Messagebox;
import org.zkoss.zul.Paging;

/* ListWindows extend GenericAbstractListWindow; this allows
 * them to inherit methods such as refreshListData.
 */
public class ListWindow extends GenericAbstractListWindow implements AfterCompose{ 
    
    static final long serialVersionUID = 1L;
    /**
     * Key passed to both loadItemsPerPage in afterCompose and setItemsPerPage, so the page size a
     * user picks is read back under the same name.
     */
    protected static final String RESULTS_PER_PAGE_KEY = "cdpsPerPage";
    
    // Model/Formvariables
    protected AnnotateDataBinder binder;

    // UI Components
    protected Listbox cdpsListbox;
    protected Paging  listPager;
    protected Intbox  itemsPerPage;
    
    // UI defaults
    private static final int DEFAULT_MAX_ITEMS_PER_PAGE = 25;
    private static final int DEFAULT_ITEMS_PER_PAGE = 10;

    /**
     * Backing model of cdpsListbox: refreshListData clears and refills it, while the event
     * handlers replace single entries by index so row order and the checked state survive.
     */
    protected BindingListModelList<SelectableCDP> listModel = new BindingListModelList<SelectableCDP>(new ArrayList<SelectableCDP>(), false);
    
    protected Checkbox checkAllCheckbox;

    // UI Buttons
    protected Button bulkDisableButton;
    protected Button bulkEnableButton;
    protected Button bulkDeleteButton;
    protected Button disableButton;
    protected Button enableButton;
    protected Button deleteButton;
    protected Button bulkReloadAllDataButton;
    protected Button bulkReloadUsersGroupsButton;

    private boolean setButtons = false;
    
    /**
     * Holds the open error dialog; while it is non-null, further showLoginErrorBox calls show
     * nothing until loginErrorOK clears it.
     */
    ErrorMessageWindow loginErrorWindow = null;
    
    /**
     * Create and update share one handler because onCDPUpdated appends unknown CDPs and replaces
     * known ones; other event names on the queue are ignored.
     */
    protected final EventListener<Event> eventListener = new EventListener<Event>() {
    	
        public void onEvent(Event event) throws Exception {
            final String eventName = event.getName();
            if(eventName.equals("onCDPCreated")){
                onCDPUpdated(event);
            }else if(eventName.equals("onCDPUpdated")){
                onCDPUpdated(event);
            }else if(eventName.equals("onCDPDeleted")){
                onCDPDeleted(event);
            }else if(eventName.equals("onCDPStatsUpdated")){
                onCDPStatsUpdated(event);
            }            
        }
    };
    
    // This is listening for the onCDPFilterChanged
    protected final EventListener<Event> filterEventListener = new EventListener<Event>() {
        @Override
        public void onEvent(Event event) throws Exception {
            final String eventName = event.getName();
            if(eventName.equals("onCDPFilterChanged")){
                // The filter itself is read from the session inside refreshListData, so a refetch
                // is all a filter change needs.
                refreshListData();
            }
        }
    };

    @Override
    public void afterCompose() {
        
    	// 1.) Wires variables and event forwards that are commonly used by classes
        // extending this class.
    	ConventionWires.wireVariables(this, this);
        ConventionWires.addForwards(this, this);
        // 2.) Get an AnnotatedDataBinder for this Window and use it
        binder = new AnnotateDataBinder(this);
        // 3.) Load the items per page setting from session memory
        loadItemsPerPage(RESULTS_PER_PAGE_KEY,itemsPerPage,listPager,DEFAULT_MAX_ITEMS_PER_PAGE,DEFAULT_ITEMS_PER_PAGE);
        // 4.) (Re)fetch list data using currently set filters
        refreshListData();
        // Runs after the model is filled so the bound components render the fresh rows.
        binder.loadAll();
       
        // 5.) subscribe to the global event queue named cdpEventQueue
        GlobalUpdater.subscribeToEventQueue("cdpEventQueue", eventListener);
        // Subscribed with a "session" scope argument, matching the session-scoped cdpListFilter
        // that refreshListData reads.
        GlobalUpdater.subscribeToEventQueue("cdpEventQueue", "session", filterEventListener);
    }
    
    public ListModelList<SelectableCDP> getListModel(){
        return listModel;
    }
    
    // Overrides refreshListData in GenericAbstractListWindow; re-fetches
    // the list data and restores the selection.
    protected void refreshListData(){
        
        // durationTimer, displayPageViewTimes and pageViewTime come from the parent class; the
        // time measured covers the whole refetch, up to the label update at the end.
        durationTimer.start();
        
        // This is used to filter the rows being displayed (session scope)
        CDPListFilter filter = (CDPListFilter) getAttribute("cdpListFilter", SESSION_SCOPE);
       
        // Selection Tracking
        Listitem listitem = cdpsListbox.getSelectedItem();
        // The selected row's value is captured before clear() and reselected by equality
        // afterwards; if the refetched list holds no equal entry, nothing is reselected.
        SelectableCDP selected = null;
        if( listitem != null ) {
            selected = (SelectableCDP) listitem.getValue();
        }
        
        // Clear off old model data because we are going to re-fetch and add
        // record to the list model
        listModel.clear();   
        if(filter != null){
            // The filter gets every accessible CDP and returns the rows to show; with no filter in
            // the session, all accessible CDPs are listed.
            listModel.addAll(filter.filter( (List<SelectableCDP>) getFullCDPsList() ));
        }else{
            listModel.addAll(getFullCDPsList());
        }
 
        // Select the old item again
        if( selected != null && listModel.contains( selected ) )
            cdpsListbox.setSelectedIndex( listModel.indexOf( selected ) );

        // Set the buttons accordingly
        setButtonStates();
        // Called after the refill so it acts on the new rows.
        WebUtil.sortHeaderAndSetDirection( cdpsListbox, listModel );

        if( displayPageViewTimes ){
            pageViewTime.setValue(durationTimer.getMillisDifferenceString("Labels.UI.page-view-time"));
        }
        
    }
    
    /**
     * The message key is resolved on its own when no varargs are given and with them as parameters
     * otherwise, e.g. ("Messages.UI.cdp-not-registered", name).
     */
    protected void showLoginErrorBox(String msgKey, Object ... varargs){
        if(loginErrorWindow == null){
            String msg;
            if(varargs.length == 0){
                msg = ELFunctions.getMessage(msgKey);
            }else{
                msg = ELFunctions.getMessageWithParams(msgKey, varargs);    
            }            
            loginErrorWindow = (ErrorMessageWindow)Executions.createComponents("/error-msg.zul", null, null);
            // When confirmed, the dialog sends the "loginErrorOK" callback to this window, which
            // detaches it and resets the field so a later error can open a new dialog.
            loginErrorWindow.setCallbackEvent(this, "loginErrorOK");
            loginErrorWindow.setPrimaryCause(msg);
            loginErrorWindow.setErrorMessages(new ListModelList<String>(getLocalizedExceptionStrings(null)));
            loginErrorWindow.setClosable(true);
            loginErrorWindow.setMaximizable(true);
            try {
                loginErrorWindow.doHighlighted();
            } catch (UiException e) {
                logger.error(e, "Messages.UI.received-interrupt-while-suspended-displaying-an-error");
            }
        }
    }
    
    public void loginErrorOK(Event event){        
        loginErrorWindow.detach();
        loginErrorWindow = null;
    }
    
    public void onClick$dashboardButton(Event event) {
        
        // Get item data from clicked Button
        SelectableCDP cdp = (SelectableCDP) WebUtil.getRowBindingData( event );

        // getDashboardURL returns either null or one of three marker strings instead of a URL;
        // each maps to its own message, and any other value is opened in a new browser tab.
        String cdpURL = WebUtil.getDashboardURL( cdp.getObject() );
        
        if( cdpURL == null ){
            String msg = "Messages.UI.could-not-log-into-cdp";
            // The null case names the row by cdp.getName(), while the marker cases use the wrapped
            // CDP's name.
            showLoginErrorBox(msg, cdp.getName());
        }else{
            if(cdpURL.equals("nouser")){
                showLoginErrorBox("Messages.UI.user-does-not-exists-on-cdp", cdp.getObject().getName());
            }else if(cdpURL.equals("notregistered")){
                showLoginErrorBox("Messages.UI.cdp-not-registered", cdp.getObject().getName());
            }else if(cdpURL.equals("powersubusernotsupported")){
                showLoginErrorBox("Messages.UI.power-users-are-disabled-in-the-current-product-configuration", cdp.getObject().getName());
            }else{
                Executions.getCurrent().sendRedirect(cdpURL, "_blank");
            }
        }
    }

    /**
     * Same mapping as onClick$dashboardButton, but a row with no bound data is ignored instead of
     * dereferenced.
     */
    public void onClick$cdpServerAnchor( Event event ) {

        SelectableCDP cdp = (SelectableCDP) WebUtil.getRowBindingData(event);
        
        if( cdp != null ) {

            String url = WebUtil.getDashboardURL( cdp.getObject() );
            
            if( url == null ) {
                String msg = "Messages.UI.could-not-log-into-cdp";
                showLoginErrorBox( msg, cdp.getName() );
            }else if( url.equals( "nouser" ) ) {
                showLoginErrorBox( "Messages.UI.user-does-not-exists-on-cdp", cdp.getObject().getName() );
            }else if(url.equals( "notregistered" ) ) {
                showLoginErrorBox( "Messages.UI.cdp-not-registered", cdp.getObject().getName() );
            }else if(url.equals( "powersubusernotsupported" ) ) {
                showLoginErrorBox( "Messages.UI.power-users-are-disabled-in-the-current-product-configuration", cdp.getObject().getName() );
            } else{
                Executions.getCurrent().sendRedirect(url,"_blank");
            }
            
        }
    }
    
    public void onClick$reloadButton(Event event){
        SelectableCDP cdp = (SelectableCDP) WebUtil.getRowBindingData(event);
        
        // A disabled CDP is skipped silently, with no message.
        if(!cdp.isEnabled()){
            return;
        }
        
        // The reload signal goes out before the dialog, so a UiException while showing the success
        // box only prints a stack trace; the signal has already been sent.
        CDPFacade.signalCDPServerToReload(cdp.getObject());
        try {
            String msg = "Messages.UI.cdp-server-reload-has-been-initiated";
            Messagebox.show(ELFunctions.getMessageWithParams(msg), ELFunctions.getLabel("Labels.UI.success"), Messagebox.OK, Messagebox.NONE);
        }catch ( UiException ex ) {
            ex.printStackTrace();
        }
        
        
    }
    
    public void onClick$repushButton(Event event){
        SelectableCDP cdp = (SelectableCDP) WebUtil.getRowBindingData(event);
        
        if(!cdp.isEnabled()){
            return;
        }
        
        // Only queues the repush for an enabled CDP; the success box reports queuing, not
        // completion.
        CDPFacade.repushControlUsersAndGroupsToCDP(cdp.getObject());
        
        try {
            String msg = "Messages.UI.user-and-group-update-messages-have-been-queued-for-the-cdp-server";
            Messagebox.show(ELFunctions.getMessageWithParams(msg), ELFunctions.getLabel("Labels.UI.success"), Messagebox.OK, Messagebox.NONE);
        }catch ( UiException ex ) {
            ex.printStackTrace();
        }
    }
    
    // View CDP Info in dialog to the right of the list
    public void onSelect$cdpsListbox(Event event){
        
        // Get the selected cdp or give up
        SelectableCDP cdp = null;        
        // Selection is read from the model rather than the listbox; with several selected, the one
        // shown is whichever the set's iterator yields first.
        Set<?> selectedCDPs = listModel.getSelection();
        
        if( selectedCDPs == null || selectedCDPs.isEmpty() ) {
            return;
        }
        
        try {
            cdp = (SelectableCDP) selectedCDPs.iterator().next();
            try {
                // Fetches fresh details from the CDP server itself; on any exception an error box
                // is shown and no onCDPSelected event is posted.
                CDP updatedCDP = ControlMessagingFacade.requestCDPInfoFromCDP(cdp.getObject());
                cdp = new SelectableCDP( updatedCDP );
            } catch (Exception e) {
                WebUtil.showErrorBox(e, "Messages.UI.could-not-retrieve-info-from-cdp");
                return;
            } 
        } catch (NoSuchElementException e) {
            return; // no selected CDP found
        }
        
        // A null target makes ZK broadcast the event to the page's root components, carrying the
        // freshly fetched CDP.
        Events.postEvent(new Event("onCDPSelected", null, cdp));
       
    }
    
    protected List<SelectableCDP> getFullCDPsList(){
        
        List<SelectableCDP> cdps = new ArrayList<SelectableCDP>();
        
        // Only CDPs returned for the session's current user are listed, each wrapped in its own
        // new SelectableCDP.
        for (CDP cdp : CDPFacade.getByUser(SessionUtil.getCurrentUser())){
            cdps.add( new SelectableCDP( cdp ) );
        }
        
        return cdps;
    }

    /* 
     * onCDPUpdated
     *      onCDPCreated
     *      onCDPUpdated
     *      
     * Listener for a CDP create or update event; this session's own copy of the
     * SelectableCDP carried by the event is added to listModel, or replaces the
     * existing entry while keeping its selection. CDPs the current user cannot
     * access are ignored.
     */    
    protected void onCDPUpdated(Event event) {
        // The event's CDP is rewrapped so this session's model does not share the wrapper, and its
        // selected flag, with other subscribers of the same event.
        SelectableCDP cdp = new SelectableCDP(((SelectableCDP) event.getData()).getObject());
        User currentUser = SessionUtil.getCurrentUser();
        if(!UserFacade.getInstance().canUserAccessCDP(currentUser, cdp.getObject())){
            return;
        }
        
        // contains and indexOf rely on SelectableCDP equality; an update for a CDP already at
        // index 3 replaces it there and keeps its checked state, while a new CDP is appended at
        // the end.
        if(!listModel.contains(cdp)){
            listModel.add(cdp);
        }else{
            if ( ((SelectableCDP) listModel.get(listModel.indexOf(cdp))).getSelected() ) {
                cdp.setSelected(true);
            }
            listModel.set( listModel.indexOf(cdp), cdp);
        }
    }
    
    protected void onCDPDeleted(Event event) {
        // The event's own wrapper is matched by equality; a CDP that is not listed is ignored.
        SelectableCDP cdp = (SelectableCDP) event.getData();
        if(listModel.contains(cdp)){
            listModel.remove(cdp);
        }
    }
    
    protected void onCDPStatsUpdated(Event event) {
        // Unlike onCDPUpdated, a stats update skips the access check and never adds a row; it only
        // refreshes CDPs already listed.
        SelectableCDP cdp = new SelectableCDP(((SelectableCDP) event.getData()).getObject());
        if(listModel.contains(cdp)){
            // Keep the selection of the entry being replaced
            if ( listModel.get(listModel.indexOf(cdp)).getSelected() ) {
                cdp.setSelected(true);
            }
            listModel.set( listModel.indexOf(cdp), cdp);
        }
    }

    public void onClick$bulkEnableButton(Event event) {
        // Bulk handlers do nothing when no row is checked; getSelectedCDPs builds a fresh list on
        // each call.
        if(this.getSelectedCDPs().size() > 0){
            Events.postEvent(new Event("onBulkEnableSetup", null, getSelectedCDPs()));
        }
    }
    
    public void onClick$bulkDisableButton(Event event) {
        if(this.getSelectedCDPs().size() > 0){
            Events.postEvent(new Event("onBulkDisableSetup", null, getSelectedCDPs()));
        }
    }
    
    public List<SelectableCDP> getSelectedCDPs(){
        List<SelectableCDP> cdps = new ArrayList<SelectableCDP>();
        // Uses each row's selected flag, set by the row checkboxes or check-all, not the listbox
        // selection.
        for(SelectableCDP cdp : listModel){
            if( cdp.getSelected() ){
                cdps.add(cdp);
            }
        }
        return cdps;
    }
    
    public void onClick$enableButton(Event event) {
        // Enable posts onDoEnable directly, while the other row actions post a setup event first.
        Events.postEvent(new Event("onDoEnable", null, WebUtil.getRowBindingData(event)));
    }
    
    public void onClick$disableButton(Event event) {
        Events.postEvent(new Event("onDisableSetup", null, WebUtil.getRowBindingData(event)));
    }
    
    public void onCheck$cdpCheckbox(Event evt) {
        this.setButtonStates();
    }
    
    protected void setButtonStates(){
        // While setButtons is false, as initialized, the method returns at once and leaves the
        // buttons unchanged.
        if(!setButtons){
            return;
        }
        
        // "enable" becomes true when a checked CDP is already enabled and "disable" when one is
        // already disabled; the loop stops once both are seen, since neither flag can change after
        // that.
        boolean disable = false;
        boolean enable = false;
        boolean anySelected = false;
        SelectableCDP agent;
        
        for(Iterator<SelectableCDP> iter = listModel.iterator(); iter.hasNext(); ){
            agent = iter.next();
            if(agent.getSelected()){
                anySelected = true;
            }else{
                continue;
            }
            
            if(agent.isEnabled()){
                enable = true;
            }else{
                disable = true;
            }
            
            if(disable && enable){
                break;
            }
        }
        
        // If any things just got selected we enable based on what they are
        if(anySelected){
            // The bulk enable button is disabled if any checked CDP is already enabled; checking
            // one enabled and one disabled CDP disables both bulk enable and bulk disable.
            bulkEnableButton.setDisabled(enable);
        }else{ // If nothing is selected we automatically disable the buttons
            bulkEnableButton.setDisabled(true);
        }
        
        if(anySelected){
            bulkDisableButton.setDisabled(disable);
        }else{
            bulkDisableButton.setDisabled(true);
        }
        
        // Delete and the two reload actions only need at least one checked row.
        bulkDeleteButton.setDisabled(!anySelected);
        bulkReloadAllDataButton.setDisabled(!anySelected);
        bulkReloadUsersGroupsButton.setDisabled(!anySelected);
       
        
        // If nothing is selected we make sure the check all isn't checked
        if(!anySelected){ // remove check if nothing is selected
            // Unchecking the last row also clears the check-all box.
            checkAllCheckbox.setChecked(false);
        }       
    }
    
    public void onCheck$checkAllCheckbox(Event evt) {
        Clients.showBusy(ELFunctions.getMessage("Messages.UI.processing"));
        // Echoing defers onDoCheckAll to a follow-up request, so the busy indicator appears before
        // the loop runs; onDoCheckAll clears it.
        Events.echoEvent("onDoCheckAll", this, null); // Need this echoEvent hack to actually show the busy cursor and wait before check all
    }
    
    public void onDoCheckAll(Event evt){
        for(int x=0; x < listModel.getSize(); x++){
            SelectableCDP cdp = listModel.get(x);
            cdp.setSelected(checkAllCheckbox.isChecked());
            // Setting the same object back at its index makes the model notify the listbox, so the
            // row redraws with its new checkbox state.
            listModel.set(x, cdp);
        }
        this.setButtonStates();
        Clients.clearBusy();
    }
    
    public void onClick$bulkDeleteButton(Event event) {
        if(this.getSelectedCDPs().size() > 0){
            Events.postEvent(new Event("onBulkDeleteSetup", null, getSelectedCDPs()));
        }
    }

    public void onClick$deleteButton(Event event) {
        Events.postEvent(new Event("onDeleteSetup", null, WebUtil.getRowBindingData(event)));
    }

    public void onClick$editButton(Event event) {
        Events.postEvent(new Event("onEditSetup", null, WebUtil.getRowBindingData(event)));
    }
    
    public void onOK$itemsPerPage(Event evt){
        // Enter and a value change both route through the echoed onItemsPerPageChanged, so either
        // one applies the new size the same way.
        Events.echoEvent("onItemsPerPageChanged", this, null);
    }
    
    public void onChange$itemsPerPage(Event evt){
        Events.echoEvent("onItemsPerPageChanged", this, null);
    }
    
    public void onItemsPerPageChanged(Event event){
        // Uses the same key, components, maximum of 25 and default of 10 as loadItemsPerPage in
        // afterCompose, then refetches so the pager reflects the new size.
        setItemsPerPage(RESULTS_PER_PAGE_KEY,itemsPerPage,listPager,DEFAULT_MAX_ITEMS_PER_PAGE,DEFAULT_ITEMS_PER_PAGE);	
        refreshListData();
        Events.echoEvent("onClearBusy", this, null);
    }
    
    public void onClick$bulkReloadAllDataButton(Event event) {
        if(this.getSelectedCDPs().size() > 0){
            Events.postEvent(new Event("onBulkReloadAllDataSetup", null, getSelectedCDPs()));
        }
    }
    
    public void onClick$bulkReloadUsersGroupsButton(Event event) {
        if(this.getSelectedCDPs().size() > 0){
            Events.postEvent(new Event("onBulkReloadUsersGroupsSetup", null, getSelectedCDPs()));
        }
    }
}
