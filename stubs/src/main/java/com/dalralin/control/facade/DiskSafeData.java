/* Stand-in for the Control Server's disk safe statistics, as read for the disk safe cache. */
package com.dalralin.control.facade;

import java.io.Serializable;

/**
 * Statistics of one disk safe: device and recovery point counts and its sizes in bytes, blocks
 * and pages. A block and a page are {@link #BLOCK_SIZE} bytes.
 */
public class DiskSafeData implements Serializable {
	private static final long serialVersionUID = 1L;

	/** Bytes per block and per page used to turn byte sizes into counts. */
	public static final long BLOCK_SIZE = 4096L;

	protected Integer deviceCount = 0;
	protected Long recoveryPointCount = 0L;
	protected Long bytesOnDisk = 0L;
	protected Long blockBytesInDiskSafe = 0L;
	protected Long blocksInDiskSafe = 0L;
	protected Long totalPageBytes = 0L;
	protected Long totalPageCount = 0L;
	protected Long totalFreePagesBytes = 0L;
	protected Long totalFreePages = 0L;

	public DiskSafeData() {
	}

	/**
	 * Statistics of a disk safe whose files take {@code bytesOnDisk} bytes and whose allocated
	 * space (the file sizes rounded up to whole pages) is {@code allocatedBytes}.
	 */
	public DiskSafeData(int deviceCount, long recoveryPointCount, long bytesOnDisk, long dataBytes, long allocatedBytes) {
		this.deviceCount = deviceCount;
		this.recoveryPointCount = recoveryPointCount;
		this.bytesOnDisk = bytesOnDisk;
		this.blockBytesInDiskSafe = dataBytes;
		this.blocksInDiskSafe = (dataBytes + BLOCK_SIZE - 1) / BLOCK_SIZE;
		this.totalPageBytes = allocatedBytes;
		this.totalPageCount = allocatedBytes / BLOCK_SIZE;
		this.totalFreePagesBytes = Math.max(0L, allocatedBytes - this.blocksInDiskSafe * BLOCK_SIZE);
		this.totalFreePages = this.totalFreePagesBytes / BLOCK_SIZE;
	}

	public Integer getDeviceCount() {
		return deviceCount;
	}

	public Long getRecoveryPointCount() {
		return recoveryPointCount;
	}

	public Long getBytesOnDisk() {
		return bytesOnDisk;
	}

	public Long getBlockBytesInDiskSafe() {
		return blockBytesInDiskSafe;
	}

	public Long getBlocksInDiskSafe() {
		return blocksInDiskSafe;
	}

	public Long getTotalPageBytes() {
		return totalPageBytes;
	}

	public Long getTotalPageCount() {
		return totalPageCount;
	}

	public Long getTotalFreePagesBytes() {
		return totalFreePagesBytes;
	}

	public Long getTotalFreePages() {
		return totalFreePages;
	}
}
