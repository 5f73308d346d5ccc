package com.dalralin.control.web.disksafe;

import com.dalralin.backup.server.om.task.FrequencyLimit;
import com.dalralin.backup.server.om.uuid.UUID;
import com.dalralin.control.cache.DiskSafeCache;
import com.dalralin.control.cache.DiskSafeCachePOJO;
import com.dalralin.control.dao.hibernate.entity.DiskSafe.CompressionType;
import com.dalralin.control.dao.hibernate.entity.DiskSafe.EncryptionType;
import com.dalralin.control.dao.hibernate.entity.Volume;
import com.dalralin.control.dao.pojo.Agent;
import com.dalralin.control.dao.pojo.CDP;
import com.dalralin.control.dao.pojo.Device;
import com.dalralin.control.dao.pojo.DiskSafe;
import com.dalralin.control.dao.pojo.User;
import com.dalralin.control.facade.DiskSafeData;
import com.dalralin.control.facade.DiskSafeFacade;
import com.dalralin.control.facade.UserFacade;
import com.dalralin.control.web.SelectablePOJO;
import com.dalralin.control.web.WebUtil;
import com.dalralin.control.web.session.SessionUtil;
import com.dalralin.util.LocalizedException;

import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.builder.CompareToBuilder;

/**
 * Wraps a DiskSafe for selection in the web UI. Settings come from obj. Stats come from a cache
 * entry read at construction and stay unchanged until updateCacheStats is called.
 */
public class SelectableDiskSafe extends SelectablePOJO<DiskSafe, UUID> {
	private static final long serialVersionUID = 1L;
	protected DiskSafeCachePOJO cacheEntry = null;
	
	public SelectableDiskSafe( DiskSafe diskSafe ) {
		super(diskSafe);
		// Prefers the stored disk safe with the same id. If none is found, the object passed in is
		// kept.
		DiskSafe existing = DiskSafeFacade.getDiskSafeById(diskSafe.getId());
		
		if (existing != null) {
			setObject(existing);
		}
		// May be null when the cache holds nothing for this id. The stat getters below then fall
		// back to false, null or 0.
		cacheEntry = DiskSafeCache.getInstance().read(diskSafe.getId());
	}
	
	public SelectableDiskSafe( DiskSafe diskSafe, Boolean selected) {
		// The delegated constructor loads the object and cache entry before the selection flag is
		// applied.
		this(diskSafe);
		this.selected = selected;
	}
	
	
	/**
	 * Returns true if the disk safe is loaded.  False if not.
	 * @return
	 */
	public Boolean getLoaded() {
		// Reads false instead of null when there is no cache entry.
		return (cacheEntry != null ? cacheEntry.getLoaded() : false);
	}
	
	/**
	 * Returns the number of devices in the disk safe.
	 * @return
	 */
	public Integer getDeviceCount() {
		// Null here means the count is unknown, not zero.
		return (cacheEntry != null ? cacheEntry.getDeviceCount() : null);
	}
	
	/** Returns the number of recovery points in the disk safe. 
	 * @return
	 */
	public Long getRecoveryPointCount() {
		return (cacheEntry != null ? cacheEntry.getRecoveryPointCount() : null);
	}
	
	/**
	 * @return The size of the disk safe on disk in bytes
	 */
	public Long getSize() {
		return (cacheEntry != null ? cacheEntry.getBytesOnDisk() : null);
	}
	
	public String getName() {
		return obj.getName();
	}
	
	public String getPath() {
		return obj.getPath();
	}
	
	public Boolean getReplicationEnabled() {
		return obj.getReplicationEnabled();
	}
	
	public void setReplicationEnabled(Boolean replicationEnabled) {
		obj.setReplicationEnabled(replicationEnabled);
	}
	
	public String getReplicationPath() {
		return obj.getReplicationPath();
	}
	
	public void setReplicationPath( String replicationPath ) {
		obj.setReplicationPath(replicationPath);
	}
	
	public Volume.ReplicationAction getReplicationAction() {
		return obj.getReplicationAction();
	}
	
	public void setReplicationAction( Volume.ReplicationAction replicationAction) {
		obj.setReplicationAction(replicationAction);
	}
	
	
	public String getReplicationCommand() {
		return obj.getReplicationCommand();
	}
	
	public void setReplicationCommand( String replicationCommand ) {
		obj.setReplicationCommand(replicationCommand);
	}
	
	
	public String getAmazonGlacierVault() {
		return obj.getAmazonGlacierVault();
	}
	
	public void setAmazonGlacierVault( String vault ) {
		obj.setAmazonGlacierVault(vault);
	}
	
