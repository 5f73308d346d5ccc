package com.dalralin.control.web.jobs;

import static org.junit.Assert.*;

import org.junit.Test;
import org.openqa.selenium.By;

import com.dalralin.control.dao.pojo.DiskSafe;

/** Policies: the list with its status counts, and its filters. */
public class PolicyListTest extends PolicyTestBase {

	@Test
	public void listShowsThePoliciesOfTheFileWithTheirStatus() throws Exception {
		DiskSafe ds = diskSafe();
		String a = unique("pol-list-a"), b = unique("pol-list-b"), c = unique("pol-list-alert");
		writePolicy(a, ds, true);
		writePolicy(b, ds, false);
		// The extra line becomes policy.<id>.run.state=ALERT, giving c a stored run state while a
		// and b have none.
		writePolicy(c, ds, true, "run.state=ALERT");
		openPoliciesAsNewSuperUser();
		assertTrue(listShows(a));
		assertTrue(listShows(b));
		assertTrue(rowText(a).contains("Unknown"));
		// At least 1 rather than an exact number, since the count includes other tests' never-run
		// policies.
		assertTrue(Integer.parseInt(zk("unknownAnchor").getText().trim()) >= 1);
		// the ALERT state: its label with the warning image, and listed under the warning anchor
		assertTrue(rowText(c).contains("Alert"));
		assertTrue(rows("listBox", c).get(0).findElement(By.cssSelector(".policyState img")).getAttribute("src").contains("warning"));
		click("warningAnchor");
		assertTrue(listShows(c));
		assertFalse(listShows(a));
		type("itemsPerPage", "1");
		// An empty text matches every row, so this counts the page's rows: exactly 1 once the page
		// holds one row.
		assertEquals(1, rows("listBox", "").size());
	}

	@Test
	public void statusAnchorAndFiltersNarrowTheList() throws Exception {
		DiskSafe ds = diskSafe();
		String ran = unique("pol-filter-ran"), idle = unique("pol-filter-idle");
		writePolicy(ran, ds, true);
		writePolicy(idle, ds, true);
		openPoliciesAsNewSuperUser();
		rowClick(ran, "runPolicy");
		assertTrue(closeMessageBox().contains("Success"));

		// Only ran has run, so the ok anchor keeps it and drops idle until the filter is reset.
		click("okAnchor");
		assertTrue(listShows(ran));
		assertFalse(listShows(idle));
		click("resetListFilterAnchor");
		assertTrue(listShows(idle));

		click("basicFilter");
		tick("nameCheckbox");
		// The typed prefix is part of idle's unique name but not of ran's, so only idle stays
		// listed.
		type("name", "pol-filter-idle");
		press("filterButton");
		assertTrue(listShows(idle));
		assertFalse(listShows(ran));
		click("clearFilter");
		assertTrue(listShows(ran));

		click("advancedFilter");
		tick("frequencyTypeCheckbox");
		// Both policies are DAILY, so filtering on hourly drops ran until the filter is cleared.
		tick("hourly");
		press("filterButton");
		assertFalse(listShows(ran));
		click("clearFilter");
		assertTrue(listShows(ran));
	}
}
