/*
 * Turns a disk Status into a localized label for ZK data binding; the conversion goes one way
 * only, because coerceToBean always returns null.
 */
package com.dalralin.control.web.nativedisk;

import com.dalralin.control.cache.Status;
import com.dalralin.control.web.ELFunctions;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

public class NativeDiskStatusLabelConverter implements TypeConverter {

	/**
	 * OK, WARNING and ERROR each map to their own label, and any other constant gets the
	 * unknown-state label; a null Status throws in the switch.
	 */
	public static String getString(Status value) {
		switch (value) {
		case OK:
			return ELFunctions.getLabel("Labels.UI.disk-is-ok");
		case WARNING:
			return ELFunctions.getLabel("Labels.UI.disk-is-in-a-warning-state");
		case ERROR:
			return ELFunctions.getLabel("Labels.UI.disk-is-not-ok");
		default:
			return ELFunctions.getLabel("Labels.UI.disk-is-in-an-unknown-state");
		}
	}

	public Object coerceToBean(Object value, Component comp) {
		return null;
	}

	/**
	 * A null value returns an image URL instead of a label. A value that is not a Status throws
	 * IllegalArgumentException naming the expected and actual types.
	 */
	public Object coerceToUi(Object value, Component comp) {
		if (value == null) {
			return ELFunctions.getImageURL("unknown", "small");
		} else {
			if (value instanceof Status) {
				return getString((Status) value);
			} else {
				throw new IllegalArgumentException("object:" + value
						+ " of type:" + value.getClass().getName()
						+ "; expected type: " + Status.class.getName());
			}
		}
	}
}
