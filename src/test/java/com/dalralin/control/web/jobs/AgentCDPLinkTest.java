/*
 * Checks the two row links that open a CDP's own web pages in a new browser window, comparing each
 * URL against the CDP's web port. A power user's first click fails, and the link works only after
 * the console's users and groups are pushed to the CDP.
 */
package com.dalralin.control.web.jobs;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.dalralin.control.dao.UserType;
import com.dalralin.control.facade.CDPFacade;

public class AgentCDPLinkTest extends AgentTestBase {

	/**
	 * Clicks the link and returns the URL of the window it opens. Exactly one new window must
	 * appear. It is closed and the main window is selected again, so the next call also starts
	 * from one window.
	 */
	private String openedURL(String rowText, String cssClass) {
		String main = driver.getWindowHandle();
		int before = driver.getWindowHandles().size();
		clickInRow(rowText, cssClass);
		List<String> handles = new ArrayList<String>(driver.getWindowHandles());
		assertEquals(before + 1, handles.size());
		// Dropping the main window's handle leaves only the new window's, which is then the last
		// entry.
		handles.removeAll(driver.getWindowHandles().isEmpty() ? handles : java.util.Collections.singleton(main));
		driver.switchTo().window(handles.get(handles.size() - 1));
		String url = driver.getCurrentUrl();
		driver.close();
		driver.switchTo().window(main);
		return url;
	}

	@Test
	public void opensTheCDPDashboardAndAgentsPageForARow() {
		openAgents(ADMIN, ADMIN_PASSWORD);
		createAgent("aglink-1", "localhost", 26201);
		perPage(100);
		String base = "http://127.0.0.1:" + cdp.getWebPort();
		assertEquals(base + "/Agent/", openedURL("aglink-1", "agentButton"));
		assertEquals(base + "/", openedURL("aglink-1", "cdpServerAnchor"));
	}

	@Test
	public void aPowerUserReachesTheCDPOnceItHoldsHim() throws Exception {
		createUser("aglink-power", "aglink-secret-1", UserType.POWER_USER);
		openAgents("aglink-power", "aglink-secret-1");
		createAgent("aglink-2", "localhost", 26202);
		clickInRow("aglink-2", "cdpServerAnchor");
		// Before the push, the CDP reports the power user as unknown, and this shows in the error
		// window.
		assertTrue(in("errorMessageWindow", "primaryCauseLabel").getText().contains("does not exist"));
		clickIn("errorMessageWindow", "okButton");
		// Pushing the console's users and groups puts the power user on the CDP, so the same link
		// now opens its page.
		CDPFacade.repushControlUsersAndGroupsToCDP(cdp);
		assertEquals("http://127.0.0.1:" + cdp.getWebPort() + "/", openedURL("aglink-2", "cdpServerAnchor"));
	}
}
