/* Stand-in for the shared utility library's log4j settings: writes a log4j.properties and reconfigures log4j from it. */
package com.dalralin.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import org.apache.log4j.LogManager;
import org.apache.log4j.PropertyConfigurator;

import com.dalralin.ServerConstants;

/**
 * Root logger settings: a rolling log file and, optionally, the console. {@link #change()} merges
 * them into the properties file (other entries stay), saves it and reconfigures log4j from it.
 */
public class Log4JConfiguration {

	public enum Level {
		TRACE, DEBUG, INFO, WARN, ERROR, FATAL, OFF
	}

	/** The root level log4j uses now (as last set here, or as found at start). */
	public static Level current = initialLevel();

	private String configurationDirectory;
	private String propertiesFileName;
	private String logFileName = "server.log";
	private boolean enableConsoleLogging = true;
	private String consoleAppenderName = "stdout";
	private String logFileAppenderName = "LOGFILE";
	private String conversionPattern = "%d %-5p %x - %m%n";
	private Level level = current;
	private String loggingDirectory;
	private String maxFileSize;
	private String maxFileIndex;

	private static Level initialLevel() {
		org.apache.log4j.Level l = LogManager.getRootLogger().getLevel();
		if (l == null)
			return Level.INFO;
		try {
			return Level.valueOf(l.toString());
		} catch (IllegalArgumentException e) {
			return Level.INFO;
		}
	}

	/**
	 * Sets log4j up at start from the settings folder's log4j.properties; when it is missing, it is
	 * written first with plain defaults: INFO to server.log in the log folder.
	 */
	public static synchronized void start(File configDir, String logDir) {
		File propsFile = new File(configDir, "log4j.properties");
		try {
			if (propsFile.isFile()) {
				LogManager.resetConfiguration();
				PropertyConfigurator.configure(propsFile.getPath());
				current = initialLevel();
			} else {
				Log4JConfiguration defaults = new Log4JConfiguration();
				defaults.setConfiguraionDirectory(configDir.getPath());
				defaults.setEnableConsoleLogging(ServerConstants.ENABLE_CONSOLE_LOGGING);
				defaults.setLoggingDirectory(logDir);
				defaults.setLevel(Level.INFO);
				defaults.change();
			}
		} catch (IOException e) {
			System.err.println("log4j could not be set up from " + propsFile + ": " + e);
		}
	}

	/** The folder holding the settings (spelt as the console calls it). */
	public void setConfiguraionDirectory(String dir) {
		this.configurationDirectory = dir;
	}

	public String getConfigurationDirectory() {
		return configurationDirectory;
	}

	public void setPropertiesFileName(String propertiesFileName) {
		this.propertiesFileName = propertiesFileName;
	}

	public void setLogFileName(String logFileName) {
		this.logFileName = logFileName;
	}

	public void setEnableConsoleLogging(boolean enableConsoleLogging) {
		this.enableConsoleLogging = enableConsoleLogging;
	}

	public void setConsoleAppenderName(String consoleAppenderName) {
		this.consoleAppenderName = consoleAppenderName;
	}

	public void setLogFileAppenderName(String logFileAppenderName) {
		this.logFileAppenderName = logFileAppenderName;
	}

	public void setConversionPattern(String conversionPattern) {
		this.conversionPattern = conversionPattern;
	}

	public void setLevel(Level level) {
		this.level = level;
	}

	/** The folder of the log file; null means "logs" below the configuration directory. */
	public void setLoggingDirectory(String loggingDirectory) {
		this.loggingDirectory = loggingDirectory;
	}

	/** The size at which the log file rolls over (log4j form, e.g. "10MB"); null means 10MB. */
	public void setMaxFileSize(String maxFileSize) {
		this.maxFileSize = maxFileSize;
	}

	/** How many rolled-over files are kept; null means 5. */
	public void setMaxFileIndex(String maxFileIndex) {
		this.maxFileIndex = maxFileIndex;
	}

	/** Saves the settings into the properties file and reconfigures log4j from it. */
	public synchronized void change() throws IOException {
		if (level == null)
			throw new IllegalStateException("no log level set");
		String baseDir = configurationDirectory != null ? configurationDirectory : ".";
		File propsFile = new File(propertiesFileName != null ? propertiesFileName : baseDir + "/log4j.properties");
		File logDir = new File(isBlank(loggingDirectory) ? baseDir + "/logs" : loggingDirectory.trim());
		if (!logDir.isDirectory() && !logDir.mkdirs())
			throw new IOException("cannot create log folder " + logDir);

		Properties props = new Properties();
		if (propsFile.isFile()) {
			InputStream in = new FileInputStream(propsFile);
			try {
				props.load(in);
			} finally {
				in.close();
			}
		}
		String file = "log4j.appender." + logFileAppenderName;
		String console = "log4j.appender." + consoleAppenderName;
		props.setProperty("log4j.rootLogger", level.name() + ", " + logFileAppenderName
				+ (enableConsoleLogging ? ", " + consoleAppenderName : ""));
		props.setProperty(file, "org.apache.log4j.RollingFileAppender");
		props.setProperty(file + ".File", new File(logDir, logFileName).getPath());
		props.setProperty(file + ".MaxFileSize", isBlank(maxFileSize) ? "10MB" : maxFileSize.trim());
		props.setProperty(file + ".MaxBackupIndex", isBlank(maxFileIndex) ? "5" : Integer.toString(Integer.parseInt(maxFileIndex.trim())));
		props.setProperty(file + ".layout", "org.apache.log4j.PatternLayout");
		props.setProperty(file + ".layout.ConversionPattern", conversionPattern);
		if (enableConsoleLogging) {
			props.setProperty(console, "org.apache.log4j.ConsoleAppender");
			props.setProperty(console + ".layout", "org.apache.log4j.PatternLayout");
			props.setProperty(console + ".layout.ConversionPattern", conversionPattern);
		}

		File parent = propsFile.getAbsoluteFile().getParentFile();
		if (parent != null && !parent.isDirectory() && !parent.mkdirs())
			throw new IOException("cannot create folder " + parent);
		OutputStream out = new FileOutputStream(propsFile);
		try {
			props.store(out, "log settings written by the console");
		} finally {
			out.close();
		}

		LogManager.resetConfiguration();
		PropertyConfigurator.configure(props);
		current = level;
	}

	private static boolean isBlank(String s) {
		return s == null || s.trim().length() == 0;
	}
}
