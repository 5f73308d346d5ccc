package com.dalralin.control.web.jobs;

import static org.junit.Assert.*;

import org.junit.Test;

import com.dalralin.control.dao.pojo.Group;
import com.dalralin.control.dao.pojo.User;

/** E-mail reports, job 3: the create wizard with every kind of recipient, and a wrong address once. */
public class ReportingCreateTest extends ReportingTestBase {

	@Test
	public void wizardCreatesAWeeklyReportWithUserGroupAndAddressRecipients() throws Exception {
		User member = userWithMail("rep-member");
		User viewer = userWithMail("rep-viewer");
		Group g = group("rep-group", member);
		openReportsAsNewSuperUser();
		String name = unique("rep-weekly");

		click("createReport");
		assertTrue(zk("introductionPanel").isDisplayed());
		tick("showIntroCheckbox"); // the intro is turned off for the next time
		press("nextButton");
		type("nameTextbox", name);
		type("reportSubjectTextbox", "Weekly & more");
		press("nextButton");
		assertTrue(zk("reportOwnerPanel").isDisplayed());
		press("nextButton");
		choose("frequencyTypeCombobox", "Weekly");
		assertTrue(zk("daysOfWeekRow").isDisplayed());
		press("nextButton"); // no day chosen yet
		assertTrue(errorBoxShown());
		tickLabelled("daysOfWeekRow", "Monday");
		choose("startHourCombobox", "6");
		choose("startMinuteCombobox", "45");
		press("nextButton");
		assertTrue(zk("receipientsPanel").isDisplayed());

		press("addUserButton");
		addPicked("availableUsersListbox", viewer.getUsername());
		press("addGroupButton");
		addPicked("availableGroupsListbox", g.getName());
		press("addEmailAddressButton");
		type("emailAddressTextbox", "not-an-address");
		press("addButton");
		assertTrue(errorBoxShown()); // the harmless mistake: the dialog stays open
		type("emailAddressTextbox", "boss@reporting-test.local");
		press("addButton");
		assertEquals(3, rows("receipientsGrid", "").size());
		press("nextButton");
		tick("sendIndividualEmailsCheckbox");
		press("nextButton");
		assertTrue(zk("summaryPanel").isDisplayed());
		assertEquals(name, text("summaryName"));
		String box = submitWizard(); assertTrue(box, box.contains(name));

		assertTrue(reportListed(name));
		assertTrue(reportRowText(name).contains("Weekly"));
		click("createReport");
		assertFalse(zk("introductionPanel").isDisplayed());
		press("cancelButton");
	}
}
