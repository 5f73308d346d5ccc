/*
 * Defines the five size units with their byte counts and labels, and maps label text back to a
 * unit.
 */
package com.dalralin.control.web.converter;

import java.util.Locale;

/**
 * Binary size units; KB is 1024 bytes. toString() gives the unit's label, which fromLabel reads
 * back.
 */
public enum ByteUnit {
	/**
	 * Declared smallest first; the unit search in ByteSizeFormatter depends on this order.
	 */
	BYTES("Bytes", 1L), KB("KB", 1024L), MB("MB", 1024L * 1024L), GB("GB", 1024L * 1024L * 1024L), TB("TB", 1024L * 1024L * 1024L * 1024L);

	private final String label;
	private final long numberOfBytes;

	private ByteUnit(String label, long numberOfBytes) {
		this.label = label;
		this.numberOfBytes = numberOfBytes;
	}

	public Long getNumberOfBytes() {
		return numberOfBytes;
	}

	/**
	 * The unit whose label or constant name equals text, ignoring case and surrounding blanks.
	 *
	 * @throws IllegalArgumentException when no unit fits
	 */
	public static ByteUnit fromLabel(String text) {
		if (text != null) {
			String t = text.trim();
			for (ByteUnit unit : values()) {
				// Both the label and the constant name match, so "bytes", " Bytes " and "BYTES"
				// all give BYTES; null or empty text falls through to the exception.
				if (unit.label.equalsIgnoreCase(t) || unit.name().equalsIgnoreCase(t))
					return unit;
			}
		}
		throw new IllegalArgumentException("not a byte unit: " + text);
	}

	@Override
	public String toString() {
		return label;
	}
}
