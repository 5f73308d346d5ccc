/*
 * Drives the reporting screen of a ZK web UI: a setup handler opens a .zul window for create,
 * edit, preview, delete, disable, their bulk forms or a filter, and a second handler carries out
 * the action when that window sends its event back. Actions go through ReportingFacade and
 * TaskFacade and then publish onReportCreated, onReportUpdated or onReportDeleted on the
 * application-scoped "reportEventQueue", so every open list can refresh. Filter changes are stored
 * in sessionScope and announced on the session-scoped queue of the same name. Setup handlers keep
 * the opened window in a field that the later action handler reads, so each setup call must come
 * before its action call. Bulk operations handle one report per server round trip, using echoEvent
 * so a busy message naming each report is shown before the work on it runs.
 */
package com.dalralin.control.web.reporting;

import com.dalralin.backup.server.om.uuid.UUID;
import com.dalralin.control.ControlServerProperties;
import com.dalralin.control.dao.FrequencyType;
import com.dalralin.control.dao.hibernate.entity.CrontabEntry;
import com.dalralin.control.dao.hibernate.entity.ReportingTaskInstance.ReportingState;
import com.dalralin.control.dao.pojo.Group;
import com.dalralin.control.dao.pojo.ReportingTaskInstance;
import com.dalralin.control.dao.pojo.TaskInstance;
import com.dalralin.control.dao.pojo.TaskSchedule;
import com.dalralin.control.dao.pojo.User;
import com.dalralin.control.facade.CDPFacade;
import com.dalralin.control.facade.EmailReportInfo;
import com.dalralin.control.facade.ReportingFacade;
import com.dalralin.control.facade.TaskFacade;
import com.dalralin.control.task.TaskException;
import com.dalralin.control.web.BaseController;
import com.dalralin.control.web.ELFunctions;
import com.dalralin.control.web.WebUtil;
import com.dalralin.control.web.component.ErrorMessageWindow;
import com.dalralin.control.web.session.SessionUtil;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Desktop;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.UiException;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.EventQueues;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.event.ForwardEvent;
import org.zkoss.zk.ui.util.Clients;
import org.zkoss.zul.Center;
import org.zkoss.zul.Messagebox;

/**
 * Handlers are public methods named after ZK events; self, sessionScope and logger are inherited
 * rather than declared here.
 */
public class Controller extends BaseController {

	static final long	serialVersionUID		= 1L;
	/**
	 * Created inside the detail panel by onReportSelected rather than as a top-level window.
	 */
	public static final String	DETAIL_URL	= "/Reporting/detail.zul";

	/**
	 * Key of the current ReportListFilter in session scope; onDoBasicFilter and onDoAdvancedFilter
	 * set it and onClearFilter removes it.
	 */
	protected static final String	LIST_FILTER_PARAM_KEY	= "reportsListFilter";
	/**
	 * Id of the Center panel that onReportSelected looks up on the current desktop and refills
	 * with a detail window.
	 */
	protected static final String	DETAIL_PANEL_ID			= "reportDetailsPanel";
	protected static final String	BASIC_FILTER_URL		= "/Reporting/basic-filter.zul";
	protected static final String	ADVANCED_FILTER_URL		= "/Reporting/advanced-filter.zul";
	/**
	 * These pages are created with a null parent, so each becomes a top-level window shown with
	 * doHighlighted over the page.
	 */
	protected static final String	CREATE_URL				= "/Reporting/create-wizard.zul";
	protected static final String	EDIT_URL				= "/Reporting/edit-wizard.zul";
	protected static final String	DELETE_URL				= "/Reporting/delete.zul";
	protected static final String	DISABLE_URL				= "/Reporting/disable.zul";
	protected static final String	PREVIEW_URL				= "/Reporting/preview.zul";
	protected static final String	BULK_DELETE_URL			= "/Reporting/bulk-delete.zul";
	protected static final String	BULK_DISABLE_URL		= "/Reporting/bulk-disable.zul";

	// Window Controls
	protected BasicFilterWindow		basicFilterWindow;
	/**
	 * The basic and advanced filter windows are set by their setup handlers and reset to null
	 * after the filter is applied; while null, the filter handlers throw IllegalStateException.
	 */
	protected AdvancedFilterWindow	advancedFilterWindow;
	/**
	 * Held from onDeleteSetup until detachDeleteWindow; onDeleteReport reads the report to delete
	 * back from this window, not from its own event.
	 */
	protected SelectedReportWindow	deleteWindow;
	/**
	 * Held from onDisableSetup until detachDisableWindow; onDisable takes its report from here.
	 */
	protected SelectedReportWindow	disableWindow;
	/**
	 * Holds the selected rows for the whole bulk delete loop and is the target of every echoed
	 * step; the last step detaches it.
	 */
	protected SelectedReportsWindow	bulkDeleteWindow;
	/**
	 * Same role as bulkDeleteWindow for the bulk disable loop.
	 */
	protected SelectedReportsWindow	bulkDisableWindow;

