/*
 * Exercises the agent list's filters: a basic filter by part of the name, a basic port range, and
 * an advanced range with separate minimum and maximum boxes. Clearing must bring every row back
 * and hide the clear button.
 */
package com.dalralin.control.web.jobs;

import static org.junit.Assert.*;

import org.junit.Test;

public class AgentFilterTest extends AgentTestBase {

	@Test
	public void filtersBasicAndAdvancedByNameAndPortRangeAndClears() {
		openAgents(ADMIN, ADMIN_PASSWORD);
		createAgent("agf-alpha", "localhost", 26501);
		createAgent("agf-beta", "localhost", 26502);
		perPage(100);

		click("basicFilter");
		tick("descCheckbox");
		// The name filter matches a part of the name, so agf-al finds agf-alpha only.
		type("description", "agf-al");
		click("filterButton");
		assertTrue(rowIndex("agf-alpha") >= 0);
		assertEquals(-1, rowIndex("agf-beta"));
		assertTrue(zk("clearFilter").isDisplayed());

		click("clearFilter");
		assertTrue(rowIndex("agf-beta") >= 0);
		assertFalse(zk("clearFilter").isDisplayed());

		click("basicFilter");
		tick("portNumCheckbox");
		type("portNumMin", "26501");
		// A range from 26501 to 26501 admits exactly one port, so one row remains.
		type("portNumMax", "26501");
		click("filterButton");
		assertEquals(1, rowTexts().size());
		assertTrue(rowIndex("agf-alpha") >= 0);

		click("advancedFilter");
		tick("portNumMinCheckbox");
		type("portNumMin", "26502");
		tick("portNumMaxCheckbox");
		type("portNumMax", "26502");
		click("filterButton");
		assertEquals(1, rowTexts().size());
		assertTrue(rowIndex("agf-beta") >= 0);

		click("clearFilter");
		assertTrue(rowIndex("agf-alpha") >= 0 && rowIndex("agf-beta") >= 0);

		// With only the minimum set, agf-alpha at 26501 falls below 26502 and drops out, while
		// agf-beta stays.
		click("advancedFilter");
		tick("portNumMinCheckbox");
		type("portNumMin", "26502");
		tick("portNumMaxCheckbox"); // its box left empty: no upper bound
		click("filterButton");
		assertTrue(rowIndex("agf-beta") >= 0);
		assertEquals(-1, rowIndex("agf-alpha"));
	}
}
