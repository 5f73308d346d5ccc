/*
 * Converts a bound size for display only. coerceToBean always returns null, so the converter fits
 * read-only bindings.
 */
package com.dalralin.control.web.converter;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

import com.dalralin.control.web.session.SessionUtil;

/**
 * Shows a byte count (any Number) as a friendly size, e.g. 1536 as "1.5 KB"; null or a negative
 * count (no quota) shows "--".
 */
public class ByteSizeConverter implements TypeConverter {
	public Object coerceToBean(Object value, Component comp) {
		return null;
	}

	public Object coerceToUi(Object value, Component comp) {
		if (!(value instanceof Number) || ((Number) value).doubleValue() < 0)
			return "--";
		// The session's selected locale is passed to the formatter along with the count as a
		// double.
		return ByteSizeFormatter.getFriendlyString(((Number) value).doubleValue(), SessionUtil.getSelectedLocale());
	}
}
