/* Stand-in for the backup server's replication frequency limits. */
package com.dalralin.backup.server.om.task;

/**
 * How often a disk safe may at most replicate, ordered from no limit through ever rarer limits:
 * a schedule whose limit compares below the allowed limit runs too often.
 */
public enum FrequencyLimit {
	NO_LIMIT, HOURLY, DAILY, WEEKLY, MONTHLY;

	/**
	 * The limit a schedule of this frequency needs: minutely needs no limit; yearly and on-demand
	 * schedules satisfy every limit.
	 */
	public static FrequencyLimit frequencytypeToFrequencyLimit(FrequencyType type) {
		if (type == null)
			return MONTHLY;
		switch (type) {
		case MINUTELY:
			return NO_LIMIT;
		case HOURLY:
			return HOURLY;
		case DAILY:
			return DAILY;
		case WEEKLY:
			return WEEKLY;
		default:
			return MONTHLY;
		}
	}

	/**
	 * The limit named by the text (constant name, ignoring case, spaces and dashes); NO_LIMIT for
	 * null or blank. Throws IllegalArgumentException for anything else.
	 */
	public static FrequencyLimit parseFrequencyLimit(String s) {
		if (s == null || s.trim().length() == 0)
			return NO_LIMIT;
		String n = s.trim().toUpperCase().replace('-', '_').replace(' ', '_');
		return valueOf(n);
	}
}
