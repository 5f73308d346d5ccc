/*
 * Maps a user or group agent permission to whether it may view task history. It returns true for
 * the FULL or TASK_HISTORY bit and false otherwise or on null; values of any other class throw
 * IllegalArgumentException.
 */
package com.dalralin.control.web.agent;

import com.dalralin.control.dao.pojo.GrantedAgentPermission;
import com.dalralin.control.dao.pojo.GroupAgentPermission;
import com.dalralin.control.dao.pojo.UserAgentPermission;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

public class CanViewTaskHistoryBooleanConverter implements TypeConverter {

	@Override
	public Object coerceToBean(Object value, Component comp) {

		return null;
	}

	@Override
	public Object coerceToUi(Object value, Component comp) {

		// Null is treated as no permission, so rows lacking a permission record render as denied.
		if (value == null) {
			return false;
		}

		if (value instanceof UserAgentPermission) {
			UserAgentPermission uap = (UserAgentPermission) value;
			if (uap.hasPermissionBitMask(GrantedAgentPermission.FULL) || uap.hasPermissionBitMask(GrantedAgentPermission.TASK_HISTORY)) {
				return true;
			} else {
				return false;
			}
		} else if (value instanceof GroupAgentPermission) {
			// The group branch repeats the user test against the group permission's own mask.
			GroupAgentPermission uap = (GroupAgentPermission) value;
			if (uap.hasPermissionBitMask(GrantedAgentPermission.FULL) || uap.hasPermissionBitMask(GrantedAgentPermission.TASK_HISTORY)) {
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
