/*
 * Deletes one report through its row action with confirmation, then two at once through the bulk
 * delete, and checks they leave the list both at once and after the page is opened again.
 */
package com.dalralin.control.web.jobs;

import static org.junit.Assert.*;

import org.junit.Test;

/** E-mail reports: delete one report, then many. */
public class ReportingDeleteTest extends ReportingTestBase {

	@Test
	public void deleteOneAndMany() throws Exception {
		openReportsAsNewSuperUser();
		String a = unique("rep-del-a"), b = unique("rep-del-b"), c = unique("rep-del-c");
		createReport(a, "del@reporting-test.local");
		createReport(b, "del@reporting-test.local");
		createReport(c, "del@reporting-test.local");

		reportRowClick(a, "deleteReport");
		press("submitButton");
		assertTrue(closeMessageBox().contains(a));
		assertFalse(reportListed(a));

		checkReport(b);
		checkReport(c);
		click("bulkDeleteButton");
		press("submitButton");
		assertFalse(reportListed(b));
		assertFalse(reportListed(c));
		// Opening the page again shows c is gone from the stored reports, not only from the open
		// list.
		open("/Reporting/");
		assertFalse(reportListed(c));
	}
}