	/**
	 * Row model for report lists: wraps one EmailReportInfo with a selection flag, and most
	 * getters and setters forward directly to the wrapped object, so a change made through the
	 * wrapper changes that shared EmailReportInfo.
	 */
	public static class SelectableEmailReportInfo implements Serializable {
		static final long		serialVersionUID	= 1L;
		/**
		 * A new row starts unselected unless the two-argument constructor says otherwise.
		 */
		protected Boolean		selected			= false;
		protected EmailReportInfo	reportInfo;

		public SelectableEmailReportInfo(EmailReportInfo reportInfo) {
			this(reportInfo, false);
		}

		/**
		 * Casts to ReportingTaskInstance, so any other kind of TaskInstance fails with
		 * ClassCastException; a failure building the EmailReportInfo surfaces as TaskException.
		 */
		public SelectableEmailReportInfo(TaskInstance taskInstance) throws TaskException {
			this.reportInfo = new EmailReportInfo((ReportingTaskInstance) taskInstance);
		}

		public SelectableEmailReportInfo(EmailReportInfo reportInfo,
				Boolean selected) {
			this.reportInfo = reportInfo;
			this.selected = selected;
		}

		public User getOwner() {
			return reportInfo.getReportOwner();
		}

		public String getOwnerString() {
			// A report without an owner yields null here instead of throwing.
			return reportInfo.getReportOwner() == null ? null : reportInfo.getReportOwner().getUsername();
		}

		public Boolean getSelected() {
			return selected;
		}

		public EmailReportInfo getReportInfo() {
			return reportInfo;
		}

		public void setReportInfo(EmailReportInfo reportInfo) {
			this.reportInfo = reportInfo;
		}

		public void setSelected(Boolean selected) {
			this.selected = selected;
		}

		public CrontabEntry getCrontabEntry() {
			return reportInfo.getCrontabEntry();
		}

		public void setCrontabEntry(CrontabEntry crontabEntry) {
			reportInfo.setCrontabEntry(crontabEntry);
		}

		public String getDescription() {
			return reportInfo.getDescription();
		}

		public void setDescription(String description) {
			reportInfo.setDescription(description);
		}

		public Set<String> getEmailAddresses() {
			return reportInfo.getEmailAddresses();
		}

		public void setEmailAddresses(Set<String> emailAddresses) {
			reportInfo.setEmailAddresses(emailAddresses);
		}

		public Boolean getEnabled() {
			return reportInfo.getEnabled();
		}

		public void setEnabled(Boolean enabled) {
			reportInfo.setEnabled(enabled);
		}

		public FrequencyType getFrequencyType() {
			return reportInfo.getFrequencyType();
		}

		public void setFrequencyType(FrequencyType frequencyType) {
			reportInfo.setFrequencyType(frequencyType);
		}

		public String getFromAddress() {
			return reportInfo.getFromAddress();
		}

		public void setFromAddress(String fromAddress) {
			reportInfo.setFromAddress(fromAddress);
		}

		public Collection<Group> getViewGroups() {
			return reportInfo.getViewGroups();
		}

		/**
		 * Writes the view groups, pairing with getViewGroups despite the shorter name; setUsers
		 * below does the same for view users.
		 */
		public void setGroups(Collection<Group> viewGroups) {
			reportInfo.setViewGroups(viewGroups);
		}

		public Date getLastExecutionTime() {
			return reportInfo.getLastExecutionTime();
		}

		public void setLastExecutionTime(Date lastExecutionTime) {
			reportInfo.setLastExecutionTime(lastExecutionTime);
		}

		public String getName() {
			return reportInfo.getName();
		}

		public void setName(String name) {
			reportInfo.setName(name);
		}

		public Date getNextExecutionTime() {
			return reportInfo.getNextExecutionTime();
		}

		public void setNextExecutionTime(Date nextExecutionTime) {
			reportInfo.setNextExecutionTime(nextExecutionTime);
		}

		public Boolean getSendIndividualEmails() {
			return reportInfo.getSendIndividualEmails();
		}

		public void setSendIndividualEmails(Boolean sendIndividualEmails) {
			reportInfo.setSendIndividualEmails(sendIndividualEmails);
		}

		public String getSubject() {
			return reportInfo.getSubject();
		}

		public void setSubject(String subject) {
			reportInfo.setSubject(subject);
		}

		public UUID getTaskInstanceID() {
			return reportInfo.getTaskInstanceID();
		}

		public void setTaskInstanceID(UUID taskInstanceID) {
			reportInfo.setTaskInstanceID(taskInstanceID);
		}

