/* Stand-in for the backup server's schedule expression: a seven-field crontab (sec min hour day-of-month month day-of-week year). */
package com.dalralin.backup.server.om.entity;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * A schedule in the seven-field form "seconds minutes hours day-of-month month day-of-week year",
 * e.g. "0 30 2 ? * 2,4 *". A field is "*" (every value), "?" (no specific setting), a list of
 * numbers and ranges ("1,3,5-7"), or a start and step ("0/15"); day-of-month may be "L" (the last
 * day). Months run 0 (January) to 11 (December) and days of the week 1 (Sunday) to 7 (Saturday),
 * as java.util.Calendar numbers them.
 */
public class CrontabEntry implements Serializable {
	private static final long serialVersionUID = 1L;

	/** The value standing for "the last day of the month" in getDaysOfMonth(). */
	public static final Integer LAST_DAY_VALUE = Integer.valueOf(32);
	/** The single value of a field written "?". */
	public static final Integer NO_SPECIFIC_SETTING = Integer.valueOf(-1);

	private static final int SEC = 0, MIN = 1, HOUR = 2, DOM = 3, MON = 4, DOW = 5, YEAR = 6;
	private static final int[] LOW = { 0, 0, 0, 1, 0, 1, 1970 };
	private static final int[] HIGH = { 59, 59, 23, 31, 11, 7, 2199 };

	private final String expression;
	private final String[] fields;
	private final List<SortedSet<Integer>> values = new ArrayList<SortedSet<Integer>>();

	public CrontabEntry(String expression) throws ParseException {
		if (expression == null)
			throw new ParseException("empty crontab entry", 0);
		String[] f = expression.trim().split("\\s+");
		if (f.length == 6)
			f = new String[] { f[0], f[1], f[2], f[3], f[4], f[5], "*" };
		if (f.length != 7)
			throw new ParseException("a crontab entry needs 7 fields: " + expression, 0);
		this.fields = f;
		for (int i = 0; i < 7; i++)
			values.add(parseField(f[i], i));
		this.expression = join(f);
	}

	private static SortedSet<Integer> parseField(String field, int index) throws ParseException {
		SortedSet<Integer> set = new TreeSet<Integer>();
		if (field.equals("?")) {
			if (index != DOM && index != DOW)
				throw new ParseException("'?' is only allowed for days: " + field, index);
			set.add(NO_SPECIFIC_SETTING);
			return set;
		}
		for (String part : field.split(",")) {
			if (part.length() == 0)
				throw new ParseException("empty value in field " + field, index);
			if (index == DOM && (part.equalsIgnoreCase("L") || part.equals(LAST_DAY_VALUE.toString()))) {
				set.add(LAST_DAY_VALUE);
				continue;
			}
			int step = 1;
			String range = part;
			int slash = part.indexOf('/');
			if (slash >= 0) {
				step = number(part.substring(slash + 1), index);
				range = part.substring(0, slash);
				if (step <= 0)
					throw new ParseException("bad step in " + part, index);
			}
			int from, to;
			if (range.equals("*")) {
				from = LOW[index];
				to = HIGH[index];
			} else if (range.indexOf('-') > 0) {
				from = number(range.substring(0, range.indexOf('-')), index);
				to = number(range.substring(range.indexOf('-') + 1), index);
			} else {
				from = number(range, index);
				to = slash >= 0 ? HIGH[index] : from;
			}
			if (from < LOW[index] || to > HIGH[index] || from > to)
				throw new ParseException("value out of range in " + part, index);
			for (int v = from; v <= to; v += step)
				set.add(v);
		}
		return set;
	}

