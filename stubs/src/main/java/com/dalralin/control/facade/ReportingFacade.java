/* Stand-in for the Control Server's reporting facade: e-mail reports kept as scheduled tasks, built as HTML and sent with commons-email. */
package com.dalralin.control.facade;

import com.dalralin.backup.server.om.uuid.UUID;
import com.dalralin.control.ControlServerProperties;
import com.dalralin.control.cache.CDPCache;
import com.dalralin.control.cache.CDPCachePOJO;
import com.dalralin.control.cache.PolicyCache;
import com.dalralin.control.cache.PolicyCachePOJO;
import com.dalralin.control.cache.Status;
import com.dalralin.control.dao.hibernate.HibernateDAO;
import com.dalralin.control.dao.hibernate.entity.Policy.PolicyState;
import com.dalralin.control.dao.hibernate.entity.ReportingTaskInstance.ReportingState;
import com.dalralin.control.dao.pojo.Group;
import com.dalralin.control.dao.pojo.Policy;
import com.dalralin.control.dao.pojo.ReportingTaskInstance;
import com.dalralin.control.dao.pojo.TaskInstance;
import com.dalralin.control.dao.pojo.TaskSchedule;
import com.dalralin.control.dao.pojo.User;
import com.dalralin.control.task.TaskException;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.mail.EmailException;
import org.apache.commons.mail.HtmlEmail;
import org.apache.log4j.Logger;

/**
 * E-mail reports. A report is a ReportingTaskInstance with a TaskSchedule in the in-memory store.
 * A run builds an HTML page of the policies that the report's owner may see with the result of
 * their last run, and mails it through the SMTP settings of ControlServerProperties to the
 * report's e-mail addresses and its recipient users and groups (their users' addresses).
 */
public class ReportingFacade {
	private static final Logger log = Logger.getLogger(ReportingFacade.class);

	/** Milliseconds to wait for the SMTP server. */
	public static final int SMTP_TIMEOUT_MS = 30000;

	private ReportingFacade() {
	}

	/** Every stored report. */
	public static List<ReportingTaskInstance> getAllReports() throws TaskException {
		TaskFacade.startScheduler();
		return new HibernateDAO().findAll(ReportingTaskInstance.class);
	}

	/** The stored report of this task instance, or null. */
	public static ReportingTaskInstance getReportingTaskInstanceByTaskInstance(TaskInstance instance) throws TaskException {
		return instance == null || instance.getId() == null ? null
				: new HibernateDAO().findById(ReportingTaskInstance.class, instance.getId());
	}

	/** The stored report the info describes. */
	public static ReportingTaskInstance getReportingTaskInstanceByEmailReportInfo(EmailReportInfo info) throws TaskException {
		ReportingTaskInstance rti = info == null || info.getTaskInstanceID() == null ? null
				: new HibernateDAO().findById(ReportingTaskInstance.class, info.getTaskInstanceID());
		if (rti == null) {
			throw new TaskException("Errors.Main.could-not-find-reporting-instance");
		}
		return rti;
	}

	/** The result of the report's last run (UNKNOWN before the first one). */
	public static ReportingState getReportStateByEmailReportInfo(EmailReportInfo info) throws TaskException {
		ReportingState state = getReportingTaskInstanceByEmailReportInfo(info).getReportingState();
		return state == null ? ReportingState.UNKNOWN : state;
	}

	/** Stores a new report and its schedule. */
	public static EmailReportInfo createReport(EmailReportInfo info) throws TaskException {
		TaskFacade.startScheduler();
		checkName(info, null);
		ReportingTaskInstance rti = new ReportingTaskInstance();
		copyInto(info, rti);
		HibernateDAO dao = new HibernateDAO();
		dao.save(rti);
		TaskSchedule schedule = new TaskSchedule();
		schedule.setTaskInstance(rti);
		copyInto(info, schedule);
		dao.save(schedule);
		return new EmailReportInfo(dao.findById(ReportingTaskInstance.class, rti.getId()));
	}

