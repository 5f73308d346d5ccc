/* Stand-in for the Control Server's cache status: the health of a cached CDP, volume, disk or policy. */
package com.dalralin.control.cache;

/**
 * Health of a cached object. The constant names are shared with the dashboard's own Status, so
 * {@link #fromString(String)} converts one into the other by name.
 */
public enum Status {
	OK, WARNING, ERROR, UNKNOWN, SYNC_ERROR;

	/** The constant with this name (case-insensitive), or UNKNOWN for null or an unknown name. */
	public static Status fromString(String name) {
		if (name == null) {
			return UNKNOWN;
		}
		for (Status s : values()) {
			if (s.name().equalsIgnoreCase(name.trim())) {
				return s;
			}
		}
		return UNKNOWN;
	}
}