	private static int number(String s, int index) throws ParseException {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			throw new ParseException("not a number: " + s, index);
		}
	}

	private static String join(String[] f) {
		StringBuilder sb = new StringBuilder();
		for (String s : f) {
			if (sb.length() > 0)
				sb.append(' ');
			sb.append(s);
		}
		return sb.toString();
	}

	/** Seven default field values: second 0, minute 0, every hour, no specific days, every month and year. */
	public static Object[] buildObjectArray() {
		return new Object[] { "0", "0", "*", "?", "*", "?", "*" };
	}

	/**
	 * Joins seven field values into an expression. Numbers are written as numbers,
	 * LAST_DAY_VALUE as "L", NO_SPECIFIC_SETTING and null/empty as "?" for days and "*" otherwise;
	 * a value with an integer getter (a labelled choice) is written as that integer.
	 */
	public static String formatStringArray(Object[] objs) {
		Object[] defaults = buildObjectArray();
		String[] f = new String[7];
		for (int i = 0; i < 7; i++) {
			Object o = objs != null && i < objs.length ? objs[i] : null;
			f[i] = format(o, i, String.valueOf(defaults[i]));
		}
		return join(f);
	}

	private static String format(Object o, int index, String dflt) {
		if (o == null)
			return dflt;
		if (!(o instanceof Number) && !(o instanceof String)) {
			try {
				Method m = o.getClass().getMethod("getInteger");
				o = m.invoke(o);
			} catch (Exception e) {
				o = String.valueOf(o);
			}
		}
		if (o instanceof Number) {
			int v = ((Number) o).intValue();
			if (v == NO_SPECIFIC_SETTING.intValue())
				return index == DOM || index == DOW ? "?" : "*";
			if (index == DOM && v == LAST_DAY_VALUE.intValue())
				return "L";
			return Integer.toString(v);
		}
		String s = String.valueOf(o).trim();
		return s.length() == 0 ? (index == DOM || index == DOW ? "?" : "*") : s;
	}

	/**
	 * The values as one field, runs of three or more written as ranges ("1-5,7"), LAST_DAY_VALUE
	 * as "L"; "?" when there are none.
	 */
	public static String condenseValues(Collection<Integer> ints) {
		if (ints == null || ints.isEmpty())
			return "?";
		TreeSet<Integer> set = new TreeSet<Integer>(ints);
		boolean last = set.remove(LAST_DAY_VALUE);
		boolean none = set.remove(NO_SPECIFIC_SETTING);
		List<Integer> sorted = new ArrayList<Integer>(set);
		StringBuilder sb = new StringBuilder();
		int i = 0;
		while (i < sorted.size()) {
			int j = i;
			while (j + 1 < sorted.size() && sorted.get(j + 1) == sorted.get(j) + 1)
				j++;
			if (sb.length() > 0)
				sb.append(',');
			if (j - i >= 2) {
				sb.append(sorted.get(i)).append("-").append(sorted.get(j));
			} else {
				for (int k = i; k <= j; k++) {
					if (k > i)
						sb.append(',');
					sb.append(sorted.get(k));
				}
			}
			i = j + 1;
		}
		if (last)
			sb.append(sb.length() > 0 ? ",L" : "L");
		if (sb.length() == 0 && none)
			return "?";
		return sb.toString();
	}

	/** The first run time of the day as HH:mm (first hour and first minute of the entry). */
	public static String getStartTime(CrontabEntry entry) {
		if (entry == null)
			return "";
		int hour = first(entry.getHours());
		int minute = first(entry.getMinutes());
		return String.format("%02d:%02d", hour, minute);
	}

	private static int first(SortedSet<Integer> set) {
		return set.isEmpty() ? 0 : set.first().intValue();
	}

	public SortedSet<Integer> getSeconds() {
		return Collections.unmodifiableSortedSet(values.get(SEC));
	}

	public SortedSet<Integer> getMinutes() {
		return Collections.unmodifiableSortedSet(values.get(MIN));
	}

	public SortedSet<Integer> getHours() {
		return Collections.unmodifiableSortedSet(values.get(HOUR));
	}

	public SortedSet<Integer> getDaysOfMonth() {
		return Collections.unmodifiableSortedSet(values.get(DOM));
	}

	public SortedSet<Integer> getMonths() {
		return Collections.unmodifiableSortedSet(values.get(MON));
	}

	public SortedSet<Integer> getDaysOfWeek() {
		return Collections.unmodifiableSortedSet(values.get(DOW));
	}

	/** The minutes field as written, e.g. "0/15". */
	public String getMinutesString() {
		return fields[MIN];
	}

	@Override
	public String toString() {
		return expression;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof CrontabEntry && ((CrontabEntry) o).expression.equals(expression);
	}

	@Override
	public int hashCode() {
		return expression.hashCode();
	}
}
