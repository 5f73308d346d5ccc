/*
 * List filter over SelectableGroup rows, telling the AbstractListFilter base that SelectableGroup
 * is the listed class.
 */
package com.dalralin.control.web.group;

import com.dalralin.control.web.filter.AbstractListFilter;

public class GroupListFilter
	extends AbstractListFilter<SelectableGroup> {

	@Override
	protected Class<?> getListClass() {
		return SelectableGroup.class;
	}
}