	/** Stores the changed settings of an existing report and its schedule. */
	public static EmailReportInfo editReport(EmailReportInfo info) throws TaskException {
		TaskFacade.startScheduler();
		ReportingTaskInstance rti = getReportingTaskInstanceByEmailReportInfo(info);
		checkName(info, rti.getId());
		copyInto(info, rti);
		HibernateDAO dao = new HibernateDAO();
		dao.save(rti);
		TaskSchedule schedule = info.getTaskScheduleID() != null ? dao.findById(TaskSchedule.class, info.getTaskScheduleID())
				: TaskFacade.getTaskScheduleForInstance(rti);
		if (schedule == null) {
			schedule = new TaskSchedule();
			schedule.setTaskInstance(rti);
		}
		copyInto(info, schedule);
		dao.save(schedule);
		return new EmailReportInfo(dao.findById(ReportingTaskInstance.class, rti.getId()));
	}

	/** The HTML the report would send now (nothing is sent). */
	public static String getReportPreviewHTML(EmailReportInfo info) throws TaskException {
		if (info == null) {
			throw new TaskException("Errors.Main.could-not-find-reporting-instance");
		}
		return buildHTML(info.getName(), info.getReportOwner(), collect(info.getReportOwner()),
				Boolean.TRUE.equals(info.getIncludeAlertDetails()));
	}

	/**
	 * Runs the report now in the calling thread: builds it, mails it and records the result
	 * (TaskFacade.launchTask calls it in a background thread).
	 */
	static void runReport(UUID taskInstanceId) {
		HibernateDAO dao = new HibernateDAO();
		ReportingTaskInstance rti = dao.findById(ReportingTaskInstance.class, taskInstanceId);
		if (rti == null) {
			return;
		}
		ReportingState result;
		try {
			List<Row> rows = collect(rti.getReportOwner());
			boolean allOk = true;
			for (Row r : rows) {
				allOk &= PolicyState.SUCCESS.equals(r.state);
			}
			if (Boolean.TRUE.equals(rti.getSendOnlyWhenNotOk()) && allOk) {
				log.info("report " + rti.getName() + ": every policy is OK, nothing sent");
			} else {
				send(rti, buildHTML(rti.getName(), rti.getReportOwner(), rows, Boolean.TRUE.equals(rti.getIncludeAlertDetails())));
			}
			result = ReportingState.SUCCESS;
		} catch (Exception e) {
			log.error("report " + rti.getName() + " could not be sent: " + e.getMessage(), e);
			result = ReportingState.FAILED;
		}
		ReportingTaskInstance current = dao.findById(ReportingTaskInstance.class, taskInstanceId);
		if (current != null) {
			current.setReportingState(result);
			dao.save(current);
		}
	}

	// ------------------------------------------------------------------ building

	/** One line of a report: a policy and its last result. */
	static class Row {
		String policy, cdp, diskSafe;
		PolicyState state;
		Date lastRun;
		List<String> messages = new ArrayList<String>();
	}

	/** The policies the owner may see, with their last results (none without an owner). */
	private static List<Row> collect(User owner) {
		List<Row> rows = new ArrayList<Row>();
		if (owner == null) {
			return rows;
		}
		HibernateDAO dao = new HibernateDAO();
		for (PolicyCachePOJO c : PolicyCache.getInstance().readAll(owner)) {
			Policy p = dao.findById(Policy.class, c.getId());
			if (p == null || !Boolean.TRUE.equals(c.getEnabled())) {
				continue;
			}
			Row r = new Row();
			r.policy = p.getName();
			r.cdp = p.getCdp() == null ? "" : p.getCdp().getName();
			r.diskSafe = p.getDiskSafe() == null ? "" : p.getDiskSafe().getName();
			r.state = c.getState();
			CDPCachePOJO cdp = p.getCdp() == null ? null : CDPCache.read(p.getCdp().getId());
			if (cdp == null || Status.ERROR.equals(cdp.getStatus())) {
				r.state = PolicyState.UNKNOWN;
			}
			r.lastRun = c.getLastRunTime();
			r.messages.addAll(c.getErrors());
			r.messages.addAll(c.getWarnings());
			for (PolicyCachePOJO.PolicyAlert a : c.getAlerts()) {
				r.messages.add(a.getAlertMessage());
			}
			rows.add(r);
		}
		return rows;
	}

