/*
 * Property filter set for lists of SelectableCDP; it tells the base class which element class it
 * filters.
 */
package com.dalralin.control.web.cdp;

import com.dalralin.control.web.filter.AbstractListFilter;

public class CDPListFilter extends AbstractListFilter<SelectableCDP> {
	
	@Override
	protected Class<?> getListClass() {
		return SelectableCDP.class;
	}

}
