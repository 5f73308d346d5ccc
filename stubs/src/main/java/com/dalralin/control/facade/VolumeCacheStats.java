/* Stand-in for the Control Server's volume statistics: quota settings, sizes and status of one volume. */
package com.dalralin.control.facade;

import com.dalralin.control.cache.Status;
import com.dalralin.control.dao.pojo.Volume;

import java.io.Serializable;

/**
 * A volume's quota settings with its measured sizes and the status they give (see
 * VolumeFacade.getCacheStatsForVolume). The quota setters change only this copy.
 */
public class VolumeCacheStats implements Serializable {
	private static final long serialVersionUID = 1L;

	protected Volume.VolumeQuotaType quotaType;
	protected Double softQuota;
	protected Double hardQuota;
	protected Long onDiskSize;
	protected Long totalDeltaSize;
	protected Long totalDeltaCount;
	protected Status status;

	public VolumeCacheStats(Volume.VolumeQuotaType quotaType, Double softQuota, Double hardQuota, Long onDiskSize,
			Long totalDeltaSize, Long totalDeltaCount, Status status) {
		this.quotaType = quotaType;
		this.softQuota = softQuota;
		this.hardQuota = hardQuota;
		this.onDiskSize = onDiskSize;
		this.totalDeltaSize = totalDeltaSize;
		this.totalDeltaCount = totalDeltaCount;
		this.status = status;
	}

	public Volume.VolumeQuotaType getQuotaType() {
		return quotaType;
	}

	public void setQuotaType(Volume.VolumeQuotaType quotaType) {
		this.quotaType = quotaType;
	}

	public Double getSoftQuota() {
		return softQuota;
	}

	public void setSoftQuota(Double softQuota) {
		this.softQuota = softQuota;
	}

	public Double getHardQuota() {
		return hardQuota;
	}

	public void setHardQuota(Double hardQuota) {
		this.hardQuota = hardQuota;
	}

	/** Bytes that the volume's folder takes on disk. */
	public Long getOnDiskSize() {
		return onDiskSize;
	}

	/** Bytes of the disk safes stored in the volume. */
	public Long getTotalDeltaSize() {
		return totalDeltaSize;
	}

	/** Recovery points of the disk safes stored in the volume. */
	public Long getTotalDeltaCount() {
		return totalDeltaCount;
	}

	public Status getStatus() {
		return status;
	}
}
