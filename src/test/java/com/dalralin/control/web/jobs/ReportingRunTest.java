/*
 * Makes a report with its own subject and one address recipient, runs it from the list and waits
 * for GreenMail to receive the mail. It then picks the message out by subject, checks its
 * recipient and sender, and finally checks that the reloaded list row shows a successful run in
 * the current year.
 */
package com.dalralin.control.web.jobs;

import static org.junit.Assert.*;

import javax.mail.Message;
import javax.mail.internet.MimeMessage;

import org.junit.Test;

/** E-mail reports: run now sends the report to the recipients (GreenMail) and records the run. */
public class ReportingRunTest extends ReportingTestBase {

	@Test
	public void runNowMailsTheReportAndShowsTheRun() throws Exception {
		openReportsAsNewSuperUser();
		String name = unique("rep-run");
		String to = name + "@reporting-test.local";
		startWizard(name);
		type("reportSubjectTextbox", "Run " + name);
		press("receipientsListItem");
		addAddress(to);
		submitWizard();

		// The count is taken before the run, so the wait asks for one message more than GreenMail
		// already holds, mail from earlier tests included.
		int before = receivedMail().length;
		reportRowClick(name, "runReport");
		String box = closeMessageBox();
		assertTrue(box, box.contains(name));
		assertTrue(waitForMail(20000, before + 1));
		MimeMessage sent = null;
		// Messages of other tests share the server, so the one with this test's subject is picked
		// out; if several match, the last one wins.
		for (MimeMessage m : receivedMail())
			if (("Run " + name).equals(m.getSubject()))
				sent = m;
		assertNotNull(sent);
		assertEquals(to, sent.getRecipients(Message.RecipientType.TO)[0].toString());
		assertEquals(FROM, sent.getFrom()[0].toString());

		open("/Reporting/");
		type("itemsPerPage", "25");
		String row = reportRowText(name);
		assertTrue(row, row.contains("Success"));
		// The last-run column is expected to contain the current year as a number.
		assertTrue(row, row.contains(String.valueOf(java.util.Calendar.getInstance().get(java.util.Calendar.YEAR)))); // last run
	}
}
