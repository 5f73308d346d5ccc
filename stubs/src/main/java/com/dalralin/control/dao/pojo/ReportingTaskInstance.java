/* Stand-in for the Control Server's e-mail report task (a plain bean kept by HibernateDAO). */
package com.dalralin.control.dao.pojo;

import java.util.Collection;
import java.util.List;
import java.util.Set;
import com.dalralin.control.dao.hibernate.entity.ReportingTaskInstance.ReportingState;

public class ReportingTaskInstance extends TaskInstance {
	private static final long serialVersionUID = 1L;

	protected User reportOwner;
	protected Set<User> viewUsers = new java.util.LinkedHashSet<User>();
	protected Set<Group> viewGroups = new java.util.LinkedHashSet<Group>();
	protected Set<User> recipientUsers = new java.util.LinkedHashSet<User>();
	protected Set<Group> receipentGroups = new java.util.LinkedHashSet<Group>();
	protected List<String> emailAddresses = new java.util.ArrayList<String>();
	protected String subject;
	protected String fromAddress;
	protected Boolean sendOnlyWhenNotOk = Boolean.FALSE;
	protected Boolean sendIndividualEmails = Boolean.FALSE;
	protected Boolean includeAlertDetails = Boolean.FALSE;
	protected ReportingState reportingState = ReportingState.UNKNOWN;

	public User getReportOwner() {
		return reportOwner;
	}

	public void setReportOwner(User reportOwner) {
		this.reportOwner = reportOwner;
	}

	public Set<User> getViewUsers() {
		return viewUsers;
	}

	/** Replaces the contents with a copy of the given ones (null = none). */
	public void setViewUsers(Collection<User> viewUsers) {
		this.viewUsers = new java.util.LinkedHashSet<User>();
		if (viewUsers != null)
			this.viewUsers.addAll(viewUsers);
	}

	public Set<Group> getViewGroups() {
		return viewGroups;
	}

	/** Replaces the contents with a copy of the given ones (null = none). */
	public void setViewGroups(Collection<Group> viewGroups) {
		this.viewGroups = new java.util.LinkedHashSet<Group>();
		if (viewGroups != null)
			this.viewGroups.addAll(viewGroups);
	}

	public Set<User> getRecipientUsers() {
		return recipientUsers;
	}

	/** Replaces the contents with a copy of the given ones (null = none). */
	public void setRecipientUsers(Collection<User> recipientUsers) {
		this.recipientUsers = new java.util.LinkedHashSet<User>();
		if (recipientUsers != null)
			this.recipientUsers.addAll(recipientUsers);
	}

	public Set<Group> getReceipentGroups() {
		return receipentGroups;
	}

	/** Replaces the contents with a copy of the given ones (null = none). */
	public void setReceipentGroups(Collection<Group> receipentGroups) {
		this.receipentGroups = new java.util.LinkedHashSet<Group>();
		if (receipentGroups != null)
			this.receipentGroups.addAll(receipentGroups);
	}

	public List<String> getEmailAddresses() {
		return emailAddresses;
	}

	/** Replaces the contents with a copy of the given ones (null = none). */
	public void setEmailAddresses(Collection<String> emailAddresses) {
		this.emailAddresses = new java.util.ArrayList<String>();
		if (emailAddresses != null)
			this.emailAddresses.addAll(emailAddresses);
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

	public Boolean getSendOnlyWhenNotOk() {
		return sendOnlyWhenNotOk;
	}

	public void setSendOnlyWhenNotOk(Boolean sendOnlyWhenNotOk) {
		this.sendOnlyWhenNotOk = sendOnlyWhenNotOk;
	}

	public Boolean getSendIndividualEmails() {
		return sendIndividualEmails;
	}

	public void setSendIndividualEmails(Boolean sendIndividualEmails) {
		this.sendIndividualEmails = sendIndividualEmails;
	}

	public Boolean getIncludeAlertDetails() {
		return includeAlertDetails;
	}

	public void setIncludeAlertDetails(Boolean includeAlertDetails) {
		this.includeAlertDetails = includeAlertDetails;
	}

	public ReportingState getReportingState() {
		return reportingState;
	}

	public void setReportingState(ReportingState reportingState) {
		this.reportingState = reportingState;
	}

}
