/* Stand-in for the Control Server's operating-system type of agents and CDP servers. */
package com.dalralin.control.dao.hibernate.entity;

public enum OSType {
	LINUX("/"), WINDOWS("\\"), UNKNOWN("/");

	private final String pathSeparator;

	OSType(String pathSeparator) {
		this.pathSeparator = pathSeparator;
	}

	/** The file path separator of this OS ("/" or "\"); "/" when unknown. */
	public String getPathSeparator() {
		return pathSeparator;
	}
}