		public UUID getTaskScheduleID() {
			return reportInfo.getTaskScheduleID();
		}

		public void setTaskScheduleID(UUID taskScheduleID) {
			reportInfo.setTaskScheduleID(taskScheduleID);
		}

		public Collection<User> getViewUsers() {
			return reportInfo.getViewUsers();
		}

		public void setUsers(Collection<User> viewUsers) {
			reportInfo.setViewUsers(viewUsers);
		}

		/**
		 * The state is computed by ReportingFacade on each call rather than stored; a
		 * TaskException is printed and reported as ReportingState.UNKNOWN so a row can still be
		 * rendered.
		 */
		public ReportingState getState() {
			try {
				return ReportingFacade.getReportStateByEmailReportInfo(reportInfo);
			} catch (TaskException e) {
				e.printStackTrace();
				return ReportingState.UNKNOWN;
			}
		}

		/**
		 * Usernames of recipient users come first, then names of recipient groups, each in
		 * collection order, with duplicates kept; users u1 and u2 plus group g1 give [u1, u2, g1].
		 */
		public List<String> getRecipientUsersAndGroupListString() {
			List<String> combinedList = new ArrayList<String>();
			for (User tmp : reportInfo.getRecipientUsers()) {
				combinedList.add(tmp.getUsername());
			}
			for (Group tmp : reportInfo.getRecipientGroups()) {
				combinedList.add(tmp.getName());
			}
			return combinedList;
		}
		/**
		 * Same layout as the recipient list, built from the view users and view groups.
		 */
		public List<String> getViewerUsersAndGroupListString() {
			List<String> combinedList = new ArrayList<String>();
			for (User tmp : reportInfo.getViewUsers()) {
				combinedList.add(tmp.getUsername());
			}
			for (Group tmp : reportInfo.getViewGroups()) {
				combinedList.add(tmp.getName());
			}
			return combinedList;
		}

		/**
		 * Copies the address set into a new list, so the order follows the set's iteration order.
		 */
		public List<String> getEmailAddressesListString() {
			return new ArrayList<String>(reportInfo.getEmailAddresses());
		}

		/**
		 * Identity is the task instance ID alone, so two wrappers of the same report are equal
		 * even when their selection flag or other fields differ, and two wrappers with null IDs
		 * are equal; the exact class check keeps subclasses unequal.
		 */
		@Override
		public boolean equals(Object obj) {
			if (obj == null)
				return false;
			if (obj == this)
				return true;
			if (obj.getClass() != getClass())
				return false;

			SelectableEmailReportInfo rhs = (SelectableEmailReportInfo) obj;
			return new EqualsBuilder().append(getTaskInstanceID(), rhs.getTaskInstanceID()).isEquals();
		}

		/**
		 * Hashes only the task instance ID to stay consistent with equals; 17 and 37 are the odd
		 * seed and multiplier HashCodeBuilder requires.
		 */
		@Override
		public int hashCode() {
			return new HashCodeBuilder(17, 37).append(getTaskInstanceID()).toHashCode();
		}
	}

	/**
	 * Only opens the wizard; the report is created later in onCreateReport.
	 */
	public void onCreateSetup(Event event) {
		CreateReportWindow window = (CreateReportWindow) Executions.createComponents(CREATE_URL, null, null);
		window.doHighlighted();
	}

	/**
	 * True only when the server properties hold a non-empty SMTP host; an IOException while
	 * reading them counts as not set. Create and edit use it to pick the warning or the plain
	 * success message.
	 */
	public boolean checkSmtpSetting() {
		try {
			ControlServerProperties controlServerProperties = CDPFacade.getServerProperties();
			if (null == controlServerProperties.getSmtpHost() || controlServerProperties.getSmtpHost().isEmpty()) {
				return false;
			}
			return true;
		} catch (IOException e) {
			return false;
		}

	}
		
	/**
	 * Same test as checkSmtpSetting but on the default return address, and static so it can be
	 * called without a controller.
	 */
	public static boolean hasSmtpDefaultReturnAddress() {
		try {
			ControlServerProperties controlServerProperties = CDPFacade.getServerProperties();
			if (controlServerProperties.getSmtpDefaultReturnAddress() == null 
					|| controlServerProperties.getSmtpDefaultReturnAddress().isEmpty()) {
				return false;
			}
			return true;
		} catch (IOException e) {
			return false;
		}

	}

