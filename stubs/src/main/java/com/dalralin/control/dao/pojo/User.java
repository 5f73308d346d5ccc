/* Stand-in for the Control Server's console user (a plain bean kept by HibernateDAO). */
package com.dalralin.control.dao.pojo;

import com.dalralin.backup.server.om.uuid.UUID;
import com.dalralin.control.dao.UserType;
import java.util.Collection;
import java.util.Set;
import java.util.List;

public class User extends POJO<UUID> implements Comparable<User> {
	private static final long serialVersionUID = 1L;

	protected UUID id;
	private static final java.util.concurrent.atomic.AtomicLong REC_IDS = new java.util.concurrent.atomic.AtomicLong();

	/** A short number for the user, given when the bean is made (getUserForRecID looks users up by it). */
	protected Long recId = Long.valueOf(REC_IDS.incrementAndGet());
	protected String username;
	protected String name;
	protected String password;
	protected String emailAddress;
	protected UserType userType;
	protected boolean enabled = true;
	protected Set<Group> groups = new java.util.LinkedHashSet<Group>();
	protected Set<User> subUsers = new java.util.LinkedHashSet<User>();
	protected Set<User> administrators = new java.util.LinkedHashSet<User>();
	protected List<UserAgentPermission> agents = new java.util.ArrayList<UserAgentPermission>();
	protected Set<Volume> volumes = new java.util.LinkedHashSet<Volume>();

	public UUID getId() {
		return id;
	}

	public void setId(UUID id) {
		this.id = id;
	}

	public Long getRecId() {
		return recId;
	}

	public void setRecId(Long recId) {
		this.recId = recId;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getEmailAddress() {
		return emailAddress;
	}

	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}

	public UserType getUserType() {
		return userType;
	}

	public void setUserType(UserType userType) {
		this.userType = userType;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public Set<Group> getGroups() {
		return groups;
	}

	/** Replaces the contents with a copy of the given ones (null = none). */
	public void setGroups(Collection<Group> groups) {
		this.groups = new java.util.LinkedHashSet<Group>();
		if (groups != null)
			this.groups.addAll(groups);
	}

	public Set<User> getSubUsers() {
		return subUsers;
	}

	/** Replaces the contents with a copy of the given ones (null = none). */
	public void setSubUsers(Collection<User> subUsers) {
		this.subUsers = new java.util.LinkedHashSet<User>();
		if (subUsers != null)
			this.subUsers.addAll(subUsers);
	}

	public Set<User> getAdministrators() {
		return administrators;
	}

	/** Replaces the contents with a copy of the given ones (null = none). */
	public void setAdministrators(Collection<User> administrators) {
		this.administrators = new java.util.LinkedHashSet<User>();
		if (administrators != null)
			this.administrators.addAll(administrators);
	}

	public List<UserAgentPermission> getAgents() {
		return agents;
	}

	/** Replaces the contents with a copy of the given ones (null = none). */
	public void setAgents(Collection<UserAgentPermission> agents) {
		this.agents = new java.util.ArrayList<UserAgentPermission>();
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

	public boolean isSuperUser() {
		return userType == UserType.SUPER_USER;
	}

	public boolean isPowerUser() {
		return userType == UserType.POWER_USER;
	}

	public boolean isSubUser() {
		return userType == UserType.SUB_USER;
	}

	public int getAdministratorCount() {
		return administrators.size();
	}

	public int getSubUserCount() {
		return subUsers.size();
	}

	public int getAgentCount() {
		return agents.size();
	}

	public int getVolumeCount() {
		return volumes.size();
	}

	/** Orders by user name (case-insensitive), then by id. */
	public int compareTo(User o) {
		String a = username == null ? "" : username;
		String b = o.username == null ? "" : o.username;
		int c = a.compareToIgnoreCase(b);
		if (c != 0)
			return c;
		if (id == null || o.id == null)
			return id == null ? (o.id == null ? 0 : -1) : 1;
		return id.compareTo(o.id);
	}

	@Override
	public String toString() {
		return username;
	}

}
