package com.dalralin.control.web.group;

import com.dalralin.control.web.session.SessionUtil;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

/**
 * Width of the actions column: one cell, plus one more for super users.
 */
public class ListWindowActionsColumnWidthConverter
	implements TypeConverter {

	int pxPerCell = 22;


	@Override
	public Object coerceToBean(Object value, Component comp) {
		// One-way converter. Writing back always yields false.
		return false;
	}

	@Override
	public Object coerceToUi(Object value, Component comp) {

		// Gives 22px for most users and 44px for super users, returned as e.g. "44px".
		int px = pxPerCell;
		if (SessionUtil.isSuperUser()) {
			px += pxPerCell;
		}

		return Integer.toString(px) + "px";
	}
}