	/** The report page; the policies' messages are listed only with alert details. */
	private static String buildHTML(String name, User owner, List<Row> rows, boolean alertDetails) {
		int ok = 0, alert = 0, failed = 0, unknown = 0;
		for (Row r : rows) {
			if (PolicyState.SUCCESS.equals(r.state)) {
				ok++;
			} else if (PolicyState.ALERT.equals(r.state)) {
				alert++;
			} else if (PolicyState.FAILED.equals(r.state)) {
				failed++;
			} else {
				unknown++;
			}
		}
		DateFormat df = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
		StringBuilder h = new StringBuilder();
		h.append("<html><head><meta charset=\"UTF-8\"><title>").append(esc(name)).append("</title></head><body>");
		h.append("<h2>").append(esc(name)).append("</h2>");
		h.append("<p>Generated ").append(esc(df.format(new Date())));
		if (owner != null) {
			h.append(" for ").append(esc(owner.getUsername()));
		}
		h.append("</p>");
		h.append("<p>Policies: ").append(rows.size()).append(" &mdash; OK: ").append(ok).append(", alerts: ").append(alert)
				.append(", failed: ").append(failed).append(", unknown: ").append(unknown).append("</p>");
		h.append("<table border=\"1\" cellpadding=\"4\" cellspacing=\"0\">");
		h.append("<tr><th>Policy</th><th>CDP server</th><th>Disk safe</th><th>Last result</th><th>Last run</th>").append(alertDetails ? "<th>Messages</th>" : "").append("</tr>");
		for (Row r : rows) {
			h.append("<tr><td>").append(esc(r.policy)).append("</td><td>").append(esc(r.cdp)).append("</td><td>")
					.append(esc(r.diskSafe)).append("</td><td>").append(r.state == null ? "UNKNOWN" : r.state.name())
					.append("</td><td>").append(r.lastRun == null ? "" : esc(df.format(r.lastRun))).append("</td>");
			if (alertDetails) {
				h.append("<td>");
				for (String m : r.messages) {
					h.append(esc(text(m))).append("<br>");
				}
				h.append("</td>");
			}
			h.append("</tr>");
		}
		if (rows.isEmpty()) {
			h.append("<tr><td colspan=\"").append(alertDetails ? 6 : 5).append("\">No policies.</td></tr>");
		}
		h.append("</table></body></html>");
		return h.toString();
	}

	// ------------------------------------------------------------------ sending

	private static void send(ReportingTaskInstance rti, String html) throws Exception {
		ControlServerProperties props = new ControlServerProperties(ControlServerProperties.getServerPropertiesPath());
		String host = props.getSmtpHost();
		if (host == null || host.trim().isEmpty()) {
			throw new TaskException("Messages.UI.smtp-host-is-not-set");
		}
		String from = rti.getFromAddress() != null && !rti.getFromAddress().trim().isEmpty() ? rti.getFromAddress()
				: props.getSmtpDefaultReturnAddress();
		if (from == null || from.trim().isEmpty()) {
			throw new TaskException("Messages.UI.smtp-default-return-address-is-not-set");
		}
		Set<String> to = recipients(rti);
		if (to.isEmpty()) {
			throw new TaskException("Messages.UI.report-has-no-recipients", rti.getName());
		}
		String subject = rti.getSubject() == null || rti.getSubject().trim().isEmpty() ? rti.getName()
				: StringEscapeUtils.unescapeHtml(rti.getSubject());
		if (Boolean.TRUE.equals(rti.getSendIndividualEmails())) {
			for (String address : to) {
				mail(props, from, subject, html, java.util.Collections.singleton(address));
			}
		} else {
			mail(props, from, subject, html, to);
		}
	}

