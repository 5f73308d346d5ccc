/*
 * Backs the report list window: it builds the rows this user may see, narrows them with the
 * session's report filter, and keeps them live through event queues. afterCompose wires
 * components, loads the page size, fills the model, and subscribes to an application-wide queue
 * for created, updated and deleted reports, plus a session queue for filter changes. Row and bulk
 * actions either post setup events for other handlers or, for enabling, call TaskFacade directly
 * and publish onReportUpdated so every subscribed list refreshes that row. Selection lives on each
 * row's info object, and setButtonStates derives the bulk buttons from it after every change.
 */
package com.dalralin.control.web.reporting;

import com.dalralin.control.dao.pojo.Group;
import com.dalralin.control.dao.pojo.ReportingTaskInstance;
import com.dalralin.control.dao.pojo.TaskSchedule;
import com.dalralin.control.dao.pojo.User;
import com.dalralin.control.facade.ReportingFacade;
import com.dalralin.control.facade.TaskFacade;
import com.dalralin.control.task.TaskException;
import com.dalralin.control.web.ELFunctions;
import com.dalralin.control.web.WebUtil;
import com.dalralin.control.web.component.GenericAbstractListWindow;
import com.dalralin.control.web.reporting.Controller.SelectableEmailReportInfo;
import com.dalralin.control.web.session.SessionUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import mazz.i18n.LoggerFactory;

import org.apache.commons.lang.builder.CompareToBuilder;
import org.zkoss.zk.ui.UiException;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventQueues;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.ext.AfterCompose;
import org.zkoss.zk.ui.util.Clients;
import org.zkoss.zk.ui.util.ConventionWires;
import org.zkoss.zkplus.databind.BindingListModelList;
import org.zkoss.zul.A;
import org.zkoss.zul.Button;
import org.zkoss.zul.Checkbox;
import org.zkoss.zul.Intbox;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Listbox;
import org.zkoss.zul.Messagebox;
import org.zkoss.zul.Paging;

public class ListWindow extends GenericAbstractListWindow implements AfterCompose {

	final static long serialVersionUID = 1L;
	protected final static mazz.i18n.Logger logger = LoggerFactory.getLogger(ListWindow.class);
	protected final static org.apache.log4j.Logger debug = org.apache.log4j.Logger.getLogger(ListWindow.class);

	/**
	 * Key under which the page size is stored and read back; each call to the inherited page size
	 * helpers pairs it with a maximum of 25 and a default of 10.
	 */
	protected static final String RESULTS_PER_PAGE_KEY = "reportsPerPage";
	private Listbox reportingListbox;
	private Paging listPager;
	private Intbox itemsPerPage;
	private static final int DEFAULT_MAX_ITEMS_PER_PAGE = 25;
	private static final int DEFAULT_ITEMS_PER_PAGE = 10;
	/**
	 * Rows currently shown, already filtered; each row's selected flag holds its check state,
	 * which setButtonStates and getSelectedReports read.
	 */
	protected BindingListModelList<SelectableEmailReportInfo> reportsListModel;
	protected Checkbox checkAllCheckbox;
	protected Button bulkDisableButton;
	protected Button bulkEnableButton;
	protected Button bulkDeleteButton;
	protected A deleteReport;
	protected A editReport;

	public ListWindow() {
		super();
		reportsListModel = new BindingListModelList<SelectableEmailReportInfo>(new ArrayList<SelectableEmailReportInfo>(), false);
	}

