/* Stand-in for the backup server's activity log: writes each activity to the "activity" log4j logger. */
package com.dalralin.backup.server.facade;

import org.apache.log4j.Logger;

import com.dalralin.backup.server.logging.ActivitySource;
import com.dalralin.backup.server.logging.ActivityType;

/**
 * Records logins and settings changes: source, type, the class concerned and a detail.
 */
public class LoggingFacade {
	private static final Logger ACTIVITY = Logger.getLogger("activity");
	private static final LoggingFacade INSTANCE = new LoggingFacade();

	protected LoggingFacade() {
	}

	public static LoggingFacade getInstance() {
		return INSTANCE;
	}

	public void log(ActivitySource source, ActivityType type, Class<?> subject, Object detail) {
		ACTIVITY.info(type + " [" + source + "] " + (subject == null ? "" : subject.getSimpleName()) + ": "
				+ (detail == null ? "" : detail));
	}
}
