/*
 * Walks the whole create dialog as a super user. A port out of range is refused and then
 * corrected. An owner is chosen through the single user picker with full control, a user is given
 * browse rights and a group may edit policy. The test then checks the saved agent's detail, and
 * that a second agent with the same name, host and port is refused and leaves a single row.
 */
package com.dalralin.control.web.jobs;

import static org.junit.Assert.*;

import org.junit.Test;

import com.dalralin.control.dao.UserType;

public class AgentCreateTest extends AgentTestBase {

	@Test
	public void createsAnAgentWithOwnerUsersAndGroupsAndRefusesADuplicate() throws Exception {
		createUser("agc-owner", "agc-secret-1", UserType.POWER_USER);
		createUser("agc-user", "agc-secret-1", UserType.POWER_USER);
		group("agc-group");
		openAgents(ADMIN, ADMIN_PASSWORD);
		click("createItem");
		fillCreate("agc-1", "localhost", 23001);

		// 70000 exceeds the largest port, 65535, so the error box must show; the valid port is
		// typed back before continuing.
		type("portNumber", "70000");
		assertTrue("a port outside 1 to 65535 is refused", errorBoxShown());
		type("portNumber", "23001");

		clickIn("agentCreateWindow", "selectOwnerButton");
		pickUser("agc-owner", true);
		assertEquals("agc-owner", input("ownerTextBox").getAttribute("value"));
		checkboxIn("agentCreateWindow", "ownerFullControl").click();
		settle();

		click("agentSelectUsersTab");
		clickIn("agentCreateWindow", "pickUserButton");
		// Picking with false adds the user to the chosen list and closes the picker with OK,
		// unlike the owner's single pick.
		pickUser("agc-user", false);
		checkboxIn("agentCreateWindow", "userCanBrowse").click();
		settle();

		click("agentSelectGroupsTab");
		choose("groups", "agc-group");
		clickIn("agentCreateWindow", "addGroupButton");
		checkboxIn("agentCreateWindow", "groupCanEditPolicy").click();
		settle();
		assertTrue(checkboxIn("agentCreateWindow", "groupCanEditPolicy").isSelected());

		submit("agentCreateWindow");
		assertTrue(closeMessagebox().contains("127.0.0.1"));
		assertTrue(rowIndex("agc-1") >= 0);

		// The second cell opens the detail panel, rather than a row button.
		row("agc-1").findElements(org.openqa.selenium.By.cssSelector(".z-listcell")).get(1).click();
		settle();
		assertEquals("agc-owner", zk("detailOwner").getText());
		assertTrue(zk("agentDetailsPanel").getText().contains("agc-user"));
		click("agentDetailGroupsTab");
		assertTrue(zk("agentDetailsPanel").getText().contains("agc-group"));

		click("createItem");
		fillCreate("agc-1", "localhost", 23001);
		submit("agentCreateWindow");
		assertTrue("the same name, host and port on the CDP are refused", errorBoxShown());
		// Counting the rows shows that the refused create added no second agc-1 row.
		assertEquals(1, rowTexts().stream().filter(t -> t.contains("agc-1")).count());
	}
}
