/*
 * Drives the policy list screen: it lists policies, shows counts of enabled policies by state, and
 * runs single or bulk enable, disable, run, archive and delete actions. Almost every change to a
 * policy is sent through the dispatcher for Dispatcher.Application.DCC, and failures are shown in
 * an error box or, for bulk actions, written to a results window. Slow actions first show a busy
 * overlay and then echo a follow-up event back to this window, so the overlay can appear before
 * the work runs. Bulk actions pop one policy ID per echoed event until the list is empty. Filters
 * are stored in the session and announced on the session event queue, which refreshes the
 * reset-filter anchor and the list.
 */
package com.dalralin.control.web.policy;

import com.dalralin.backup.server.om.query.QueryComparisonOperator;
import com.dalralin.backup.server.om.query.QueryLogicalOperator;
import com.dalralin.backup.server.om.query.QueryOrderByType;
import com.dalralin.backup.server.om.query.QueryParameter;
import com.dalralin.backup.server.om.task.ExchangeVerifyFrequency;
import com.dalralin.backup.server.om.task.FrequencyLimit;
import com.dalralin.backup.server.om.task.FrequencyType;
import com.dalralin.backup.server.om.uuid.UUID;
import com.dalralin.control.DashboardStatistics;
import com.dalralin.control.cache.PolicyCache;
import com.dalralin.control.cache.PolicyCachePOJO;
import com.dalralin.control.dao.hibernate.entity.Policy.PolicyState;
import com.dalralin.control.dao.pojo.Agent;
import com.dalralin.control.dao.pojo.CDP;
import com.dalralin.control.dao.pojo.DiskSafe;
import com.dalralin.control.dao.pojo.GrantedAgentPermission;
import com.dalralin.control.dao.pojo.Policy;
import com.dalralin.control.dao.pojo.User;
import com.dalralin.control.facade.DiskSafeFacade;
import com.dalralin.control.facade.EventFacade;
import com.dalralin.control.facade.PolicyFacade;
import com.dalralin.control.facade.UserFacade;
import com.dalralin.control.web.ELFunctions;
import com.dalralin.control.web.GlobalUpdater;
import com.dalralin.control.web.MinimalController;
import com.dalralin.control.web.WebUtil;
import com.dalralin.control.web.component.BulkResultsWindow;
import com.dalralin.control.web.component.GenericSelectedObjectWindow;
import com.dalralin.control.web.component.GenericSelectedObjectsWindow;
import com.dalralin.control.web.component.MinimalAbstractListWindow;
import com.dalralin.control.web.component.zul.sel.Menulistheader;
import com.dalralin.control.web.filter.ArrayListFilter;
import com.dalralin.control.web.filter.BooleanFilter;
import com.dalralin.control.web.session.SessionUtil;
import com.dalralin.control.web.volume.SelectCdpWindow;
import com.dalralin.web.dispatcher.Dispatcher;
import com.dalralin.web.dispatcher.DispatcherException;
import com.dalralin.web.dispatcher.DispatcherFactory;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import org.zkoss.zk.ui.ComponentNotFoundException;
import org.zkoss.zk.ui.Execution;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.util.Clients;
import org.zkoss.zkplus.databind.AnnotateDataBinder;
import org.zkoss.zul.Button;

/**
 * Binds SelectablePolicy rows wrapping Policy entities keyed by UUID into the base list window,
 * which supplies checkedObjectIDs, objectIDsInFilter and bulkResultsWindow.
 */
public class ListWindow extends MinimalAbstractListWindow<SelectablePolicy, Policy, UUID> {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Key the base class uses to store the page size chosen for this list.
	 */
	protected static final String RESULTS_PER_PAGE_KEY = "policiesPerPage";
	
	protected Menulistheader selectNameColumn;
	protected Menulistheader selectAgentColumn;
	protected Menulistheader selectCDPColumn;
	protected Menulistheader selectFrequencyColumn;
	
	/**
	 * Controller that supplies the filter key, the event queue name and the URLs of the disable
	 * dialogs.
	 */
	protected Controller controller = new Controller();
	/**
	 * Binds the "stats" bean to the page; it is created in additionalAfterComposeWork, and
	 * flushStats needs it.
	 */
	protected AnnotateDataBinder binder;
	
	protected Button bulkEnableButton;
	protected Button bulkDisableButton;
	protected Button bulkRunButton;
	/**
	 * Set to false here and not changed by any method shown.
	 */
	protected boolean bulkRunRunning = false;
	
	protected Button resetListFilterAnchor;
	
	/**
	 * Subscribed to the session event queue, so a filter change made anywhere in the session
	 * re-checks whether the reset anchor should be enabled.
	 */
	protected final EventListener<Event> anchorEventListener = new EventListener<Event>() {
		public void onEvent(Event event) throws Exception {
			if(event.getName().equals(getController().getFilterEventName())) {
				setResetListFilterAnchor();
			}
		}
	};
	
	/**
	 * Narrows the list to a single agent when the page was opened with an "agent" argument, by
	 * matching diskSafe.agent.id to that agent's id. The binder has to exist before flushStats
	 * runs, because flushStats binds the statistics bean to it and reloads it.
	 */
	@Override
	public void additionalAfterComposeWork(){
		if(Executions.getCurrent().getArg().containsKey("agent")) {
			Agent agent = (Agent) Executions.getCurrent().getArg().get("agent");
			setFilteringObject(new QueryParameter("diskSafe.agent.id", "agent", agent.getId(), QueryComparisonOperator.EQUAL));
		}
		binder = new AnnotateDataBinder(this);
		flushStats();
		
		setResetListFilterAnchor();
		GlobalUpdater.subscribeToEventQueue(getController().getEventQueueName(), "session", anchorEventListener);
	}
	
	/**
	 * Asks the dispatcher for a fresh copy of the policy and wraps it in a new row. If the
	 * dispatcher throws, the row passed in is returned unchanged, so the list keeps showing the
	 * old data and does not fail.
	 */
	@Override
	public SelectablePolicy getNewSelectableObject(SelectablePolicy selectable) {
		try {
			final Dispatcher dispatcher = DispatcherFactory.dispatcher(Dispatcher.Application.DCC);
			final com.dalralin.web.dispatcher.pojo.Policy policy = dispatcher.requestPolicy(DispatcherPolicyConverter.convertFromSelectablePolicy(selectable));
			return new SelectablePolicy(policy);
		} catch (DispatcherException e) {
			return selectable;
		}
	}
	
