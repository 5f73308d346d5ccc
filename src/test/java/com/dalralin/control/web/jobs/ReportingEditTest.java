/*
 * Creates a report with a subject, a Friday 6:45 weekly schedule, one address and two options,
 * renames it through the edit wizard, then opens the edit wizard again. assertSaved walks every
 * step each time, so the rename must keep all the other saved settings.
 */
package com.dalralin.control.web.jobs;

import static org.junit.Assert.*;

import org.junit.Test;

/** E-mail reports: the edit wizard shows every step as saved and keeps what was not changed. */
public class ReportingEditTest extends ReportingTestBase {

	@Test
	public void editShowsEveryStepAndKeepsWhatWasNotChanged() throws Exception {
		openReportsAsNewSuperUser();
		String name = unique("rep-edit");
		startWizard(name);
		type("reportSubjectTextbox", "Backups & more");
		press("frequencyListItem");
		choose("frequencyTypeCombobox", "Weekly");
		tickLabelled("daysOfWeekRow", "Friday");
		choose("startHourCombobox", "6");
		choose("startMinuteCombobox", "45");
		press("receipientsListItem");
		addAddress("edit@reporting-test.local");
		press("reportOptionsListItem");
		tick("sendOnlyWhenNotOkCheckbox");
		tick("includeAlertDetailsCheckbox");
		submitWizard();

		String renamed = name + "-renamed";
		reportRowClick(name, "editReport");
		assertSaved(name);
		press("nameListItem");
		type("nameTextbox", renamed);
		String box = submitWizard();
		assertTrue(box, box.contains(renamed));
		// name is part of renamed, so rows matching name also cover the renamed report; a count of
		// 1 means no second report was made.
		assertEquals(1, reportRows(name).size()); // only the renamed one

		reportRowClick(renamed, "editReport");
		assertSaved(renamed);
		press("cancelButton");
	}

	/**
	 * Starts on the wizard's name step, then presses each step's list item in order before reading
	 * that step's fields.
	 */
	private void assertSaved(String name) {
		assertEquals(name, value("nameTextbox"));
		assertEquals("Backups & more", value("reportSubjectTextbox"));
		assertTrue(ticked("enabledCheckbox"));
		press("frequencyListItem");
		assertEquals("Weekly", comboText("frequencyTypeCombobox"));
		assertTrue(tickedLabelled("daysOfWeekRow", "Friday"));
		assertFalse(tickedLabelled("daysOfWeekRow", "Monday"));
		assertEquals("6", comboText("startHourCombobox"));
		assertEquals("45", comboText("startMinuteCombobox"));
		press("receipientsListItem");
		assertEquals(1, rows("receipientsGrid", "edit@reporting-test.local").size());
		press("reportOptionsListItem");
		assertTrue(ticked("sendOnlyWhenNotOkCheckbox"));
		assertTrue(ticked("includeAlertDetailsCheckbox"));
		assertFalse(ticked("sendIndividualEmailsCheckbox"));
	}
}
