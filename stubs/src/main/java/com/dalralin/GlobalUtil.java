/* Stand-in for the server's global helpers: the settings folder and small string and path checks. */
package com.dalralin;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import com.dalralin.util.Log4JConfiguration;

public final class GlobalUtil {

	/**
	 * The stand-in server's settings folder: system property control.config.dir, default
	 * target/control-config; made when this class loads (with logs/ and dumps/ below it), and
	 * log4j is set up from its log4j.properties.
	 */
	public static String configDir = initConfigDir();

	private static final Pattern WINDOWS_ABSOLUTE = Pattern.compile("^[A-Za-z]:[\\\\/].*");
	private static final Pattern UNC = Pattern.compile("^(\\\\\\\\|//)[^\\\\/]+[\\\\/][^\\\\/]+.*");

	private GlobalUtil() {
	}

	private static String initConfigDir() {
		String dir = System.getProperty("control.config.dir");
		if (dir == null || dir.trim().length() == 0)
			dir = "target/control-config";
		File f = new File(dir.trim()).getAbsoluteFile();
		new File(f, "logs").mkdirs();
		new File(f, "dumps").mkdirs();
		// the server's settings, log and dump folders (config.dir, log.dir, bin.dir) are these
		// unless set at start
		if (System.getProperty("config.dir") == null)
			System.setProperty("config.dir", f.getPath());
		if (System.getProperty("log.dir") == null)
			System.setProperty("log.dir", new File(f, "logs").getPath());
		if (System.getProperty("bin.dir") == null)
			System.setProperty("bin.dir", new File(f, "dumps").getPath());
		Log4JConfiguration.start(f, System.getProperty("log.dir"));
		return f.getPath();
	}

	public static boolean isNullOrEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	/** A UNC path: \\server\share... or //server/share... */
	public static boolean isUNCPath(String path) {
		return path != null && UNC.matcher(path.trim()).matches();
	}

	/** An absolute Windows path (C:\... or C:/...) or a UNC path. */
	public static boolean isWindowsOrUNCPath(String path) {
		if (isNullOrEmpty(path))
			return false;
		String p = path.trim();
		return WINDOWS_ABSOLUTE.matcher(p).matches() || isUNCPath(p);
	}

	/** An absolute Linux path (/...) or a UNC path. */
	public static boolean isLinuxOrUNCPath(String path) {
		if (isNullOrEmpty(path))
			return false;
		String p = path.trim();
		return (p.startsWith("/") && !p.startsWith("//")) || isUNCPath(p);
	}

	/**
	 * Splits a path at '/' and '\' into its non-empty parts, e.g. "C:\a\b" -> [C:, a, b],
	 * "/home/x" -> [home, x].
	 */
	public static List<String> tokenizePath(String path) {
		List<String> tokens = new ArrayList<String>();
		if (path == null)
			return tokens;
		for (String t : path.split("[\\\\/]+"))
			if (t.length() > 0)
				tokens.add(t);
		return tokens;
	}
}
