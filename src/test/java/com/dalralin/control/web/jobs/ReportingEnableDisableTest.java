/*
 * Disables and enables one report through its row actions and then two through the bulk buttons,
 * checking the status shown in each row. Finally a report deleted through TaskFacade between the
 * confirmation dialog and its submit must still be named in the result message box.
 */
package com.dalralin.control.web.jobs;

import static org.junit.Assert.*;

import org.junit.Test;

import com.dalralin.control.dao.pojo.ReportingTaskInstance;
import com.dalralin.control.facade.ReportingFacade;
import com.dalralin.control.facade.TaskFacade;

/** E-mail reports: disable and enable one report, then many. */
public class ReportingEnableDisableTest extends ReportingTestBase {

	@Test
	public void disableAndEnableOneAndMany() throws Exception {
		openReportsAsNewSuperUser();
		String a = unique("rep-able-a"), b = unique("rep-able-b");
		createReport(a, "able@reporting-test.local");
		createReport(b, "able@reporting-test.local");

		reportRowClick(a, "disableReport");
		// A single disable asks for confirmation through submitButton; a single enable does not.
		press("submitButton");
		assertTrue(closeMessageBox().contains(a));
		assertTrue(reportRowText(a).contains("Disabled"));
		reportRowClick(a, "enableReport");
		assertTrue(closeMessageBox().contains(a));
		assertTrue(reportRowText(a).contains("Enabled"));

		checkReport(a);
		checkReport(b);
		// With two rows checked the bulk disable button carries no disabled attribute.
		assertNull(zk("bulkDisableButton").getAttribute("disabled"));
		click("bulkDisableButton");
		press("submitButton");
		assertTrue(reportRowText(a).contains("Disabled"));
		assertTrue(reportRowText(b).contains("Disabled"));
		click("bulkEnableButton");
		assertTrue(reportRowText(a).contains("Enabled"));
		assertTrue(reportRowText(b).contains("Enabled"));

		String gone = unique("rep-able-gone");
		createReport(gone, "able@reporting-test.local");
		reportRowClick(gone, "disableReport");
		// The report is removed after the confirmation dialog opened and before it is submitted.
		for (ReportingTaskInstance r : ReportingFacade.getAllReports())
			if (r.getName().equals(gone))
				TaskFacade.removeTaskInstance(r); // deleted meanwhile, as from another session
		press("submitButton");
		String box = closeMessageBox();
		assertTrue(box, box.contains(gone));
	}
}
