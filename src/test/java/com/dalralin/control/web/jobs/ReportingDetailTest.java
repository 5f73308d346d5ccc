/*
 * Creates a report with one user recipient and one e-mail address, then selects it in the list and
 * checks the detail panel's name, subject, recipients and viewers.
 */
package com.dalralin.control.web.jobs;

import static org.junit.Assert.*;

import org.junit.Test;

import com.dalralin.control.dao.pojo.User;

/** E-mail reports: the detail panel lists the report's recipients and viewers. */
public class ReportingDetailTest extends ReportingTestBase {

	@Test
	public void selectingAReportShowsRecipientsAndViewers() throws Exception {
		User viewer = userWithMail("rep-detail-user");
		openReportsAsNewSuperUser();
		String name = unique("rep-detail");
		startWizard(name);
		type("reportSubjectTextbox", "Detail & more");
		press("receipientsListItem");
		press("addUserButton");
		addPicked("availableUsersListbox", viewer.getUsername());
		addAddress("detail@reporting-test.local");
		submitWizard();

		reportRowClick(name, "reportName");
		assertEquals(name, text("detailName"));
		assertEquals("the subject as typed", "Detail & more", text("detailSubject"));
		String recipients = text("detailRecipientsGrid");
		assertTrue(recipients.contains(viewer.getUsername()));
		assertTrue(recipients.contains("detail@reporting-test.local"));
		String viewers = text("detailViewersGrid");
		assertTrue(viewers.contains(viewer.getUsername()));
		// The user is both recipient and viewer, while a bare address receives the report without
		// being listed as a viewer.
		assertFalse(viewers.contains("detail@reporting-test.local"));
	}
}
