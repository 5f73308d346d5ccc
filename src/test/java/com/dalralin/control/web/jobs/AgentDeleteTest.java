/*
 * Deletes one agent through its row button and confirmation, then two more through the ticked rows
 * and the bulk delete. It checks the success count and that none of the three rows remains.
 */
package com.dalralin.control.web.jobs;

import static org.junit.Assert.*;

import org.junit.Test;
import org.openqa.selenium.By;

public class AgentDeleteTest extends AgentTestBase {

	@Test
	public void deletesOneAgentThenTheCheckedOnes() {
		openAgents(ADMIN, ADMIN_PASSWORD);
		createAgent("agd-1", "localhost", 25101);
		createAgent("agd-2", "localhost", 25102);
		// This host never resolves, yet the agent must be deleted with the rest.
		createAgent("agd-3", "agd-nowhere.invalid", 25103);
		perPage(100);

		clickInRow("agd-1", "deleteItem");
		// The confirmation's submit button is the newest on the page, so clickLast is used.
		clickLast("submitButton");
		assertEquals(-1, rowIndex("agd-1"));

		// agd-2 is ticked by its checkbox component and agd-3 by the input inside it.
		clickInRow("agd-2", "itemCheckbox");
		row("agd-3").findElement(By.cssSelector(".itemCheckbox input")).click();
		settle();
		click("bulkDeleteButton");
		clickIn("bulkDeleteWindow", "submitButton");
		assertEquals("2", zk("successfulCount").getText());
		clickIn("bulkResultsWindow", "okButton");
		assertEquals(-1, rowIndex("agd-2"));
		assertEquals(-1, rowIndex("agd-3"));
	}
}
