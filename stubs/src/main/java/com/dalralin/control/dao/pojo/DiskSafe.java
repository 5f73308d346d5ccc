/* Stand-in for the Control Server's disk safe record (a plain bean kept by HibernateDAO). */
package com.dalralin.control.dao.pojo;

import com.dalralin.backup.server.om.uuid.UUID;
import com.dalralin.backup.server.om.task.FrequencyLimit;
import com.dalralin.control.dao.hibernate.entity.DiskSafe.CompressionLevel;
import com.dalralin.control.dao.hibernate.entity.DiskSafe.CompressionType;
import com.dalralin.control.dao.hibernate.entity.DiskSafe.EncryptionType;
import com.dalralin.control.dao.hibernate.entity.Volume.ReplicationAction;
import java.util.Collection;
import java.util.List;

public class DiskSafe extends POJO<UUID> {
	private static final long serialVersionUID = 1L;

	protected UUID id;
	protected String name;
	protected String path;
	protected CDP cdp;
	protected Agent agent;
	protected Volume volume;
	protected Boolean open = Boolean.TRUE;
	protected Boolean replicationEnabled = Boolean.FALSE;
	protected String replicationPath;
	protected ReplicationAction replicationAction = ReplicationAction.NONE;
	protected String replicationCommand;
	protected String amazonGlacierVault;
	protected String amazonGlacierEndPoint;
	protected String amazonGlacierAccessKey;
	protected String amazonGlacierSecretKey;
	protected CompressionType compressionType = CompressionType.NONE;
	protected CompressionLevel compressionLevel;
	protected EncryptionType encryptionType = EncryptionType.NONE;
	protected String newPassword;
	protected Boolean dedupEnabled = Boolean.FALSE;
	protected Boolean backupAllDevices = Boolean.FALSE;
	protected Boolean backupPartitionTables = Boolean.FALSE;
	protected Boolean backupUnmountedDevices = Boolean.FALSE;
	protected Boolean fileExcludes;
	protected Boolean controlPanels;
	protected Boolean databaseBackupsEnabled;
	protected FrequencyLimit replicationLimit;
	protected Integer recoveryPointLimit;
	protected Volume.VolumeQuotaType volumeQuotaType;
	protected Double softQuotaValue;
	protected Double hardQuotaValue;
	protected List<Device> devices = new java.util.ArrayList<Device>();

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

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public CDP getCdp() {
		return cdp;
	}

	public void setCdp(CDP cdp) {
		this.cdp = cdp;
	}

	public Agent getAgent() {
		return agent;
	}

	public void setAgent(Agent agent) {
		this.agent = agent;
	}

	public Volume getVolume() {
		return volume;
	}

	public void setVolume(Volume volume) {
		this.volume = volume;
	}

	public Boolean getOpen() {
		return open;
	}

	public void setOpen(Boolean open) {
		this.open = open;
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

	public CompressionType getCompressionType() {
		return compressionType;
	}

	public void setCompressionType(CompressionType compressionType) {
		this.compressionType = compressionType;
	}

	public CompressionLevel getCompressionLevel() {
		return compressionLevel;
	}

	public void setCompressionLevel(CompressionLevel compressionLevel) {
		this.compressionLevel = compressionLevel;
	}

	public EncryptionType getEncryptionType() {
		return encryptionType;
	}

	public void setEncryptionType(EncryptionType encryptionType) {
		this.encryptionType = encryptionType;
	}

	public String getNewPassword() {
		return newPassword;
	}

	public void setNewPassword(String newPassword) {
		this.newPassword = newPassword;
	}

	public Boolean getDedupEnabled() {
		return dedupEnabled;
	}

	public void setDedupEnabled(Boolean dedupEnabled) {
		this.dedupEnabled = dedupEnabled;
	}

	public Boolean getBackupAllDevices() {
		return backupAllDevices;
	}

	public void setBackupAllDevices(Boolean backupAllDevices) {
		this.backupAllDevices = backupAllDevices;
	}

	public Boolean getBackupPartitionTables() {
		return backupPartitionTables;
	}

	public void setBackupPartitionTables(Boolean backupPartitionTables) {
		this.backupPartitionTables = backupPartitionTables;
	}

	public Boolean getBackupUnmountedDevices() {
		return backupUnmountedDevices;
	}

	public void setBackupUnmountedDevices(Boolean backupUnmountedDevices) {
		this.backupUnmountedDevices = backupUnmountedDevices;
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

	public Volume.VolumeQuotaType getVolumeQuotaType() {
		return volumeQuotaType;
	}

	public void setVolumeQuotaType(Volume.VolumeQuotaType volumeQuotaType) {
		this.volumeQuotaType = volumeQuotaType;
	}

	public Double getSoftQuotaValue() {
		return softQuotaValue;
	}

	public void setSoftQuotaValue(Double softQuotaValue) {
		this.softQuotaValue = softQuotaValue;
	}

	public Double getHardQuotaValue() {
		return hardQuotaValue;
	}

	public void setHardQuotaValue(Double hardQuotaValue) {
		this.hardQuotaValue = hardQuotaValue;
	}

	public List<Device> getDevices() {
		return devices;
	}

	/** Replaces the contents with a copy of the given ones (null = none). */
	public void setDevices(Collection<Device> devices) {
		this.devices = new java.util.ArrayList<Device>();
		if (devices != null)
			this.devices.addAll(devices);
	}

	public boolean hasVolume() {
		return volume != null;
	}

	@Override
	public String toString() {
		return name;
	}

}
