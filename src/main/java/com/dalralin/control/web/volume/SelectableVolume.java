/*
 * Selectable wrapper that lets UI pages bind a Volume: most accessors pass straight through to the
 * wrapped object. Quota, size, delta and status values come from a VolumeCacheStats snapshot taken
 * at construction and replaced only by updateCacheStats. Feature flags, the replication frequency
 * limit and the recovery point limit are copied into local fields at construction, so their
 * setters change only this wrapper, not the Volume. Quota setters write into the stats snapshot
 * and do nothing when there is none.
 */
package com.dalralin.control.web.volume;

import com.dalralin.backup.server.om.task.FrequencyLimit;
import com.dalralin.backup.server.om.uuid.UUID;
import com.dalralin.control.cache.Status;
import com.dalralin.control.dao.pojo.CDP;
import com.dalralin.control.dao.pojo.Group;
import com.dalralin.control.dao.pojo.POJO;
import com.dalralin.control.dao.pojo.User;
import com.dalralin.control.dao.pojo.Volume;
import com.dalralin.control.facade.VolumeCacheStats;
import com.dalralin.control.facade.VolumeFacade;
import com.dalralin.control.web.ELFunctions;
import com.dalralin.control.web.SelectablePOJO;

import java.util.Collection;

public class SelectableVolume extends SelectablePOJO<Volume, UUID> {
	private static final long serialVersionUID = 1L;
	/**
	 * Stats snapshot; when it is null, every stats getter returns null and the quota setters do
	 * nothing.
	 */
	protected VolumeCacheStats cacheStats;
	/**
	 * The boolean getters and the AsString methods unbox these flags, so they expect non-null
	 * values when read.
	 */
	protected Boolean isFileExcludesEnabled = true;
	protected Boolean isControlPanelsEnabled = true;
	protected Boolean isDatabaseBackupsEnabled = true;
	protected Boolean hasReplicationFrequencyLimit = false;
	protected FrequencyLimit replicationFrequencyLimit = FrequencyLimit.NO_LIMIT;
	/**
	 * Null until the constructor copies the volume's value.
	 */
	protected Integer recoveryPointLimit;
	
	public SelectableVolume(Volume volume) {
		super((POJO) volume);

		Volume existing = VolumeFacade.getVolumeById(volume.getId());
		if (existing != null) {
			this.setObject((POJO) volume);
		}
		// Stats are read once here; call updateCacheStats to refresh them after the volume
		// changes.
		this.cacheStats = VolumeFacade.getCacheStatsForVolume(volume);
		this.setIsFileExcludesEnabled(volume.getFileExcludes());
		// A null limit is replaced by VolumeFacade.DEFAULT_FREQUENCY_LIMIT in the setter.
		this.setReplicationFrequencyLimit(volume.getReplicationLimit());
		this.setIsControlPanelsEnabled(volume.getControlPanels());
		this.setIsDatabaseBackupsEnabled(volume.isDatabaseBackupsEnabled());
		this.setRecoveryPointLimit(volume.getRecoveryPointLimit());
	}

	public SelectableVolume(Volume volume, Boolean selected) {
		this(volume);
		// selected is assigned after the one-argument constructor has finished.
		this.selected = selected;
	}

	public String getName() {
		return obj.getName();
	}

	public String getVolumePath() {
		return obj.getVolumePath();
	}
	
	public Boolean getReplicationEnabled() {
		return obj.getReplicationEnabled();
	}
	
	public void setReplicationEnabled(Boolean enabled) {
		obj.setReplicationEnabled(enabled);
	}

	public String getReplicationPath() {
		return obj.getReplicationPath();
	}

	public void setReplicationPath(String replicationPath) {
		obj.setReplicationPath(replicationPath);
	}

	public com.dalralin.control.dao.hibernate.entity.Volume.ReplicationAction getReplicationAction() {
		return obj.getReplicationAction();
	}

	public void setReplicationAction(com.dalralin.control.dao.hibernate.entity.Volume.ReplicationAction replicationAction) {
		obj.setReplicationAction(replicationAction);
	}

	public String getReplicationCommand() {
		return obj.getReplicationCommand();
	}

	public void setReplicationCommand(String replicationCommand) {
		obj.setReplicationCommand(replicationCommand);
	}
	
	//Amazon Glacier Vault
	public String getAmazonGlacierVault() {
		return obj.getAmazonGlacierVault();
	}

	public void setAmazonGlacierVault(String vault) {
		obj.setAmazonGlacierVault(vault);
	}
	
	//Amazon Glacier EndPoint
	public String getAmazonGlacierEndPoint() {
		return obj.getAmazonGlacierEndPoint();
	}

	public void setAmazonGlacierEndPoint(String endPoint) {
		obj.setAmazonGlacierEndPoint(endPoint);
	}
	
	//Amazon Glacier Access Key
	public String getAmazonGlacierAccessKey() {
		return obj.getAmazonGlacierAccessKey();
	}

	public void setAmazonGlacierAccessKey(String accessKey) {
		obj.setAmazonGlacierAccessKey(accessKey);
	}
	
	//Amazon Glacier Secret Key
	public String getAmazonGlacierSecretKey() {
		return obj.getAmazonGlacierSecretKey();
	}

	public void setAmazonGlacierSecretKey(String secretKey) {
		obj.setAmazonGlacierSecretKey(secretKey);
	}

