/* Stand-in for the server's shared constants used by the console. */
package com.dalralin;

import java.util.regex.Pattern;

public final class ServerConstants {

	/** A plain e-mail address: local part, '@', a dotted domain. */
	public static final Pattern EMAIL_ADDRESS_PATTERN = Pattern.compile(
			"^[A-Za-z0-9!#$%&'*+/=?^_`{|}~-]+(\\.[A-Za-z0-9!#$%&'*+/=?^_`{|}~-]+)*"
					+ "@[A-Za-z0-9]([A-Za-z0-9-]*[A-Za-z0-9])?(\\.[A-Za-z0-9]([A-Za-z0-9-]*[A-Za-z0-9])?)+$");

	/** Lifetime of the console's cookies, in seconds (30 days). */
	public static final int COOKIE_MAX_AGE = 30 * 24 * 60 * 60;

	/** Whether the log4j settings keep a console appender (system property log.console, default true). */
	public static final boolean ENABLE_CONSOLE_LOGGING = Boolean.parseBoolean(System.getProperty("log.console", "true"));

	private ServerConstants() {
	}
}
