/*
 * Checks that clicking a status count on a dashboard portlet opens that portlet's section with its
 * list already filtered to the clicked status. The test seeds a failed and an alerting policy, a
 * policy file in the alert state and a volume, and logs in a fresh super user. For each portlet it
 * goes back to "/" and drills in. drill marks the current page with a script flag so it can tell
 * when the next page has replaced it, and listShows reads the rows of a list by its id.
 */
package com.dalralin.control.web.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.time.Duration;

import org.junit.Test;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.support.ui.WebDriverWait;

import com.dalralin.control.dao.hibernate.entity.Policy.PolicyState;
import com.dalralin.control.dao.pojo.CDP;
import com.dalralin.control.dao.pojo.Policy;

/** A portlet's count anchor opens its section filtered to that status. */
public class DashboardDrillDownTest extends DashboardBase {

	/** Clicks a portlet's anchor and waits for the page it loads. */
	private void drill(String portlet, String status) {
		JavascriptExecutor js = (JavascriptExecutor) driver;
		// A global set on the window survives only until the browser loads a new document, so
		// waiting for it to read null proves the click really navigated.
		js.executeScript("window.oldPage = true;");
		anchor(portlet, status).click();
		new WebDriverWait(driver, Duration.ofSeconds(20))
				.until(d -> ((JavascriptExecutor) d).executeScript("return window.oldPage;") == null);
		settle();
	}

	/**
	 * Matches with indexOf over the joined text of every item row, so a name that is part of any
	 * row's text counts as shown.
	 */
	private boolean listShows(String listId, String text) {
		return (Boolean) ((JavascriptExecutor) driver).executeScript(
				"return jq('$" + listId + "').find('tr.z-listitem').text().indexOf(arguments[0]) >= 0;", text);
	}

	@Test
	public void eachPortletAnchorOpensItsSectionFilteredToThatStatus() throws Exception {
		CDP cdp = dashboardCDP();
		Policy failed = dashboardPolicy(cdp, PolicyState.FAILED);
		Policy alert = dashboardPolicy(cdp, PolicyState.ALERT);
		String fileAlert = unique("dash-file-alert");
		// A policy written as a file with run.state=ALERT; the warning drill-down below must list
		// it.
		PolicyTestBase.writePolicy(fileAlert, PolicyTestBase.diskSafe(), true, "run.state=ALERT");
		String volume = dashboardVolume(cdp).getName();
		loginNewSuperUser();

		drill("policiesPortlet", "error");
		assertEquals("/Policy/", path());
		assertTrue(listShows("listBox", failed.getName()));
		assertFalse(listShows("listBox", alert.getName()));
		// Each drill starts again from the dashboard, since the anchors are clicked there.
		open("/");
		drill("policiesPortlet", "warning");
		assertTrue(listShows("listBox", fileAlert));
		assertFalse(listShows("listBox", failed.getName()));

		open("/");
		drill("cdpsPortlet", "ok");
		assertEquals("/CDP/", path());
		open("/");
		drill("diskUsagePortlet", "ok");
		assertEquals("/DiskUsage/", path());
		open("/");
		drill("volumesPortlet", "ok");
		assertEquals("/Volume/", path());
		assertTrue(listShows("volumesListbox", volume));
		open("/");
		// The error drill-down of volumes must leave out the healthy volume that was just listed
		// under ok.
		drill("volumesPortlet", "error");
		assertFalse(listShows("volumesListbox", volume));
	}
}