	@Override
	public void afterCompose() {
		// Field wiring must come first: it sets reportingListbox and the buttons, which
		// updateReportsListModel and setButtonStates use below, and addForwards connects the
		// onX$id handlers in this class.
		ConventionWires.wireVariables(this, this);
		ConventionWires.addForwards(this, this);
		loadItemsPerPage(RESULTS_PER_PAGE_KEY, itemsPerPage, listPager, DEFAULT_MAX_ITEMS_PER_PAGE, DEFAULT_ITEMS_PER_PAGE);

		try {
			// A load failure shows an error box and is logged, but it does not stop the queue
			// subscriptions below.
			updateReportsListModel();
		} catch (TaskException ex) {
			WebUtil.showErrorBox("Messages.UI.could-not-update-the-list");
			logger.error("Messages.UI.could-not-update-the-list", ex);
		}
		reportingListbox = (Listbox) this.getFellow("reportingListbox");
		// The application-scoped queue reaches every session, so the handlers below recheck
		// whether this user may see each report; the true flag creates the queue if it does not
		// exist.
		EventQueues.lookup("reportEventQueue", EventQueues.APPLICATION, true).subscribe(new org.zkoss.zk.ui.event.EventListener<Event>() {
			public void onEvent(Event event) throws Exception {
				String eventName = event.getName();
				if (eventName.equals("onReportCreated"))
					onReportCreated(event);
				else if (eventName.equals("onReportUpdated"))
					onReportUpdated(event);
				else if (eventName.equals("onReportDeleted"))
					onReportDeleted(event);
			}
		});
		// Filter changes are session-scoped, so only this user's windows rebuild from the new
		// filter.
		EventQueues.lookup("reportEventQueue", EventQueues.SESSION, true).subscribe(new org.zkoss.zk.ui.event.EventListener<Event>() {
			public void onEvent(Event event) throws Exception {
				String eventName = event.getName();
				if (eventName.equals("onReportFilterChanged"))
					updateReportsListModel();
			}
		});
		setButtonStates();
	}

	public ListModelList<SelectableEmailReportInfo> getReportsModel() {
		return reportsListModel;
	}

	public void onClick$editReport(Event event) {
		SelectableEmailReportInfo reportInfo = (SelectableEmailReportInfo) WebUtil.getRowBindingData(event);
		Events.postEvent(new Event("onEditSetup", null, reportInfo));
	}

	/**
	 * Fires the delete setup event for the report of the clicked row
	 */
	public void onClick$deleteReport(Event event) {
		SelectableEmailReportInfo reportInfo = (SelectableEmailReportInfo) WebUtil.getRowBindingData(event);
		Events.postEvent(new Event("onDeleteSetup", null, reportInfo));
	}

	/**
	 * Handles the preview button click event
	 */
	public void onClick$previewReport(Event event) {
		SelectableEmailReportInfo reportInfo = (SelectableEmailReportInfo) WebUtil.getRowBindingData(event);
		Clients.showBusy(ELFunctions.getMessage("Messages.UI.generating-report-preview"));
		// Showing busy and then echoing lets the client render the message before the onPreview
		// handler runs, with the clicked component as the target.
		Events.echoEvent(new Event("onPreview", event.getTarget(), reportInfo));
	}

	/**
	 * Handles the run now button click event
	 */
	public void onClick$runReport(Event event) {
		SelectableEmailReportInfo reportInfo = (SelectableEmailReportInfo) WebUtil.getRowBindingData(event);
		Clients.showBusy(ELFunctions.getMessage("Messages.UI.processing"));
		Events.echoEvent(new Event("onRunNow", event.getTarget(), reportInfo));
	}

	public void onClick$enableReport(Event event) throws TaskException {
		SelectableEmailReportInfo info = (SelectableEmailReportInfo) WebUtil.getRowBindingData(event);
		// Enabling has no confirmation step: the schedule is looked up by id and enabled at once,
		// unlike disable, which only posts onDisableSetup.
		TaskSchedule schedule = TaskFacade.getTaskScheduleById(info.getTaskScheduleID());
		TaskFacade.enableTask(schedule);

		logger.info("Messages.UI.successfully-enabled-report", schedule.getTaskInstance().getName());

		// Update list model
		info.setEnabled(true);
		// Publishing to the application queue updates this row via onReportUpdated here and in
		// every other open list.
		EventQueues.lookup("reportEventQueue", EventQueues.APPLICATION, true).publish(new Event("onReportUpdated", null, info));
		Clients.clearBusy();
		try {
			Messagebox.show(ELFunctions.getMessageWithParams("Messages.UI.successfully-enabled-report", schedule.getTaskInstance().getName()),
					ELFunctions.getLabel("Labels.UI.success"), Messagebox.OK, Messagebox.NONE);
		} catch (UiException e) {
			e.printStackTrace();
		}
		Clients.clearBusy();
	}

	public void onClick$disableReport(Event event) {
		SelectableEmailReportInfo reportInfo = (SelectableEmailReportInfo) WebUtil.getRowBindingData(event);
		Events.postEvent(new Event("onDisableSetup", null, reportInfo));
	}

	public void onClick$bulkEnableButton(Event event) {
		// The selected rows go out as a LinkedList; onBulkEnable and onDoBulkEnable cast the data
		// back to that type and consume it.
		Events.echoEvent("onBulkEnable", this, getSelectedReports());
	}

