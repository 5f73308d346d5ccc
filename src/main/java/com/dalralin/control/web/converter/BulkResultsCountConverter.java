/*
 * Formats a BulkResultsWindow's progress as "successful / total" text for display. The bean
 * direction is unsupported.
 */
package com.dalralin.control.web.converter;

import com.dalralin.control.web.component.BulkResultsWindow;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

public class BulkResultsCountConverter implements TypeConverter
{
	/**
	 * The successful count comes first, then the total: 3 successes out of 5 entities render as "3
	 * / 5".
	 */
	public static final String LABEL_FORMAT_STRING = "%d / %d";

	public Object coerceToBean(Object value, Component comp)
	{
		return null;
	}

	public Object coerceToUi(Object value, Component comp)
	{
		// null shows as empty text, and any type other than BulkResultsWindow throws.
		if (value == null) return "";

		if (value instanceof BulkResultsWindow)
		{
			BulkResultsWindow berw = (BulkResultsWindow) value;
			return String.format(LABEL_FORMAT_STRING, berw.getSuccessfulEntityCount(), berw.getEntityCount());
		}
		else
			throw new IllegalArgumentException("object:" + value + " of type:" + value.getClass().getName() + "; expected type: " + BulkResultsWindow.class.getName());
	}
}
