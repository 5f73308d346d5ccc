/*
 * Converts a bound agent into a Boolean for ZK data binding. The agent may be given bare or
 * wrapped in a SelectableAgent. The result is true when the current session user holds FULL or
 * AGENT permission on it. Only the UI direction is implemented.
 */
package com.dalralin.control.web.agent;

import com.dalralin.control.dao.pojo.Agent;
import com.dalralin.control.dao.pojo.GrantedAgentPermission;
import com.dalralin.control.facade.UserFacade;
import com.dalralin.control.web.session.SessionUtil;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

public class UserCanEditAgentBooleanConverter implements TypeConverter {
	@Override
	public Object coerceToBean(final Object object, final Component component) {
		// Returns null for every input, so nothing is written back to the bean.
		return null;
	}

	@Override
	public Object coerceToUi(final Object object, final Component component) {
		// A null value gives false without consulting the user facade.
		if (object == null) {
			return false;
		}
		Agent agent = null;
		if (object instanceof SelectableAgent) {
			agent = ((SelectableAgent) object).getObject();
			if (agent == null) {
				return false;
			}
		} else if (object instanceof Agent) {
			agent = (Agent) object;
		} else {
			// Any type other than Agent or SelectableAgent fails with its class name in the
			// message.
			throw new IllegalArgumentException("object:" + object + " of type:" + object.getClass().getName() + "; expected type: " + Agent.class.getName());
		}
		// FULL is tried first and AGENT second; either one alone is enough for true.
		if (UserFacade.getInstance().userHasAgentPermission(SessionUtil.getCurrentUser(), agent, GrantedAgentPermission.FULL)) {
			return true;
		}
		if (UserFacade.getInstance().userHasAgentPermission(SessionUtil.getCurrentUser(), agent, GrantedAgentPermission.AGENT)) {
			return true;
		}
		return false;
	}

}
