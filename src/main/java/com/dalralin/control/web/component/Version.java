/*
 * Holds a single constant version string, UID.
 */
package com.dalralin.control.web.component;

public class Version {
	public static final String UID = "0.0.1";
}
