/*
 * Yields whether the current user holds the TASK_HISTORY agent permission, for a bound
 * UserAgentPermission or Agent. A superuser gets true for either type. A null value gives false,
 * and any other type throws IllegalArgumentException.
 */
package com.dalralin.control.web.agent;

import com.dalralin.control.dao.pojo.Agent;
import com.dalralin.control.dao.pojo.GrantedAgentPermission;
import com.dalralin.control.dao.pojo.UserAgentPermission;
import com.dalralin.control.web.session.SessionUtil;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

public class CanAdminViewTaskHistoryBooleanConverter implements TypeConverter {

	@Override
	public Object coerceToBean(Object value, Component comp) {
		return null;
	}

	@Override
	public Object coerceToUi(Object value, Component comp) {
		if (value == null) {
			return false;
		} else if (value instanceof UserAgentPermission){
			if (SessionUtil.getCurrentUser().isSuperUser()) {
				return true;
			} else if (SessionUtil.getCurrentUser().isPowerUser()) {
				// The bound permission is not examined: a TASK_HISTORY bit on any one of the power
				// user's own agent permissions gives true for every row.
				for(UserAgentPermission uap : SessionUtil.getCurrentUser().getAgents()) {
					if (uap.hasPermissionBitMask(GrantedAgentPermission.TASK_HISTORY)) {
						return true;
					}
				}
			} 
			return false;
		} else if (value instanceof Agent){
			if (SessionUtil.getCurrentUser().isSuperUser()) {
				return true;
			} 
			final Agent agent = (Agent) value;
			// For an Agent, power users have no special case; only the agent's owner permission
			// decides.
			if (agent.hasOwnerPermission(GrantedAgentPermission.TASK_HISTORY)) {
				return true;
			}
			return false;
		}	
		else {
			throw new IllegalArgumentException("object:" + value + " of type:"
					+ value.getClass().getName() + "; expected type: "
					+ UserAgentPermission.class.getCanonicalName());
		}
	}

}
