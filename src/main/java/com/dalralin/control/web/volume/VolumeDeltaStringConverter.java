/*
 * One-way ZK binding converter that renders a SelectableVolume's total delta size and count as
 * "<size> (<count>)", formatting the size with the session's selected locale. coerceToBean returns
 * null, so nothing is written back.
 */
package com.dalralin.control.web.volume;

import com.dalralin.control.web.converter.ByteSizeFormatter;
import com.dalralin.control.web.session.SessionUtil;

import java.text.NumberFormat;
import java.util.Locale;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

public class VolumeDeltaStringConverter implements TypeConverter {
	private static final String OUTPUT_FORMAT = "%s (%s)";

	public static String getString(SelectableVolume val, Locale locale) {
		// both delta size and delta count are needed, otherwise "--" is shown
		if (val.getTotalDeltaSize() != null && val.getTotalDeltaCount() != null) {
			String friendlyBytes = ByteSizeFormatter.getFriendlyString(
					val.getTotalDeltaSize(), locale);
			// The count uses the JVM default locale, not the passed one; for example, 1234 shows
			// as "1,234" under a US default.
			String friendlyCount = NumberFormat.getInstance().format(
					val.getTotalDeltaCount());
			return String.format(OUTPUT_FORMAT, friendlyBytes, friendlyCount);
		} else {
			return "--";
		}
	}

	@Override
	public Object coerceToBean(Object arg0, Component arg1) {
		return null;
	}

	@Override
	public Object coerceToUi(Object object, Component comp) {
		Object _return = "";
		// Null renders as an empty string, a volume missing either stat renders "--", and any
		// other type throws IllegalArgumentException.
		if (object == null) {
			return _return;
		}
		if (object instanceof SelectableVolume) {
			SelectableVolume val = (SelectableVolume) object;
			_return = getString(val, SessionUtil.getSelectedLocale());
			return _return;
		} else {
			throw new IllegalArgumentException("object:" + object + " of type:"
					+ object.getClass().getName() + "; expected type: "
					+ SelectableVolume.class.getName());
		}
	}

}
