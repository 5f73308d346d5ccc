/*
 * Narrows the report list with the basic name filter and the advanced e-mail address filter, and
 * checks that clearing each brings the other report back.
 */
package com.dalralin.control.web.jobs;

import static org.junit.Assert.*;

import org.junit.Test;

/** E-mail reports: basic and advanced filters, and clearing them. */
public class ReportingFilterTest extends ReportingTestBase {

	@Test
	public void basicAndAdvancedFiltersNarrowTheListUntilCleared() throws Exception {
		openReportsAsNewSuperUser();
		String a = unique("rep-filter-a"), b = unique("rep-filter-b");
		// Each address embeds its report's unique name, so the address filter on "beta-" plus b
		// matches only b.
		createReport(a, "alpha-" + a + "@reporting-test.local");
		createReport(b, "beta-" + b + "@reporting-test.local");

		click("basicFilter");
		tick("reportNameCheckbox");
		choose("reportNameCombobox", "Contains");
		type("reportNameTextbox", a);
		press("filterButton");
		assertTrue(reportListed(a));
		assertFalse(reportListed(b));
		click("clearFilter");
		assertTrue(reportListed(b));

		click("advancedFilter");
		tick("emailAddressCheckbox");
		type("emailAddressTextbox", "beta-" + b);
		press("filterButton");
		assertTrue(reportListed(b));
		assertFalse(reportListed(a));
		click("clearFilter");
		assertTrue(reportListed(a));
	}
}
