/*
 * Data-binding converter that renders a Status as a message for the CDP server list. getString
 * maps each status to a message key. coerceToUi calls it for Status values, shows a single space
 * for null and rejects other types with IllegalArgumentException. coerceToBean returns null.
 */
package com.dalralin.control.web.cdp;

import com.dalralin.control.cache.Status;
import com.dalralin.control.web.ELFunctions;
import com.dalralin.control.web.session.SessionUtil;

import java.util.Locale;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

public class CDPStatusLabelConverter implements TypeConverter {

	public static String getString(Locale locale, Status value) {
		// UNKNOWN, and any status without its own case, falls through to the default "unknown"
		// message.
		switch (value) {
		case OK:
			return ELFunctions.getMessage("Messages.UI.cdp-server-is-online");
		case WARNING:
			return ELFunctions.getMessage("Messages.UI.cdp-server-is-in-a-warning-state");
		case ERROR:
			return ELFunctions.getMessage("Messages.UI.cdp-server-is-offline");
		case SYNC_ERROR:
			return ELFunctions.getMessage("Messages.UI.cdp-server-is-out-of-sync");
		default:
			return ELFunctions.getMessage("Messages.UI.cdp-server-state-is-currently-unknown");
		}
	}
	
	public Object coerceToBean(Object arg0, Component arg1) {
		return null;
	}

	public Object coerceToUi(Object value, Component comp) {
		if(value == null) {
			return " ";
		}
		if(value instanceof Status) {
			return getString(SessionUtil.getSelectedLocale(), (Status)value);
		}
		throw new IllegalArgumentException("object:" + value + " of type:"
				+ value.getClass().getName() + "; expected type: "
				+ Status.class.getName());
	}

}
