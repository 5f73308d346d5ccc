/*
 * Makes the generic list filter work on SelectablePolicy lists by reporting that class as the
 * element type.
 */
package com.dalralin.control.web.policy;

import com.dalralin.control.web.filter.AbstractListFilter;

public class PolicyListFilter extends AbstractListFilter<SelectablePolicy> {

	@Override
	protected Class<?> getListClass() {
		return SelectablePolicy.class;
	}

}
