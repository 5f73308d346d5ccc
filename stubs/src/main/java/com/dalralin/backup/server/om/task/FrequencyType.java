/* Stand-in for the backup server's schedule frequencies (policy, merge and archive schedules). */
package com.dalralin.backup.server.om.task;

public enum FrequencyType {
	NOW, MINUTELY, HOURLY, DAILY, WEEKLY, MONTHLY, YEARLY;

	/** The crontab of an on-demand schedule: midnight, no specific days (it is only run by hand). */
	public static String getNOWCrontabString() {
		return "0 0 0 ? * ? *";
	}
}