	/**
	 * Event data must be an EmailReportInfo. The report is created first, and the published row
	 * wraps the facade's returned copy rather than the submitted one, so listeners get whatever
	 * the facade filled in.
	 */
	public void onCreateReport(Event event) {
		Clients.clearBusy();
		final EmailReportInfo info = (EmailReportInfo) event.getData();
		EmailReportInfo created = new EmailReportInfo();

		try {
			created = ReportingFacade.createReport(info);
			// publish event
			EventQueues.lookup("reportEventQueue", EventQueues.APPLICATION, true)
					.publish(new Event("onReportCreated", null, new SelectableEmailReportInfo(created)));
			// Logging and the message box run only after a successful create; a TaskException
			// skips straight to the error box and publishes nothing.
			logger.info("Messages.UI.successfully-created-report", new Object[] { info.getName() });
			// Both branches save the report; a missing SMTP host only switches to the warning text
			// and label.
			try {
				if (!checkSmtpSetting()) {
					Messagebox.show(ELFunctions.getMessageWithParams("Messages.UI.successfully-created-report-with-warning", info.getName()),
							ELFunctions.getLabel("Labels.UI.warn"), Messagebox.OK, Messagebox.NONE, new EventListener<Event>() {
								public void onEvent(Event e) {
									if (Messagebox.ON_OK.equals(e.getName())) {
										// On OK the window that raised the event is detached; for
										// a ForwardEvent the original event's target is used,
										// because the forwarded event's target is the component it
										// was forwarded to.
										Event evnt = event;
										if (event instanceof ForwardEvent) {
											evnt = (Event) ((ForwardEvent) event).getOrigin();
										}
										evnt.getTarget().detach();
									}
								}
							});
				} else {
					Messagebox.show(ELFunctions.getMessageWithParams("Messages.UI.successfully-created-report", info.getName()),
							ELFunctions.getLabel("Labels.UI.success"), Messagebox.OK, Messagebox.NONE, new EventListener<Event>() {
								public void onEvent(Event e) {
									if (Messagebox.ON_OK.equals(e.getName())) {
										Event evnt = event;
										if (event instanceof ForwardEvent) {
											evnt = (Event) ((ForwardEvent) event).getOrigin();
										}
										evnt.getTarget().detach();
									}
								}
							});
				}
			} catch (UiException ex) {
				ex.printStackTrace();
			}
		} catch (TaskException ex) {
			// The create window is not detached here, so the user stays in it after the error box.
			WebUtil.showErrorBox(ex, "Messages.UI.could-not-create-report", new Object[] { info.getName() });
		}
	}

	/**
	 * The edit window is created before setReportInfo, which can throw TaskException; that case
	 * shows an error message box and logs the failure with the report name.
	 */
	public void onEditSetup(Event event) {
		SelectableEmailReportInfo reportInfo = (SelectableEmailReportInfo) event.getData();
		EditReportWindow window = (EditReportWindow) Executions.createComponents(EDIT_URL, null, null);
		try {
			window.setReportInfo(reportInfo);
			window.doHighlighted();
		} catch (TaskException e) {
			try {
				Messagebox.show(ELFunctions.getMessageWithParams("Messages.UI.could-not-edit-report", reportInfo.getName()),
						ELFunctions.getLabel("Labels.UI.error"), Messagebox.OK, Messagebox.NONE);
				logger.error("Messages.UI.could-not-edit-report", new Object[] { reportInfo.getName(), e });
			} catch (UiException e1) {
				e1.printStackTrace();
			}
		}
	}

	/**
	 * Mirrors onCreateReport step for step, except it saves through editReport and publishes
	 * onReportUpdated with the returned report.
	 */
	public void onEditReport(Event event) {
		Clients.clearBusy();
		final EmailReportInfo info = (EmailReportInfo) event.getData();

		try {
			EmailReportInfo edited = ReportingFacade.editReport(info);
			// publish event
			EventQueues.lookup("reportEventQueue", EventQueues.APPLICATION, true)
					.publish(new Event("onReportUpdated", null, new SelectableEmailReportInfo(edited)));
			logger.info("Messages.UI.successfully-saved-report", new Object[] { info.getName() });
			try {
				if (!checkSmtpSetting()) {
					Messagebox.show(ELFunctions.getMessageWithParams("Messages.UI.successfully-saved-report-with-warning", info.getName()),
							ELFunctions.getLabel("Labels.UI.warn"), Messagebox.OK, Messagebox.NONE, new EventListener<Event>() {
								public void onEvent(Event e) {
									if (Messagebox.ON_OK.equals(e.getName())) {
										Event evnt = event;
										if (event instanceof ForwardEvent) {
											evnt = (Event) ((ForwardEvent) event).getOrigin();
										}
										evnt.getTarget().detach();
									}
								}
							});
				} else {
					Messagebox.show(ELFunctions.getMessageWithParams("Messages.UI.successfully-saved-report", info.getName()),
							ELFunctions.getLabel("Labels.UI.success"), Messagebox.OK, Messagebox.NONE, new EventListener<Event>() {
								public void onEvent(Event e) {
									if (Messagebox.ON_OK.equals(e.getName())) {
										Event evnt = event;
										if (event instanceof ForwardEvent) {
											evnt = (Event) ((ForwardEvent) event).getOrigin();
										}
										evnt.getTarget().detach();
									}
								}
							});
				}
			} catch (UiException ex) {
				ex.printStackTrace();
			}
		} catch (TaskException ex) {
			WebUtil.showErrorBox(ex, "Messages.UI.could-not-edit-report", new Object[] { info.getName() });
		}
	}

