/*
 * Picks the first usable entry of a mount point list for display, through a static helper that the
 * ZK converter also calls when a value is bound to the page.
 */
package com.dalralin.control.web.converter;

import java.util.List;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

/**
 * Shows a device's primary mount point: the first non-blank entry of its mount point list.
 */
public class PrimaryMountPointConverter implements TypeConverter {

	/** The first non-blank mount point, trimmed, or null when there is none. */
	public static String getFriendlyString(List<String> mountPoints) {
		if (mountPoints == null)
			return null;
		for (String mountPoint : mountPoints) {
			// Null and whitespace-only entries are skipped, so [null, "  ", " /data ", "/b"] gives
			// "/data".
			if (mountPoint != null && !mountPoint.trim().isEmpty())
				return mountPoint.trim();
		}
		return null;
	}

	@Override
	public Object coerceToBean(Object value, Component comp) {
		return null;
	}

	/** A list of mount points becomes its primary one; anything else becomes "". */
	@Override
	@SuppressWarnings("unchecked")
	public Object coerceToUi(Object value, Component comp) {
		if (value instanceof List) {
			String s = getFriendlyString((List<String>) value);
			// The page gets "" rather than null when no entry is usable.
			return s == null ? "" : s;
		}
		return "";
	}
}
