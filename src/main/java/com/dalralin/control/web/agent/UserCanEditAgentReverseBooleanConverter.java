/*
 * Exact negation of the edit-agent Boolean converter. It gives true when the current session user
 * holds neither FULL nor AGENT permission on the agent, or when no agent is supplied. coerceToBean
 * returns null.
 */
package com.dalralin.control.web.agent;

import com.dalralin.control.dao.pojo.Agent;
import com.dalralin.control.dao.pojo.GrantedAgentPermission;
import com.dalralin.control.facade.UserFacade;
import com.dalralin.control.web.session.SessionUtil;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

public class UserCanEditAgentReverseBooleanConverter implements TypeConverter {
	@Override
	public Object coerceToBean(final Object object, final Component component) {
		return null;
	}

	@Override
	public Object coerceToUi(final Object object, final Component component) {
		// Missing input maps to true, the opposite of the plain converter's false, so the two stay
		// inverse for every input.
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
			throw new IllegalArgumentException("object:" + object + " of type:" + object.getClass().getName() + "; expected type: " + Agent.class.getName());
		}

		// A hit on either permission gives false; true is reached only after both the FULL and the
		// AGENT lookups fail.
		if (UserFacade.getInstance().userHasAgentPermission(SessionUtil.getCurrentUser(), agent, GrantedAgentPermission.FULL)) {
			return false;
		}
		if (UserFacade.getInstance().userHasAgentPermission(SessionUtil.getCurrentUser(), agent, GrantedAgentPermission.AGENT)) {
			return false;
		}
		return true;
	}
}