	/**
	 * A failed preview generation is logged and printed, and the window still opens, showing an
	 * empty string as the HTML.
	 */
	public void onPreview(Event event) {
		SelectableEmailReportInfo reportInfo = (SelectableEmailReportInfo) event.getData();
		String generatedHTML = "";
		try {
			generatedHTML = ReportingFacade.getReportPreviewHTML(reportInfo.getReportInfo());
		} catch (TaskException e) {
			logger.error(e, "Errors.Main.failed-to-generate-preview", new Object[] {});
			e.printStackTrace();
		}

		PreviewWindow window = (PreviewWindow) Executions.createComponents(PREVIEW_URL, null, null);
		window.setEmailReportInfo(reportInfo);
		window.setGeneratedHTML(generatedHTML);
		// The busy indicator is cleared only after the HTML is built, just before the window is
		// shown.
		Clients.clearBusy();
		window.doHighlighted();
	}

	//delete report one
	public void onDeleteSetup(Event event) {
		// The confirmation window is remembered in deleteWindow so onDeleteReport can read the
		// same report back.
		SelectableEmailReportInfo reportInfo = (SelectableEmailReportInfo) event.getData();
		deleteWindow = (SelectedReportWindow) Executions.createComponents(DELETE_URL, null, null);
		deleteWindow.setEmailReportInfo(reportInfo);
		deleteWindow.doHighlighted();
	}

	/**
	 * Loads the current task instance by ID and removes that, rather than the list's copy; a
	 * TaskException from loading or removing leads to the error box.
	 */
	public void onDeleteReport(Event event) {
		EmailReportInfo reportInfo = deleteWindow.getEmailReportInfo().getReportInfo();
		try {
			ReportingTaskInstance taskInstance = (ReportingTaskInstance) TaskFacade.getTaskInstanceByID(reportInfo.getTaskInstanceID());
			// A report with no owner is given the current user as owner before removal, but only
			// when that user is a super user.
			if (taskInstance.getReportOwner() == null && SessionUtil.getCurrentUser().isSuperUser()) {
				taskInstance.setReportOwner(SessionUtil.getCurrentUser());
			}

			TaskFacade.removeTaskInstance(taskInstance);
			// publish event
			EventQueues.lookup("reportEventQueue", EventQueues.APPLICATION, true)
					.publish(new Event("onReportDeleted", null, new SelectableEmailReportInfo(reportInfo)));
			logger.info("Messages.UI.successfully-deleted-report", new Object[] { reportInfo.getName() });
			try {
				Messagebox.show(ELFunctions.getMessageWithParams("Messages.UI.successfully-deleted-report", reportInfo.getName()),
						ELFunctions.getLabel("Labels.UI.success"), Messagebox.OK, Messagebox.NONE, new EventListener<Event>() {
							public void onEvent(Event e) {
								if (Messagebox.ON_OK.equals(e.getName())) {
									// The delete window stays open until OK is pressed on the
									// success box.
									detachDeleteWindow(null);
								}
							}
						});
			} catch (UiException ex) {
				ex.printStackTrace();
			}

		} catch (TaskException ex) {
			// On failure the error box names detachDeleteWindow on this component as its callback
			// event, so closing it also closes the confirmation window.
			Clients.clearBusy();
			ErrorMessageWindow msg = (ErrorMessageWindow) WebUtil.showErrorBox(ex, "Messages.UI.could-not-delete-report",
					new Object[] { reportInfo.getName() });
			msg.setCallbackEvent(self, "detachDeleteWindow");
		}
		// Clears busy on the success path too; on the failure path this is the second clear.
		Clients.clearBusy();
	}

	/**
	 * Takes a null event so the message box listener can call it directly; afterwards deleteWindow
	 * is null, so onDeleteReport needs a new onDeleteSetup before it can run again.
	 */
	public void detachDeleteWindow(Event event) {
		deleteWindow.detach();
		deleteWindow = null;
	}
	
