/*
 * Reuses the create-report form to edit an existing email report. setReportInfo looks up the
 * report's task instance, copies each report property into the form controls, builds one merged
 * recipient list with view and receive flags, and reloads the inherited binder. On submit the
 * window validates, shows a busy message and echoes an onEditReport event whose report info keeps
 * the stored task instance and schedule IDs, so the saved data stays tied to the existing task.
 * setReportInfo must be called before submit, because getReportInfo reads those IDs.
 */
package com.dalralin.control.web.reporting;

import com.dalralin.backup.server.om.uuid.UUID;
import com.dalralin.control.dao.FrequencyType;
import com.dalralin.control.dao.hibernate.entity.CrontabEntry;
import com.dalralin.control.dao.pojo.Group;
import com.dalralin.control.dao.pojo.ReportingTaskInstance;
import com.dalralin.control.dao.pojo.User;
import com.dalralin.control.facade.EmailReportInfo;
import com.dalralin.control.facade.ReportingFacade;
import com.dalralin.control.task.TaskException;
import com.dalralin.control.web.ELFunctions;
import com.dalralin.control.web.WebUtil;
import com.dalralin.control.web.reporting.Controller.SelectableEmailReportInfo;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.util.Clients;
import org.zkoss.zul.Checkbox;
import org.zkoss.zul.Row;

public class EditReportWindow extends CreateReportWindow {
	static final long serialVersionUID = 1L;
	/**
	 * Report being edited; null until setReportInfo runs.
	 */
	protected EmailReportInfo reportInfo;
	
	/**
	 * Unwraps the list-row wrapper and delegates.
	 */
	public void setReportInfo(SelectableEmailReportInfo selectableReportInfo) throws TaskException{
		setReportInfo(selectableReportInfo.getReportInfo());
	}
	
	public void setReportInfo(EmailReportInfo reportInfo) throws TaskException{
		ReportingTaskInstance rti = new ReportingTaskInstance();
		// The lookup runs before any field is set, so a TaskException propagates and leaves the
		// form and the stored report unchanged.
		rti = ReportingFacade.getReportingTaskInstanceByEmailReportInfo(reportInfo);

		this.reportInfo = reportInfo;
		
		setReportOwner(this.reportInfo.getReportOwner());
		setEnabled(this.reportInfo.getEnabled());
		setName(this.reportInfo.getName());
		setSubject(this.reportInfo.getSubject());
		setFrequency(this.reportInfo.getFrequencyType(), this.reportInfo.getCrontabEntry());
		setReceipients(rti.getViewUsers(), rti.getViewGroups(),rti.getRecipientUsers(), rti.getReceipentGroups(), this.reportInfo.getEmailAddresses());
		setFromAddress(this.reportInfo.getFromAddress());
		setSendIndividualEmails(this.reportInfo.getSendIndividualEmails());
		setSendOnlyWhenNotOk(this.reportInfo.getSendOnlyWhenNotOk());
		// A null flag counts as unchecked.
		includeAlertDetailsCheckbox.setChecked(Boolean.TRUE.equals(this.reportInfo.getIncludeAlertDetails()));
		
		super.binder.loadAll();
	}
	
	public UUID getTaskInstanceID(){
		// Returns null until a report has been loaded.
		return reportInfo != null ? reportInfo.getTaskInstanceID() : null;
	}
	
	@Override
	protected void submit(){
		validate();
		Clients.showBusy(ELFunctions.getMessageWithParams("Messages.UI.saving-report", getName()));
		// echoEvent delivers onEditReport in a later request, so the busy message reaches the
		// browser before the save work starts.
		Events.echoEvent("onEditReport", this, getReportInfo());
	}
	
	@Override
	protected EmailReportInfo getReportInfo(){
		// Starts from the form values built by the parent and adds the stored IDs; this.reportInfo
		// must already be set.
		EmailReportInfo reportInfo = super.getReportInfo();
		reportInfo.setTaskInstanceID(this.reportInfo.getTaskInstanceID());
		reportInfo.setTaskScheduleID(this.reportInfo.getTaskScheduleID());
		return reportInfo;
	}
	
	protected void setEnabled(Boolean enabled){
		enabledCheckbox.setChecked(enabled);
	}
	
	protected void setName(String name){
		nameTextbox.setValue(name);
	}
	
	protected void setSubject(String subject){
		// The subject is stored HTML-escaped and is unescaped for editing, e.g. &amp; becomes &.
		reportSubjectTextbox.setValue(org.apache.commons.lang.StringEscapeUtils.unescapeHtml(subject));
	}
	
