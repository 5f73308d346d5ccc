/*
 * Decides for data binding whether a permission lets its holder manage the agent's users: FULL or
 * USERS grants it, null denies it, and other classes throw. A user permission held by a sub-user
 * is denied whatever bits it carries; group permissions get no such check.
 */
package com.dalralin.control.web.agent;

import com.dalralin.control.dao.pojo.GrantedAgentPermission;
import com.dalralin.control.dao.pojo.GroupAgentPermission;
import com.dalralin.control.dao.pojo.UserAgentPermission;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

public class CanEditUsersBooleanConverter implements TypeConverter {

	@Override
	public Object coerceToBean(Object value, Component comp) {

		return null;
	}

	@Override
	public Object coerceToUi(Object value, Component comp) {

		if (value == null) {
			return false;
		}

		if (value instanceof UserAgentPermission) {
			UserAgentPermission uap = (UserAgentPermission) value;
			// The getUser null check keeps a permission with no user attached from throwing here;
			// such a permission falls through to the bit test.
			if (uap.getUser() != null && uap.getUser().isSubUser()) {
				return false;
			}
			return uap.hasPermissionBitMask(GrantedAgentPermission.FULL) || uap.hasPermissionBitMask(GrantedAgentPermission.USERS);
		} else if (value instanceof GroupAgentPermission) {
			GroupAgentPermission uap = (GroupAgentPermission) value;
			return uap.hasPermissionBitMask(GrantedAgentPermission.FULL) || uap.hasPermissionBitMask(GrantedAgentPermission.USERS);
		} else {
			throw new IllegalArgumentException("object:" + value + " of type:" + value.getClass().getName() + "; expected type: "
					+ UserAgentPermission.class.getCanonicalName());
		}
	}
}
