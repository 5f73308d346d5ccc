/* Stand-in for the Control Server's e-mail report settings: one report's task, schedule and mail options as the reporting windows edit them. */
package com.dalralin.control.facade;

import com.dalralin.backup.server.om.uuid.UUID;
import com.dalralin.control.dao.FrequencyType;
import com.dalralin.control.dao.hibernate.entity.CrontabEntry;
import com.dalralin.control.dao.pojo.Group;
import com.dalralin.control.dao.pojo.ReportingTaskInstance;
import com.dalralin.control.dao.pojo.TaskSchedule;
import com.dalralin.control.dao.pojo.User;
import com.dalralin.control.task.TaskException;

import java.io.Serializable;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The settings of one e-mail report: its stored task (ReportingTaskInstance) and schedule
 * (TaskSchedule) in one bean. Two infos are equal when they name the same task instance.
 */
public class EmailReportInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	protected UUID taskInstanceID;
	protected UUID taskScheduleID;
	protected String name;
	protected String description;
	protected String subject;
	protected String fromAddress;
	protected Boolean enabled = Boolean.TRUE;
	protected FrequencyType frequencyType;
	protected CrontabEntry crontabEntry;
	protected Set<String> emailAddresses = new LinkedHashSet<String>();
	protected Collection<User> viewUsers = new LinkedHashSet<User>();
	protected Collection<Group> viewGroups = new LinkedHashSet<Group>();
	protected Collection<User> recipientUsers = new LinkedHashSet<User>();
	protected Collection<Group> recipientGroups = new LinkedHashSet<Group>();
	protected User reportOwner;
	protected Date lastExecutionTime;
	protected Date nextExecutionTime;
	protected Boolean sendIndividualEmails = Boolean.FALSE;
	protected Boolean sendOnlyWhenNotOk = Boolean.FALSE;
	protected Boolean includeAlertDetails = Boolean.FALSE;

	public EmailReportInfo() {
	}

	/**
	 * The settings of a stored report and of its schedule.
	 *
	 * @throws TaskException when the report has no stored schedule
	 */
	public EmailReportInfo(ReportingTaskInstance rti) throws TaskException {
		TaskSchedule schedule = TaskFacade.getTaskScheduleForInstance(rti);
		if (schedule == null) {
			throw new TaskException("Errors.Main.could-not-find-task-schedule", rti.getName());
		}
		this.taskInstanceID = rti.getId();
		this.taskScheduleID = schedule.getId();
		this.name = rti.getName();
		this.description = rti.getDescription();
		this.subject = rti.getSubject();
		this.fromAddress = rti.getFromAddress();
		this.emailAddresses = new LinkedHashSet<String>(rti.getEmailAddresses());
		this.viewUsers = new LinkedHashSet<User>(rti.getViewUsers());
		this.viewGroups = new LinkedHashSet<Group>(rti.getViewGroups());
		this.recipientUsers = new LinkedHashSet<User>(rti.getRecipientUsers());
		this.recipientGroups = new LinkedHashSet<Group>(rti.getReceipentGroups());
		this.reportOwner = rti.getReportOwner();
		this.sendIndividualEmails = Boolean.TRUE.equals(rti.getSendIndividualEmails());
		this.sendOnlyWhenNotOk = Boolean.TRUE.equals(rti.getSendOnlyWhenNotOk());
		this.includeAlertDetails = Boolean.TRUE.equals(rti.getIncludeAlertDetails());
		this.enabled = Boolean.TRUE.equals(schedule.getEnabled());
		this.frequencyType = schedule.getFrequencyType();
		this.crontabEntry = schedule.getCrontabEntry();
		this.lastExecutionTime = schedule.getLastExecutionTime();
		this.nextExecutionTime = schedule.getNextExecutionTime();
	}

	public UUID getTaskInstanceID() {
		return taskInstanceID;
	}

	public void setTaskInstanceID(UUID taskInstanceID) {
		this.taskInstanceID = taskInstanceID;
	}

	public UUID getTaskScheduleID() {
		return taskScheduleID;
	}

	public void setTaskScheduleID(UUID taskScheduleID) {
		this.taskScheduleID = taskScheduleID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getFromAddress() {
		return fromAddress;
	}

	public void setFromAddress(String fromAddress) {
		this.fromAddress = fromAddress;
	}

	public Boolean getEnabled() {
		return enabled;
	}

	public void setEnabled(Boolean enabled) {
		this.enabled = enabled;
	}

	public FrequencyType getFrequencyType() {
		return frequencyType;
	}

	public void setFrequencyType(FrequencyType frequencyType) {
		this.frequencyType = frequencyType;
	}

	public CrontabEntry getCrontabEntry() {
		return crontabEntry;
	}

	public void setCrontabEntry(CrontabEntry crontabEntry) {
		this.crontabEntry = crontabEntry;
	}

	public Set<String> getEmailAddresses() {
		return emailAddresses;
	}

	public void setEmailAddresses(Set<String> emailAddresses) {
		this.emailAddresses = emailAddresses == null ? new LinkedHashSet<String>() : emailAddresses;
	}

	public Collection<User> getViewUsers() {
		return viewUsers;
	}

	public void setViewUsers(Collection<User> viewUsers) {
		this.viewUsers = viewUsers == null ? new LinkedHashSet<User>() : viewUsers;
	}

	public Collection<Group> getViewGroups() {
		return viewGroups;
	}

	public void setViewGroups(Collection<Group> viewGroups) {
		this.viewGroups = viewGroups == null ? new LinkedHashSet<Group>() : viewGroups;
	}

	public Collection<User> getRecipientUsers() {
		return recipientUsers;
	}

	public void setRecipientUsers(Collection<User> recipientUsers) {
		this.recipientUsers = recipientUsers == null ? new LinkedHashSet<User>() : recipientUsers;
	}

	public Collection<Group> getRecipientGroups() {
		return recipientGroups;
	}

	public void setRecipientGroups(Collection<Group> recipientGroups) {
		this.recipientGroups = recipientGroups == null ? new LinkedHashSet<Group>() : recipientGroups;
	}

	public User getReportOwner() {
		return reportOwner;
	}

	public void setReportOwner(User reportOwner) {
		this.reportOwner = reportOwner;
	}

	public Date getLastExecutionTime() {
		return lastExecutionTime;
	}

	public void setLastExecutionTime(Date lastExecutionTime) {
		this.lastExecutionTime = lastExecutionTime;
	}

	public Date getNextExecutionTime() {
		return nextExecutionTime;
	}

	public void setNextExecutionTime(Date nextExecutionTime) {
		this.nextExecutionTime = nextExecutionTime;
	}

	public Boolean getSendIndividualEmails() {
		return sendIndividualEmails;
	}

	public void setSendIndividualEmails(Boolean sendIndividualEmails) {
		this.sendIndividualEmails = sendIndividualEmails;
	}

	public Boolean getSendOnlyWhenNotOk() {
		return sendOnlyWhenNotOk;
	}

	public void setSendOnlyWhenNotOk(Boolean sendOnlyWhenNotOk) {
		this.sendOnlyWhenNotOk = sendOnlyWhenNotOk;
	}

	public Boolean getIncludeAlertDetails() {
		return includeAlertDetails;
	}

	public void setIncludeAlertDetails(Boolean includeAlertDetails) {
		this.includeAlertDetails = includeAlertDetails;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this)
			return true;
		if (!(obj instanceof EmailReportInfo))
			return false;
		UUID other = ((EmailReportInfo) obj).taskInstanceID;
		return taskInstanceID != null && taskInstanceID.equals(other);
	}

	@Override
	public int hashCode() {
		return taskInstanceID == null ? System.identityHashCode(this) : taskInstanceID.hashCode();
	}

	@Override
	public String toString() {
		return name;
	}
}
