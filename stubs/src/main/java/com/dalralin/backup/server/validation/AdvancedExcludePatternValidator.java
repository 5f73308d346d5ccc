/* Stand-in for the backup server's check of advanced file-exclude patterns (see README). */
package com.dalralin.backup.server.validation;

import java.util.List;

/**
 * Checks an advanced exclude pattern such as {@code /home/*}{@code /cache/**} or {@code C:\Temp\*.tmp}.
 * Rules: the pattern names an absolute path (it starts with a separator or a drive letter) or
 * starts with a wildcard; no path step is "." or ".."; "**" stands alone as a whole step and is
 * not repeated; a step holds no control characters.
 */
public final class AdvancedExcludePatternValidator {

	private AdvancedExcludePatternValidator() {
	}

	/**
	 * Checks the pattern and its path steps (as split by the caller) and returns the pattern with
	 * "/" separators, the form the exclusion is stored in.
	 */
	public static String resolveExclusionPath(String pattern, List<String> tokens) throws ValidationException {
		if (pattern == null || pattern.trim().isEmpty()) {
			throw new ValidationException("Messages.UI.pattern-cannot-be-empty");
		}
		String p = pattern.trim();
		boolean absolute = p.startsWith("/") || p.startsWith("\\") || p.matches("^[A-Za-z]:([\\\\/].*)?$");
		if (!absolute && !p.startsWith("*")) {
			throw new ValidationException("Messages.UI.exclusion-pattern-must-be-absolute-or-start-with-wildcard", p);
		}
		String previous = null;
		for (String token : tokens) {
			if (token == null)
				continue;
			String t = token.trim();
			if (t.isEmpty() || t.equals("/") || t.equals("\\"))
				continue;
			if (t.equals(".") || t.equals("..")) {
				throw new ValidationException("Messages.UI.exclusion-pattern-cannot-contain-relative-steps", p);
			}
			if (t.contains("**") && !t.equals("**")) {
				throw new ValidationException("Messages.UI.exclusion-pattern-double-wildcard-must-be-a-whole-step", p);
			}
			if (t.equals("**") && "**".equals(previous)) {
				throw new ValidationException("Messages.UI.exclusion-pattern-double-wildcard-repeated", p);
			}
			for (int i = 0; i < t.length(); i++) {
				if (Character.isISOControl(t.charAt(i))) {
					throw new ValidationException("Messages.UI.exclusion-pattern-has-invalid-characters", p);
				}
			}
			previous = t;
		}
		return p.replace('\\', '/');
	}
}