	/**
	 * Opens the dashboard of the row's CDP in a new browser tab. A null URL means the login
	 * failed, and the sentinel string "powersubusernotsupported" gets its own message. Rows
	 * without a CDP do nothing.
	 */
	public void onClick$cdpServerAnchor(Event e) {
		SelectablePolicy policy = (SelectablePolicy) WebUtil.getRowBindingData(e);
		if(policy.getCdp() != null) {
			String url = WebUtil.getDashboardURL(policy.getCdp());
			if(url == null) {
				WebUtil.showErrorBox("Messages.UI.could-not-log-into-cdp", new Object[]{policy.getCdp().getName()});
			} else if (url.equals("powersubusernotsupported")) {
				WebUtil.showErrorBox("Messages.UI.power-users-are-disabled-in-the-current-product-configuration", new Object[]{policy.getCdp().getName()});
			} else {
				final Execution exe = Executions.getCurrent();
				exe.sendRedirect(url, "_blank");
			}
		}
	}
	
	/**
	 * Each of the three bulk buttons is usable only while at least one row is checked.
	 */
	@Override
	protected void setButtonStates() {
		super.setButtonStates();
		bulkEnableButton.setDisabled(checkedObjectIDs.isEmpty());
		bulkDisableButton.setDisabled(checkedObjectIDs.isEmpty());
		bulkRunButton.setDisabled(checkedObjectIDs.isEmpty());
	}
	
	/**
	 * Superusers pass at once. Everyone else needs a policy with a disk safe, that disk safe's
	 * agent, and the POLICY permission on that agent; a missing link at any step returns false.
	 * The disk safe is loaded again by id, so its agent comes from the facade and not from the
	 * row.
	 */
	protected boolean currentUserCanAccessPolicy(SelectablePolicy policy) {
		User user = SessionUtil.getCurrentUser();
		if(user.isSuperUser()){
			return true;
		}
		if(policy.getDiskSafe() == null && user.isSuperUser() == false){
			return false;
		}
		DiskSafe diskSafe = DiskSafeFacade.getDiskSafeById(policy.getDiskSafe().getId());
		if(diskSafe.getAgent() == null && user.isSuperUser() == false){
			return false;
		}
		if(! SessionUtil.userHasAgentPermission(diskSafe.getAgent(), GrantedAgentPermission.POLICY) && user.isSuperUser() == false){
			return false;
		}
		return true;
	}
	
	/**
	 * Rebuilds the OK, warning, error and unknown counters from the policy cache entries visible
	 * to the current user, and does nothing when no user is logged in. Disabled policies are
	 * skipped, and a state not named in the switch adds to no counter.
	 */
	protected void flushStats(){
		User user = SessionUtil.getCurrentUser();
		if(user == null){
			return;
		}
		DashboardStatistics stats = new DashboardStatistics();
		
		List<PolicyCachePOJO> list = PolicyCache.getInstance().readAll(user);
		for(PolicyCachePOJO policy : list){
			if(policy.getEnabled() == false){
				continue;
			}
			switch(policy.getState()){
			case SUCCESS:
				stats.incrementOkCount();
				break;
			case ALERT:
				stats.incrementWarningCount();
				break;
			case FAILED:
				stats.incrementErrorCount();
				break;
			case UNKNOWN:
				stats.incrementUnknownCount();
				break;
			}
		}
		// Filtered IDs that the cache did not cover are counted as unknown. For example, 10 IDs in
		// the filter and 7 counted cache entries add 3 to the unknown count; if the cache counts
		// 10 or more, nothing is added.
		if(objectIDsInFilter != null && stats.getTotalCount() < objectIDsInFilter.size()){
			stats.incrementUnknownCount(objectIDsInFilter.size() - (stats.getTotalCount()));
		}
		
		binder.bindBean("stats", stats);
		binder.loadAll();
	}

	/**
	 * Each of the four statistic anchors filters the list down to the enabled policies in its
	 * state.
	 */
	public void onClick$okAnchor(Event e){
		filterForStats(PolicyState.SUCCESS);
	}
	
	public void onClick$warningAnchor(Event e){
		filterForStats(PolicyState.ALERT);
	}
	
	public void onClick$errorAnchor(Event e){
		filterForStats(PolicyState.FAILED);
	}

	public void onClick$unknownAnchor(Event e){
		filterForStats(PolicyState.UNKNOWN);
	}
	
	/**
	 * Clearing the stored filter and publishing the filter event makes the list reload and,
	 * through anchorEventListener, disable this anchor again.
	 */
	public void onClick$resetListFilterAnchor(Event e) {
		// 4 = session scope
		setAttribute(getFilterKey(), null, 4);
		GlobalUpdater.lookupEventQueue(getEventQueueName(), "session").publish(new Event(getFilterEventName(), null, null));
	}
	
	/**
	 * Builds a filter that keeps only rows whose state is in a one-element list holding the given
	 * state and whose enabled flag is true. Null states and null or false enabled flags are
	 * excluded. The filter is stored in the session under the list's filter key and then
	 * announced, which is how the list picks it up.
	 */
	protected void filterForStats(PolicyState state){
		PolicyListFilter filter = new PolicyListFilter();
		
		ArrayList<PolicyState> states = new ArrayList<PolicyState>();
		states.add(state);
		ArrayListFilter stateFilter = new ArrayListFilter();
		stateFilter.setAllowNull(false);
		stateFilter.setShouldContain(true);
		stateFilter.setValue(states);
		
		filter.addPropertyFilter("state", stateFilter);
		
		BooleanFilter enabledFilter = new BooleanFilter();
		enabledFilter.setAllowTrue(true);
		enabledFilter.setAllowFalse(false);
		enabledFilter.setAllowNull(false);
		filter.addPropertyFilter("enabled", enabledFilter);
		
		this.setAttribute(getFilterKey(), filter, 4);
		GlobalUpdater.lookupEventQueue(getEventQueueName(), "session").publish(new Event(getFilterEventName(), null, null));
	}
	
	/**
	 * Opens the CDP's policies page in a new tab. A null URL and the sentinel strings "nouser",
	 * "notregistered" and "powersubusernotsupported" each give their own error message.
	 * goToPoliciesPage repeats this mapping, so both need to change together.
	 */
	public void onClick$policyButton(Event event) {
		SelectablePolicy policy = (SelectablePolicy) WebUtil.getRowBindingData(event);
		String cdpURL = WebUtil.getPoliciesURL(policy.getCdp());
		if(cdpURL == null){
			WebUtil.showErrorBox("Messages.UI.could-not-log-into-cdp", new Object[]{policy.getCdp().getName()});
		} else if(cdpURL.equals("nouser")){
			WebUtil.showErrorBox("Messages.UI.user-does-not-exists-on-cdp", new Object[]{policy.getCdp().getName()});
		} else if (cdpURL.equals("notregistered")) {
			WebUtil.showErrorBox("Messages.UI.cdp-not-registered", new Object[]{policy.getCdp().getName()});
		} else if (cdpURL.equals("powersubusernotsupported")){
			WebUtil.showErrorBox("Messages.UI.power-users-are-disabled-in-the-current-product-configuration", new Object[]{policy.getCdp().getName()});
		} else {
			final Execution exe = Executions.getCurrent();
			exe.sendRedirect(cdpURL, "_blank");
		}
	}
	
