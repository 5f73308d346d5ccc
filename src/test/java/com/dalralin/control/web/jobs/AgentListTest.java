/*
 * Checks the agent list's default order by name, sorting by each column, and that a typed page
 * size persists when the page is reopened.
 */
package com.dalralin.control.web.jobs;

import static org.junit.Assert.*;

import org.junit.Test;

public class AgentListTest extends AgentTestBase {

	@Test
	public void listsPagesAndSortsTheAgentsByEveryColumn() {
		openAgents(ADMIN, ADMIN_PASSWORD);
		createAgent("agl-b", "localhost", 21002);
		createAgent("agl-a", "localhost", 21001);
		createAgent("agl-c", "localhost", 21003);
		perPage(100);
		// The agents were created b, a, c yet are listed a, b, c, so the default order is by name,
		// ascending.
		assertTrue(rowIndex("agl-a") < rowIndex("agl-b"));
		assertTrue(rowIndex("agl-b") < rowIndex("agl-c"));

		click("selectNameColumn"); // the name column turns descending
		assertTrue(rowIndex("agl-c") < rowIndex("agl-a"));
		click("selectPortColumn");
		assertTrue("port descending", rowIndex("agl-c") < rowIndex("agl-b"));
		// These columns are only clicked; the row must still be present after each sort.
		for (String column : new String[] { "selectCDPColumn", "selectHostnameColumn", "selectAgentVersionColumn",
				"selectOSTypeColumn", "selectAgentTypeColumn" }) {
			click(column);
			assertTrue(column, rowIndex("agl-a") >= 0);
		}

		perPage(1);
		assertEquals(1, rowTexts().size());
		open("/Agent/");
		assertEquals("the page size is kept", "1", input("itemsPerPage").getAttribute("value"));
		// The page size is set back to 10 because it persists, and later tests would otherwise see
		// one row per page.
		perPage(10);
	}
}
