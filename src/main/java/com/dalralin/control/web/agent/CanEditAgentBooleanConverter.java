/*
 * Same pattern for agent editing: coerceToUi returns true when a user or group permission carries
 * the FULL or AGENT bit. It returns false when the permission carries neither bit or is null, and
 * throws for other classes.
 */
package com.dalralin.control.web.agent;

import com.dalralin.control.dao.pojo.GrantedAgentPermission;
import com.dalralin.control.dao.pojo.GroupAgentPermission;
import com.dalralin.control.dao.pojo.UserAgentPermission;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

public class CanEditAgentBooleanConverter implements TypeConverter {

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
			// The two bits are alternatives, so a permission with only FULL set still counts as
			// able to edit the agent.
			return uap.hasPermissionBitMask(GrantedAgentPermission.FULL) || uap.hasPermissionBitMask(GrantedAgentPermission.AGENT);
		} else if (value instanceof GroupAgentPermission) {
			GroupAgentPermission uap = (GroupAgentPermission) value;
			return uap.hasPermissionBitMask(GrantedAgentPermission.FULL) || uap.hasPermissionBitMask(GrantedAgentPermission.AGENT);
		} else {
			throw new IllegalArgumentException("object:" + value + " of type:" + value.getClass().getName() + "; expected type: "
					+ UserAgentPermission.class.getCanonicalName());
		}
	}
}