	public String getAmazonGlacierEndPoint() {
		return obj.getAmazonGlacierEndPoint();
	}
	
	public void setAmazonGlacierEndPoint( String endPoint ) {
		obj.setAmazonGlacierEndPoint(endPoint);
	}
	
	public String getAmazonGlacierAccessKey() {
		return obj.getAmazonGlacierAccessKey();
	}
	
	public void setAmazonGlacierAccessKey( String accessKey ) {
		obj.setAmazonGlacierAccessKey(accessKey);
	}
	
	public String getAmazonGlacierSecretKey() {
		return obj.getAmazonGlacierSecretKey();
	}
	
	public void setAmazonGlacierSecretKey( String secretKey ) {
		obj.setAmazonGlacierSecretKey(secretKey);
	}
	
	
	
	
	
	
	public String getCDPServerName() {
		// Requires a CDP server to be set on the disk safe.
		return getCdp().getName();
	}

	public CompressionType getCompressionType() {
		return obj.getCompressionType();
	}

	public Integer getCompressionLevel() {
		// Unwraps the level to its int value, or null when no level is set.
		return (obj.getCompressionLevel() != null ? obj.getCompressionLevel().getIntValue() : null);
	}
	
	public boolean getIsCompressed() {
		// Reports compression only for an open, loaded disk safe with no load exception. A closed
		// safe reads false whatever its compression type.
		return getOpen() && getLoaded() && (hasLoadException() == false) && (getCompressionType() != CompressionType.NONE);
	}
	
	public boolean getIsEncrypted() {
		return getOpen() && getLoaded() && (hasLoadException() == false) && (getEncryptionType() !=  EncryptionType.NONE);
	}
	
	public EncryptionType getEncryptionType() {
		return obj.getEncryptionType();
	}
	
	/**
	 * Returns true if the disk safe will automatically add new devices to the backup as they are detected.
	 * @return
	 */
	public boolean getAutoAddDevices() {
		// An unset flag reads as false.
		return (obj.getBackupAllDevices() != null ? obj.getBackupAllDevices() : false);
	}
	
	
	/**
	 * @return True if partition tables will be backed up, false if not.
	 */
	public boolean getBackupPartitionTables() {
		return (obj.getBackupPartitionTables() != null ? obj.getBackupPartitionTables() : false);
	}
	
	/**
	 * @return true if unmounted devices will be backed up, false if not.
	 */
	public boolean getBackupUnmountedDevices() {
		return (obj.getBackupUnmountedDevices() != null ? obj.getBackupUnmountedDevices() : false);
	}
	
	/**
	 * Returns true if the disk safe is currently mounted.  False if not.
	 * @return
	 */
	public Boolean getOpen() {
		return obj.getOpen();
	}
	
	
	
	public Long getBlockBytesInDiskSafe() {
		// These block and page stats default to 0 without a cache entry, whereas the count and
		// size getters above return null.
		return (cacheEntry != null ? cacheEntry.getBlockBytesInDiskSafe().longValue() : 0);
	}
	
	public Long getBlocksInDiskSafe() {
		return (cacheEntry != null ? cacheEntry.getBlocksInDiskSafe().longValue() : 0);
	}
	
	public Long getTotalFreePagesBytes() {
		return (cacheEntry != null ? cacheEntry.getTotalFreePagesBytes().longValue() : 0);
	}
	

	public Long getTotalFreePages() {
		return (cacheEntry != null ? cacheEntry.getTotalFreePages().longValue() : 0);	
	}
	

	public Long getTotalPageBytes() {
		return (cacheEntry != null ? cacheEntry.getTotalPageBytes().longValue() : 0);	
		
	}
	
	
	public Long getTotalPageCount() {
		return (cacheEntry != null ? cacheEntry.getTotalPageCount().longValue() : 0);	
	}
	
	
	public DiskSafeData getDiskSafeData() {
		// Returns null when there is no cache entry, like the count and size getters.
		return (cacheEntry != null ? cacheEntry.getDiskSafeData() : null);
	}
	
	
	public Boolean getFileExcludesEnabled() {
		// Stays false when obj or its flag is null.
		Boolean result = false;
		if (obj != null) {
			if (obj.getFileExcludes() != null) {
				result = obj.getFileExcludes();
			}
		}
		
		return result;
	}
	
	/**
	 * Returns 'true' if auxiliary files and folders generated when control panel software is installed will be excluded from backup.  Returns 'false' if not excluded.
	 * @return
	 */
	public Boolean getControlPanelsEnabled() {
		Boolean result = false;
		if (obj != null) {
			if (obj.getControlPanels() != null) {
				result = obj.getControlPanels();
			}
		}
		
		return result;
	}
	
