/* Stand-in for the mazz i18n library's logger: resolves message keys through Msg and writes through log4j 1.2 (see README). */
package mazz.i18n;

import java.io.Serializable;
import java.util.Locale;

import org.apache.log4j.Level;

/**
 * A logger whose messages are keys of the label bundle with arguments. When the last argument of
 * the (key, args) form is a Throwable, it is also logged as the cause.
 */
public class Logger implements Serializable {
	private static final long serialVersionUID = 1L;

	private final transient org.apache.log4j.Logger log;
	private final String name;

	Logger(org.apache.log4j.Logger log) {
		this.log = log;
		this.name = log.getName();
	}

	private org.apache.log4j.Logger log() {
		return log != null ? log : org.apache.log4j.Logger.getLogger(name);
	}

	private void write(Level level, Throwable t, String key, Object[] args) {
		org.apache.log4j.Logger l = log();
		if (!l.isEnabledFor(level))
			return;
		if (t == null && args != null && args.length > 0 && args[args.length - 1] instanceof Throwable)
			t = (Throwable) args[args.length - 1];
		l.log(level, Msg.createMsg(Locale.getDefault(), key, args).toString(), t);
	}

	public boolean isTraceEnabled() {
		return log().isTraceEnabled();
	}

	public boolean isDebugEnabled() {
		return log().isDebugEnabled();
	}

	public boolean isInfoEnabled() {
		return log().isInfoEnabled();
	}

	public void trace(String key, Object... args) {
		write(Level.TRACE, null, key, args);
	}

	public void trace(Throwable t, String key, Object... args) {
		write(Level.TRACE, t, key, args);
	}

	public void debug(String key, Object... args) {
		write(Level.DEBUG, null, key, args);
	}

	public void debug(Throwable t, String key, Object... args) {
		write(Level.DEBUG, t, key, args);
	}

	public void info(String key, Object... args) {
		write(Level.INFO, null, key, args);
	}

	public void info(Throwable t, String key, Object... args) {
		write(Level.INFO, t, key, args);
	}

	public void warn(String key, Object... args) {
		write(Level.WARN, null, key, args);
	}

	public void warn(Throwable t, String key, Object... args) {
		write(Level.WARN, t, key, args);
	}

	public void error(String key, Object... args) {
		write(Level.ERROR, null, key, args);
	}

	public void error(Throwable t, String key, Object... args) {
		write(Level.ERROR, t, key, args);
	}

	public void fatal(String key, Object... args) {
		write(Level.FATAL, null, key, args);
	}

	public void fatal(Throwable t, String key, Object... args) {
		write(Level.FATAL, t, key, args);
	}
}