	/**
	 * The anchor is enabled only while a filter is stored in session scope, so there is something
	 * to reset.
	 */
	public void setResetListFilterAnchor() {
		PolicyListFilter filter = (PolicyListFilter) getAttribute(getFilterKey(), 4); 
		resetListFilterAnchor.setDisabled(filter == null);
	}
	
	/**
	 * Enabling is split into onEnable, which shows the busy overlay, and onDoEnable, which does
	 * the work. Each step is reached through an echoed event so the client can draw the overlay in
	 * between.
	 */
	public void onClick$enableButton(Event event){
		SelectablePolicy objectToEdit = (SelectablePolicy) WebUtil.getRowBindingData(event);
		Events.echoEvent(new Event("onEnable", this, objectToEdit));
	}
	
	/**
	 * A row with no bound data stops here, before any overlay is shown.
	 */
	public void onEnable(Event event){
		SelectablePolicy obj = (SelectablePolicy)event.getData();
		if(obj == null) {
			return;
		}
		Clients.showBusy(ELFunctions.getMessageWithParams("Messages.UI.enabling", obj));
		Events.echoEvent("onDoEnable", this, obj);
	}
	
	/**
	 * The overlay is cleared before the dispatcher call, so any success or error box that follows
	 * is not hidden behind it.
	 */
	public void onDoEnable(Event event){
		Clients.clearBusy();
		SelectablePolicy obj = (SelectablePolicy)event.getData();
		performEnableAction(obj.getObject());
	}
	
	/**
	 * Defers to onDisableSetup through an echoed event instead of opening the confirmation dialog
	 * inside the click.
	 */
	public void onClick$disableButton(Event event){
		SelectablePolicy objectToEdit = (SelectablePolicy) WebUtil.getRowBindingData(event);
		Events.echoEvent(new Event("onDisableSetup", this, objectToEdit));
	}
	
	/**
	 * Opens at most one disable dialog per desktop, checked by the component id "disableWindow".
	 * The dialog gets only the policy's class and id and not the row object.
	 */
	public void onDisableSetup(Event event){
		if(WebUtil.getComponentById(Executions.getCurrent().getDesktop(), "disableWindow") != null) {
			return;
		}
		SelectablePolicy object = (SelectablePolicy)event.getData();
		GenericSelectedObjectWindow<Policy, UUID> disableWindow = (GenericSelectedObjectWindow<Policy, UUID>)Executions.createComponents(((Controller)getController()).getDisableURL(), this, null);
		disableWindow.setObjectID(Policy.class, object.getId());
		disableWindow.doHighlighted();
	}
	
	/**
	 * Event data is the policy UUID, not a row, so onDoDisable loads the entity by id before
	 * disabling it.
	 */
	public void onDisable(Event event){
		UUID uuid = (UUID)event.getData();
		Clients.showBusy(ELFunctions.getMessageWithParams("Messages.UI.disabling", uuid));
		Events.echoEvent("onDoDisable", this, uuid);
		
	}
	
	public void onDoDisable(Event event){
		Clients.clearBusy();
		Policy policy = PolicyFacade.getInstance().findById((UUID)event.getData());
		performDisableAction(policy);
	}
	
	/**
	 * Shows a generic processing overlay, then runs the policy in onRunNow through an echoed
	 * event. An unbound row is ignored.
	 */
	public void onClick$runPolicy(Event event){
		final SelectablePolicy policy = (SelectablePolicy) WebUtil.getRowBindingData(event);
		if(policy == null){
			return;
		}
		Clients.showBusy(ELFunctions.getMessage("Messages.UI.processing"));
		Events.echoEvent("onRunNow", this, policy);
	}
	
	/**
	 * Sends only the UUID, CDP id and current user id to the dispatcher. The client's remote
	 * address and host are the starting values; if the local host lookup succeeds they are
	 * replaced by this server's address and name, and if it throws, the client values are kept.
	 */
	public void onRunNow(Event e) {
		Clients.clearBusy();
		final SelectablePolicy selectablePolicy = (SelectablePolicy) e.getData();
		final com.dalralin.web.dispatcher.pojo.Policy policy = new com.dalralin.web.dispatcher.pojo.Policy();
		policy.setUUID(selectablePolicy.getObject().getId());
		policy.setCdpId(selectablePolicy.getObject().getCdp().getId());
		policy.setUserId(SessionUtil.getCurrentUser().getId());
		
		String ipAddress = Executions.getCurrent().getRemoteAddr();
		String hostName = Executions.getCurrent().getRemoteHost();
		
		try{
			ipAddress = InetAddress.getLocalHost().getHostAddress();
			hostName = InetAddress.getLocalHost().getHostName();
		}catch(UnknownHostException uhe){}
		
		try{
			final Dispatcher dispatcher = DispatcherFactory.dispatcher(Dispatcher.Application.DCC);
			dispatcher.runPolicy(policy, ipAddress, hostName);
			WebUtil.showSuccessBox("Labels.UI.policy-successfully-scheduled", selectablePolicy.getObject().getName());
		}catch(DispatcherException ex){
			WebUtil.showErrorBox(ex, ex.getMsgKey(), new Object[]{selectablePolicy.getObject().getName()});
		}
		
	}
	
	/**
	 * Uses postEvent, which queues onArchiveNow in the current request, not echoEvent, which goes
	 * through the client first.
	 */
	public void onClick$archivePolicy(Event event){
		final SelectablePolicy selectabelPolicy = (SelectablePolicy) WebUtil.getRowBindingData(event);
		
		if(selectabelPolicy == null){
			return;
		}
		Clients.showBusy(ELFunctions.getMessage("Messages.UI.processing"));
		Events.postEvent("onArchiveNow", this, selectabelPolicy);
	}
	
	/**
	 * Builds the request the same way as onRunNow, including the local host lookup that can
	 * replace the address and host, but calls archiveNow and shows a generic scheduled message on
	 * success.
	 */
	public void onArchiveNow(Event e){
		Clients.clearBusy();
		final SelectablePolicy selectablePolicy = (SelectablePolicy) e.getData();
		final com.dalralin.web.dispatcher.pojo.Policy policy = new com.dalralin.web.dispatcher.pojo.Policy();
		policy.setUUID(selectablePolicy.getObject().getId());
		policy.setCdpId(selectablePolicy.getObject().getCdp().getId());
		policy.setUserId(SessionUtil.getCurrentUser().getId());
		
		String ipAddress = Executions.getCurrent().getRemoteAddr();
		String hostName = Executions.getCurrent().getRemoteHost();
		
		try{
			ipAddress = InetAddress.getLocalHost().getHostAddress();
			hostName = InetAddress.getLocalHost().getHostName();
		}catch(UnknownHostException uhe){}
		
		try{
			final Dispatcher dispatcher = DispatcherFactory.dispatcher(Dispatcher.Application.DCC);
			dispatcher.archiveNow(policy, ipAddress, hostName);
			WebUtil.showSuccessBox("Messages.UI.archiving-scheduled");
		}catch(DispatcherException ex){
			WebUtil.showErrorBox(ex, ex.getMsgKey(), new Object[]{selectablePolicy.getObject().getName()});
		}
	}
	
