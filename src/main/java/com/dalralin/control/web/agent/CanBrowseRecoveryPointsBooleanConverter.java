/*
 * Tells a ZK data binding whether a user or group permission on an agent allows browsing recovery
 * points, by testing its permission bit mask. coerceToUi gives true for FULL or BROWSE and false
 * for other masks of those two classes. It throws IllegalArgumentException for any other class.
 */
package com.dalralin.control.web.agent;

import com.dalralin.control.dao.pojo.GrantedAgentPermission;
import com.dalralin.control.dao.pojo.GroupAgentPermission;
import com.dalralin.control.dao.pojo.UserAgentPermission;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

public class CanBrowseRecoveryPointsBooleanConverter implements TypeConverter {

	@Override
	public Object coerceToBean(Object value, Component comp) {

		return null;
	}

	@Override
	public Object coerceToUi(Object value, Component comp) {

		// A row with no permission object shows as not allowed rather than failing.
		if (value == null) {
			return false;
		}

		if (value instanceof UserAgentPermission) {
			UserAgentPermission uap = (UserAgentPermission) value;
			if (uap.hasPermissionBitMask(GrantedAgentPermission.FULL)) {
				return true;
			} else if (uap.hasPermissionBitMask(GrantedAgentPermission.BROWSE)) {
				return true;
			} else {
				return false;
			}
		} else if (value instanceof GroupAgentPermission) {
			GroupAgentPermission uap = (GroupAgentPermission) value;
			if (uap.hasPermissionBitMask(GrantedAgentPermission.FULL)) {
				return true;
			} else if (uap.hasPermissionBitMask(GrantedAgentPermission.BROWSE)) {
				return true;
			} else {
				return false;
			}
		} else {
			throw new IllegalArgumentException("object:" + value + " of type:" + value.getClass().getName() + "; expected type: "
					+ UserAgentPermission.class.getCanonicalName());
		}
	}
}