	/*
	 * Run bulk enable
	 */
	public void onBulkEnable(Event event) {
		// element() only peeks, so the busy text names the next report; an empty list would throw,
		// and setButtonStates keeps this button disabled when nothing is selected.
		SelectableEmailReportInfo info = ((LinkedList<SelectableEmailReportInfo>) event.getData()).element();
		Clients.showBusy(ELFunctions.getMessageWithParams("Messages.UI.enabling", info.getName()));
		// Echoing again lets the busy message reach the client before the enable work runs.
		Events.echoEvent("onDoBulkEnable", this, event.getData());
	}

	public void onDoBulkEnable(Event event) throws TaskException {
		LinkedList<SelectableEmailReportInfo> reports = (LinkedList<SelectableEmailReportInfo>) event.getData();
		// pop() removes the head from the shared list, so each round handles one report; with A, B
		// and C selected, the rounds enable A, then B, then C, and busy clears once the list is
		// empty.
		SelectableEmailReportInfo info = reports.pop();

		TaskSchedule schedule = TaskFacade.getTaskScheduleById(info.getTaskScheduleID());
		TaskFacade.enableTask(schedule);
		logger.info("Messages.UI.successfully-enabled-report", schedule.getTaskInstance().getName());

		// Update list model
		info.setEnabled(true);
		EventQueues.lookup("reportEventQueue", EventQueues.APPLICATION, true).publish(new Event("onReportUpdated", null, info));

		if (reports.isEmpty()) {
			Clients.clearBusy();
		} else {
			Events.echoEvent("onBulkEnable", this, reports);
		}
	}

	public void onClick$bulkDisableButton(Event event) {
		// Disable and delete only post setup events carrying the selected rows; the actual work
		// happens in whatever handles those events.
		Events.postEvent(new Event("onBulkDisableSetup", null, getSelectedReports()));
	}

	public void onClick$bulkDeleteButton(Event event) {
		Events.postEvent(new Event("onBulkDeleteSetup", null, getSelectedReports()));
	}

	public void onCheck$reportCheckbox(Event evt) {
		setButtonStates();
	}

	public void onCheck$checkAllCheckbox(Event evt) {
		// Echoed so the busy indicator shows before the loop over every row.
		Clients.showBusy(ELFunctions.getMessage("Messages.UI.processing"));
		Events.echoEvent("onDoCheckAll", this, null);
	}

	public void onDoCheckAll(Event evt) {
		for (int x = 0; x < reportsListModel.getSize(); x++) {
			// Only rows the current user owns change state; the others keep their selected flag
			// whatever the check-all box says.
			if (GrantedReportingPermissionBooleanConverter.isReportOwner(reportsListModel.get(x))) {
				SelectableEmailReportInfo reportInfo = reportsListModel.get(x);
				reportInfo.setSelected(checkAllCheckbox.isChecked());
				// Setting the same object back makes the model signal a change, so that row is
				// redrawn with its new check state.
				reportsListModel.set(x, reportInfo);
			}
		}
		setButtonStates();
		Clients.clearBusy();
	}

	public void onSelect$reportingListbox(Event event) {
		SelectableEmailReportInfo reportInfo = (SelectableEmailReportInfo) WebUtil.getRowBindingData(event);
		Events.postEvent(new Event("onReportSelected", null, reportInfo));
	}

	public void onOK$itemsPerPage(Event evt) {
		Clients.showBusy(ELFunctions.getMessage("Messages.UI.processing"));
		Events.echoEvent("onItemsPerPageChanged", this, null);
	}

	public void onChange$itemsPerPage(Event evt) {
		Clients.showBusy(ELFunctions.getMessage("Messages.UI.processing"));
		Events.echoEvent("onItemsPerPageChanged", this, null);
	}

	public void onItemsPerPageChanged(Event event) throws TaskException {
		// Stores and applies the new page size, rebuilds the list, then echoes onClearBusy so the
		// indicator clears only after this round's output reaches the client.
		setItemsPerPage(RESULTS_PER_PAGE_KEY, itemsPerPage, listPager, DEFAULT_MAX_ITEMS_PER_PAGE, DEFAULT_ITEMS_PER_PAGE);
		updateReportsListModel();
		Events.echoEvent("onClearBusy", this, null);
	}

	public void onClearBusy(Event event) {
		Clients.clearBusy();
	}