	/**
	 * Launches a report's schedule at once, refusing with an error box when its task instance is
	 * already running.
	 */
	public void onRunNow(Event evt){
		SelectableEmailReportInfo reportInfo = (SelectableEmailReportInfo) evt.getData();
		try {
			TaskSchedule schedule = TaskFacade.getTaskScheduleById(reportInfo.getTaskScheduleID());
			
			if (TaskFacade.isTaskRunning(schedule.getTaskInstance())) {
				Clients.clearBusy();
				WebUtil.showErrorBox("Messages.UI.unable-to-schedule-task", new Object[] {schedule.getTaskInstance().getName()});
				return;
			}
			TaskFacade.launchTask(schedule);
			// The task instance is read again after launching, so the published onReportUpdated
			// carries its state after the launch.
			ReportingTaskInstance taskInstance = (ReportingTaskInstance) TaskFacade.getTaskInstanceByID(schedule.getTaskInstance().getId());
			// build report info from taskInstance
			reportInfo = new SelectableEmailReportInfo(taskInstance);

			// publish event
			EventQueues.lookup("reportEventQueue", EventQueues.APPLICATION, true).publish(
					new Event("onReportUpdated", null, reportInfo));
			Clients.clearBusy();

			WebUtil.showSuccessBox("Messages.UI.successfully-scheduled-task", schedule.getTaskInstance().getName());
		} catch (TaskException e1) {
			e1.printStackTrace();
			Clients.clearBusy();
			WebUtil.showErrorBox(e1, "Messages.UI.unable-to-schedule-task", new Object[] { reportInfo.getName() });
		}
	}

	//disable report one
	public void onDisableSetup(Event event) {
		// The confirmation window is remembered in disableWindow so onDisable can read the same
		// report back.
		SelectableEmailReportInfo reportInfo = (SelectableEmailReportInfo) event.getData();
		disableWindow = (SelectedReportWindow) Executions.createComponents(DISABLE_URL, null, null);
		disableWindow.setEmailReportInfo(reportInfo);
		disableWindow.doHighlighted();
	}

	/**
	 * Disables the schedule through TaskFacade, then sets the wrapper's enabled flag to false
	 * before publishing, so listeners see the new flag without reloading; the setter writes
	 * through to the shared EmailReportInfo.
	 */
	public void onDisable(Event event) {
		SelectableEmailReportInfo info = disableWindow.getEmailReportInfo();
		// Replaced by the loaded schedule; only the messages inside the try read it.
		TaskSchedule schedule = new TaskSchedule();
		try {
			schedule = TaskFacade.getTaskScheduleById(info.getTaskScheduleID());
			TaskFacade.disableTask(schedule);
			logger.info("Messages.UI.successfully-disabled-report", new Object[] { schedule.getTaskInstance().getName() });
			info.setEnabled(false);
			EventQueues.lookup("reportEventQueue", EventQueues.APPLICATION, true)
					.publish(new Event("onReportUpdated", null, info));
			Clients.clearBusy();
			try {
				Messagebox.show(ELFunctions.getMessageWithParams("Messages.UI.successfully-disabled-report",
						schedule.getTaskInstance().getName()), ELFunctions.getLabel("Labels.UI.success"), Messagebox.OK, Messagebox.NONE,
						new EventListener<Event>() {
							public void onEvent(Event e) {
								if (Messagebox.ON_OK.equals(e.getName())) {
									detachDisableWindow(null);
								}
							}
						});
			} catch (UiException e) {
				e.printStackTrace();
			}
		} catch (TaskException ex) {
			Clients.clearBusy();
			ErrorMessageWindow msg = (ErrorMessageWindow) WebUtil.showErrorBox(ex, "Messages.UI.could-not-disable-report",
					new Object[] { info.getName() });
			// As with delete, closing the error box triggers detachDisableWindow so the
			// confirmation window is closed.
			msg.setCallbackEvent(self, "detachDisableWindow");
		}
		Clients.clearBusy();

	}

	/**
	 * Takes a null event so the success box listener can call it directly; resets disableWindow so
	 * a new setup is needed before onDisable runs again.
	 */
	public void detachDisableWindow(Event event) {
		disableWindow.detach();
		disableWindow = null;
	}

	// bulk disable report
	public void onBulkDisableSetup(Event event) {
		// The selected rows are handed to the bulk disable window, from which onBulkDisable copies
		// them when the loop starts.
		@SuppressWarnings("unchecked")
		List<SelectableEmailReportInfo> reportInfoList = (List<SelectableEmailReportInfo>) event.getData();
		bulkDisableWindow = (SelectedReportsWindow) Executions.createComponents(BULK_DISABLE_URL, null, null);
		bulkDisableWindow.setReportInfoList(reportInfoList);
		bulkDisableWindow.doHighlighted();
	}

