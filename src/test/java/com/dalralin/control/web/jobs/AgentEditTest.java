/*
 * Creates an agent whose group may browse, then reopens it in the edit window to check its fields
 * and that permission. It changes the port and saves, then asks for a new public key and cancels.
 */
package com.dalralin.control.web.jobs;

import static org.junit.Assert.*;

import org.junit.Test;

public class AgentEditTest extends AgentTestBase {

	@Test
	public void editsAnAgentReadBackWithItsPermissionsAndResetsItsKey() throws Exception {
		group("age-group");
		openAgents(ADMIN, ADMIN_PASSWORD);
		click("createItem");
		fillCreate("age-1", "localhost", 24001);
		click("agentSelectGroupsTab");
		choose("groups", "age-group");
		clickIn("agentCreateWindow", "addGroupButton");
		checkboxIn("agentCreateWindow", "groupCanBrowse").click();
		settle();
		submit("agentCreateWindow");
		closeMessagebox();

		clickInRow("age-1", "editItem");
		assertEquals("age-1", in("agentEditWindow", "description").getAttribute("value"));
		assertEquals("24001", in("agentEditWindow", "portNumber").getAttribute("value"));
		click("agentSelectGroupsTab");
		assertTrue(zk("agentEditWindow").getText().contains("age-group"));
		assertTrue("the group's permission is read back", checkboxIn("agentEditWindow", "groupCanBrowse").isSelected());
		// Only the permission that was ticked may come back selected.
		assertFalse(checkboxIn("agentEditWindow", "groupCanEditAgent").isSelected());

		click("settingsTab");
		// typeInto replaces the port in the edit window's own field, since the create window's
		// field may share the id.
		typeInto(in("agentEditWindow", "portNumber"), "24011");
		submit("agentEditWindow");
		// Saving with the agent's own name, host and port must not trip the duplicate refusal that
		// create applies.
		assertFalse("saved under its own name", errorBoxShown());
		closeMessagebox();
		assertTrue(row("age-1").getText().contains("24011"));

		clickInRow("age-1", "editItem");
		clickIn("agentEditWindow", "resetPublicKey");
		// The key reset answers with a message box mentioning the public key. The edit window
		// stays open and is then cancelled.
		assertTrue(closeMessagebox().toLowerCase().contains("public key"));
		clickIn("agentEditWindow", "cancelButton");
	}
}