	protected void onReportCreated(Event event) {
		SelectableEmailReportInfo reportInfo = (SelectableEmailReportInfo) event.getData();
		// Created events come from every session, so a report is added only when the visibility
		// rules in getFullReportInfoList include it and the session filter, if any, keeps it.
		if (!reportsListModel.contains(reportInfo)) {
			// Added only if this user may view it and it passes this session's filter.
			try {
				List<SelectableEmailReportInfo> visible = getFullReportInfoList();
				ReportListFilter filter = (ReportListFilter) getAttribute("reportsListFilter", SESSION_SCOPE);
				int index = visible.indexOf(reportInfo);
				// The row added is the freshly built copy from the visible list, found by
				// equality, not the event's own object.
				if (index >= 0 && (filter == null || filter.filter(visible).contains(reportInfo)))
					reportsListModel.add(visible.get(index));
			} catch (TaskException ex) {
				logger.error("Messages.UI.could-not-update-the-list", ex);
			}
		}
	}

	protected void onReportUpdated(Event event) {
		SelectableEmailReportInfo reportInfo = (SelectableEmailReportInfo) event.getData();
		// Rows are matched by equality; a report not shown here is ignored.
		if (reportsListModel.contains(reportInfo)) {
			int index = reportsListModel.indexOf(reportInfo);
			try {
				// The row is replaced by a freshly built copy that takes the event's enabled state
				// and keeps the old row's check state; if the user can no longer see the report,
				// the old row stays.
				SelectableEmailReportInfo visible = findVisibleReport(reportInfo);
				if (visible != null) {
					visible.setEnabled(reportInfo.getEnabled());
					visible.setSelected(reportsListModel.get(index).getSelected());
					reportsListModel.set(index, visible);
				}
			} catch (TaskException ex) {
				logger.error("Messages.UI.could-not-update-the-list", ex);
			}
			setButtonStates();
		}
	}

	/**
	 * Rebuilds the full visible list on each call and returns the matching copy, or null when the
	 * report is not among them.
	 */
	private SelectableEmailReportInfo findVisibleReport(SelectableEmailReportInfo reportInfo) throws TaskException {
		List<SelectableEmailReportInfo> visible = getFullReportInfoList();
		int index = visible.indexOf(reportInfo);
		return index >= 0 ? visible.get(index) : null;
	}

	protected void onReportDeleted(Event event) {
		SelectableEmailReportInfo reportInfo = (SelectableEmailReportInfo) event.getData();
		if (reportsListModel.contains(reportInfo)) {
			// Removal drops any selection that row held, so the button states are recomputed.
			reportsListModel.remove(reportInfo);
			setButtonStates();
		}
	}

	protected void updateReportsListModel() throws TaskException {
		durationTimer.start();
		ReportListFilter filter = (ReportListFilter) getAttribute("reportsListFilter", SESSION_SCOPE);

		// The selected row is remembered by value before clearing, then restored by equality if it
		// survives the new filter.
		org.zkoss.zul.Listitem listitem = reportingListbox.getSelectedItem();
		SelectableEmailReportInfo selected = null;
		if (listitem != null)
			selected = (SelectableEmailReportInfo) listitem.getValue();
		reportsListModel.clear();
		// With no filter stored in the session, the full visible list is shown unfiltered.
		if (filter != null) {
			reportsListModel.addAll(filter.filter(getFullReportInfoList()));
		} else {
			reportsListModel.addAll(getFullReportInfoList());
		}
		if (selected != null && reportsListModel.contains(selected)) {
			reportingListbox.setSelectedIndex(reportsListModel.indexOf(selected));
		}

		// WebUtil sorts the refilled model against the listbox's headers.
		WebUtil.sortHeaderAndSetDirection(reportingListbox, reportsListModel);

		// The timer started at the top measures the whole rebuild when page view times are
		// displayed.
		if (this.displayPageViewTimes) {
			pageViewTime.setValue(durationTimer.getMillisDifferenceString("Labels.UI.page-view-time"));
		}
	}

