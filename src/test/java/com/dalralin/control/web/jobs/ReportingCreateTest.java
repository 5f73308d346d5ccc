/*
 * Walks the e-mail report create wizard step by step, covering the intro, name, owner, weekly
 * frequency, recipients and options steps, including an error for a missing weekday and for a
 * malformed address. The second test checks, across two browser sessions, that a new report
 * reaches an open list only of a user who may see it.
 */
package com.dalralin.control.web.jobs;

import static org.junit.Assert.*;

import java.time.Duration;

import org.junit.Test;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.support.ui.WebDriverWait;

import com.dalralin.control.dao.UserType;
import com.dalralin.control.dao.pojo.Group;
import com.dalralin.control.dao.pojo.User;

/** E-mail reports: the create wizard with every kind of recipient, and a wrong address once. */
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
		// Weekly with no weekday ticked must stop the wizard with an error box; ticking Monday
		// lets it go on.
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
		// Three rows, the viewer user, the group and the address; the empty text counts every row
		// of the grid.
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
		// The intro panel is hidden now because showIntroCheckbox was ticked at the wizard's
		// start.
		assertFalse(zk("introductionPanel").isDisplayed());
		press("cancelButton");
	}

	/** A report made in another session shows in an open list only when its user may see it. */
	@Test
	public void aNewReportReachesOnlyTheOpenListsOfUsersWhoMaySeeIt() throws Exception {
		String power = unique("rep-power");
		createUser(power, PASSWORD, UserType.POWER_USER);
		login(power, PASSWORD);
		open("/Reporting/");
		String hidden = unique("rep-hidden");
		String owned = unique("rep-owned");
		// The power user's session is kept in powerUsers while driver points to a second browser,
		// so the inherited helpers act on the super user's session; finally quits that browser and
		// restores driver before the wait.
		WebDriver powerUsers = driver;
		driver = DashboardBase.secondBrowser();
		try {
			openReportsAsNewSuperUser();
			createReport(hidden, "boss@reporting-test.local");
			startWizard(owned);
			// owned gets the power user as owner through the owner step, while hidden keeps the
			// super user as its owner.
			press("reportOwnerListItem");
			choose("ownerCombobox", power);
			press("receipientsListItem");
			addAddress("boss@reporting-test.local");
			submitWizard();
		} finally {
			driver.quit();
			driver = powerUsers;
		}
		// reportListed reads the field driver, which is the power user's session again at this
		// point.
		new WebDriverWait(driver, Duration.ofSeconds(30)).until(d -> reportListed(owned));
		assertFalse("a report of another owner is not listed", reportListed(hidden));
	}
}
