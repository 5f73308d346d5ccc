/*
 * Resolves localized text and icon paths through static calls. Every label and message overload
 * ends in one Msg.createMsg call with an explicit Locale. The key-only forms first fetch the
 * current ZK locale through current(), so both families give the same text for the same key.
 * getImageURL builds a path from IMAGE_ROOT after normalising the size argument.
 */
package com.dalralin.control.web;

import java.util.Locale;

import mazz.i18n.Msg;

import org.zkoss.util.Locales;

/**
 * Static look-ups for labels, messages and icons, usable from Java and from zul EL. Labels and
 * messages both come from the one label bundle (through Msg); a key the bundle lacks is returned
 * as it is. Without a Locale the current ZK locale is used, which also works outside a request
 * (static initializers).
 */
public class ELFunctions {

	/** Folder of the icons; an icon is IMAGE_ROOT + size + "/" + name + ".png". */
	public static final String IMAGE_ROOT = "/images/";

	/**
	 * Private, so the class is only used through its static members.
	 */
	private ELFunctions() {
	}

	private static Locale current() {
		return Locales.getCurrent();
	}

	public static String getMessage(String key) {
		return getMessage(current(), key);
	}

	public static String getMessage(Locale locale, String key) {
		// toString() yields the resolved text; the Msg object itself is dropped after each call.
		return Msg.createMsg(locale, key).toString();
	}

	public static String getMessageWithParams(String key, Object... params) {
		return getMessageWithParams(current(), key, params);
	}

	public static String getMessageWithParams(Locale locale, String key, Object... params) {
		return Msg.createMsg(locale, key, params).toString();
	}

	public static String getLabel(String key) {
		return getLabel(current(), key);
	}

	public static String getLabel(Locale locale, String key) {
		// Same call as getMessage(Locale, String), so any key can be used as a label or a message
		// alike.
		return Msg.createMsg(locale, key).toString();
	}

	public static String getLabelWithParams(String key, Object... params) {
		return getLabelWithParams(current(), key, params);
	}

	public static String getLabelWithParams(Locale locale, String key, Object... params) {
		return Msg.createMsg(locale, key, params).toString();
	}

	/**
	 * URL of an icon by name and size ("small", "medium", "large" or "xl"), e.g. ("check", "small")
	 * gives "/images/small/check.png". A null or unknown size falls back to "small".
	 */
	public static String getImageURL(String name, String size) {
		// Lower-cased with a fixed English locale, so " Medium " becomes "medium" whatever the
		// JVM's default locale is.
		String s = size == null ? "small" : size.trim().toLowerCase(Locale.ENGLISH);
		if (!(s.equals("small") || s.equals("medium") || s.equals("large") || s.equals("xl")))
			s = "small";
		return IMAGE_ROOT + s + "/" + name + ".png";
	}
}
