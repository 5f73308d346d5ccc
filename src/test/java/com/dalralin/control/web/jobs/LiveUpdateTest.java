/*
 * Checks that a user created in a second browser session appears in the first session's open user
 * list without a reload. The first session opens the list before the user exists, then polls it
 * for up to 30 seconds.
 */
package com.dalralin.control.web.jobs;

import java.time.Duration;

import org.junit.Test;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Live updates: a user created in one browser session shows in the user list of another session
 * without a reload (the stand-in's event, GlobalUpdater's bridge, the ZK application queue).
 */
public class LiveUpdateTest extends DashboardBase {

	/**
	 * Searches the row text of the listbox with zul id listBox through ZK's jq; a partial match
	 * counts, so the searched name must not be part of another listed name.
	 */
	private static boolean userListShows(WebDriver d, String text) {
		return (Boolean) ((JavascriptExecutor) d).executeScript(
				"return jq('$listBox').find('tr.z-listitem').text().indexOf(arguments[0]) >= 0;", text);
	}

	@Test
	public void aUserCreatedInOneSessionShowsInAnotherSessionsUserList() throws Exception {
		loginNewSuperUser();
		open("/User/");
		type("itemsPerPage", "100");
		String created = unique("dash-live");
		WebDriver other = secondBrowser();
		try {
			in(other, () -> {
				loginNewSuperUser();
				open("/User/");
				click("createItem");
				type("username", created);
				type("name", created);
				type("password", PASSWORD);
				type("confirmPassword", PASSWORD);
				click("submitButton");
			});
			// The wait runs on the first session's driver, since the second session only creates
			// the user.
			new WebDriverWait(driver, Duration.ofSeconds(30)).until(d -> userListShows(d, created));
		} finally {
			other.quit();
		}
	}
}
