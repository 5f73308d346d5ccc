/* Stand-in for the Control Server's grant of agent permissions to a group. */
package com.dalralin.control.dao.pojo;

import java.util.Collection;

/** A group's permissions on an agent; two grants are equal when they name the same group. */
public class GroupAgentPermission extends AgentPermission {
	private static final long serialVersionUID = 1L;

	protected Group group;

	public GroupAgentPermission() {
		this(null, null, null);
	}

	public GroupAgentPermission(Group group, Agent agent, Collection<GrantedAgentPermission> permissions) {
		super(agent, permissions);
		this.group = group;
	}

	public Group getGroup() {
		return group;
	}

	public void setGroup(Group group) {
		this.group = group;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof GroupAgentPermission))
			return false;
		Group other = ((GroupAgentPermission) o).group;
		return group == null ? other == null : group.equals(other);
	}

	@Override
	public int hashCode() {
		return group == null ? 0 : group.hashCode();
	}
}
