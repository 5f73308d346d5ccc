/* Stand-in for the Control Server's schedule builder: turns the reporting windows' choices into crontab entries. */
package com.dalralin.control.task;

import com.dalralin.control.dao.hibernate.entity.CrontabEntry;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.SortedSet;

/**
 * Builds the seven-field crontab entries ("sec min hour day-of-month month day-of-week year") of
 * the report schedules from the values the reporting windows pass, and works out when an entry
 * fires next. Values follow the console's pickers: days of the week and months are
 * java.util.Calendar values (Sunday = 1, January = 0); {@link CrontabEntry#LAST_DAY_VALUE} in the
 * days of a month stands for its last day.
 */
public class CrontabEntryBuilder {

	/** The entry of an on-demand schedule: its only date (1 January 1970) is past, so it never fires. */
	public static final String ON_DEMAND_EXPRESSION = "0 0 0 1 1 ? 1970";

	private CrontabEntryBuilder() {
	}

	public static CrontabEntry getOnDemandEntry() {
		return build(ON_DEMAND_EXPRESSION);
	}

	/** Every {@code minutes} minutes from the start of each hour. */
	public static CrontabEntry getMinutelyEntry(Integer minutes) {
		return build("0 0/" + positive(minutes) + " * * * ? *");
	}

	/** Every hour at the given minute. */
	public static CrontabEntry getHourlyEntry(Integer minute) {
		return build("0 " + value(minute) + " * * * ? *");
	}

	/** Every day at the given minute of each chosen hour. */
	public static CrontabEntry getDailyEntry(Integer minute, Collection<Integer> hours) {
		return build("0 " + value(minute) + " " + list(hours) + " * * ? *");
	}

	/** Each chosen day of the week (Calendar.SUNDAY..SATURDAY) at hour:minute. */
	public static CrontabEntry getWeeklyEntry(Integer minute, Integer hour, Collection<Integer> daysOfWeek) {
		return build("0 " + value(minute) + " " + value(hour) + " ? * " + list(daysOfWeek) + " *");
	}

	/** Each chosen day of the month (1-31 or LAST_DAY_VALUE) at hour:minute. */
	public static CrontabEntry getMonthlyEntry(Integer minute, Integer hour, Collection<Integer> daysOfMonth) {
		return build("0 " + value(minute) + " " + value(hour) + " " + days(daysOfMonth) + " * ? *");
	}

	/** The given day (1-31 or LAST_DAY_VALUE) of each chosen month (Calendar.JANUARY..DECEMBER) at hour:minute. */
	public static CrontabEntry getYearlyEntry(Integer minute, Integer hour, Integer dayOfMonth, Collection<Integer> months) {
		String day = CrontabEntry.LAST_DAY_VALUE.equals(dayOfMonth) ? "L" : String.valueOf(value(dayOfMonth));
		return build("0 " + value(minute) + " " + value(hour) + " " + day + " " + list(months) + " ? *");
	}

	/**
	 * The first minute after {@code after} at which the entry fires, or null when it never does
	 * within five years (e.g. the on-demand entry).
	 */
	public static Date getNextRunTime(com.dalralin.backup.server.om.entity.CrontabEntry entry, Date after) {
		if (entry == null || ON_DEMAND_EXPRESSION.equals(entry.toString())) {
			return null;
		}
		Calendar c = Calendar.getInstance();
		c.setTime(after == null ? new Date() : after);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		c.add(Calendar.MINUTE, 1);
		boolean firstDay = true;
		for (int d = 0; d < 366 * 5; d++) {
			if (dayMatches(entry, c)) {
				int fromHour = firstDay ? c.get(Calendar.HOUR_OF_DAY) : 0;
				int fromMinute = firstDay ? c.get(Calendar.MINUTE) : 0;
				for (Integer h : entry.getHours()) {
					if (h < fromHour) {
						continue;
					}
					for (Integer m : entry.getMinutes()) {
						if (h == fromHour && m < fromMinute) {
							continue;
						}
						c.set(Calendar.HOUR_OF_DAY, h);
						c.set(Calendar.MINUTE, m);
						return c.getTime();
					}
				}
			}
			c.add(Calendar.DAY_OF_MONTH, 1);
			c.set(Calendar.HOUR_OF_DAY, 0);
			c.set(Calendar.MINUTE, 0);
			firstDay = false;
		}
		return null;
	}

	private static boolean dayMatches(com.dalralin.backup.server.om.entity.CrontabEntry entry, Calendar c) {
		SortedSet<Integer> months = entry.getMonths();
		// a "*" month field holds every month; otherwise the values are Calendar months
		if (months.size() < 12 && !months.contains(c.get(Calendar.MONTH))) {
			return false;
		}
		SortedSet<Integer> dom = entry.getDaysOfMonth();
		SortedSet<Integer> dow = entry.getDaysOfWeek();
		boolean anyDom = dom.contains(CrontabEntry.NO_SPECIFIC_SETTING);
		boolean anyDow = dow.contains(CrontabEntry.NO_SPECIFIC_SETTING);
		int day = c.get(Calendar.DAY_OF_MONTH);
		boolean domOk = anyDom || dom.contains(day)
				|| (dom.contains(CrontabEntry.LAST_DAY_VALUE) && day == c.getActualMaximum(Calendar.DAY_OF_MONTH));
		boolean dowOk = anyDow || dow.contains(c.get(Calendar.DAY_OF_WEEK));
		return domOk && dowOk;
	}

	private static CrontabEntry build(String expression) {
		try {
			return new CrontabEntry(expression);
		} catch (ParseException e) {
			throw new IllegalArgumentException("invalid schedule " + expression + ": " + e.getMessage(), e);
		}
	}

	private static int value(Integer v) {
		if (v == null) {
			throw new IllegalArgumentException("a schedule value is missing");
		}
		return v;
	}

	private static int positive(Integer v) {
		int i = value(v);
		if (i <= 0) {
			throw new IllegalArgumentException("a schedule interval must be positive: " + v);
		}
		return i;
	}

	private static String list(Collection<Integer> values) {
		if (values == null || values.isEmpty()) {
			throw new IllegalArgumentException("no schedule value is chosen");
		}
		return CrontabEntry.condenseValues(values);
	}

	private static String days(Collection<Integer> days) {
		if (days == null || days.isEmpty()) {
			throw new IllegalArgumentException("no schedule day is chosen");
		}
		StringBuilder sb = new StringBuilder();
		java.util.List<Integer> numbers = new java.util.ArrayList<Integer>();
		for (Integer d : days) {
			if (CrontabEntry.LAST_DAY_VALUE.equals(d)) {
				sb.append("L");
			} else {
				numbers.add(d);
			}
		}
		if (!numbers.isEmpty()) {
			if (sb.length() > 0) {
				sb.append(',');
			}
			sb.append(CrontabEntry.condenseValues(numbers));
		}
		return sb.toString();
	}
}
