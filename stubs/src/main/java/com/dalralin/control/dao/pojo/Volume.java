/* Stand-in for the Control Server's volume record (a plain bean kept by HibernateDAO). */
package com.dalralin.control.dao.pojo;

import com.dalralin.backup.server.om.uuid.UUID;
import com.dalralin.backup.server.om.task.FrequencyLimit;
import com.dalralin.control.dao.hibernate.entity.Volume.ReplicationAction;
import java.util.Collection;
import java.util.Set;

public class Volume extends POJO<UUID> {
	private static final long serialVersionUID = 1L;

	protected UUID id;
	protected String name;
	protected String description;
	protected String volumePath;
	protected CDP cdp;
	protected Boolean replicationEnabled = Boolean.FALSE;
	protected String replicationPath;
	protected ReplicationAction replicationAction = ReplicationAction.NONE;
	protected String replicationCommand;
	protected String amazonGlacierVault;
	protected String amazonGlacierEndPoint;
	protected String amazonGlacierAccessKey;
	protected String amazonGlacierSecretKey;
	protected Set<User> users = new java.util.LinkedHashSet<User>();
	protected Set<Group> groups = new java.util.LinkedHashSet<Group>();
	protected Boolean fileExcludes = Boolean.TRUE;
	protected Boolean controlPanels = Boolean.TRUE;
	protected Boolean databaseBackupsEnabled = Boolean.TRUE;
	protected FrequencyLimit replicationLimit;
	protected Integer recoveryPointLimit;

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

	public String getVolumePath() {
		return volumePath;
	}

	public void setVolumePath(String volumePath) {
		this.volumePath = volumePath;
	}

	public CDP getCdp() {
		return cdp;
	}

	public void setCdp(CDP cdp) {
		this.cdp = cdp;
	}

	public Boolean getReplicationEnabled() {
		return replicationEnabled;
	}

	public void setReplicationEnabled(Boolean replicationEnabled) {
		this.replicationEnabled = replicationEnabled;
	}

	public String getReplicationPath() {
		return replicationPath;
	}

	public void setReplicationPath(String replicationPath) {
		this.replicationPath = replicationPath;
	}

	public ReplicationAction getReplicationAction() {
		return replicationAction;
	}

	public void setReplicationAction(ReplicationAction replicationAction) {
		this.replicationAction = replicationAction;
	}

	public String getReplicationCommand() {
		return replicationCommand;
	}

	public void setReplicationCommand(String replicationCommand) {
		this.replicationCommand = replicationCommand;
	}

	public String getAmazonGlacierVault() {
		return amazonGlacierVault;
	}

	public void setAmazonGlacierVault(String amazonGlacierVault) {
		this.amazonGlacierVault = amazonGlacierVault;
	}

	public String getAmazonGlacierEndPoint() {
		return amazonGlacierEndPoint;
	}

	public void setAmazonGlacierEndPoint(String amazonGlacierEndPoint) {
		this.amazonGlacierEndPoint = amazonGlacierEndPoint;
	}

	public String getAmazonGlacierAccessKey() {
		return amazonGlacierAccessKey;
	}

	public void setAmazonGlacierAccessKey(String amazonGlacierAccessKey) {
		this.amazonGlacierAccessKey = amazonGlacierAccessKey;
	}

	public String getAmazonGlacierSecretKey() {
		return amazonGlacierSecretKey;
	}

	public void setAmazonGlacierSecretKey(String amazonGlacierSecretKey) {
		this.amazonGlacierSecretKey = amazonGlacierSecretKey;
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

	public Set<Group> getGroups() {
		return groups;
	}

	/** Replaces the contents with a copy of the given ones (null = none). */
	public void setGroups(Collection<Group> groups) {
		this.groups = new java.util.LinkedHashSet<Group>();
		if (groups != null)
			this.groups.addAll(groups);
	}

	public Boolean getFileExcludes() {
		return fileExcludes;
	}

	public void setFileExcludes(Boolean fileExcludes) {
		this.fileExcludes = fileExcludes;
	}

	public Boolean getControlPanels() {
		return controlPanels;
	}

	public void setControlPanels(Boolean controlPanels) {
		this.controlPanels = controlPanels;
	}

	public Boolean getDatabaseBackupsEnabled() {
		return databaseBackupsEnabled;
	}

	public Boolean isDatabaseBackupsEnabled() {
		return databaseBackupsEnabled;
	}

	public void setDatabaseBackupsEnabled(Boolean databaseBackupsEnabled) {
		this.databaseBackupsEnabled = databaseBackupsEnabled;
	}

	public FrequencyLimit getReplicationLimit() {
		return replicationLimit;
	}

	public void setReplicationLimit(FrequencyLimit replicationLimit) {
		this.replicationLimit = replicationLimit;
	}

	public Integer getRecoveryPointLimit() {
		return recoveryPointLimit;
	}

	public void setRecoveryPointLimit(Integer recoveryPointLimit) {
		this.recoveryPointLimit = recoveryPointLimit;
	}

	@Override
	public String toString() {
		return name;
	}

	/** How a volume's size limits are measured. */
	public enum VolumeQuotaType {
		NONE("quota-none"), DELTA_SIZE("quota-delta-size"), ON_DISK_SIZE("quota-on-disk-size");

		private final String icon;

		VolumeQuotaType(String icon) {
			this.icon = icon;
		}

		/** The image name shown for this type. */
		public String getIcon() {
			return icon;
		}
	}

}