	/**
	 * Opens one bulk disable dialog per desktop and gives it its own copy of the checked IDs, so
	 * later changes to the selection do not alter the list it holds.
	 */
	public void onClick$bulkDisableButton(Event event){
		if(WebUtil.getComponentById(Executions.getCurrent().getDesktop(), "bulkDisableWindow") != null) {
			return;
		}
		GenericSelectedObjectsWindow<Policy, UUID> bulkDisableWindow = (GenericSelectedObjectsWindow<Policy, UUID>)Executions.createComponents(((Controller)getController()).getBulkDisableURL(), this, null);
		bulkDisableWindow.setObjectIDs(new LinkedList<UUID>(checkedObjectIDs));
		bulkDisableWindow.doHighlighted();
	}
	
	/**
	 * Expects a LinkedList of UUIDs because the loop in onDoBulkDisable consumes it with pop and
	 * element; any other type throws. An empty list stops here. The results window is created
	 * hidden and shown only when the loop ends.
	 */
	public void onBulkDisable(Event event){
		if(! (event.getData() instanceof LinkedList<?>)){
			throw new RuntimeException("Provided list is not a linked list");
		}
		LinkedList<UUID>policyIDs = (LinkedList<UUID>)event.getData();
		if(policyIDs == null || policyIDs.isEmpty()){
			return;
		}
		bulkDisableButton.setDisabled(true);
		bulkResultsWindow = (BulkResultsWindow)Executions.createComponents("/Includes/bulk-results.zul", null, null);
		bulkResultsWindow.setResultsCaption("Messages.UI.bulk-disable-results");
		bulkResultsWindow.setVisible(false);
		setBulkDisableValues(bulkResultsWindow);
		Clients.showBusy(ELFunctions.getMessageWithParams("Messages.UI.disabling", policyIDs.element()));
		Events.echoEvent("onDoBulkDisable", this, policyIDs);
	}
	
	/**
	 * Handles one policy per call: it counts it, pops its ID, disables it, and then either shows
	 * the results and re-enables the button or echoes itself with the shorter list. For three IDs
	 * this runs three times, and the overlay names the next ID each time.
	 */
	public void onDoBulkDisable(Event e){
		Clients.clearBusy();
		if(! (e.getData() instanceof LinkedList<?>)){
			throw new RuntimeException("Provided list is not a linked list");
		}
		LinkedList<UUID>policyIDs = (LinkedList<UUID>)e.getData();
		if(policyIDs == null || policyIDs.isEmpty()){
			return;
		}
		bulkResultsWindow.addEntityCount();
		Policy policy = PolicyFacade.getInstance().findById(policyIDs.pop());
		performBulkDisableAction(policy);
		if(policyIDs.isEmpty()){
			bulkResultsWindow.display();
			bulkDisableButton.setDisabled(false);
		} else {
			Clients.showBusy(ELFunctions.getMessageWithParams("Messages.UI.disabling", policyIDs.element()));
			Events.echoEvent("onDoBulkDisable", this, policyIDs);
		}
	}
	
	/**
	 * Copies the checked IDs into a new LinkedList, because the bulk loop pops from the list it
	 * receives.
	 */
	public void onClick$bulkEnableButton(Event event){
		Events.echoEvent("onBulkEnable", this, new LinkedList<UUID>(checkedObjectIDs));
	}
	
	/**
	 * Disables the button for the whole run and creates the hidden results window with the enable
	 * captions before the first item is processed.
	 */
	public void onBulkEnable(Event event){
		if(! (event.getData() instanceof LinkedList<?>)){
			throw new RuntimeException("Provided list is not a linked list");
		}
		LinkedList<UUID>policyIDs = (LinkedList<UUID>)event.getData();
		if(policyIDs == null || policyIDs.isEmpty()){
			return;
		}
		bulkEnableButton.setDisabled(true);
		bulkResultsWindow = (BulkResultsWindow)Executions.createComponents("/Includes/bulk-results.zul", null, null);
		bulkResultsWindow.setResultsCaption("Messages.UI.bulk-enable-results");
		bulkResultsWindow.setVisible(false);
		setBulkEnableValues(bulkResultsWindow);
		Clients.showBusy(ELFunctions.getMessageWithParams("Messages.UI.enabling", policyIDs.element()));
		Events.echoEvent("onDoBulkEnable", this, policyIDs);
	}
	
	/**
	 * Same one-item-per-round-trip loop as onDoBulkDisable. A failure on one policy is written to
	 * the results window and the loop moves on to the next ID.
	 */
	public void onDoBulkEnable(Event e){
		Clients.clearBusy();
		if(! (e.getData() instanceof LinkedList<?>)){
			throw new RuntimeException("Provided list is not a linked list");
		}
		LinkedList<UUID>policyIDs = (LinkedList<UUID>)e.getData();
		if(policyIDs == null || policyIDs.isEmpty()){
			return;
		}
		bulkResultsWindow.addEntityCount();
		Policy policy = PolicyFacade.getInstance().findById(policyIDs.pop());
		performBulkEnableAction(policy);
		if(policyIDs.isEmpty()){
			bulkResultsWindow.display();
			bulkEnableButton.setDisabled(false);
		} else {
			Clients.showBusy(ELFunctions.getMessageWithParams("Messages.UI.enabling", policyIDs.element()));
			Events.echoEvent("onDoBulkEnable", this, policyIDs);
		}
	}
	
	/**
	 * Passes a copy of the checked IDs, as the bulk enable button does.
	 */
	public void onClick$bulkRunButton(Event event){
		Events.echoEvent("onBulkRun", this, new LinkedList<UUID>(checkedObjectIDs));
	}
	
	/**
	 * A new run starts only when no fellow component named "bulkResultsWindow" is found, which
	 * makes getFellow throw ComponentNotFoundException. The catch block is where the run is set
	 * up.
	 */
	public void onBulkRun(Event event){
		if(! (event.getData() instanceof LinkedList<?>)){
			throw new RuntimeException("Provided list is not a linked list");
		}
		LinkedList<UUID>policyIDs = (LinkedList<UUID>)event.getData();
		if(policyIDs.isEmpty()){
			return;
		}
		
		try{
			// a results window already exists, so a bulk run is in progress
			getFellow("bulkResultsWindow");
		} catch (ComponentNotFoundException e){
			bulkRunButton.setDisabled(true);
			bulkResultsWindow = (BulkResultsWindow) Executions.createComponents("/Includes/bulk-results.zul", null, null);
			bulkResultsWindow.setResultsCaption("Messages.UI.bulk-run-results");
			bulkResultsWindow.setVisible(false);
			setBulkRunValues(bulkResultsWindow);
			Clients.showBusy(ELFunctions.getMessageWithParams("Labels.UI.scheduling-x", policyIDs.element()));
			Events.echoEvent("onDoBulkRun", this, policyIDs);
		}
	}
	
