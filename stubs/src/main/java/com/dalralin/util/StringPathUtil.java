/* Stand-in for the shared utility library's path string helpers. */
package com.dalralin.util;

import java.util.ArrayList;
import java.util.List;

public final class StringPathUtil {
	private StringPathUtil() {
	}

	/**
	 * A relative path with '/' separators: backslashes become '/', repeated separators, "." parts
	 * and leading separators or a drive ("C:") are dropped, ".." removes the part before it (never
	 * climbing above the start). A trailing '/' is kept.
	 */
	public static String cleanPath(String path) {
		if (path == null)
			return null;
		String p = path.replace('\\', '/');
		boolean trailing = p.endsWith("/");
		List<String> parts = new ArrayList<String>();
		String[] raw = p.split("/");
		for (int i = 0; i < raw.length; i++) {
			String s = raw[i];
			if (s.length() == 0 || s.equals("."))
				continue;
			if (i == 0 && s.length() == 2 && s.charAt(1) == ':' && Character.isLetter(s.charAt(0)))
				continue;
			if (s.equals("..")) {
				if (!parts.isEmpty())
					parts.remove(parts.size() - 1);
				continue;
			}
			parts.add(s);
		}
		StringBuilder sb = new StringBuilder();
		for (String s : parts) {
			if (sb.length() > 0)
				sb.append('/');
			sb.append(s);
		}
		if (trailing && sb.length() > 0)
			sb.append('/');
		return sb.toString();
	}
}
