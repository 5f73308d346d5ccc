/*
 * Drives the console's login. A super user reaches the dashboard, sees every navigation link,
 * opens each section without an error box and is sent to login.zul after logging out. A wrong
 * password opens no session, and a sub user is turned back from the configuration section but may
 * open the agents.
 */
package com.dalralin.control.web.jobs;

import static org.junit.Assert.*;

import org.junit.Test;
import org.openqa.selenium.By;

import com.dalralin.control.dao.UserType;

public class LoginTest extends ConsoleTestBase {

	@Test
	public void superUserLogsInToTheDashboardWithEverySectionAndLogsOut() {
		login(ADMIN, ADMIN_PASSWORD);
		assertEquals("/", path());
		for (String link : new String[] { "dashboardLink", "cdpLink", "diskUsageLink", "agentLink", "diskSafeLink",
				"volumeLink", "policyLink", "userLink", "groupLink", "reportingLink", "configurationLink" }) {
			assertNotNull(link, zk(link));
		}
		for (String section : new String[] { "/CDP/", "/DiskUsage/", "/Agent/", "/DiskSafe/", "/Volume/", "/Policy/",
				"/User/", "/Group/", "/Reporting/", "/Configuration/" }) {
			open(section);
			assertEquals(section, path());
			assertNotNull(section, zk("logoutLink"));
			assertTrue(section, driver.findElements(By.cssSelector(".z-messagebox-window")).isEmpty());
		}
		follow("logoutLink");
		assertTrue(path(), path().startsWith("/login.zul"));
		// Opening the root again after logout shows the session is gone, not just that a logout
		// page was shown.
		open("/");
		assertTrue(path(), path().startsWith("/login.zul"));
	}

	@Test
	public void wrongPasswordShowsAnErrorAndOpensNoSession() {
		login(ADMIN, "not-the-password");
		assertNotNull(zk("loginError"));
		open("/User/");
		assertTrue(path(), path().startsWith("/login.zul"));
	}

	@Test
	public void subUserIsSentBackFromTheSuperUsersSections() throws Exception {
		createUser("sub-user-1", "sub-secret-1", UserType.SUB_USER);
		login("sub-user-1", "sub-secret-1");
		assertNull(zk("configurationLink"));
		open("/Configuration/");
		// The sub user lands on the dashboard path rather than on login.zul, so the session stays
		// open for the next request.
		assertEquals("/", path());
		open("/Agent/");
		assertEquals("/Agent/", path());
	}
}