	/**
	 * Unlike the enable and disable loops, this one does not check for an empty list. It relies on
	 * onBulkRun returning early on an empty list and on echoing itself only while IDs remain, so
	 * pop always finds an element.
	 */
	public void onDoBulkRun(Event e) {
		Clients.clearBusy();
		
		if(! (e.getData() instanceof LinkedList<?>)) {
			throw new RuntimeException("Provided list is not a linked list");
		}

		LinkedList<UUID>policyIDs = (LinkedList<UUID>)e.getData();
		bulkResultsWindow.addEntityCount();
		Policy policy = PolicyFacade.getInstance().findById(policyIDs.pop());
		performBulkRunAction(policy);
		if(policyIDs.isEmpty()){
			bulkResultsWindow.display();
			bulkRunButton.setDisabled(false);
		} else {
			Clients.showBusy(ELFunctions.getMessageWithParams("Labels.UI.scheduling-x", policyIDs.element()));
			Events.echoEvent("onDoBulkRun", this, policyIDs);
		}
	}

	/**
	 * The event and filter names below must match those used by the other policy windows that
	 * publish to the same queue.
	 */
	@Override
	protected MinimalController<SelectablePolicy, Policy, UUID> getController() {
		return controller;
	}

	@Override
	protected String getEventQueueName() {
		return "policyEventQueue";
	}

	@Override
	protected String getCreateEventName() {
		return "onPolicyCreated";
	}

	@Override
	protected String getDeleteEventName() {
		return "onPolicyDeleted";
	}

	@Override
	protected String getUpdateEventName() {
		return "onPolicyUpdated";
	}

	@Override
	protected String getFilterEventName() {
		return "onPolicyFilterChanged";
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
		return getController().getListFilterParamKey();
	}
	
	@Override
	protected String getPagerKey() {
		return RESULTS_PER_PAGE_KEY;
	}
	
	/**
	 * The column headers in the order they are returned to the base class.
	 */
	@Override
	protected List<Menulistheader> getSortedMenulistheaders() {
		List<Menulistheader> menulistHeaders = new LinkedList<Menulistheader>();
		menulistHeaders.add(selectNameColumn);
		menulistHeaders.add(selectAgentColumn);
		menulistHeaders.add(selectCDPColumn);
		menulistHeaders.add(selectFrequencyColumn);
		return menulistHeaders;
	}

	/**
	 * The four setBulk…Values methods share the image and name column and differ only in their
	 * action message keys.
	 */
	@Override
	protected void setBulkDeleteValues(BulkResultsWindow bulkResultsWindow) {
		bulkResultsWindow.setResultsImage("data-protection-policy");
		bulkResultsWindow.setResultsAction("Messages.UI.deleting-policies");
		bulkResultsWindow.setResultsName("Labels.UI.policy-name");
	}
	
	@Override
	protected void setBulkEditValues(BulkResultsWindow bulkResultsWindow) {
		bulkResultsWindow.setResultsImage("data-protection-policy");
		bulkResultsWindow.setResultsAction("Labels.UI.policies-successfully-edited");
		bulkResultsWindow.setResultsName("Labels.UI.policy-name");
	}
	
	protected void setBulkRunValues(BulkResultsWindow bulkResultsWindow) {
		bulkResultsWindow.setResultsImage("data-protection-policy");
		bulkResultsWindow.setResultsAction("Labels.UI.policies-successfully-scheduled");
		bulkResultsWindow.setResultsName("Labels.UI.policy-name");
	}
	
	protected void setBulkEnableValues(BulkResultsWindow bulkResultsWindow) {
		bulkResultsWindow.setResultsImage("data-protection-policy");
		bulkResultsWindow.setResultsAction("Messages.UI.enable-policies");
		bulkResultsWindow.setResultsName("Labels.UI.policy-name");
	}
	
	protected void setBulkDisableValues(BulkResultsWindow bulkResultsWindow) {
		bulkResultsWindow.setResultsImage("data-protection-policy");
		bulkResultsWindow.setResultsAction("Labels.UI.disable-policies");
		bulkResultsWindow.setResultsName("Labels.UI.policy-name");
	}

	/**
	 * Copies every field of the create dialog into a dispatcher policy and sends createPolicy.
	 * Name and description are trimmed. The control panel and database selections are copied into
	 * new HashSets before they are converted.
	 */
	@Override
	protected boolean performCreateAction() {
		final CreateWindow createWindow = (CreateWindow) controller.getCreateWindow();
		com.dalralin.web.dispatcher.pojo.Policy policy = new com.dalralin.web.dispatcher.pojo.Policy();
		policy.setCdpId(createWindow.getCdp().getId());
		policy.setEnabled(createWindow.getEnabled());
		policy.setName(createWindow.getName().trim());
		policy.setDescription(createWindow.getDescription().trim());
		policy.setDiskSafeId(createWindow.getDiskSafe().getId());
		
		policy.setFrequencyType(createWindow.getDPPScheduleFrequencyType());
		policy.setCrontabEntry(createWindow.getDPPScheduleCrontabEntry());
		policy.setMergeFrequencyType(createWindow.getMergeScheduleFrequencyType());
		policy.setMergeCrontabEntry(createWindow.getMergeScheduleCrontabEntry());
		
		policy.setUserId(SessionUtil.getCurrentUser().getId());
			
		policy.setRecoveryPointLimit(createWindow.getRecoveryPointLimit());
		policy.setArchiveSchedules(createWindow.getArchiveSchedules());
		policy.setForceMD5(createWindow.getForceMD5());
		policy.setVerifyChecksums(createWindow.getVerifyChecksums());
		policy.setMultiVolumeSnapshot(createWindow.getMultiVolumeSnapshot());
		
		policy.setSkipAllVSSWriters(createWindow.getSkipAllVSSWriters());
		
		policy.setControlPanelInstances(DispatcherPolicyConverter.convertFromSelectPolicies(new HashSet<>(createWindow.getControlPanelInstances())));
		policy.setDatabaseInstances(DispatcherPolicyConverter.convertDatabaseFromSelectPolicies(new HashSet<>(createWindow.getDatabaseInstances())));
		policy.setFileBrowserSelectionModel(createWindow.getExcludesSelectionModel());
		policy.setAdvancedFileExcludes(createWindow.getAdvancedExcludes());
		policy.setBackingFileLocation(createWindow.getBackingFileLocation());
		
		policy.setBackupALLSQLServerInstances(createWindow.getBackupAllSQLServerDatabaseInstances());
		// Exchange settings are sent only when the dialog has an Exchange sub-window. The
		// per-backup verify count is set only when the frequency is
		// AFTER_EVERY_X_SUCCESSFUL_BACKUP.
		if(createWindow.getMsExchangeWindow() != null) {
			policy.setBackUpAllExchangeInstances(createWindow.getBackUpAllExchangeInstances());
			policy.setExchangeVerifyFrequency(createWindow.getExchangeVerifyfrequency());
			if(ExchangeVerifyFrequency.AFTER_EVERY_X_SUCCESSFUL_BACKUP.equals(createWindow.getExchangeVerifyfrequency())) {
				policy.setVerifyAllFrequency(createWindow.getMsExchangeWindow().getVerifyExchangeFrequency());
			}
			policy.setTruncateExchangeLogs(createWindow.getMsExchangeWindow().getTruncateExchangeLog());
		}
		
		try{
			final Dispatcher dispatcher = DispatcherFactory.dispatcher(Dispatcher.Application.DCC);
			dispatcher.createPolicy(policy);
			WebUtil.showSuccessBox("Messages.UI.successfully-created-policy", policy.getName());
			return true;
		}catch(DispatcherException dse){
			WebUtil.showErrorBox(dse, "Messages.UI.could-not-create-policy", new Object[]{});
			return false;
		}
	}