	protected List<SelectableEmailReportInfo> getFullReportInfoList() throws TaskException {
		List<SelectableEmailReportInfo> reportInfoList = new ArrayList<SelectableEmailReportInfo>();
		User currentUser = SessionUtil.getCurrentUser();
		// Super users see every report, with no ownership or permission check.
		if (currentUser.isSuperUser()) {
			for (ReportingTaskInstance instance : ReportingFacade.getAllReports()) {
				reportInfoList.add(new SelectableEmailReportInfo(instance));
			}
		} else {
			for (ReportingTaskInstance instance : ReportingFacade.getAllReports()) {
				// Non-super users never see reports that have no owner.
				if (instance.getReportOwner() == null)
					continue;

				ReportingTaskInstance rti = ReportingFacade.getReportingTaskInstanceByTaskInstance(instance);
				// A missing reporting instance aborts the whole list with a TaskException rather
				// than skipping that report.
				if (rti == null)
					throw new TaskException("Errors.Main.could-not-find-reporting-instance");

				List<Group> authUserGroup = new ArrayList<Group>(rti.getViewGroups());
				List<User> authUser = new ArrayList<User>(rti.getViewUsers());

				SelectableEmailReportInfo selectableEmailReportInfo = new SelectableEmailReportInfo(instance);

				// A report is visible when the user is among its view users, is its owner, or is
				// among the owner's administrators.
				if (authUser.contains(currentUser) || currentUser.equals(rti.getReportOwner())
						|| (rti.getReportOwner().getAdministrators().contains(SessionUtil.getCurrentUser()) && !reportInfoList
								.contains(selectableEmailReportInfo)))
					reportInfoList.add(selectableEmailReportInfo);
				// Group access is checked only when both the user and the report have groups and
				// the report was not already added.
				if (currentUser.getGroups().isEmpty() || authUserGroup.isEmpty() || reportInfoList.contains(selectableEmailReportInfo))
					continue;
				for (Group tmpGroup : currentUser.getGroups()) {
					if (authUserGroup.contains(tmpGroup)) {
						reportInfoList.add(selectableEmailReportInfo);
						// break stops at the first shared group, so a report is added at most
						// once.
						break;
					}
				}
			}
		}
		return reportInfoList;
	}

	// Setup the top buttons
	protected void setButtonStates() {
		boolean disable = false;
		boolean enable = false;
		boolean anySelected = false;
		// The loop stops early once both an enabled and a disabled report are among the selected
		// ones, since neither flag can change after that.
		for (SelectableEmailReportInfo info : reportsListModel) {
			if (info.getSelected()) {
				anySelected = true;

				if (info.getEnabled())
					enable = true; // We have an enabled report
				else
					disable = true; // We have a disabled one

				if (disable && enable) // Both have been set
					break;
			}
		}

		// Bulk enable is usable only when every selected report is disabled, and bulk disable only
		// when every selected one is enabled; a selection of one enabled and one disabled report
		// disables both, while delete needs only some selection.
		bulkEnableButton.setDisabled(anySelected ? enable : true);
		bulkDisableButton.setDisabled(anySelected ? disable : true);
		bulkDeleteButton.setDisabled(!anySelected);
		if (!anySelected) {
			// With nothing selected, the check-all box is unchecked too.
			checkAllCheckbox.setChecked(false);
		}
	}

	public List<SelectableEmailReportInfo> getSelectedReports() {
		// A new LinkedList is built on each call, so onDoBulkEnable popping from it leaves the
		// model untouched.
		List<SelectableEmailReportInfo> policies = new LinkedList<SelectableEmailReportInfo>();

		for (SelectableEmailReportInfo reportInfo : reportsListModel) {
			if (reportInfo.getSelected()) {
				policies.add(reportInfo);
			}
		}

		return policies;
	}

	/**
	 * Comparators come in ASC and DSC pairs, and each DSC one swaps its arguments;
	 * CompareToBuilder orders false before true, so ascending puts disabled reports first.
	 */
	public static final Comparator<SelectableEmailReportInfo> ENABLED_ASC_COMPARATOR = new Comparator<SelectableEmailReportInfo>() {
		@Override
		public int compare(SelectableEmailReportInfo o1, SelectableEmailReportInfo o2) {
			return new CompareToBuilder().append(o1.getEnabled(), o2.getEnabled()).toComparison();
		}
	};

	public static final Comparator<SelectableEmailReportInfo> ENABLED_DSC_COMPARATOR = new Comparator<SelectableEmailReportInfo>() {
		@Override
		public int compare(SelectableEmailReportInfo o1, SelectableEmailReportInfo o2) {
			return new CompareToBuilder().append(o2.getEnabled(), o1.getEnabled()).toComparison();
		}
	};

