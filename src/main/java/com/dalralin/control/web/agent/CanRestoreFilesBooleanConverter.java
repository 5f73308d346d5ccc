/*
 * Answers for data binding whether a user or group agent permission allows restoring files. FULL
 * alone is enough; otherwise RESTORE counts only together with BROWSE. Null gives false and other
 * classes throw IllegalArgumentException.
 */
package com.dalralin.control.web.agent;

import com.dalralin.control.dao.pojo.GrantedAgentPermission;
import com.dalralin.control.dao.pojo.GroupAgentPermission;
import com.dalralin.control.dao.pojo.UserAgentPermission;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

public class CanRestoreFilesBooleanConverter implements TypeConverter {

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
			if (uap.hasPermissionBitMask(GrantedAgentPermission.FULL)) {
				return true;
			} else if (uap.hasPermissionBitMask(GrantedAgentPermission.RESTORE) && uap.hasPermissionBitMask(GrantedAgentPermission.BROWSE)) {
				return true;
			} else {
				return false;
			}
		} else if (value instanceof GroupAgentPermission) {
			GroupAgentPermission uap = (GroupAgentPermission) value;
			if (uap.hasPermissionBitMask(GrantedAgentPermission.FULL)) {
				return true;
			} else if (uap.hasPermissionBitMask(GrantedAgentPermission.RESTORE) && uap.hasPermissionBitMask(GrantedAgentPermission.BROWSE)) {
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
