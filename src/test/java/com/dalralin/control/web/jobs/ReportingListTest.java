/*
 * Builds two reports as a new super user and checks the report list. One report is made by
 * createReport with the defaults, and the other goes through the wizard's frequency step as Daily.
 * The test then checks each row's texts, that a page size of 1 leaves a single row, and that two
 * clicks on the Name header reverse the order of the two reports.
 */
package com.dalralin.control.web.jobs;

import static org.junit.Assert.*;

import org.openqa.selenium.JavascriptExecutor;
import org.junit.Test;

/** E-mail reports: the list with its state, page size and sorting (a daily report made with the wizard). */
public class ReportingListTest extends ReportingTestBase {

	@Test
	public void listShowsReportsWithStateAndPagesAndSorts() throws Exception {
		openReportsAsNewSuperUser();
		String a = unique("rep-list-a"), b = unique("rep-list-b");
		createReport(a, "list@reporting-test.local");
		// Report b is set to Daily at hour 7 on the frequency step, while a keeps the wizard's
		// defaults.
		startWizard(b);
		press("frequencyListItem");
		choose("frequencyTypeCombobox", "Daily");
		tickLabelled("hoursOfDayRow", "7");
		submitWizard();

		assertTrue(reportRowText(a).contains("Enabled"));
		assertTrue(reportRowText(a).contains("Unknown"));
		assertTrue(reportRowText(b).contains("Daily"));
		type("itemsPerPage", "1");
		assertEquals(1, reportRows("").size());
		// The page goes back to 25 rows so both reports are on the page for the sort checks.
		type("itemsPerPage", "25");

		sortByName();
		assertTrue(position(a) < position(b));
		sortByName();
		assertTrue(position(a) > position(b));
	}

	private void sortByName() {
		((JavascriptExecutor) driver).executeScript("jq('$reportingListbox').find('.z-listheader').filter(function(){"
				+ " return jq(this).text().trim()=='Name';})[0].click();");
		settle();
	}

	private int position(String name) {
		// Gives the index of the name's first occurrence in the whole listbox text, or -1 when it
		// is not shown, so the comparisons only mean something while both names are on the page.
		return zk("reportingListbox").getText().indexOf(name);
	}
}
