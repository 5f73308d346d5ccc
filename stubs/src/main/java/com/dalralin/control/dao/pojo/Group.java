/* Stand-in for the Control Server's user group (a plain bean kept by HibernateDAO). */
package com.dalralin.control.dao.pojo;

import com.dalralin.backup.server.om.uuid.UUID;
import java.util.Collection;
import java.util.Set;
import java.util.List;

public class Group extends POJO<UUID> {
	private static final long serialVersionUID = 1L;

	protected UUID id;
	protected String name;
	protected String description;
	protected Set<User> users = new java.util.LinkedHashSet<User>();
	protected List<GroupAgentPermission> agents = new java.util.ArrayList<GroupAgentPermission>();
	protected Set<Volume> volumes = new java.util.LinkedHashSet<Volume>();

	public UUID getId() {
		return id;
	}

	public void setId(UUID id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Set<User> getUsers() {
		return users;
	}

	/** Replaces the contents with a copy of the given ones (null = none). */
	public void setUsers(Collection<User> users) {
		this.users = new java.util.LinkedHashSet<User>();
		if (users != null)
			this.users.addAll(users);
	}

	public List<GroupAgentPermission> getAgents() {
		return agents;
	}

	/** Replaces the contents with a copy of the given ones (null = none). */
	public void setAgents(Collection<GroupAgentPermission> agents) {
		this.agents = new java.util.ArrayList<GroupAgentPermission>();
		if (agents != null)
			this.agents.addAll(agents);
	}

	public Set<Volume> getVolumes() {
		return volumes;
	}

	/** Replaces the contents with a copy of the given ones (null = none). */
	public void setVolumes(Collection<Volume> volumes) {
		this.volumes = new java.util.LinkedHashSet<Volume>();
		if (volumes != null)
			this.volumes.addAll(volumes);
	}

	@Override
	public String toString() {
		return name;
	}

}