	/**
	 * Names are compared lower-cased, so the ordering ignores case; a null name would throw.
	 */
	public static final Comparator<SelectableEmailReportInfo> REPORT_NAME_ASC_COMPARATOR = new Comparator<SelectableEmailReportInfo>() {
		@Override
		public int compare(SelectableEmailReportInfo o1, SelectableEmailReportInfo o2) {
			return new CompareToBuilder().append(o1.getName().toLowerCase(), o2.getName().toLowerCase()).toComparison();
		}
	};
	public static final Comparator<SelectableEmailReportInfo> REPORT_NAME_DSC_COMPARATOR = new Comparator<SelectableEmailReportInfo>() {
		@Override
		public int compare(SelectableEmailReportInfo o1, SelectableEmailReportInfo o2) {
			return new CompareToBuilder().append(o2.getName().toLowerCase(), o1.getName().toLowerCase()).toComparison();
		}
	};
	/**
	 * Ordered by the owner's username, lower-cased; every row needs a non-null owner and username.
	 */
	public static final Comparator<SelectableEmailReportInfo> REPORT_OWNER_NAME_ASC_COMPARATOR = new Comparator<SelectableEmailReportInfo>() {
		@Override
		public int compare(SelectableEmailReportInfo o1, SelectableEmailReportInfo o2) {
			return new CompareToBuilder().append(o1.getOwner().getUsername().toLowerCase(), o2.getOwner().getUsername().toLowerCase())
					.toComparison();
		}
	};
	public static final Comparator<SelectableEmailReportInfo> REPORT_OWNER_NAME_DSC_COMPARATOR = new Comparator<SelectableEmailReportInfo>() {
		@Override
		public int compare(SelectableEmailReportInfo o1, SelectableEmailReportInfo o2) {
			return new CompareToBuilder().append(o2.getOwner().getUsername().toLowerCase(), o1.getOwner().getUsername().toLowerCase())
					.toComparison();
		}
	};
	public static final Comparator<SelectableEmailReportInfo> FREQUENCY_TYPE_ASC_COMPARATOR = new Comparator<SelectableEmailReportInfo>() {
		@Override
		public int compare(SelectableEmailReportInfo o1, SelectableEmailReportInfo o2) {
			return new CompareToBuilder().append(o1.getFrequencyType(), o2.getFrequencyType()).toComparison();
		}
	};
	public static final Comparator<SelectableEmailReportInfo> FREQUENCY_TYPE_DSC_COMPARATOR = new Comparator<SelectableEmailReportInfo>() {
		@Override
		public int compare(SelectableEmailReportInfo o1, SelectableEmailReportInfo o2) {
			return new CompareToBuilder().append(o2.getFrequencyType(), o1.getFrequencyType()).toComparison();
		}
	};
	public static final Comparator<SelectableEmailReportInfo> LAST_EXECUTION_TIME_ASC_COMPARATOR = new Comparator<SelectableEmailReportInfo>() {
		@Override
		public int compare(SelectableEmailReportInfo o1, SelectableEmailReportInfo o2) {
			return new CompareToBuilder().append(o1.getLastExecutionTime(), o2.getLastExecutionTime()).toComparison();
		}
	};
	public static final Comparator<SelectableEmailReportInfo> LAST_EXECUTION_TIME_DSC_COMPARATOR = new Comparator<SelectableEmailReportInfo>() {
		@Override
		public int compare(SelectableEmailReportInfo o1, SelectableEmailReportInfo o2) {
			return new CompareToBuilder().append(o2.getLastExecutionTime(), o1.getLastExecutionTime()).toComparison();
		}
	};
	public static final Comparator<SelectableEmailReportInfo> NEXT_EXECUTION_TIME_ASC_COMPARATOR = new Comparator<SelectableEmailReportInfo>() {
		@Override
		public int compare(SelectableEmailReportInfo o1, SelectableEmailReportInfo o2) {
			return new CompareToBuilder().append(o1.getNextExecutionTime(), o2.getNextExecutionTime()).toComparison();
		}
	};
	public static final Comparator<SelectableEmailReportInfo> NEXT_EXECUTION_TIME_DSC_COMPARATOR = new Comparator<SelectableEmailReportInfo>() {
		@Override
		public int compare(SelectableEmailReportInfo o1, SelectableEmailReportInfo o2) {
			return new CompareToBuilder().append(o2.getNextExecutionTime(), o1.getNextExecutionTime()).toComparison();
		}
	};
}