	/**
	 * Returns 'true' if database backups are enabled.  'false' if not.
	 * @return
	 */
	public Boolean getDatabaseBackupsEnabled() {
		return ((obj != null && obj.getDatabaseBackupsEnabled() != null) ? obj.getDatabaseBackupsEnabled() : false);
	}
	
	/**
	 * Returns a {@link FrequencyLimit} of 'NO_LIMIT' if no limit is set.
	 * @return
	 */
	public FrequencyLimit getReplicationFrequencyLimit() {
		// NO_LIMIT stands in when obj or its limit is null, so hasReplicationFrequencyLimit reads
		// false then.
		FrequencyLimit result = FrequencyLimit.NO_LIMIT;
		if (obj != null) {
			if (obj.getReplicationLimit() != null) {
				result = obj.getReplicationLimit();
			}
		}
		
		return result;
	}
	
	
	/**
	 * Returns null if no limit is set.
	 * @return
	 */
	public Integer getRecoveryPointLimit() {
		// Null means no limit. A value of 0 still counts as a limit in hasRecoveryPointLimit.
		Integer result = null;
		if (obj != null) {
			result = obj.getRecoveryPointLimit();
		}
		
		return result;
	}
	
	/**
	 * Returns true if there is a {@link FrequencyLimit} set.  False if not.
	 * @return
	 */
	public Boolean hasReplicationFrequencyLimit() {
		
		return (getReplicationFrequencyLimit() != FrequencyLimit.NO_LIMIT );
	}
	
	
	public String getReplicationFrequencyLimitString() {
		return getReplicationFrequencyLimit().toString();
	}
	
	/**
	 * Returns true if there is a recovery point limit set.  False if not.
	 * @return
	 */
	public Boolean hasRecoveryPointLimit() {
		return (getRecoveryPointLimit() != null);
	}
	
	
	/**
	 * Convenience method for displaying a boolean value for backing up all devices.
	 * @return
	 */
	public Boolean getBackupAllDevices() {
		return obj.getBackupAllDevices();
	}
	
	/**
	 * Returns the agents with disk safe access for the current user, sorted for a dropdown.
	 * @return
	 */
	public List<Agent> getAgents() {
		User currentUser = SessionUtil.getCurrentUser();
		List<Agent> agents = UserFacade.getInstance().getAgentsWithDiskSafeAccessForUser(currentUser);
		// Sorts the facade's list in place, so that list must be mutable.
		Collections.sort(agents, WebUtil.AGENT_DROPDOWN_COMPARATOR);
		return agents;
	}
	
	
	public com.dalralin.control.dao.pojo.Volume.VolumeQuotaType getVolumeQuotaType() {
		return obj.getVolumeQuotaType();
	}
	
	
	public Double getSoftQuotaValue() {
		return obj.getSoftQuotaValue();
	}
	
	public Double getHardQuotaValue() {
		return obj.getHardQuotaValue();
	}
	
	public Agent getAgent() {
		return obj.getAgent();
	}
	
	public String getAgentName() {
		return (obj.getAgent() != null ? obj.getAgent().getDescription() : null);
	}
	
	
	public com.dalralin.control.dao.pojo.Volume getVolume() {
		return obj.getVolume();
	}
	
	
	public String getVolumeName() {
		// Gives an empty string rather than null when there is no volume, unlike getAgentName.
		return (obj.getVolume() == null ? "" : obj.getVolume().getName());
	}
	
	
	public Boolean hasLoadException() {
		return (cacheEntry != null ? cacheEntry.hasLoadException() : false);
	}
	
	public LocalizedException getLoadException() {
		return (cacheEntry != null ? cacheEntry.getLoadException() : null);
	}
	
	public CDP getCdp() {
		return obj.getCdp();
	}
	
	public void updateCacheStats() {		
		// Only place the cache entry is replaced after construction; call it to see fresh stats.
		cacheEntry = DiskSafeCache.getInstance().read(obj.getId());
	}

	/**
	 * Returns a list of all devices stored in this disk safe
	 * @return
	 */
	public List<Device> getStoredDevices() {
		return obj.getDevices();
	}

	public boolean getIsDedup() {
		return obj.getDedupEnabled();
	}
	
	/**
	 * Orders by disk safe id alone, so two wrappers of the same safe compare equal whatever their
	 * selection.
	 */
	public int compareTo( SelectableDiskSafe rhs ) {
		return new CompareToBuilder()
		.append(getId(), rhs.getId())
		.toComparison();
	}

}