	/**
	 * Sends only the id, CDP id and user id; the delete event is fired only after the dispatcher
	 * call returns without throwing.
	 */
	@Override
	protected void performDeleteAction(Policy policy) {
		com.dalralin.web.dispatcher.pojo.Policy dispatcherPolicy = new com.dalralin.web.dispatcher.pojo.Policy();
		dispatcherPolicy.setUUID(policy.getId());
		dispatcherPolicy.setCdpId(policy.getCdp().getId());
		dispatcherPolicy.setUserId(SessionUtil.getCurrentUser().getId());
		try{
			final Dispatcher dispatcher = DispatcherFactory.dispatcher(Dispatcher.Application.DCC);
			dispatcher.deletePolicy(dispatcherPolicy);
			EventFacade.firePolicyDeleted(policy);
			WebUtil.showSuccessBox("Errors.UI.successfully-deleted-policy", policy.getName());
		}catch(DispatcherException dse){
			WebUtil.showErrorBox("Errors.UI.could-not-delete-policy", new Object[]{policy.getName()});
		}
	}
	
	/**
	 * On failure this records the dispatcher's message key and arguments in the results window
	 * instead of opening a dialog, so the bulk delete can continue.
	 */
	@Override
	protected void performBulkDeleteAction(Policy policy) {
		com.dalralin.web.dispatcher.pojo.Policy dispatcherPolicy = new com.dalralin.web.dispatcher.pojo.Policy();
		dispatcherPolicy.setUUID(policy.getId());
		dispatcherPolicy.setCdpId(policy.getCdp().getId());
		dispatcherPolicy.setUserId(SessionUtil.getCurrentUser().getId());
		try{
			final Dispatcher dispatcher = DispatcherFactory.dispatcher(Dispatcher.Application.DCC);
			dispatcher.deletePolicy(dispatcherPolicy);
			EventFacade.firePolicyDeleted(policy);
		}catch(DispatcherException dse){
			bulkResultsWindow.addError(policy.getName(), ELFunctions.getMessageWithParams(dse.getMsgKey(), (Object[]) dse.getVarArgs()), "error");
			bulkResultsWindow.addErrorCount();
		}
	}

	/**
	 * Builds the full policy from the edit dialog, as performCreateAction does, but also sets the
	 * UUID and agent OS type and calls savePolicy.
	 */
	@Override
	protected boolean performEditAction(Policy pojo) {
		final EditWindow editWindow = (EditWindow) controller.getEditWindow();
		com.dalralin.web.dispatcher.pojo.Policy policy = new com.dalralin.web.dispatcher.pojo.Policy();
		policy.setUUID(editWindow.getObject().getId());
		policy.setCdpId(editWindow.getCdp().getId());
		policy.setEnabled(editWindow.getEnabled());
		policy.setName(editWindow.getName().trim());
		policy.setDescription(editWindow.getDescription().trim());
		policy.setDiskSafeId(editWindow.getDiskSafe().getId());
	
		policy.setFrequencyType(editWindow.getDPPScheduleFrequencyType());
		policy.setCrontabEntry(editWindow.getDPPScheduleCrontabEntry());
		policy.setMergeFrequencyType(editWindow.getMergeScheduleFrequencyType());
		policy.setMergeCrontabEntry(editWindow.getMergeScheduleCrontabEntry());
		policy.setUserId(SessionUtil.getCurrentUser().getId());
		
		policy.setRecoveryPointLimit(editWindow.getRecoveryPointLimit());
		policy.setArchiveSchedules(editWindow.getArchiveSchedules());
		policy.setForceMD5(editWindow.getForceMD5());
		policy.setVerifyChecksums(editWindow.getVerifyChecksums());
		policy.setMultiVolumeSnapshot(editWindow.getMultiVolumeSnapshot());
		policy.setBackupALLSQLServerInstances(editWindow.getBackupAllSQLServerDatabaseInstances());
		
		// Maps the agent OS type by ordinal position. Ordinal 1 of the dialog's enum becomes
		// values()[1] of the dispatcher's enum, so both enums must list their constants in the
		// same order; an ordinal past the end throws ArrayIndexOutOfBoundsException.
		policy.setAgentOSType(com.dalralin.web.dispatcher.pojo.Policy.AgentOSType.values()[editWindow.getAgentOSType().ordinal()]);
		policy.setSkipAllVSSWriters(editWindow.getSkipAllVSSWriters());
		
		policy.setControlPanelInstances(DispatcherPolicyConverter.convertFromSelectPolicies(new HashSet<>(editWindow.getControlPanelInstances())));
		policy.setDatabaseInstances(DispatcherPolicyConverter.convertDatabaseFromSelectPolicies(new HashSet<>(editWindow.getDatabaseInstances())));
		policy.setFileBrowserSelectionModel(editWindow.getExcludesSelectionModel());
		policy.setAdvancedFileExcludes(editWindow.getAdvancedExcludes());
		policy.setBackingFileLocation(editWindow.getBackingFileLocation());

		if(editWindow.getMsExchangeWindow() != null) {
			policy.setBackUpAllExchangeInstances(editWindow.getBackUpAllExchangeInstances());
			policy.setExchangeVerifyFrequency(editWindow.getExchangeVerifyfrequency());
			// Here the frequency's own equals is called, so this line expects
			// getExchangeVerifyfrequency to be non-null; the create path compares from the
			// constant side instead.
			if(editWindow.getExchangeVerifyfrequency().equals(ExchangeVerifyFrequency.AFTER_EVERY_X_SUCCESSFUL_BACKUP)) {
				policy.setVerifyAllFrequency(editWindow.getMsExchangeWindow().getVerifyExchangeFrequency());
			}
			policy.setTruncateExchangeLogs(editWindow.getMsExchangeWindow().getTruncateExchangeLog());
		}
		
		try{
			final Dispatcher dispatcher = DispatcherFactory.dispatcher(Dispatcher.Application.DCC);
			dispatcher.savePolicy(policy);
			WebUtil.showSuccessBox("Messages.UI.successfully-saved-policy", policy.getName());
			return true;
		}catch(DispatcherException dse){
			WebUtil.showErrorBox(dse, "Messages.UI.could-not-edit-policy", new Object[]{});
			return false;
		}
	}
	
