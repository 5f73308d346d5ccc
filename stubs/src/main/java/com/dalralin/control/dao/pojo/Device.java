/* Stand-in for the Control Server's device (disk or partition) of a disk safe. */
package com.dalralin.control.dao.pojo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public class Device extends POJO<DevicePK> {
	private static final long serialVersionUID = 1L;

	protected DevicePK id;

	public Device(DiskSafe diskSafe, String uniqueId) {
		this.id = new DevicePK(diskSafe, uniqueId);
	}

	public DevicePK getId() {
		return id;
	}

	public void setId(DevicePK id) {
		this.id = id;
	}

	public String getUniqueId() {
		return id == null ? null : id.getUniqueId();
	}

	protected String deviceType;
	protected DeviceState deviceState = DeviceState.ENABLED;
	protected ContentType contentType = ContentType.UNKNOWN;
	protected String lastDevicePath;
	protected Long lastDeviceSize;
	protected String lastDiskInfo;
	protected FileSystemProperties lastFileSystemProperties;
	protected List<String> mountPoints = new ArrayList<String>();
	protected Boolean seedCompleted = Boolean.FALSE;
	protected BackupType mostRecentBackupType;
	protected Date mostRecentRecoveryPointDate;

	public String getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public DeviceState getDeviceState() {
		return deviceState;
	}

	public void setDeviceState(DeviceState deviceState) {
		this.deviceState = deviceState;
	}

	public ContentType getContentType() {
		return contentType;
	}

	public void setContentType(ContentType contentType) {
		this.contentType = contentType;
	}

	public String getLastDevicePath() {
		return lastDevicePath;
	}

	public void setLastDevicePath(String lastDevicePath) {
		this.lastDevicePath = lastDevicePath;
	}

	public Long getLastDeviceSize() {
		return lastDeviceSize;
	}

	public void setLastDeviceSize(Long lastDeviceSize) {
		this.lastDeviceSize = lastDeviceSize;
	}

	public String getLastDiskInfo() {
		return lastDiskInfo;
	}

	public void setLastDiskInfo(String lastDiskInfo) {
		this.lastDiskInfo = lastDiskInfo;
	}

	public FileSystemProperties getLastFileSystemProperties() {
		return lastFileSystemProperties;
	}

	public void setLastFileSystemProperties(FileSystemProperties lastFileSystemProperties) {
		this.lastFileSystemProperties = lastFileSystemProperties;
	}

	public List<String> getMountPoints() {
		return mountPoints;
	}

	/** Replaces the contents with a copy of the given ones (null = none). */
	public void setMountPoints(Collection<String> mountPoints) {
		this.mountPoints = new ArrayList<String>();
		if (mountPoints != null)
			this.mountPoints.addAll(mountPoints);
	}

	public Boolean getSeedCompleted() {
		return seedCompleted;
	}

	public void setSeedCompleted(Boolean seedCompleted) {
		this.seedCompleted = seedCompleted;
	}

	public BackupType getMostRecentBackupType() {
		return mostRecentBackupType;
	}

	public void setMostRecentBackupType(BackupType mostRecentBackupType) {
		this.mostRecentBackupType = mostRecentBackupType;
	}

	public Date getMostRecentRecoveryPointDate() {
		return mostRecentRecoveryPointDate;
	}

	public void setMostRecentRecoveryPointDate(Date mostRecentRecoveryPointDate) {
		this.mostRecentRecoveryPointDate = mostRecentRecoveryPointDate;
	}

	public boolean isRemoved() {
		return deviceState == DeviceState.REMOVED;
	}

	/** Whether the device holds a file system (not a bare partition table or unknown content). */
	public boolean isFileSystemContentType() {
		return contentType != null && contentType.isFileSystem();
	}

	/** Whether the device is mounted somewhere. */
	public boolean getMounted() {
		return !mountPoints.isEmpty()
				|| (lastFileSystemProperties != null && !lastFileSystemProperties.getMountPointsList().isEmpty());
	}

	public enum DeviceState {
		ENABLED, DISABLED, REMOVED
	}

	/** What a device holds: a partition table, a known file system, or unknown content. */
	public enum ContentType {
		GPT(false), MBR(false), UNKNOWN(false), EXT2(true), EXT3(true), EXT4(true), XFS(true), BTRFS(true),
		REISERFS(true), NTFS(true), FAT(true), VFAT(true), FAT32(true), EXFAT(true), REFS(true);

		private final boolean fileSystem;

		ContentType(boolean fileSystem) {
			this.fileSystem = fileSystem;
		}

		public boolean isFileSystem() {
			return fileSystem;
		}

		/** The type named by a file system name such as "ext4" or "NTFS"; UNKNOWN otherwise. */
		public static ContentType fromFileSystemName(String name) {
			if (name != null)
				for (ContentType t : values())
					if (t.fileSystem && t.name().equalsIgnoreCase(name.trim()))
						return t;
			return UNKNOWN;
		}
	}

	/** How a recovery point of the device was taken. */
	public enum BackupType {
		CHANGE_TRACKING, CHECKSUM, SEED, PARTITION_TABLE
	}

	/** What the last backup learnt about the device's file system. */
	public static class FileSystemProperties implements Serializable {
		private static final long serialVersionUID = 1L;

		protected List<String> mountPointsList = new ArrayList<String>();
		protected Long totalBytes;
		protected Long freeBytes;

		public List<String> getMountPointsList() {
			return mountPointsList;
		}

		public void setMountPointsList(Collection<String> mountPoints) {
			this.mountPointsList = new ArrayList<String>();
			if (mountPoints != null)
				this.mountPointsList.addAll(mountPoints);
		}

		/** The first mount point, or null when unmounted. */
		public String getPrimaryMountPoint() {
			return mountPointsList.isEmpty() ? null : mountPointsList.get(0);
		}

		public Long getTotalBytes() {
			return totalBytes;
		}

		public void setTotalBytes(Long totalBytes) {
			this.totalBytes = totalBytes;
		}

		public Long getFreeBytes() {
			return freeBytes;
		}

		public void setFreeBytes(Long freeBytes) {
			this.freeBytes = freeBytes;
		}
	}

}
