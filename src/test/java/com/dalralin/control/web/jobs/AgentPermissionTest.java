/*
 * A power user creates an agent, grants his sub user browse permission and edits the port as
 * owner. Logged in as the sub user, the list then shows that one agent, with its edit and delete
 * buttons disabled.
 */
package com.dalralin.control.web.jobs;

import static org.junit.Assert.*;

import org.junit.Test;
import org.openqa.selenium.By;

public class AgentPermissionTest extends AgentTestBase {

	@Test
	public void aSubUserWithBrowsePermissionSeesTheAgentButCannotEditIt() throws Exception {
		powerUserWithSubUser("agperm-power", "agperm-sub", "agperm-secret-1");
		openAgents("agperm-power", "agperm-secret-1");
		click("createItem");
		fillCreate("agperm-1", "localhost", 26401);
		assertFalse("only super users choose the owner", zk("agentSelectOwnerGroupbox").isDisplayed());
		click("agentSelectUsersTab");
		// The power user adds his sub user from the users combobox and the add button, not through
		// the user picker.
		choose("users", "agperm-sub");
		clickIn("agentCreateWindow", "addUserButton");
		checkboxIn("agentCreateWindow", "userCanBrowse").click();
		settle();
		submit("agentCreateWindow");
		closeMessagebox();
		clickInRow("agperm-1", "editItem");
		assertEquals("the owner may edit the agent", "agperm-1", in("agentEditWindow", "description").getAttribute("value"));
		typeInto(in("agentEditWindow", "portNumber"), "26411");
		submit("agentEditWindow");
		closeMessagebox();
		assertTrue(row("agperm-1").getText().contains("26411"));
		follow("logoutLink");

		openAgents("agperm-sub", "agperm-secret-1");
		// The sub user's list holds only the agent shared with him, so exactly one row.
		assertEquals(1, rowTexts().size());
		assertTrue(row("agperm-1") != null);
		assertFalse(row("agperm-1").findElement(By.cssSelector(".editItem")).isEnabled());
		assertFalse(row("agperm-1").findElement(By.cssSelector(".deleteItem")).isEnabled());
	}
}
