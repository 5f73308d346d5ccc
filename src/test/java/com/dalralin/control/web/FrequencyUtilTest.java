/*
 * Pins the option lists FrequencyUtil offers for schedules: their values and order, that each list
 * holds the same values as its map's keys, and that StringInteger compares by its number only.
 */
package com.dalralin.control.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalralin.control.dao.hibernate.entity.CrontabEntry;
import com.dalralin.control.web.FrequencyUtil.StringInteger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import org.junit.BeforeClass;
import org.junit.Test;

/** The option lists the schedule pickers offer and store. */
public class FrequencyUtilTest {

	@BeforeClass
	public static void gregorian() {
		// Changes the JVM-wide default locale for the rest of the run; it is not restored
		// afterwards.
		Locale.setDefault(Locale.US);
	}

	private static List<Integer> range(int from, int to) {
		List<Integer> l = new ArrayList<Integer>();
		// Both ends are included: range(5, 60) has 56 values.
		for (int i = from; i <= to; i++)
			l.add(i);
		return l;
	}

	private static List<Integer> values(List<StringInteger> items) {
		List<Integer> l = new ArrayList<Integer>();
		for (StringInteger si : items)
			l.add(si.getInteger());
		return l;
	}

	@Test
	public void timeListsCoverTheClock() {
		assertEquals(range(5, 60), FrequencyUtil.getMinutelyValues());
		assertEquals(range(0, 59), FrequencyUtil.getMinutesOfHour());
		assertEquals(range(0, 23), FrequencyUtil.getHoursOfDay());
	}

	@Test
	public void calendarListsStoreCalendarValuesAndAgreeWithTheirMaps() {
		// Week values are Calendar constants, SUNDAY (1) through SATURDAY (7), in that order.
		List<Integer> week = values(FrequencyUtil.getDaysOfWeek());
		assertEquals(Arrays.asList(Calendar.SUNDAY, Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY,
				Calendar.THURSDAY, Calendar.FRIDAY, Calendar.SATURDAY), week);
		assertEquals(new HashSet<Integer>(week), FrequencyUtil.getDaysOfWeekMap().keySet());

		List<Integer> month = values(FrequencyUtil.getDaysOfMonth());
		List<Integer> expected = range(1, 31);
		// Days of the month run from 1 to 31, with LAST_DAY_VALUE appended after 31.
		expected.add(CrontabEntry.LAST_DAY_VALUE);
		assertEquals(expected, month);
		assertEquals("1", FrequencyUtil.getDaysOfMonth().get(0).getString());
		assertEquals(new HashSet<Integer>(month), FrequencyUtil.getDaysOfMonthMap().keySet());

		List<Integer> months = values(FrequencyUtil.getMonthsOfYear());
		// Calendar months are zero-based, so this expects JANUARY (0) through DECEMBER (11).
		assertEquals(range(Calendar.JANUARY, Calendar.DECEMBER), months);
		assertEquals(new HashSet<Integer>(months), FrequencyUtil.getMonthsOfYearMap().keySet());
	}

	@Test
	public void stringIntegerIsIdentifiedByItsIntegerAlone() {
		StringInteger a = new StringInteger("Monday", 2);
		// The label text is ignored: "Monday" and "lundi" with 2 are equal and hash alike.
		assertEquals(a, new StringInteger("lundi", 2));
		assertEquals(a.hashCode(), new StringInteger("lundi", 2).hashCode());
		assertTrue(a.equals(Integer.valueOf(2)));
		assertFalse(a.equals(new StringInteger("Monday", 3)));
		assertFalse(a.equals(Integer.valueOf(3)));
	}
}
