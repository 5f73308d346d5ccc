/*
 * Binds the shared list-filter base to SelectableDiskSafe rows.
 */
package com.dalralin.control.web.disksafe;

import com.dalralin.control.web.filter.AbstractListFilter;

public class DiskSafeListFilter extends AbstractListFilter<SelectableDiskSafe> {
	@Override
	protected Class<?> getListClass() {
		return SelectableDiskSafe.class;
	}
}
