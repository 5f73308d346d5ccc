/* Stand-in for the Control Server's volume facade: stored volumes, their statistics and their removal from CDP servers. */
package com.dalralin.control.facade;

import com.dalralin.backup.server.message.StandInCDPServer;
import com.dalralin.backup.server.om.task.FrequencyLimit;
import com.dalralin.backup.server.om.uuid.UUID;
import com.dalralin.control.cache.DiskSafeCache;
import com.dalralin.control.cache.DiskSafeCachePOJO;
import com.dalralin.control.cache.FolderStats;
import com.dalralin.control.cache.Status;
import com.dalralin.control.cache.VolumeCachePOJO;
import com.dalralin.control.dao.hibernate.HibernateDAO;
import com.dalralin.control.dao.pojo.DiskSafe;
import com.dalralin.control.dao.pojo.Volume;
import com.dalralin.control.dao.pojo.Volume.VolumeQuotaType;

/**
 * Volumes of the in-memory store (HibernateDAO). A volume is a folder of its CDP server's machine
 * (this machine for the stand-in servers) that holds disk safes; its statistics are measured on
 * that folder. Removing or deleting a volume needs its CDP server to be reachable.
 */
public class VolumeFacade {

	/** The replication frequency limit of a volume that sets none. */
	public static final FrequencyLimit DEFAULT_FREQUENCY_LIMIT = FrequencyLimit.NO_LIMIT;

	/** The settings a volume passes on to its disk safes, as keys of its attribute map. */
	public enum VolumeAttributes {
		FILE_EXCLUDES_ENABLED("fileExcludesEnabled"),
		CONTROLPANELS_ENABLED("controlPanelsEnabled"),
		DATABASE_BACKUPS_ENABLED("databaseBackupsEnabled"),
		REPLICATION_FREQUENCY_LIMIT("replicationFrequencyLimit"),
		RECOVERY_POINT_LIMIT("recoveryPointLimit");

		private final String attribute;

		VolumeAttributes(String attribute) {
			this.attribute = attribute;
		}

		public String getAttribute() {
			return attribute;
		}
	}

	private VolumeFacade() {
	}

	/** The stored volume with this id, or null. */
	public static Volume getVolumeById(UUID id) {
		return id == null ? null : new HibernateDAO().findById(Volume.class, id);
	}

	/**
	 * Quota settings, sizes and status of the volume. Sizes: the volume folder's allocated bytes
	 * (on disk) and the bytes and recovery points of its disk safes (deltas). Status: UNKNOWN when
	 * the CDP server can't be reached, ERROR when the folder is missing, its file store is full or
	 * the hard quota is reached, WARNING when the soft quota is reached, else OK. Null for null.
	 */
	public static VolumeCacheStats getCacheStatsForVolume(Volume volume) {
		if (volume == null) {
			return null;
		}
		VolumeCachePOJO quota = quotaOf(volume);
		VolumeQuotaType type = quota != null ? quota.getVolumeQuotaType() : VolumeQuotaType.NONE;
		Double soft = quota != null ? quota.getSoftQuota() : null;
		Double hard = quota != null ? quota.getHardQuota() : null;

		FolderStats folder = FolderStats.of(volume.getVolumePath());
		long deltaSize = 0, deltaCount = 0;
		for (DiskSafe ds : DiskSafeFacade.getDiskSafesForVolume(volume)) {
			DiskSafeCachePOJO c = DiskSafeCache.getInstance().read(ds.getId());
			if (c != null) {
				deltaSize += c.getBytesOnDisk() == null ? 0 : c.getBytesOnDisk();
				deltaCount += c.getRecoveryPointCount() == null ? 0 : c.getRecoveryPointCount();
			}
		}

		Status status;
		if (StandInCDPServer.forCDP(volume.getCdp()) == null) {
			status = Status.UNKNOWN;
		} else if (!folder.exists || (folder.storeTotal > 0 && folder.storeUsable == 0)) {
			status = Status.ERROR;
		} else {
			long measured = VolumeQuotaType.ON_DISK_SIZE.equals(type) ? folder.allocatedBytes : deltaSize;
			if (VolumeQuotaType.NONE.equals(type) || type == null) {
				status = Status.OK;
			} else if (hard != null && hard > 0 && measured >= hard) {
				status = Status.ERROR;
			} else if (soft != null && soft > 0 && measured >= soft) {
				status = Status.WARNING;
			} else {
				status = Status.OK;
			}
		}
		return new VolumeCacheStats(type, soft, hard, folder.allocatedBytes, deltaSize, deltaCount, status);
	}

	/**
	 * Detaches the volume from its CDP server: the console forgets it, the server keeps it (it can be
	 * imported again), its folder and disk safes stay on disk. Fires "volumeDeleted".
	 */
	public static void removeVolumeFromCDP(Volume volume) throws VolumeException {
		forget(volume, "Messages.UI.could-not-remove-volume", false);
	}

	/**
	 * Deletes the volume from its CDP server and the console; its folder is removed when it is
	 * empty (the stand-in erases no files). Fires "volumeDeleted".
	 */
	public static void deleteVolumeFromCDP(Volume volume) throws VolumeException {
		Volume stored = forget(volume, "Messages.UI.could-not-delete-volume", true);
		java.io.File folder = stored.getVolumePath() == null ? null : new java.io.File(stored.getVolumePath());
		String[] left = folder == null ? null : folder.list();
		if (left != null && left.length == 0) {
			folder.delete();
		}
	}

	/** The FrequencyLimit with this name (or text), DEFAULT_FREQUENCY_LIMIT when none matches. */
	public static FrequencyLimit toFrequencyLimit(String value) {
		if (value != null) {
			for (FrequencyLimit l : FrequencyLimit.values()) {
				if (l.name().equalsIgnoreCase(value.trim()) || l.toString().equalsIgnoreCase(value.trim())) {
					return l;
				}
			}
		}
		return DEFAULT_FREQUENCY_LIMIT;
	}

	private static Volume forget(Volume volume, String failureKey, boolean onCdp) throws VolumeException {
		if (volume == null || volume.getId() == null) {
			throw new VolumeException("Messages.UI.the-selected-object-no-longer-exists");
		}
		Volume stored = getVolumeById(volume.getId());
		if (stored == null) {
			throw new VolumeException("Messages.UI.the-selected-object-no-longer-exists");
		}
		StandInCDPServer server = StandInCDPServer.forCDP(stored.getCdp());
		if (server == null) {
			String host = stored.getCdp() == null ? "" : stored.getCdp().getIpHost();
			throw new VolumeException(new VolumeException("Messages.ControlMain.cdp-server-unreachable", host),
					failureKey, stored.getName());
		}
		if (!DiskSafeFacade.getDiskSafesForVolume(stored).isEmpty()) {
			throw new VolumeException(failureKey, stored.getName());
		}
		if (onCdp) {
			server.remove(VolumeCachePOJO.class, stored.getId());
		}
		new HibernateDAO().delete(stored);
		FolderStats.forget(stored.getVolumePath());
		EventFacade.fire(stored, EventFacade.DELETED);
		return stored;
	}

	/**
	 * The quota settings of the volume: its own when it carries them, else those its CDP server
	 * holds (null when the server can't be reached or doesn't hold it).
	 */
	private static VolumeCachePOJO quotaOf(Volume volume) {
		if (volume instanceof VolumeCachePOJO) {
			return (VolumeCachePOJO) volume;
		}
		StandInCDPServer server = StandInCDPServer.forCDP(volume.getCdp());
		return server == null || volume.getId() == null ? null : server.get(VolumeCachePOJO.class, volume.getId());
	}
}