	/**
	 * Starts from the dispatcher's stored copy of the policy and overwrites only the sections
	 * whose checkbox is ticked in the bulk edit dialog. If requestPolicy fails, the error is
	 * recorded and the rest of the method works on the locally converted policy.
	 */
	@Override
	protected void performBulkEditAction(Policy policy){
		BulkEditWindow bulkEditWindow = (BulkEditWindow) this.bulkEditWindow;
		com.dalralin.web.dispatcher.pojo.Policy dispatcherPolicy = DispatcherPolicyConverter.convertFromPolicy(policy);
		try{
			dispatcherPolicy = DispatcherFactory.dispatcher(Dispatcher.Application.DCC).requestPolicy(dispatcherPolicy);
		}catch(DispatcherException e){
			bulkResultsWindow.addError(policy.getName(), ELFunctions.getMessageWithParams(e.getMsgKey(), (Object[]) e.getVarArgs()), "error");
			bulkResultsWindow.addErrorCount();
		}
		// Any failed check sets this flag. The checked fields are still copied, but saveBulkPolicy
		// is skipped for this policy.
		Boolean error = false;
		try{
			if(policy.getDiskSafe() == null){
				error = true;
				bulkResultsWindow.addError(policy.getName(), ELFunctions.getMessageWithParams("Messages.UI.disksafe-name-cannot-be-empty"), "error");
				bulkResultsWindow.addErrorCount();
				
			} else {
				if(bulkEditWindow.dppScheduleCheckbox.isChecked()){
					FrequencyLimit diskSafeValue = policy.getDiskSafe().getReplicationLimit();
					FrequencyLimit volumeValue = policy.getDiskSafe().getReplicationLimit();
					if(policy.getDiskSafe().getVolume() != null){
						volumeValue = policy.getDiskSafe().getVolume().getReplicationLimit();
					}
					// Takes whichever replication limit has the higher ordinal. With a disk safe
					// limit at ordinal 2 and a volume limit at ordinal 3, the volume limit is
					// used; without a volume, both values are the disk safe's.
					FrequencyLimit frequency = (diskSafeValue.ordinal() < volumeValue.ordinal() ? volumeValue : diskSafeValue);
					 
					// NOW is exempt. Any other schedule whose limit ranks before the allowed limit
					// is rejected: if the allowed limit has ordinal 3 and the schedule maps to
					// ordinal 2, compareTo is negative and an error is recorded.
					if(!bulkEditWindow.getDPPScheduleFrequencyType().equals(FrequencyType.NOW) && FrequencyLimit.frequencytypeToFrequencyLimit(bulkEditWindow.getDPPScheduleFrequencyType()).compareTo(frequency) < 0 ){
						error = true;
						 bulkResultsWindow.addError(policy.getName(), ELFunctions.getMessageWithParams("Messages.UI.replication-frequency-cannot-be-more-frequent-than", frequency), "error");
						 bulkResultsWindow.addErrorCount();
					}
					dispatcherPolicy.setFrequencyType(bulkEditWindow.getDPPScheduleFrequencyType());
					dispatcherPolicy.setCrontabEntry(bulkEditWindow.getDPPScheduleCrontabEntry());
				}
				if(bulkEditWindow.mergeScheduleCheckbox.isChecked()){
					dispatcherPolicy.setMergeFrequencyType(bulkEditWindow.getMergeScheduleFrequencyType());
					dispatcherPolicy.setMergeCrontabEntry(bulkEditWindow.getMergeScheduleCrontabEntry());
				}
				if(bulkEditWindow.rpLimitCheckbox.isChecked()){
					Integer recoveryPointLimitValue = bulkEditWindow.getRecoveryPointLimit();
					// The cap is the smaller of the disk safe and volume limits, where -1 gives
					// way to the other value. Disk safe -1 and volume 50 gives 50; 30 and 20 gives
					// 20; 30 and -1 keeps 30.
					Integer maxRecoveryPointLimit = policy.getDiskSafe().getRecoveryPointLimit();
					if(policy.getDiskSafe().getVolume() != null){
						if(maxRecoveryPointLimit == -1){
							maxRecoveryPointLimit = policy.getDiskSafe().getVolume().getRecoveryPointLimit();
						} else if (policy.getDiskSafe().getVolume().getRecoveryPointLimit() != -1 && maxRecoveryPointLimit >  policy.getDiskSafe().getVolume().getRecoveryPointLimit()){
							maxRecoveryPointLimit = policy.getDiskSafe().getVolume().getRecoveryPointLimit();
						}
					}
					
					// -1 means unlimited
					if(maxRecoveryPointLimit == -1 || maxRecoveryPointLimit > RetentionWindow.MAX_RECOVERY_POINT_LIMIT){
						maxRecoveryPointLimit = RetentionWindow.MAX_RECOVERY_POINT_LIMIT;
					}
					
					// A requested limit above the cap is an error; a value equal to the cap is
					// accepted.
					if(recoveryPointLimitValue > maxRecoveryPointLimit){
						error = true;
						bulkResultsWindow.addError(policy.getName(), ELFunctions.getMessageWithParams("Messages.UI.recovery-point-limit-can-not-be-greater-than", maxRecoveryPointLimit), "error");
						bulkResultsWindow.addErrorCount();
					}
					dispatcherPolicy.setRecoveryPointLimit(bulkEditWindow.getRecoveryPointLimit());
				}
				if(bulkEditWindow.archiveCheckbox.isChecked()){
					dispatcherPolicy.setArchiveSchedules(bulkEditWindow.getArchiveSchedules());
					dispatcherPolicy.setArchiveSchedulesMode(bulkEditWindow.getArchiveSchedulesMode());
				}
				if(bulkEditWindow.forceFullBlockScanCheckbox.isChecked()){
					dispatcherPolicy.setForceMD5(bulkEditWindow.getForceFullBlockScan());
				}
				
				// The identity fields come from the stored entity and the current user, and they
				// are set last, so they replace whatever requestPolicy returned for them.
				dispatcherPolicy.setDiskSafeId(policy.getDiskSafe().getId());
				dispatcherPolicy.setName(policy.getName());
				dispatcherPolicy.setEnabled(policy.getEnabled());
				dispatcherPolicy.setUUID(policy.getId());
				dispatcherPolicy.setCdpId(policy.getCdp().getId());
				dispatcherPolicy.setUserId(SessionUtil.getCurrentUser().getId());
			}
			if(!error){
				DispatcherFactory.dispatcher(Dispatcher.Application.DCC).saveBulkPolicy(dispatcherPolicy);
			}
			
		}catch(DispatcherException e){
			bulkResultsWindow.addError(policy.getName(), ELFunctions.getMessageWithParams(e.getMsgKey(), (Object[]) e.getVarArgs()), "error");
			bulkResultsWindow.addErrorCount();
		}
	}
	
