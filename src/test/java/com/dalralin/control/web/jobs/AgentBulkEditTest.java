/*
 * Drives the agent list's bulk edit. Two agents are created and both rows are ticked, then one
 * port is typed into the bulk edit window. The result window must count both agents, and both rows
 * must then show the new port.
 */
package com.dalralin.control.web.jobs;

import static org.junit.Assert.*;

import org.junit.Test;
import org.openqa.selenium.By;

public class AgentBulkEditTest extends AgentTestBase {

	@Test
	public void setsThePortOfTheCheckedAgents() {
		openAgents(ADMIN, ADMIN_PASSWORD);
		createAgent("agbe-1", "localhost", 25201);
		createAgent("agbe-2", "127.0.0.1", 25202);
		// A page size of 100 keeps both new agents on the page that row searches first.
		perPage(100);
		for (String name : new String[] { "agbe-1", "agbe-2" }) {
			row(name).findElement(By.cssSelector(".itemCheckbox input")).click();
			settle();
		}
		click("bulkEditButton");
		typeInto(in("bulkEditWindow", "portNumber"), "25299");
		clickIn("bulkEditWindow", "submitButton");
		assertEquals("2", zk("successfulCount").getText());
		clickIn("bulkResultsWindow", "okButton");
		assertTrue(row("agbe-1").getText().contains("25299"));
		assertTrue(row("agbe-2").getText().contains("25299"));
	}
}