	private static void mail(ControlServerProperties props, String from, String subject, String html, Set<String> to)
			throws EmailException {
		HtmlEmail email = new HtmlEmail();
		email.setHostName(props.getSmtpHost().trim());
		String port = props.getSmtpPort();
		if (port != null && !port.trim().isEmpty()) {
			email.setSmtpPort(Integer.parseInt(port.trim()));
		}
		String user = props.getSmtpUsername();
		if (user != null && !user.trim().isEmpty()) {
			email.setAuthentication(user.trim(), props.getSmtpPassword() == null ? "" : props.getSmtpPassword());
		}
		email.setSocketConnectionTimeout(SMTP_TIMEOUT_MS);
		email.setSocketTimeout(SMTP_TIMEOUT_MS);
		email.setCharset("UTF-8");
		email.setFrom(from.trim());
		for (String address : to) {
			email.addTo(address);
		}
		email.setSubject(subject);
		email.setHtmlMsg(html);
		email.setTextMsg("This report is an HTML message.");
		email.send();
	}

	/** The report's e-mail addresses and the addresses of its recipient users and groups' users. */
	private static Set<String> recipients(ReportingTaskInstance rti) {
		Set<String> to = new LinkedHashSet<String>();
		for (String a : rti.getEmailAddresses()) {
			add(to, a);
		}
		for (User u : rti.getRecipientUsers()) {
			add(to, u.getEmailAddress());
		}
		for (Group g : rti.getReceipentGroups()) {
			for (User u : g.getUsers()) {
				add(to, u.getEmailAddress());
			}
		}
		return to;
	}

	private static void add(Set<String> to, String address) {
		if (address != null && !address.trim().isEmpty()) {
			to.add(address.trim());
		}
	}

	// ------------------------------------------------------------------ helpers

	private static void checkName(EmailReportInfo info, UUID self) throws TaskException {
		if (info == null || info.getName() == null || info.getName().trim().isEmpty()) {
			throw new TaskException("Errors.UI.name-cannot-be-empty");
		}
		for (ReportingTaskInstance other : new HibernateDAO().findAll(ReportingTaskInstance.class)) {
			if (!other.getId().equals(self) && info.getName().trim().equalsIgnoreCase(other.getName())) {
				throw new TaskException("Messages.UI.report-name-already-exists", info.getName());
			}
		}
	}

	private static void copyInto(EmailReportInfo info, ReportingTaskInstance rti) {
		rti.setName(info.getName().trim());
		rti.setDescription(info.getDescription());
		rti.setSubject(info.getSubject());
		rti.setFromAddress(info.getFromAddress());
		rti.setEmailAddresses(info.getEmailAddresses());
		rti.setViewUsers(info.getViewUsers());
		rti.setViewGroups(info.getViewGroups());
		rti.setRecipientUsers(info.getRecipientUsers());
		rti.setReceipentGroups(info.getRecipientGroups());
		rti.setReportOwner(info.getReportOwner());
		rti.setSendIndividualEmails(Boolean.TRUE.equals(info.getSendIndividualEmails()));
		rti.setSendOnlyWhenNotOk(Boolean.TRUE.equals(info.getSendOnlyWhenNotOk()));
		rti.setIncludeAlertDetails(Boolean.TRUE.equals(info.getIncludeAlertDetails()));
	}

	private static void copyInto(EmailReportInfo info, TaskSchedule schedule) {
		schedule.setEnabled(!Boolean.FALSE.equals(info.getEnabled()));
		schedule.setFrequencyType(info.getFrequencyType());
		schedule.setCrontabEntry(info.getCrontabEntry());
		schedule.setNextExecutionTime(TaskFacade.nextRun(schedule, new Date()));
	}

	/** A message key's text from the label bundle, or the text itself. */
	private static String text(String keyOrText) {
		try {
			Object msg = mazz.i18n.Msg.createMsg(java.util.Locale.getDefault(), keyOrText);
			return msg == null ? keyOrText : msg.toString();
		} catch (RuntimeException e) {
			return keyOrText;
		}
	}

	private static String esc(String s) {
		return s == null ? "" : StringEscapeUtils.escapeHtml(s);
	}
}
