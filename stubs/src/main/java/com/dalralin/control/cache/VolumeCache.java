/* Stand-in for the Control Server's volume cache: the volumes a user may see, with their sizes and status. */
package com.dalralin.control.cache;

import com.dalralin.control.dao.pojo.User;
import com.dalralin.control.dao.pojo.Volume;
import com.dalralin.control.facade.UserFacade;
import com.dalralin.control.facade.VolumeCacheStats;
import com.dalralin.control.facade.VolumeFacade;

import java.util.ArrayList;
import java.util.List;

/** Reads the volumes of the store with their quota, sizes and status (see VolumeFacade.getCacheStatsForVolume). */
public class VolumeCache {

	private VolumeCache() {
	}

	/** The volumes that the user may see, each with its current statistics. */
	public static ArrayList<VolumeCachePOJO> readAll(User user) {
		ArrayList<VolumeCachePOJO> result = new ArrayList<VolumeCachePOJO>();
		if (user == null) {
			return result;
		}
		List<? extends Volume> volumes = UserFacade.getInstance().getVolumesForUser(user);
		for (Volume v : volumes) {
			if (v != null) {
				result.add(read(v));
			}
		}
		return result;
	}

	/** The volume's fields with its statistics. */
	public static VolumeCachePOJO read(Volume v) {
		VolumeCachePOJO c = new VolumeCachePOJO();
		c.setId(v.getId());
		c.setName(v.getName());
		c.setDescription(v.getDescription());
		c.setVolumePath(v.getVolumePath());
		c.setCdp(v.getCdp());
		c.setReplicationEnabled(v.getReplicationEnabled());
		c.setReplicationPath(v.getReplicationPath());
		c.setReplicationAction(v.getReplicationAction());
		c.setReplicationCommand(v.getReplicationCommand());
		c.setAmazonGlacierVault(v.getAmazonGlacierVault());
		c.setAmazonGlacierEndPoint(v.getAmazonGlacierEndPoint());
		c.setAmazonGlacierAccessKey(v.getAmazonGlacierAccessKey());
		c.setAmazonGlacierSecretKey(v.getAmazonGlacierSecretKey());
		c.setUsers(v.getUsers());
		c.setGroups(v.getGroups());
		c.setFileExcludes(v.getFileExcludes());
		c.setControlPanels(v.getControlPanels());
		c.setDatabaseBackupsEnabled(v.getDatabaseBackupsEnabled());
		c.setReplicationLimit(v.getReplicationLimit());
		Integer limit = v instanceof VolumeCachePOJO ? ((VolumeCachePOJO) v).getRecoveryPointLimit() : v.getRecoveryPointLimit();
		c.setRecoveryPointLimit(limit == null || limit < 0 ? null : limit);
		VolumeCacheStats stats = VolumeFacade.getCacheStatsForVolume(v);
		c.setVolumeQuotaType(stats.getQuotaType());
		c.setSoftQuota(stats.getSoftQuota());
		c.setHardQuota(stats.getHardQuota());
		c.setOnDiskSize(stats.getOnDiskSize());
		c.setTotalDeltaSize(stats.getTotalDeltaSize());
		c.setTotalDeltaCount(stats.getTotalDeltaCount());
		c.setStatus(stats.getStatus());
		return c;
	}
}
