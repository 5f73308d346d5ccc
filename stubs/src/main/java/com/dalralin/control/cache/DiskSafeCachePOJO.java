/* Stand-in for the Control Server's cached disk safe state: whether a disk safe is loaded, and its statistics. */
package com.dalralin.control.cache;

import com.dalralin.backup.server.om.uuid.UUID;
import com.dalralin.control.facade.DiskSafeData;
import com.dalralin.util.LocalizedException;

import java.io.Serializable;

/** Load state and statistics of one disk safe, read by {@link DiskSafeCache}. */
public class DiskSafeCachePOJO implements Serializable {
	private static final long serialVersionUID = 1L;

	protected UUID id;
	protected Boolean loaded;
	protected LocalizedException loadException;
	protected DiskSafeData diskSafeData;

	public DiskSafeCachePOJO(UUID id, boolean loaded, LocalizedException loadException, DiskSafeData diskSafeData) {
		this.id = id;
		this.loaded = loaded;
		this.loadException = loadException;
		this.diskSafeData = diskSafeData == null ? new DiskSafeData() : diskSafeData;
	}

	public UUID getId() {
		return id;
	}

	/** True when the disk safe is open on a reachable CDP server. */
	public Boolean getLoaded() {
		return loaded;
	}

	public Boolean hasLoadException() {
		return loadException != null;
	}

	/** Why the open disk safe could not be read, or null. */
	public LocalizedException getLoadException() {
		return loadException;
	}

	public DiskSafeData getDiskSafeData() {
		return diskSafeData;
	}

	public Integer getDeviceCount() {
		return diskSafeData.getDeviceCount();
	}

	public Long getRecoveryPointCount() {
		return diskSafeData.getRecoveryPointCount();
	}

	public Long getBytesOnDisk() {
		return diskSafeData.getBytesOnDisk();
	}

	public Long getBlockBytesInDiskSafe() {
		return diskSafeData.getBlockBytesInDiskSafe();
	}

	public Long getBlocksInDiskSafe() {
		return diskSafeData.getBlocksInDiskSafe();
	}

	public Long getTotalFreePagesBytes() {
		return diskSafeData.getTotalFreePagesBytes();
	}

	public Long getTotalFreePages() {
		return diskSafeData.getTotalFreePages();
	}

	public Long getTotalPageBytes() {
		return diskSafeData.getTotalPageBytes();
	}

	public Long getTotalPageCount() {
		return diskSafeData.getTotalPageCount();
	}
}
