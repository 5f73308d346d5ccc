/* Stand-in for the Control Server's cached volume: a volume with its quota settings, attributes, sizes and status. */
package com.dalralin.control.cache;

import com.dalralin.backup.server.om.task.FrequencyLimit;
import com.dalralin.control.dao.pojo.Volume;
import com.dalralin.control.facade.VolumeFacade;
import com.dalralin.control.facade.VolumeFacade.VolumeAttributes;

import java.util.HashMap;
import java.util.Map;

/**
 * A volume as the console sends it to and reads it from a CDP server: the stored volume's fields
 * plus its quota (type, soft and hard limit in bytes), its attribute map (see
 * {@link VolumeAttributes}) and the measured sizes and status read by {@link VolumeCache}.
 */
public class VolumeCachePOJO extends Volume {
	private static final long serialVersionUID = 1L;

	protected VolumeQuotaType volumeQuotaType = VolumeQuotaType.NONE;
	protected Double softQuota;
	protected Double hardQuota;
	protected Map<String, String> volumeAttributesMap = new HashMap<String, String>();
	protected Long onDiskSize;
	protected Long totalDeltaSize;
	protected Long totalDeltaCount;
	protected Status status = Status.UNKNOWN;

	public VolumeCachePOJO() {
	}

	public VolumeQuotaType getVolumeQuotaType() {
		return volumeQuotaType;
	}

	public void setVolumeQuotaType(VolumeQuotaType volumeQuotaType) {
		this.volumeQuotaType = volumeQuotaType == null ? VolumeQuotaType.NONE : volumeQuotaType;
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

	/** A copy of the attributes, keyed by {@link VolumeAttributes#getAttribute()}. */
	public Map<String, String> getVolumeAttributesMap() {
		return new HashMap<String, String>(volumeAttributesMap);
	}

	/**
	 * Keeps the attributes and applies them to the volume's fields: the three "true"/"false"
	 * flags, the replication frequency limit (a FrequencyLimit name) and the recovery point
	 * limit (a number, -1 for none).
	 */
	public void setVolumeAttributesMap(Map<String, String> attributes) {
		this.volumeAttributesMap = attributes == null ? new HashMap<String, String>() : new HashMap<String, String>(attributes);
		String v = volumeAttributesMap.get(VolumeAttributes.FILE_EXCLUDES_ENABLED.getAttribute());
		if (v != null) {
			setFileExcludes(Boolean.valueOf(v));
		}
		v = volumeAttributesMap.get(VolumeAttributes.CONTROLPANELS_ENABLED.getAttribute());
		if (v != null) {
			setControlPanels(Boolean.valueOf(v));
		}
		v = volumeAttributesMap.get(VolumeAttributes.DATABASE_BACKUPS_ENABLED.getAttribute());
		if (v != null) {
			setDatabaseBackupsEnabled(Boolean.valueOf(v));
		}
		v = volumeAttributesMap.get(VolumeAttributes.REPLICATION_FREQUENCY_LIMIT.getAttribute());
		if (v != null) {
			setReplicationLimit(VolumeFacade.toFrequencyLimit(v));
		}
		v = volumeAttributesMap.get(VolumeAttributes.RECOVERY_POINT_LIMIT.getAttribute());
		if (v != null) {
			try {
				int limit = Integer.parseInt(v.trim());
				setRecoveryPointLimit(limit < 0 ? null : Integer.valueOf(limit));
			} catch (NumberFormatException e) {
				setRecoveryPointLimit(null);
			}
		}
	}

	/** The recovery point limit, -1 when there is none. */
	@Override
	public Integer getRecoveryPointLimit() {
		Integer limit = super.getRecoveryPointLimit();
		return limit == null ? Integer.valueOf(-1) : limit;
	}

	public boolean isFileExcludesEnabled() {
		return !Boolean.FALSE.equals(getFileExcludes());
	}

	public boolean isControlPanelsEnabled() {
		return !Boolean.FALSE.equals(getControlPanels());
	}

	/** The replication frequency limit, VolumeFacade.DEFAULT_FREQUENCY_LIMIT when none is set. */
	public FrequencyLimit getReplicationFrequencyLimit() {
		return getReplicationLimit() == null ? VolumeFacade.DEFAULT_FREQUENCY_LIMIT : getReplicationLimit();
	}

	public Long getOnDiskSize() {
		return onDiskSize;
	}

	public void setOnDiskSize(Long onDiskSize) {
		this.onDiskSize = onDiskSize;
	}

	public Long getTotalDeltaSize() {
		return totalDeltaSize;
	}

	public void setTotalDeltaSize(Long totalDeltaSize) {
		this.totalDeltaSize = totalDeltaSize;
	}

	public Long getTotalDeltaCount() {
		return totalDeltaCount;
	}

	public void setTotalDeltaCount(Long totalDeltaCount) {
		this.totalDeltaCount = totalDeltaCount;
	}

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}
}