	/**
	 * Both start and loop step of bulk disable: with null data it copies the window's list into a
	 * LinkedList, otherwise it receives the remaining list from onDoBulkDisable. It shows a busy
	 * message naming the head report and echoes onDoBulkDisable, so the message reaches the
	 * browser before that report is handled; three reports give three such round trips.
	 */
	public void onBulkDisable(Event event) {
		@SuppressWarnings("unchecked")
		LinkedList<SelectableEmailReportInfo> reports = (LinkedList<SelectableEmailReportInfo>) event.getData();
		if (reports == null) {
			reports = new LinkedList<SelectableEmailReportInfo>(bulkDisableWindow.getReportInfoList());
		}
		// element() reads the head without removing it and throws NoSuchElementException on an
		// empty list, so the selection must hold at least one report.
		SelectableEmailReportInfo info = reports.element();
		Clients.showBusy(ELFunctions.getMessageWithParams("Messages.UI.disabling", info.getName()));
		Events.echoEvent("onDoBulkDisable", bulkDisableWindow, reports);

	}

	public void onDoBulkDisable(Event event) {
		@SuppressWarnings("unchecked")
		LinkedList<SelectableEmailReportInfo> reports = (LinkedList<SelectableEmailReportInfo>) event.getData();
		// pop removes the report named in the busy message, so the list shrinks by one each round
		// and the loop ends.
		SelectableEmailReportInfo info = reports.pop();
		TaskSchedule schedule = new TaskSchedule();
		try {
			schedule = TaskFacade.getTaskScheduleById(info.getTaskScheduleID());
			TaskFacade.disableTask(schedule);
			logger.info("Messages.UI.successfully-disabled-report", new Object[] { schedule.getTaskInstance().getName() });
			info.setEnabled(false);
			// publish disable event
			EventQueues.lookup("reportEventQueue", EventQueues.APPLICATION, true)
					.publish(new Event("onReportUpdated", null, info));

			// The window is detached only after the last report; otherwise control goes back to
			// onBulkDisable for the next busy message.
			if (reports.isEmpty()) {
				Clients.clearBusy();
				bulkDisableWindow.detach();
			} else {
				Events.echoEvent("onBulkDisable", bulkDisableWindow, reports);
			}
		} catch (TaskException ex) {
			// The first failure ends the loop: busy is cleared, an error box is shown, the
			// remaining reports are left as they are and the window stays open.
			Clients.clearBusy();
			WebUtil.showErrorBox(ex, "Messages.UI.could-not-disable-report", new Object[] { info.getName() });
		}
	}

	//bulk delete
	public void onBulkDeleteSetup(Event event) {
		// The selected rows are handed to the bulk delete window, from which onBulkDelete copies
		// them when the loop starts.
		@SuppressWarnings("unchecked")
		List<SelectableEmailReportInfo> reportInfoList = (List<SelectableEmailReportInfo>) event.getData();
		bulkDeleteWindow = (SelectedReportsWindow) Executions.createComponents(BULK_DELETE_URL, null, null);
		bulkDeleteWindow.setReportInfoList(reportInfoList);
		bulkDeleteWindow.doHighlighted();
	}

	/**
	 * Same start and loop step as onBulkDisable, echoing onDoBulkDelete with a deleting message;
	 * the list must not be empty.
	 */
	public void onBulkDelete(Event event) {
		@SuppressWarnings("unchecked")
		LinkedList<SelectableEmailReportInfo> reports = (LinkedList<SelectableEmailReportInfo>) event.getData();
		if (reports == null) {
			reports = new LinkedList<SelectableEmailReportInfo>(bulkDeleteWindow.getReportInfoList());
		}
		SelectableEmailReportInfo info = reports.element();
		Clients.showBusy(ELFunctions.getMessageWithParams("Messages.UI.deleting", info.getName()));
		Events.echoEvent("onDoBulkDelete", bulkDeleteWindow, reports);
	}

	public void onDoBulkDelete(Event event) {
		@SuppressWarnings("unchecked")
		LinkedList<SelectableEmailReportInfo> reports = (LinkedList<SelectableEmailReportInfo>) event.getData();
		// Unlike bulk disable, a failed deletion is only printed and the loop goes on; the failed
		// report has already been popped, so it is skipped and no event is published for it.
		SelectableEmailReportInfo info = reports.pop();
		try {
			ReportingTaskInstance taskInstance = (ReportingTaskInstance) TaskFacade.getTaskInstanceByID(info.getTaskInstanceID());
			// As in onDeleteReport, an unowned report takes the current super user as owner before
			// removal.
			if (taskInstance.getReportOwner() == null && SessionUtil.getCurrentUser().isSuperUser()) {
				taskInstance.setReportOwner(SessionUtil.getCurrentUser());
			}

			TaskFacade.removeTaskInstance(taskInstance);

			// publish event
			EventQueues.lookup("reportEventQueue", EventQueues.APPLICATION, true)
					.publish(new Event("onReportDeleted", null, info));
			logger.info("Messages.UI.successfully-deleted-report", new Object[] { info.getName() });
		} catch (TaskException e) {
			e.printStackTrace();
		}

		// The window is detached before busy is cleared here, the reverse of the bulk disable
		// order.
		if (reports.isEmpty()) {
			bulkDeleteWindow.detach();
			Clients.clearBusy();
		} else {
			Events.echoEvent("onBulkDelete", bulkDeleteWindow, reports);
		}

	}

