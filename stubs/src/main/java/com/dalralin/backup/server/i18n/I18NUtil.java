/* Stand-in for the backup server's message lookup: a key's text from the one label bundle (through mazz.i18n.Msg). */
package com.dalralin.backup.server.i18n;

import java.util.Locale;

import mazz.i18n.Msg;

public class I18NUtil {
	private I18NUtil() {
	}

	/**
	 * @return the key's text with the arguments filled in, in the default locale (the key itself
	 *         when the bundle lacks it)
	 */
	public static String getLocalizedMessage(String key, Object... args) {
		Object msg = Msg.createMsg(Locale.getDefault(), key, args == null ? new Object[0] : args);
		return msg == null ? key : msg.toString();
	}
}
