/*
 * Works out a pixel width for the actions column of a list window from the user's role and from
 * where the window sits.
 */
package com.dalralin.control.web.disksafe;

import com.dalralin.control.web.WebUtil;
import com.dalralin.control.web.session.SessionUtil;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;
import org.zkoss.zul.Include;

public class ListWindowActionsColumnWidthConverter implements TypeConverter {
	/**
	 * Width per action cell; every increment below is a multiple of it.
	 */
	int pxPerCell = 22;

	@Override
	public Object coerceToBean(Object val, Component comp) {
		return false;
	}

	@Override
	public Object coerceToUi(Object value, Component comp) {
		ListWindow listWindow = WebUtil.getParentByClass(comp, ListWindow.class);

		// Base of six cells. Example: 6×22 = 132; a super user adds 44 for 176; a parent that is
		// not an Include adds 22 for 198px.
		int px = 6 * pxPerCell;
		if (SessionUtil.isSuperUser()) {
			px += (2 * pxPerCell);
		}
		// One extra cell when the list window is not placed inside an Include
		if (listWindow.getParent() != null && !(listWindow.getParent() instanceof Include)) {
			px += pxPerCell;
		}
		return Integer.toString(px) + "px";
	}
}
