/*
 * Shows a component as usable only when the logged-in user may edit the users of an agent. A
 * SelectableAgent is unwrapped to its Agent, and the check is delegated to
 * UserFacade.canUserEditAgentUsers. Null yields false and other types throw
 * IllegalArgumentException.
 */
package com.dalralin.control.web.agent;

import com.dalralin.control.dao.pojo.Agent;
import com.dalralin.control.dao.pojo.User;
import com.dalralin.control.facade.UserFacade;
import com.dalralin.control.web.session.SessionUtil;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

public class CurrentUserCanEditAgentUsersBooleanConverter implements TypeConverter {

	@Override
	public Object coerceToBean(Object value, Component comp) {

		return null;
	}

	protected boolean isComponentAccessible(User currentUser, Object value, Component comp) {
		if (value == null) {
			return false;
		}
		if (value instanceof SelectableAgent) {
			value = ((SelectableAgent) value).getObject();
		}
		if (value instanceof Agent) {
			// The current user is read from the session again here, which is the same source
			// coerceToUi used for the currentUser argument.
			return UserFacade.getInstance().canUserEditAgentUsers(SessionUtil.getCurrentUser(), (Agent) value);
		} else {
			throw new IllegalArgumentException("object:" + value + " of type:" + value.getClass().getName() + "; expected type: "
					+ Agent.class.getName());
		}
	}

	@Override
	public Object coerceToUi(Object value, Component comp) {

		return isComponentAccessible(SessionUtil.getCurrentUser(), value, comp);
	}
}