	protected void setFrequency(FrequencyType frequencyType, CrontabEntry crontabEntry){
		// The type is set first; each case then restores only the fields that type uses, taking
		// the first element of a crontab set as the single start hour, minute or day.
		setFrequencyType(frequencyType);
		switch(frequencyType){
		case HOURLY:
			setStartingMinute((Integer) crontabEntry.getMinutes().first());
			break;
		case DAILY:
			setCheckboxesInRow(hoursOfDayRow, crontabEntry.getHours());
			setStartingMinute((Integer) crontabEntry.getMinutes().first());
			break;
		case WEEKLY:
			setStartingHour((Integer) crontabEntry.getHours().first());
			setStartMinute((Integer) crontabEntry.getMinutes().first());
			setCheckboxesInRow(daysOfWeekRow, crontabEntry.getDaysOfWeek());
			break;
		case MONTHLY:
			setStartingHour((Integer) crontabEntry.getHours().first());
			setStartMinute((Integer) crontabEntry.getMinutes().first());
			setCheckboxesInRow(daysOfMonthRow, crontabEntry.getDaysOfMonth());
			break;
		case MINUTELY:
			String[] valueSplit = crontabEntry.getMinutesString().split("/");
			setMinutelyValue(Integer.parseInt(valueSplit[1]));
			break;
		case YEARLY:
			setStartingHour((Integer) crontabEntry.getHours().first());
			setStartMinute((Integer) crontabEntry.getMinutes().first());
			setDayOfMonth((Integer) crontabEntry.getDaysOfMonth().first());
			
			setCheckboxesInRow(monthsOfYearRow, crontabEntry.getMonths());
			break;
		}
		// Handlers are bound only after the saved values are in place, and frequencyLoaded then
		// marks the form as populated.
		bindFrequencyHandlers();
		frequencyLoaded = true;
	}
	
	/**
	 * Checks every box whose value, parsed as an integer, is in checkboxValues; it never unchecks
	 * a box and stops once as many boxes are checked as the collection has values. E.g. values {2,
	 * 4} in a row of boxes 1 to 7 checks 2 and 4 and stops at 4.
	 */
	protected void setCheckboxesInRow(Row row, Collection<?> checkboxValues){
		List<Checkbox> boxes = WebUtil.getChildrenByClass(row, Checkbox.class);
		int checked = 0;
		for(Checkbox box : boxes){
			String value = box.getValue().toString();
			// Each box value must parse as an integer, otherwise a NumberFormatException is
			// thrown.
			Integer intValue = new Integer(value);
			if(!checkboxValues.contains(intValue)){
				continue;
			}
			
			box.setChecked(true);
			checked++;
			if(checked == checkboxValues.size()){
				break;
			}
		}
	}
	
	/**
	 * Builds one entry per user or group with merged flags: viewers go in first with canView, then
	 * each receiving user or group either sets canReceiveReport on the matching entry or is added
	 * as a new entry. Matching relies on ReportReceipient equality through contains and indexOf,
	 * so a user who both views and receives ends up as one row with both flags.
	 */
	protected void setReceipients(Collection<User> viewUsers, Collection<Group> viewGroups,Collection<User> users, Collection<Group> groups, Collection<String> emailAddresses){
		receipientsListModel.clear();
		
		for(User user : viewUsers){
			ReportReceipient tmpReceipient = new ReportReceipient(user);
			tmpReceipient.setCanView(true);
			receipientsListModel.add(tmpReceipient);
		}
		
		for(Group group : viewGroups){
			ReportReceipient tmpReceipient = new ReportReceipient(group);
			tmpReceipient.setCanView(true);
			receipientsListModel.add(tmpReceipient);
		}
		
		for(User user : users){
			ReportReceipient tmpReceipient = new ReportReceipient(user);
			if(receipientsListModel.contains(tmpReceipient)){
				receipientsListModel.get(receipientsListModel.indexOf(tmpReceipient)).setCanReceiveReport(true);
			}else{
				tmpReceipient.setCanReceiveReport(true);
				receipientsListModel.add(tmpReceipient);
			}
		}
		
		for(Group group : groups){
			ReportReceipient tmpReceipient = new ReportReceipient(group);
			if(receipientsListModel.contains(tmpReceipient)){
				receipientsListModel.get(receipientsListModel.indexOf(tmpReceipient)).setCanReceiveReport(true);
			}else{
				tmpReceipient.setCanReceiveReport(true);
				receipientsListModel.add(tmpReceipient);
			}
		}
		
		// Email addresses are always added as new receive-only entries, with no merging.
		for(String emailAddress : emailAddresses){
			ReportReceipient tmpReportReceipient = new ReportReceipient(emailAddress);
			tmpReportReceipient.setCanReceiveReport(true);
			receipientsListModel.add(tmpReportReceipient);
		}
		// Sorted ascending with the shared recipient comparator.
		receipientsListModel.sort(RECEIPIENT_COMPARATOR, true);
		
		
		
	}
	
	protected void setExtendedOptions(Map<String, String> extendedOptions){
		
	}
	
	
	
	
	protected void setSendOnlyWhenNotOk(Boolean sendOnlyWhenNotOk) {
		sendOnlyWhenNotOkCheckbox.setChecked(sendOnlyWhenNotOk);
	}

	protected void setSendIndividualEmails(Boolean sendIndividualEmails) {
		sendIndividualEmailsCheckbox.setChecked(sendIndividualEmails);
	}

	protected void setFromAddress(String fromAddress){
		// A non-null address turns on the specify-from checkbox; null empties the textbox through
		// setRawValue, which skips the textbox constraint, so the empty value does not fail
		// validation.
		if(fromAddress != null){
			fromAddressTextbox.setValue(fromAddress);
			specifyFromAddressCheckbox.setChecked(true);
		}else{
			fromAddressTextbox.setRawValue("");
			specifyFromAddressCheckbox.setChecked(false);
		}
	}
}
