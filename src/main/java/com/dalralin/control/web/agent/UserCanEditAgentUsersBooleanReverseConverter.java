/*
 * Negated counterpart of the USERS converter. It gives true when the current session user lacks
 * USERS permission on the agent, or when no agent is given. coerceToBean returns null.
 */
package com.dalralin.control.web.agent;

import com.dalralin.control.dao.pojo.Agent;
import com.dalralin.control.dao.pojo.GrantedAgentPermission;
import com.dalralin.control.dao.pojo.User;
import com.dalralin.control.facade.UserFacade;
import com.dalralin.control.web.session.SessionUtil;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

public class UserCanEditAgentUsersBooleanReverseConverter implements TypeConverter {
	@Override
	public Object coerceToBean(final Object object, final Component component) {
		return null;
	}

	@Override
	public Object coerceToUi(final Object object, final Component component) {
		// Null input or an empty SelectableAgent maps to true, mirroring the non-reverse
		// converter's false.
		if (object == null) {
			return true;
		}
		Agent agent = null;
		if (object instanceof SelectableAgent) {
			agent = ((SelectableAgent) object).getObject();
			if (agent == null) {
				return true;
			}
		} else if (object instanceof Agent) {
			agent = (Agent) object;
		} else {
			// Values that are neither Agent nor SelectableAgent are rejected, naming the offending
			// class.
			throw new IllegalArgumentException("object:" + object + " of type:" + object.getClass().getName() + "; expected type: " + Agent.class.getName());
		}

		final User currentUser = SessionUtil.getCurrentUser();
		return !UserFacade.getInstance().userHasAgentPermission(currentUser, agent, GrantedAgentPermission.USERS);
	}

}
