/*
 * Lets the generic list filter work on SelectableNativeDisk rows by returning that row class.
 */
package com.dalralin.control.web.nativedisk;

import com.dalralin.control.web.filter.AbstractListFilter;

public class NativeDiskListFilter extends
		AbstractListFilter<Controller.SelectableNativeDisk> {

	protected Class<?> getListClass() {
		return Controller.SelectableNativeDisk.class;
	}

}
