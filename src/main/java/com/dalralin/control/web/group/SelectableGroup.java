/*
 * Wraps a Group so UI lists can select it. When a stored copy of the group exists, it replaces the
 * passed instance, so the getters read persisted state. Name, description and user setters write
 * straight through to the wrapped group. getUsers narrows the members to those the session user
 * may see, while the count getters use the raw collections and treat null as zero.
 */
package com.dalralin.control.web.group;

import com.dalralin.backup.server.om.uuid.UUID;
import com.dalralin.control.dao.pojo.Group;
import com.dalralin.control.dao.pojo.GroupAgentPermission;
import com.dalralin.control.dao.pojo.POJO;
import com.dalralin.control.dao.pojo.User;
import com.dalralin.control.dao.pojo.Volume;
import com.dalralin.control.facade.GroupFacade;
import com.dalralin.control.web.SelectablePOJO;
import com.dalralin.control.web.session.SessionUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SelectableGroup extends SelectablePOJO<Group, UUID> {
	static final long serialVersionUID = 1L;

	public SelectableGroup(Group group) {
		super((POJO) group);
		// If findById returns null, the object passed to super stays wrapped.
		Group existing = GroupFacade.getInstance().findById(group.getId());
		if (existing != null) {
			setObject((POJO) existing);
		}
	}

	public SelectableGroup(Group group, Boolean isSelected) {
		this(group);
		// this(group) runs the lookup first, so the selection flag is applied to whichever object
		// ended up wrapped.
		selected = isSelected;
	}

	public String getName() {
		return obj.getName();
	}

	public void setName(String name) {
		obj.setName(name);
	}

	public String getDescription() {
		return obj.getDescription();
	}

	public void setDescription(String description) {
		obj.setDescription(description);
	}

	public Collection<User> getUsers() {
		// non-super users only see themselves and their sub users
		User user = SessionUtil.getCurrentUser();
		if (user.isSuperUser()) {
			return obj.getUsers();
		} else {
			// Example: group users {A, B, C}, with current user A whose sub user is B, gives [A,
			// B]. Matching relies on User equality and keeps the group's own order.
			List<User> retain = new ArrayList<>(user.getSubUsers());
			retain.add(user);
			List<User> users = new ArrayList<>(obj.getUsers());
			users.retainAll(retain);
			return users;
		}
	}

	public void setUsers(Collection<User> users) {
		obj.setUsers(users);
	}

	public List<User> getUsersList() {
		return new ArrayList<>(getUsers());
	}

	public Integer getAgentCount() {
		Collection<GroupAgentPermission> agents = obj.getAgents();
		if (agents == null)
			return 0;
		return agents.size();
	}

	/**
	 * Unfiltered, so for a non-super user this can exceed getUsers().size().
	 */
	public Integer getUserCount() {
		Collection<User> users = obj.getUsers();
		if (users == null)
			return 0;
		return users.size();
	}
	
	public Integer getVolumeCount() {
		Collection<Volume> volumes = obj.getVolumes();
		if (volumes == null)
			return 0;
		return volumes.size();
	}
	
}
