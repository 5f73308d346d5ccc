/* Stand-in for the Control Server's backup agent record (a plain bean kept by HibernateDAO). */
package com.dalralin.control.dao.pojo;

import com.dalralin.backup.server.om.uuid.UUID;
import com.dalralin.common.agent.AgentType;
import com.dalralin.control.dao.hibernate.entity.OSType;
import java.util.Collection;
import java.util.List;

public class Agent extends POJO<UUID> {
	private static final long serialVersionUID = 1L;

	protected UUID id;
	protected CDP cdp;
	protected String hostname;
	protected String description;
	protected Integer portNumber;
	protected User owner;
	protected Integer ownerPermissions = Integer.valueOf(0);
	protected Boolean mySQLAddOnEnabled = Boolean.FALSE;
	protected OSType agentOSType;
	protected AgentType agentType;
	protected String vmDescription;
	protected String lastKnownAgentVersion;
	protected String lastKnownOSVersion;
	protected String lastKnownDriverVersion;
	protected List<GroupAgentPermission> groups = new java.util.ArrayList<GroupAgentPermission>();
	protected List<UserAgentPermission> users = new java.util.ArrayList<UserAgentPermission>();

	public UUID getId() {
		return id;
	}

	public void setId(UUID id) {
		this.id = id;
	}

	public CDP getCdp() {
		return cdp;
	}

	public void setCdp(CDP cdp) {
		this.cdp = cdp;
	}

	public String getHostname() {
		return hostname;
	}

	public void setHostname(String hostname) {
		this.hostname = hostname;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Integer getPortNumber() {
		return portNumber;
	}

	public void setPortNumber(Integer portNumber) {
		this.portNumber = portNumber;
	}

	public User getOwner() {
		return owner;
	}

	public void setOwner(User owner) {
		this.owner = owner;
	}

	public Integer getOwnerPermissions() {
		return ownerPermissions;
	}

	public void setOwnerPermissions(Integer ownerPermissions) {
		this.ownerPermissions = ownerPermissions;
	}

	public Boolean getMySQLAddOnEnabled() {
		return mySQLAddOnEnabled;
	}

	public void setMySQLAddOnEnabled(Boolean mySQLAddOnEnabled) {
		this.mySQLAddOnEnabled = mySQLAddOnEnabled;
	}

	public OSType getAgentOSType() {
		return agentOSType;
	}

	public void setAgentOSType(OSType agentOSType) {
		this.agentOSType = agentOSType;
	}

	public AgentType getAgentType() {
		return agentType;
	}

	public void setAgentType(AgentType agentType) {
		this.agentType = agentType;
	}

	public String getVmDescription() {
		return vmDescription;
	}

	public void setVmDescription(String vmDescription) {
		this.vmDescription = vmDescription;
	}

	public String getLastKnownAgentVersion() {
		return lastKnownAgentVersion;
	}

	public void setLastKnownAgentVersion(String lastKnownAgentVersion) {
		this.lastKnownAgentVersion = lastKnownAgentVersion;
	}

	public String getLastKnownOSVersion() {
		return lastKnownOSVersion;
	}

	public void setLastKnownOSVersion(String lastKnownOSVersion) {
		this.lastKnownOSVersion = lastKnownOSVersion;
	}

	public String getLastKnownDriverVersion() {
		return lastKnownDriverVersion;
	}

	public void setLastKnownDriverVersion(String lastKnownDriverVersion) {
		this.lastKnownDriverVersion = lastKnownDriverVersion;
	}

	public List<GroupAgentPermission> getGroups() {
		return groups;
	}

	/** Replaces the contents with a copy of the given ones (null = none). */
	public void setGroups(Collection<GroupAgentPermission> groups) {
		this.groups = new java.util.ArrayList<GroupAgentPermission>();
		if (groups != null)
			this.groups.addAll(groups);
	}

	public List<UserAgentPermission> getUsers() {
		return users;
	}

	/** Replaces the contents with a copy of the given ones (null = none). */
	public void setUsers(Collection<UserAgentPermission> users) {
		this.users = new java.util.ArrayList<UserAgentPermission>();
		if (users != null)
			this.users.addAll(users);
	}

	/** Whether the owner permissions grant this permission (FULL grants all). */
	public boolean hasOwnerPermission(GrantedAgentPermission permission) {
		int mask = ownerPermissions == null ? 0 : ownerPermissions.intValue();
		return (mask & GrantedAgentPermission.FULL.getBitmask()) != 0 || (mask & permission.getBitmask()) != 0;
	}

	@Override
	public String toString() {
		return description;
	}

	/** The agent's operating system as the policy screens name it. */
	public enum AgentOSType {
		UNKNOWN, WINDOWS, LINUX;

		/** The matching type; UNKNOWN for null or an unknown OS. */
		public static AgentOSType fromOSType(OSType osType) {
			if (osType == null)
				return UNKNOWN;
			switch (osType) {
			case WINDOWS:
				return WINDOWS;
			case LINUX:
				return LINUX;
			default:
				return UNKNOWN;
			}
		}
	}

}
