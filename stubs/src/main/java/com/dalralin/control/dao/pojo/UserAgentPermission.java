/* Stand-in for the Control Server's grant of agent permissions to a user. */
package com.dalralin.control.dao.pojo;

import java.util.Collection;

/** A user's permissions on an agent; two grants are equal when they name the same user. */
public class UserAgentPermission extends AgentPermission {
	private static final long serialVersionUID = 1L;

	protected User user;

	public UserAgentPermission() {
		this(null, null, null);
	}

	public UserAgentPermission(User user, Agent agent) {
		this(user, agent, null);
	}

	public UserAgentPermission(User user, Agent agent, Collection<GrantedAgentPermission> permissions) {
		super(agent, permissions);
		this.user = user;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof UserAgentPermission))
			return false;
		User other = ((UserAgentPermission) o).user;
		return user == null ? other == null : user.equals(other);
	}

	@Override
	public int hashCode() {
		return user == null ? 0 : user.hashCode();
	}
}
