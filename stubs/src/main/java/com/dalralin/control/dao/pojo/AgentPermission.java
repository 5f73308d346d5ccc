/* Stand-in for the Control Server's grant of agent permissions (base of the user and group grants). */
package com.dalralin.control.dao.pojo;

import java.util.Collection;
import java.util.Set;

import com.dalralin.backup.server.om.uuid.UUID;

/**
 * The permissions granted on one agent, kept as a bitmask of {@link GrantedAgentPermission}s.
 */
public abstract class AgentPermission extends POJO<UUID> {
	private static final long serialVersionUID = 1L;

	protected UUID id;
	protected Agent agent;
	protected int permissionsBitmask;

	protected AgentPermission(Agent agent, Collection<GrantedAgentPermission> permissions) {
		this.agent = agent;
		this.permissionsBitmask = GrantedAgentPermission.getBitmask(permissions);
	}

	public UUID getId() {
		return id;
	}

	public void setId(UUID id) {
		this.id = id;
	}

	public Agent getAgent() {
		return agent;
	}

	public void setAgent(Agent agent) {
		this.agent = agent;
	}

	public int getPermissionsBitmask() {
		return permissionsBitmask;
	}

	/** Null counts as no permissions. */
	public void setPermissionsBitmask(Integer permissionsBitmask) {
		this.permissionsBitmask = permissionsBitmask == null ? 0 : permissionsBitmask.intValue();
	}

	public Set<GrantedAgentPermission> getPermissions() {
		return GrantedAgentPermission.getPermissions(permissionsBitmask);
	}

	public void setPermissions(Collection<GrantedAgentPermission> permissions) {
		this.permissionsBitmask = GrantedAgentPermission.getBitmask(permissions);
	}

	public void addPermission(GrantedAgentPermission permission) {
		permissionsBitmask |= permission.getBitmask();
	}

	public void removePermission(GrantedAgentPermission permission) {
		permissionsBitmask &= ~permission.getBitmask();
	}

	/** Whether exactly this permission's bit is set (FULL is not expanded). */
	public boolean hasPermissionBitMask(GrantedAgentPermission permission) {
		return (permissionsBitmask & permission.getBitmask()) != 0;
	}

	/** Whether this permission is granted, directly or through FULL. */
	public boolean hasPermission(GrantedAgentPermission permission) {
		return hasPermissionBitMask(GrantedAgentPermission.FULL) || hasPermissionBitMask(permission);
	}

	/** Editing an agent needs the AGENT permission (or FULL). */
	public boolean canEditAgent() {
		return hasPermission(GrantedAgentPermission.AGENT);
	}
}
