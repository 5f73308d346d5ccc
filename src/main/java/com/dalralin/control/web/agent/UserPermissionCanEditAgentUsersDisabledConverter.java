/*
 * Disables a bound checkbox when the current session user lacks USERS permission on the agent
 * edited in the surrounding EditWindow. coerceToUi hands the checkbox to componentDisabled and
 * clears its tick whenever the result is true. A superuser, a missing window or agent, or a user
 * with no matching grant all yield false.
 */
package com.dalralin.control.web.agent;

import com.dalralin.control.dao.pojo.Agent;
import com.dalralin.control.dao.pojo.GrantedAgentPermission;
import com.dalralin.control.dao.pojo.User;
import com.dalralin.control.dao.pojo.UserAgentPermission;
import com.dalralin.control.web.WebUtil;
import com.dalralin.control.web.session.SessionUtil;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;
import org.zkoss.zul.Checkbox;
import org.zkoss.zul.Window;

public class UserPermissionCanEditAgentUsersDisabledConverter implements TypeConverter {
	private boolean componentDisabled(final Checkbox checkbox) {
		final User user = SessionUtil.getCurrentUser();
		if (user.isSuperUser()) {
			return false;
		}

		Agent agent = null;
		// The agent is read from the enclosing window rather than from the bound value, which here
		// is the checkbox itself.
		final Window window = WebUtil.getParentByClass(checkbox, Window.class);
		if (window == null) {
			return false;
		}

		if (window instanceof EditWindow) {
			final EditWindow editWindow = (EditWindow) window;
			// The window's bound object is null-checked before unwrapping. Either level being null
			// leaves agent null.
			agent = editWindow.getObject() == null ? null : editWindow.getObject().getObject();
		}

		if (agent == null) {
			return false;
		}

		// Owners are judged by the agent's owner permission value, decoded into a new
		// UserAgentPermission. The grant list is not consulted for them.
		if (user.equals(agent.getOwner())) {
			final UserAgentPermission uap = new UserAgentPermission(user, agent, GrantedAgentPermission.getPermissions(agent.getOwnerPermissions().intValue()));
			return !uap.hasPermission(GrantedAgentPermission.USERS);
		}

		// Scanning stops at the first grant whose agent equals this one; later duplicates are
		// never seen.
		for (final UserAgentPermission uap : user.getAgents()) {
			if (uap.getAgent().equals(agent)) {
				return !uap.hasPermission(GrantedAgentPermission.USERS);
			}
		}
		// A non-owner with no grant for this agent is left enabled.
		return false;
	}

	@Override
	public Object coerceToBean(final Object object, final Component component) {
		return null;
	}

	@Override
	public Object coerceToUi(final Object object, final Component component) {
		if (object == null) {
			return false;
		}
		if (object instanceof Checkbox) {
			final Checkbox checkbox = (Checkbox) object;
			final boolean disabled = componentDisabled(checkbox);
			// A disabled box is also forced unchecked, so it never shows ticked while locked.
			if (disabled) {
				checkbox.setChecked(false);
			}
			return disabled;
		} else {
			throw new IllegalArgumentException("object:" + object + " of type:" + object.getClass().getName() + "; expected type: " + Checkbox.class.getName());
		}
	}

}