	/**
	 * Catches any Exception, not only DispatcherException, so any failure, including one during
	 * conversion, ends in an error box.
	 */
	protected void performEnableAction(Policy policy){
		try {
			DispatcherFactory.dispatcher(Dispatcher.Application.DCC)
			.enablePolicy(DispatcherPolicyConverter.convertFromPolicy(policy));
			WebUtil.showSuccessBox("Errors.UI.successfully-enabled-policy", policy.getName());
			
		} catch(Exception ex) {
			WebUtil.showErrorBox(ex, "Errors.UI.could-not-enable-policy", new Object[]{policy.getName()});
		}
	}
	
	/**
	 * Bulk variant: no success box; a dispatcher failure is added to the shared results window.
	 */
	protected void performBulkEnableAction(Policy policy) {
		try {
			DispatcherFactory.dispatcher(Dispatcher.Application.DCC)
			.enablePolicy(DispatcherPolicyConverter.convertFromPolicy(policy));
			
		} catch(DispatcherException e) {
			bulkResultsWindow.addError(policy.getName(), ELFunctions.getMessageWithParams(e.getMsgKey(), (Object[]) e.getVarArgs()), "error");
			bulkResultsWindow.addErrorCount();
		}
	}

	/**
	 * Shows a success or error box naming the policy, whichever way the dispatcher call ends.
	 */
	protected void performDisableAction(Policy policy){
		try {
			DispatcherFactory.dispatcher(Dispatcher.Application.DCC)
			.disablePolicy(DispatcherPolicyConverter.convertFromPolicy(policy));
			WebUtil.showSuccessBox("Errors.UI.successfully-disabled-policy", policy.getName());
		} catch(DispatcherException ex) {
			WebUtil.showErrorBox(ex, "Errors.UI.could-not-disable-policy", new Object[]{policy.getName()});
		}
	}
	
	protected void performBulkDisableAction(Policy policy){
		try {
			DispatcherFactory.dispatcher(Dispatcher.Application.DCC)
			.disablePolicy(DispatcherPolicyConverter.convertFromPolicy(policy));
		} catch(DispatcherException e) {
			bulkResultsWindow.addError(policy.getName(), ELFunctions.getMessageWithParams(e.getMsgKey(), (Object[]) e.getVarArgs()), "error");
			bulkResultsWindow.addErrorCount();
		}
	}
	
	/**
	 * Builds the same minimal run request as onRunNow. A disabled policy is skipped without an
	 * error entry, though onDoBulkRun has already counted it.
	 */
	protected void performBulkRunAction(final Policy selectablePolicy) {
		com.dalralin.web.dispatcher.pojo.Policy policy = new com.dalralin.web.dispatcher.pojo.Policy();
		policy.setUUID(selectablePolicy.getId());
		policy.setCdpId(selectablePolicy.getCdp().getId());
		policy.setUserId(SessionUtil.getCurrentUser().getId());
		
		String ipAddress = Executions.getCurrent().getRemoteAddr();
		String hostName = Executions.getCurrent().getRemoteHost();
		
		try{
			ipAddress = InetAddress.getLocalHost().getHostAddress();
			hostName = InetAddress.getLocalHost().getHostName();
		}catch(UnknownHostException uhe){}
		
		try{
			// disabled policies are skipped
			if(selectablePolicy.getEnabled()) {
				DispatcherFactory.dispatcher(Dispatcher.Application.DCC).runPolicy(policy, ipAddress, hostName);
			}
		}catch(DispatcherException ex){
			bulkResultsWindow.addError(selectablePolicy.getName(), ELFunctions.getMessageWithParams(ex.getMsgKey(), (Object[]) ex.getVarArgs()), "error");
			bulkResultsWindow.addErrorCount();
		}
	}
	
	/**
	 * Recomputes the statistics after every model update, so the counters follow policies that are
	 * created, deleted or changed.
	 */
	@Override
	public void updateListModelEvent(Event event) {
		super.updateListModelEvent(event);
		flushStats();
	}
	
	@Override
	protected QueryLogicalOperator getPermissionQueryLogicalOperator() {
		return QueryLogicalOperator.OR;
	}
	
	/**
	 * The parameters come from the current user's permissions and are joined with the OR operator
	 * returned above.
	 */
	@Override
	protected List<QueryParameter<?>> getPermissionQueryList() {
		return UserFacade.getInstance().buildPolicyQueryParametersForUser(SessionUtil.getCurrentUser());
	}
	
	/**
	 * Creation is done on a CDP's own policies page: the user first picks a CDP, and
	 * onCreateCdpSelected then opens that page.
	 */
	@Override
	public void onClick$createItem(Event event) {
		final SelectCdpWindow window = (SelectCdpWindow) Executions.createComponents("/Volume/cdp.zul", this, null);
		window.setSubmitEvent("onCreateCdpSelected");
		window.setWindowTitle(ELFunctions.getLabel("Labels.UI.create-new-policy"));
		window.doHighlighted();
	}
	
	/**
	 * A null CDP, for example from a dialog closed without a choice, does nothing.
	 */
	public void onCreateCdpSelected(Event event) {
		final CDP cdp = (CDP) event.getData();
		if(cdp == null) {
			return;
		}
		goToPoliciesPage(cdp);
	}

	/**
	 * Editing also goes to the CDP's policies page; rows without a CDP are ignored.
	 */
	@Override
	public void onClick$editItem(Event event) {
		final SelectablePolicy policy = (SelectablePolicy) WebUtil.getRowBindingData(event);
		if(policy == null || policy.getCdp() == null) {
			return;
		}
		goToPoliciesPage(policy.getCdp());
	}
	
	/**
	 * Overridden to do nothing, so the base class bulk edit is not reached from this button.
	 */
	@Override
	public void onClick$bulkEditButton(Event event) {
		return;
	}
	
	/**
	 * Maps the URL result from WebUtil to an error box or a redirect in a new tab, using the same
	 * sentinel strings as onClick$policyButton.
	 */
	protected void goToPoliciesPage(final CDP cdp) {
		final String cdpURL = WebUtil.getPoliciesURL(cdp);
		if(cdpURL == null){
			WebUtil.showErrorBox("Messages.UI.could-not-log-into-cdp", new Object[]{cdp.getName()});
		} else if(cdpURL.equals("nouser")){
			WebUtil.showErrorBox("Messages.UI.user-does-not-exists-on-cdp", new Object[]{cdp.getName()});
		} else if(cdpURL.equals("notregistered")) {
			WebUtil.showErrorBox("Messages.UI.cdp-not-registered", new Object[]{cdp.getName()});
		} else if (cdpURL.equals("powersubusernotsupported")){
			WebUtil.showErrorBox("Messages.UI.power-users-are-disabled-in-the-current-product-configuration", new Object[]{cdp.getName()});
		} else {
			Executions.getCurrent().sendRedirect(cdpURL, "_blank");
		}
	}

}
