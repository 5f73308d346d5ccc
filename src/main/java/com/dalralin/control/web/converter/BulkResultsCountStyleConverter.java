/*
 * Picks one of two style names for a BulkResultsWindow: the green one when the successful count
 * equals the total, the red one otherwise, and empty text for null.
 */
package com.dalralin.control.web.converter;

import com.dalralin.control.web.component.BulkResultsWindow;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

public class BulkResultsCountStyleConverter implements TypeConverter
{
	public Object coerceToBean(Object value, Component comp)
	{
		return null;
	}

	public Object coerceToUi(Object value, Component comp)
	{
		if (value == null) return "";

		if (value instanceof BulkResultsWindow)
		{
			BulkResultsWindow berw = (BulkResultsWindow) value;
			// equals compares the two counts by value, so 5 of 5 gives green and 4 of 5 gives red.
			return (berw.getSuccessfulEntityCount().equals(berw.getEntityCount())) ? "r1-bold-green" : "r1-bold-red";
		}
		else
			throw new IllegalArgumentException("object:" + value + " of type:" + value.getClass().getName() + "; expected type: " + BulkResultsWindow.class.getName());
	}

}
