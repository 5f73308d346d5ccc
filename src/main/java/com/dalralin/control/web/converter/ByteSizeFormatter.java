/*
 * Turns a byte count into display text: getDisplayUnit picks the unit, getDisplayBytes divides by
 * that unit and rounds to two decimals, and getFriendlyString formats the number for a locale and
 * appends the unit's label. All methods are static and keep no state.
 */
package com.dalralin.control.web.converter;

import com.dalralin.control.web.session.SessionUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * Shows byte counts in the largest unit that keeps the number at 1 or more, e.g. 1536 bytes as
 * "1.5 KB" and 3221225472 as "3 GB".
 */
public class ByteSizeFormatter {

	private ByteSizeFormatter() {
	}

	/** The largest unit not bigger than the absolute value; BYTES below 1 KB. */
	public static ByteUnit getDisplayUnit(double bytes) {
		double abs = Math.abs(bytes);
		ByteUnit[] units = ByteUnit.values();
		// Scans from the largest unit down and never tests index 0, so it depends on ByteUnit
		// declaring its units smallest first; a negative count uses its absolute value, so -2048
		// gives KB.
		for (int i = units.length - 1; i > 0; i--) {
			if (abs >= units[i].getNumberOfBytes())
				return units[i];
		}
		return ByteUnit.BYTES;
	}

	/** The value in its display unit, rounded to two decimals, e.g. 1536 gives 1.5. */
	public static Double getDisplayBytes(double bytes) {
		double scaled = bytes / getDisplayUnit(bytes).getNumberOfBytes();
		// Rounding can carry up to the next unit's size: 1048575 bytes is just under MB, stays in
		// KB and becomes 1024.0.
		return new BigDecimal(scaled).setScale(2, RoundingMode.HALF_UP).doubleValue();
	}

	public static String getFriendlyString(double bytes) {
		return getFriendlyString(bytes, SessionUtil.getSelectedLocale());
	}

	/** Number in the display unit with up to two decimals, in the locale's format, then the unit. */
	public static String getFriendlyString(double bytes, Locale locale) {
		ByteUnit unit = getDisplayUnit(bytes);
		NumberFormat f = NumberFormat.getInstance(locale == null ? Locale.getDefault() : locale);
		f.setMaximumFractionDigits(unit == ByteUnit.BYTES ? 0 : 2);
		return f.format(getDisplayBytes(bytes)) + " " + unit;
	}
}
