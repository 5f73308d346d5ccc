/*
 * Specializes the generic list filter for SelectableUser rows by reporting SelectableUser as its
 * list class.
 */
package com.dalralin.control.web.user;

import com.dalralin.control.web.filter.AbstractListFilter;

public class UserListFilter extends AbstractListFilter<SelectableUser> {

	@Override
	protected Class<?> getListClass() {
		return SelectableUser.class;
	}
}