	/**
	 * Returns the replication path, the same value getReplicationPath gives.
	 */
	public String getReplicationVolume() {
		return obj.getReplicationPath();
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

	/**
	 * Quota edits live only in the stats snapshot; updateCacheStats discards them by replacing the
	 * snapshot.
	 */
	public void setVolumeQuotaType(Volume.VolumeQuotaType aType) {
		if (cacheStats != null) {
			cacheStats.setQuotaType(aType);
		}
	}

	public Volume.VolumeQuotaType getVolumeQuotaType() {
		return (cacheStats == null) ? null : cacheStats.getQuotaType();
	}

	public void setSoftQuota(double aQuota) {
		if (cacheStats != null) {
			cacheStats.setSoftQuota(aQuota);
		}
	}

	public Double getSoftQuota() {
		return (cacheStats == null) ? null : cacheStats.getSoftQuota();
	}

	public void setHardQuota(double aQuota) {
		if (cacheStats != null) {
			cacheStats.setHardQuota(aQuota);
		}
	}

	public Double getHardQuota() {
		return (cacheStats == null) ? null : cacheStats.getHardQuota();
	}

	public Collection<User> getUsers() {
		return obj.getUsers();
	}

	public void setUsers(Collection<User> users) {
		obj.setUsers(users);
	}

	public Collection<Group> getGroups() {
		return obj.getGroups();
	}

	public void setGroups(java.util.Collection<Group> groups) {
		obj.setGroups(groups);
	}

	public Long getOnDiskSize() {
		return (cacheStats == null) ? null : cacheStats.getOnDiskSize();
	}

	public Long getTotalDeltaSize() {
		return (cacheStats == null) ? null : cacheStats.getTotalDeltaSize();
	}

	public Long getTotalDeltaCount() {
		return (cacheStats == null) ? null : cacheStats.getTotalDeltaCount();
	}

	public CDP getCdp() {
		return obj.getCdp();
	}

	public void setCdp(CDP cdp) {
		obj.setCdp(cdp);
	}

	/**
	 * Expects the volume to have a CDP assigned, since the name is read from it without a check.
	 */
	public String getCDPServerName() {
		return getCdp().getName();
	}

	public Status getStatus() {
		return (cacheStats == null) ? null : cacheStats.getStatus();
	}

	/**
	 * Rereads stats for the wrapped volume, replacing any quota edits made through the setters
	 * before this call.
	 */
	public void updateCacheStats() {
		this.cacheStats = VolumeFacade.getCacheStatsForVolume(obj);
	}

	public boolean isFileExcludesEnabled() {
		return isFileExcludesEnabled;
	}
	
	/**
	 * Picks the localized allowed or not-allowed label from the same flag the boolean getter
	 * returns.
	 */
	public String isFileExcludesEnabledAsString() {
		if(isFileExcludesEnabled) {
			return ELFunctions.getMessage("Messages.UI.allowed");
		} else {
			return ELFunctions.getMessage("Messages.UI.not-allowed");
		}
	}

	public void setIsFileExcludesEnabled(Boolean status) {
		this.isFileExcludesEnabled = status;
	}

	public boolean isControlPanelsEnabled() {
		return isControlPanelsEnabled;
	}
	
	public String isControlPanelsEnabledAsString() {
		if(isControlPanelsEnabled) {
			return ELFunctions.getMessage("Messages.UI.allowed");
		} else {
			return ELFunctions.getMessage("Messages.UI.not-allowed");
		}
	}

	public void setIsControlPanelsEnabled(Boolean status) {
		this.isControlPanelsEnabled = status;
	}
	
	public boolean isDatabaseBackupsEnabled() {
		return isDatabaseBackupsEnabled;
	}
	
	public String isDatabaseBackupsEnabledAsString() {
		if(isDatabaseBackupsEnabled) {
			return ELFunctions.getMessage("Messages.UI.allowed");
		} else {
			return ELFunctions.getMessage("Messages.UI.not-allowed");
		}
	}

	public void setIsDatabaseBackupsEnabled(Boolean status) {
		this.isDatabaseBackupsEnabled = status;
	}
	/**
	 * Worked out from the stored limit, not from the hasReplicationFrequencyLimit field; it
	 * returns false only when the limit equals FrequencyLimit.NO_LIMIT.
	 */
	public boolean hasReplicationFrequencyLimit() {
		if (this.getReplicationFrequencyLimit().equals(
				FrequencyLimit.NO_LIMIT)) {
			return false;
		} else {
			return true;
		}
	}

	public FrequencyLimit getReplicationFrequencyLimit() {
		return replicationFrequencyLimit;
	}

	/**
	 * Null falls back to the facade default, so a volume with no stored limit shows
	 * DEFAULT_FREQUENCY_LIMIT rather than the field's initial NO_LIMIT.
	 */
	public void setReplicationFrequencyLimit(FrequencyLimit frequencyLimit) {
		if(frequencyLimit == null) {
			this.replicationFrequencyLimit = VolumeFacade.DEFAULT_FREQUENCY_LIMIT;
		} else {
			this.replicationFrequencyLimit = frequencyLimit;
		}
	}
		
	public Integer getRecoveryPointLimit() {
		return recoveryPointLimit;
	}

	public void setRecoveryPointLimit(Integer recoveryPointLimit) {
		this.recoveryPointLimit = recoveryPointLimit;
	}
}