	//select a report on list to make a detail
	public void onReportSelected(Event event) {
		// Replaces whatever the detail panel holds with a new detail window for the chosen report;
		// throws IllegalArgumentException when the panel id is not found on the current desktop.
		SelectableEmailReportInfo reportInfo = (SelectableEmailReportInfo) event.getData();
		Desktop desktop = Executions.getCurrent().getDesktop();
		Component parent = WebUtil.getComponentById(desktop, DETAIL_PANEL_ID);
		if (parent == null) {
			throw new IllegalArgumentException("Could not identify user details panel");
		}
		Center center = (Center) parent;
		// Clear old details window if any
		center.getChildren().clear();
		DetailWindow detailWindow = (DetailWindow) Executions.createComponents(DETAIL_URL, center, null);
		detailWindow.setReportInfo(reportInfo.getReportInfo());
	}

	//clear filter that set on advanced filter or basic filter 
	public void onClearFilter() {
		// The published event carries no data; the filter itself lives only under
		// LIST_FILTER_PARAM_KEY, which is now gone.
		sessionScope.remove(LIST_FILTER_PARAM_KEY);
		EventQueues.lookup("reportEventQueue", EventQueues.SESSION, true).publish(
				new Event("onReportFilterChanged", null, null));
	}

	//basic filter
	public void onBasicFilter() {
		// validate runs before the busy message, so a failing form never shows it; the work itself
		// is deferred to onDoBasicFilter through an echo event so the busy message is drawn first.
		if (basicFilterWindow == null) {
			throw new IllegalStateException("BasicFilterWindow object is not available");
		}
		basicFilterWindow.validate();
		Clients.showBusy(ELFunctions.getMessage("Messages.UI.filtering-list"));
		Events.echoEvent("onDoBasicFilter", basicFilterWindow, null);
	}

	/**
	 * Each call creates a new window and overwrites the field, so the last opened window is the
	 * one the filter handlers use.
	 */
	public void onBasicFilterSetup() {
		basicFilterWindow = (BasicFilterWindow) Executions.createComponents(BASIC_FILTER_URL, null, null);
		basicFilterWindow.setMaximizable(true);
		basicFilterWindow.doHighlighted();
	}

	/**
	 * Stores the window's filter in session scope, announces it on the session queue, then
	 * detaches the window and resets the field, so another filter run needs a new
	 * onBasicFilterSetup.
	 */
	public void onDoBasicFilter() {
		if (basicFilterWindow == null) {
			throw new IllegalStateException("BasicFilterWindow object is not available");
		}
		ReportListFilter filter = basicFilterWindow.getListFilter();
		sessionScope.put(LIST_FILTER_PARAM_KEY, filter);
		// publish filter event
		EventQueues.lookup("reportEventQueue", EventQueues.SESSION, true).publish(
				new Event("onReportFilterChanged", null, null));
		Clients.clearBusy();
		basicFilterWindow.detach();
		basicFilterWindow = null;
	}

	//advanced filter
	public void onAdvancedFilter() {
		// Same flow as onBasicFilter, on the advanced filter window and through
		// onDoAdvancedFilter.
		if (advancedFilterWindow == null) {
			throw new IllegalStateException("AdvancedFilterWindow object is not available");
		}
		advancedFilterWindow.validate();
		Clients.showBusy(ELFunctions.getMessage("Messages.UI.filtering-list"));
		Events.echoEvent("onDoAdvancedFilter", advancedFilterWindow, null);
	}

	/**
	 * Like onBasicFilterSetup, each call replaces advancedFilterWindow with a new window.
	 */
	public void onAdvancedFilterSetup() {
		advancedFilterWindow = (AdvancedFilterWindow) Executions.createComponents(ADVANCED_FILTER_URL, null, null);
		advancedFilterWindow.setMaximizable(true);
		advancedFilterWindow.doHighlighted();
	}

	/**
	 * Same steps as onDoBasicFilter; both write the same session key, so the advanced filter
	 * replaces any basic filter and the reverse.
	 */
	public void onDoAdvancedFilter() {
		if (advancedFilterWindow == null) {
			throw new IllegalStateException("AdvancedFilterWindow object is not available");
		}
		ReportListFilter filter = advancedFilterWindow.getListFilter();
		sessionScope.put(LIST_FILTER_PARAM_KEY, filter);
		// publish filter event
		EventQueues.lookup("reportEventQueue", EventQueues.SESSION, true).publish(
				new Event("onReportFilterChanged", null, null));
		Clients.clearBusy();
		advancedFilterWindow.detach();
		advancedFilterWindow = null;
	}
}
