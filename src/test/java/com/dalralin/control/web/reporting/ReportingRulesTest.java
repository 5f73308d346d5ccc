/*
 * Tests the report recipient, preview, sender and state converters, then the seven-field cron
 * entries that the create and edit report windows build from their schedule fields. The wizard
 * helper fills a window's combo boxes from the window's own models and builds checkbox rows;
 * select and tick then set those fields, and getCrontabEntry reads them back. One window is reused
 * within each test, so values chosen for an earlier frequency stay set and feed later ones.
 */
package com.dalralin.control.web.reporting;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.zkoss.zul.Checkbox;
import org.zkoss.zul.Combobox;
import org.zkoss.zul.Comboitem;
import org.zkoss.zul.Row;

import com.dalralin.control.dao.FrequencyType;
import com.dalralin.control.dao.hibernate.entity.CrontabEntry;
import com.dalralin.control.dao.pojo.Group;
import com.dalralin.control.dao.pojo.User;
import com.dalralin.control.web.reporting.CreateReportWindow.ReportReceipient;

/** The report converters and the schedule entries the report wizard builds from its fields. */
public class ReportingRulesTest {

	// ---------------------------------------------------------------- converters

	@Test
	public void recipientConvertersShowNameAndFlagsByType() {
		User user = new User();
		user.setUsername("ann");
		Group group = new Group();
		group.setName("ops");
		// Only u may view and only m may receive the report e-mail; the converter checks below
		// depend on these flags.
		ReportReceipient u = new ReportReceipient(user), g = new ReportReceipient(group), m = new ReportReceipient("a@b.c");
		u.setCanView(true);
		m.setCanReceiveReport(true);
		DisplayReceipientNameByType name = new DisplayReceipientNameByType();
		assertEquals("ann", name.coerceToUi(u, null));
		assertEquals("ops", name.coerceToUi(g, null));
		assertEquals("a@b.c", name.coerceToUi(m, null));
		assertEquals("", name.coerceToUi(null, null));
		try {
			name.coerceToUi("ann", null);
			fail();
		} catch (IllegalArgumentException expected) {
		}
		assertEquals(true, new CanViewReportConverter().coerceToUi(u, null));
		assertEquals(false, new CanReceiveEmailReportConverter().coerceToUi(u, null));
		assertEquals(true, new CanReceiveEmailReportConverter().coerceToUi(m, null));
		// Unlike the name converter, the view flag converter answers false for a value that is not
		// a recipient rather than throwing.
		assertEquals(false, new CanViewReportConverter().coerceToUi("ann", null));
		assertEquals(true, new CanViewReportVisibleConverter().coerceToUi(g, null));
		assertEquals(false, new CanViewReportVisibleConverter().coerceToUi(m, null));
	}

