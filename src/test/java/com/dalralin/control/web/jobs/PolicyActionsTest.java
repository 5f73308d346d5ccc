package com.dalralin.control.web.jobs;

import static org.junit.Assert.*;

import java.text.DateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.openqa.selenium.By;

import com.dalralin.backup.server.message.StandInCDPServer;
import com.dalralin.backup.server.om.uuid.UUID;
import com.dalralin.control.dao.pojo.DiskSafe;

/** Policies: detail, create/edit on the CDP's pages, enable/disable, run/archive, delete. */
public class PolicyActionsTest extends PolicyTestBase {

	@Test
	public void detailShowsEveryTab() throws Exception {
		DiskSafe ds = diskSafe();
		String name = unique("pol-detail");
		// a yearly policy on day 1 of next month (Calendar months, January = 0) at 2:30
		Calendar next = Calendar.getInstance();
		next.add(Calendar.MONTH, 1);
		// add moves to the next month, rolling the year after the last one, and set then keeps
		// that year and month but moves to day 1 at 02:30:00; the crontab gets the same second 0,
		// minute 30, hour 2 and day 1.
		next.set(next.get(Calendar.YEAR), next.get(Calendar.MONTH), 1, 2, 30, 0);
		writePolicy(name, ds, true, "frequencyType=YEARLY", "crontabEntry=0 30 2 1 " + next.get(Calendar.MONTH) + " ? *",
				"recoveryPointLimit=12", "archiveSchedule.1.type=DAILY",
				"archiveSchedule.1.schedule=0 0 3 * * ? *", "archiveSchedule.1.retentionCount=7",
				"advancedExclude.1.pattern=/tmp/*.log", "advancedExclude.1.recursive=true");
		openPoliciesAsNewSuperUser();
		rows("listBox", name).get(0).findElement(By.cssSelector(".policyName")).click();
		settle();
		assertEquals(name, zk("policyNameLabel").getText());
		assertTrue(zk("dppFrequencyLabel").getText().length() > 0);
		// The expected label is the JVM's default date-time format of that moment, so the label
		// must be formatted the same way.
		assertEquals(DateFormat.getDateTimeInstance().format(next.getTime()), text("nextRunTimeLabel"));
		// Every tab is pressed in turn before any label is read; text() then reads textContent,
		// which also covers tabs no longer shown.
		for (String tab : new String[] { "retentionTab", "fileAndFolderExcludesTab", "mysqlDatabaseTab", "sqlServerDatabasesTab",
				"msExchangeTab", "controlPanelsTab", "advancedPolicyTab" })
			press(tab);
		assertEquals("12", text("recoveryPointLimitLabel"));
		assertTrue(text("archiveSchedulesListbox").contains("DAILY"));
		assertTrue(text("fileExcludesListbox").contains("/tmp/*.log"));
	}

	@Test
	public void editAndDashboardOpenTheCDPsPages() throws Exception {
		String name = unique("pol-edit");
		writePolicy(name, diskSafe(), true);
		openPoliciesAsNewSuperUser();
		// Must run after the page has loaded and before the clicks, since a page load brings back
		// the real window.open and drops the record.
		recordOpenedWindows();
		rowClick(name, "editItem");
		rowClick(name, "cdpServerAnchor");
		String port = ":" + StandInCDPServer.apiPort(false);
		assertTrue(openedWindows(), openedWindows().contains(port + "/Policy/"));
		assertTrue(openedWindows().endsWith(port + "/"));
	}

	@Test
	public void disableAndEnableOneAndMany() throws Exception {
		DiskSafe ds = diskSafe();
		String a = unique("pol-able-a"), b = unique("pol-able-b");
		UUID idA = writePolicy(a, ds, true);
		writePolicy(b, ds, true);
		openPoliciesAsNewSuperUser();
		rowClick(a, "disableButton");
		press("submitButton");
		assertTrue(closeMessageBox().contains("disabled"));
		assertFalse(StandInCDPServer.getPolicy(idA).getEnabled());
		// After disabling, the row's enable button has no display none in its style, so it is
		// shown.
		assertFalse(rows("listBox", a).get(0).findElement(By.cssSelector(".enableButton")).getAttribute("style").contains("none"));
		rowClick(a, "enableButton");
		assertTrue(closeMessageBox().contains("enabled"));
		assertTrue(StandInCDPServer.getPolicy(idA).getEnabled());

		check(a);
		check(b);
		click("bulkDisableButton");
		// Bulk disable asks for confirmation, bulk enable does not; successfulCount 2 matches the
		// two checked rows.
		press("submitButton");
		assertTrue(zk("bulkResultsWindow").isDisplayed());
		assertEquals("2", zk("successfulCount").getText());
		press("okButton");
		assertFalse(StandInCDPServer.getPolicy(idA).getEnabled());
		click("bulkEnableButton");
		assertEquals("2", zk("successfulCount").getText());
		press("okButton");
		assertTrue(StandInCDPServer.getPolicy(idA).getEnabled());
	}

	@Test
	public void runOneAndManyThenArchive() throws Exception {
		DiskSafe ds = diskSafe();
		String a = unique("pol-run-a"), b = unique("pol-run-b");
		writePolicy(a, ds, true);
		// Only b gets a weekly archive schedule, so archiving a later fails and archiving b
		// succeeds.
		writePolicy(b, ds, true, "archiveSchedule.1.type=WEEKLY", "archiveSchedule.1.schedule=0 0 4 ? * 1 *",
				"archiveSchedule.1.retentionCount=4");
		openPoliciesAsNewSuperUser();
		rowClick(a, "runPolicy");
		assertTrue(closeMessageBox().contains("Success"));
		assertTrue(rowText(a).contains("Success"));

		check(a);
		check(b);
		click("bulkRunButton");
		assertEquals("2", zk("successfulCount").getText());
		press("okButton");
		assertTrue(rowText(b).contains("Success"));

		rowClick(a, "archivePolicy");
		assertTrue("a policy without archive schedules is not archived", closeMessageBox().contains("Error"));
		rowClick(b, "archivePolicy");
		assertTrue(closeMessageBox().contains("Success"));
	}

	@Test
	public void deleteOneAndMany() throws Exception {
		DiskSafe ds = diskSafe();
		String a = unique("pol-del-a"), b = unique("pol-del-b"), c = unique("pol-del-c");
		UUID idA = writePolicy(a, ds, true);
		writePolicy(b, ds, true);
		// c is written disabled, so the bulk delete covers a disabled policy as well as an enabled
		// one.
		writePolicy(c, ds, false);
		openPoliciesAsNewSuperUser();
		rowClick(a, "deleteItem");
		press("submitButton");
		closeMessageBox();
		assertFalse(listShows(a));
		assertNull(StandInCDPServer.getPolicy(idA));

		check(b);
		check(c);
		click("bulkDeleteButton");
		press("submitButton");
		assertEquals("2", zk("successfulCount").getText());
		press("okButton");
		assertFalse(listShows(b));
		assertFalse(listShows(c));
	}
}
