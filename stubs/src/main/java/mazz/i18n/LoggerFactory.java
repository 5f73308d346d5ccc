/* Stand-in for the mazz i18n library's logger factory: hands out Loggers that write through log4j 1.2 (see README). */
package mazz.i18n;

/**
 * Creates Loggers whose messages are keys of the label bundle.
 */
public class LoggerFactory {
	private LoggerFactory() {
	}

	public static Logger getLogger(Class<?> cls) {
		return new Logger(org.apache.log4j.Logger.getLogger(cls));
	}

	public static Logger getLogger(String name) {
		return new Logger(org.apache.log4j.Logger.getLogger(name));
	}
}