	@Test
	public void previewAndFromAddressConvertersFormatTheirText() {
		GeneratedReportHTMLConverter html = new GeneratedReportHTMLConverter();
		// Content-id image references are expected to become console image paths: state_ok becomes
		// the small check and summary_state_error the medium error image.
		assertEquals("<img src=\"/images/small/check.png\"><img src=\"/images/medium/error.png\">",
				html.coerceToUi("<img src=\"cid:state_ok\"><img src=\"cid:summary_state_error\">", null));
		assertEquals("", html.coerceToUi("  ", null));
		assertEquals("", html.coerceToUi(null, null));
		FromAddressDetailLabelConverter from = new FromAddressDetailLabelConverter();
		assertEquals("", from.coerceToUi(null, null));
		assertTrue(String.valueOf(from.coerceToUi("a@b.c", null)).contains("(a@b.c)"));
		try {
			from.coerceToUi(7, null);
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void stateConvertersShowUnknownWithoutAReport() {
		assertEquals("Unknown", new ReportingStateLabelConverter().coerceToUi(null, null));
		assertEquals("/images/small/unknown.png", new ReportingStateImageURLConverter().coerceToUi(null, null));
	}

	// ---------------------------------------------------------------- schedule entries

	@Test
	public void wizardBuildsOnDemandMinutelyHourlyAndDailyEntries() {
		CreateReportWindow w = wizard(new CreateReportWindow());
		select(w.frequencyTypeCombobox, FrequencyType.NOW);
		// On-demand (NOW) gives this fixed entry whatever the other fields hold.
		assertEquals("0 0 0 1 1 ? 1970", w.getCrontabEntry().toString());
		select(w.frequencyTypeCombobox, FrequencyType.MINUTELY);
		select(w.minutelyValueCombobox, 15);
		// Minute field 0/15 means every 15 minutes starting at minute 0, in every hour.
		assertEquals("0 0/15 * * * ? *", w.getCrontabEntry().toString());
		select(w.frequencyTypeCombobox, FrequencyType.HOURLY);
		select(w.startingMinuteValueCombobox, 20);
		assertEquals("0 20 * * * ? *", w.getCrontabEntry().toString());
		select(w.frequencyTypeCombobox, FrequencyType.DAILY);
		tick(w.hoursOfDayRow, 3, 15);
		// Daily reuses the hourly starting minute 20, which is still selected, and lists the
		// ticked hours 3 and 15.
		assertEquals("0 20 3,15 * * ? *", w.getCrontabEntry().toString());
		assertEquals(FrequencyType.DAILY, w.getSelectedFrequencyType());
	}

	@Test
	public void wizardBuildsWeeklyMonthlyAndYearlyEntriesFromTheStartTime() {
		CreateReportWindow w = wizard(new CreateReportWindow());
		select(w.startHourCombobox, 6);
		select(w.startMinuteCombobox, 45);
		select(w.startingMinuteValueCombobox, 10); // read by hourly and daily entries only
		select(w.frequencyTypeCombobox, FrequencyType.WEEKLY);
		tick(w.daysOfWeekRow, 2, 6);
		// Weekly takes minute 45 and hour 6 from the start time, puts ? in day-of-month and lists
		// the ticked weekdays 2 and 6.
		assertEquals("0 45 6 ? * 2,6 *", w.getCrontabEntry().toString());
		select(w.frequencyTypeCombobox, FrequencyType.MONTHLY);
		tick(w.daysOfMonthRow, 1, 32);
		// Day 32 comes out as L, the last day of the month, written ahead of day 1.
		assertEquals("0 45 6 L,1 * ? *", w.getCrontabEntry().toString());
		select(w.frequencyTypeCombobox, FrequencyType.YEARLY);
		select(w.dayOfMonthCombobox, 32);
		tick(w.monthsOfYearRow, 0, 11);
		// Only the prefix is fixed: the combo's 32 again becomes L, and the month list is left
		// unchecked.
		assertTrue(w.getCrontabEntry().toString().startsWith("0 45 6 L "));
	}

	@Test
	public void editLoadsEachTimedEntryBackIntoTheSameFields() throws Exception {
		// Each timed entry must survive a load and rebuild unchanged; the on-demand entry is not
		// covered.
		String[] entries = { "0 0/15 * * * ? *", "0 20 * * * ? *", "0 20 3,15 * * ? *", "0 45 6 ? * 2,6 *",
				"0 45 6 L,1 * ? *" };
		FrequencyType[] types = { FrequencyType.MINUTELY, FrequencyType.HOURLY, FrequencyType.DAILY,
				FrequencyType.WEEKLY, FrequencyType.MONTHLY };
		for (int i = 0; i < entries.length; i++) {
			EditReportWindow w = (EditReportWindow) wizard(new EditReportWindow());
			w.setFrequency(types[i], new CrontabEntry(entries[i]));
			select(w.frequencyTypeCombobox, types[i]);
			assertEquals(entries[i], w.getCrontabEntry().toString());
		}
	}

	// ---------------------------------------------------------------- helpers

	/** The wizard's schedule fields as its page builds them (combos from its models, checkbox rows). */
	private static CreateReportWindow wizard(CreateReportWindow w) {
		w.frequencyTypeCombobox = combo(w.getFrequencyTypesModel());
		w.minutelyValueCombobox = combo(w.getMinutelyValuesModel());
		w.startingMinuteValueCombobox = combo(w.getMinutesOfHourModel());
		w.startHourCombobox = combo(w.getHoursOfDayModel());
		w.startMinuteCombobox = combo(w.getMinutesOfHourModel());
		// Built by hand because the days model yields StringInteger pairs: the label shows the
		// string and the item's value holds the integer that select matches on.
		Combobox days = new Combobox();
		for (com.dalralin.control.web.FrequencyUtil.StringInteger d : w.getDaysOfMonthModel())
			days.appendItem(d.getString()).setValue(Integer.valueOf(d.getInteger()));
		w.dayOfMonthCombobox = days;
		w.hoursOfDayRow = row(w.getHoursOfDayModel().getInnerList());
		w.daysOfWeekRow = row(Arrays.asList(1, 2, 3, 4, 5, 6, 7));
		w.daysOfMonthRow = row(Arrays.asList(1, 2, 3, 15, 28, 31, 32));
		w.monthsOfYearRow = row(Arrays.asList(0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11));
		return w;
	}

	private static Combobox combo(org.zkoss.zul.ListModel<?> model) {
		Combobox c = new Combobox();
		for (int i = 0; i < model.getSize(); i++)
			c.appendItem(String.valueOf(model.getElementAt(i))).setValue(model.getElementAt(i));
		return c;
	}

	private static Row row(List<Integer> values) {
		Row r = new Row();
		for (Integer v : values) {
			Checkbox box = new Checkbox(String.valueOf(v));
			box.setValue(v);
			r.appendChild(box);
		}
		return r;
	}

	private static void select(Combobox c, Object value) {
		for (Comboitem item : c.getItems())
			if (value.equals(item.getValue())) {
				c.setSelectedItem(item);
				return;
			}
		// Reached only when no item's value equals the wanted one, so a value missing from the
		// model fails the test instead of keeping an old selection.
		fail("no item " + value);
	}

	private static void tick(Row row, Integer... values) {
		List<Integer> wanted = Arrays.asList(values);
		for (Object child : row.getChildren())
			((Checkbox) child).setChecked(wanted.contains(((Checkbox) child).getValue()));
	}
}
