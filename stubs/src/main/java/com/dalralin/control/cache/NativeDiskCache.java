/* Stand-in for the Control Server's native disk cache: the disks of each reachable CDP server, read from this machine's real file stores. */
package com.dalralin.control.cache;

import com.dalralin.backup.server.message.StandInCDPServer;
import com.dalralin.control.cache.NativeDiskCachePOJO.NativeDiskPK;
import com.dalralin.control.dao.hibernate.HibernateDAO;
import com.dalralin.control.dao.pojo.CDP;
import com.dalralin.control.dao.pojo.User;
import com.dalralin.control.facade.CDPFacade;

import java.io.IOException;
import java.nio.file.FileStore;
import java.nio.file.FileSystems;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The disks of the CDP servers. The stand-in CDP servers run on this machine, so a reachable
 * server's disks are this machine's file stores (those with a capacity); an unreachable server
 * has no disks to show. A disk is WARNING from {@link #WARNING_USAGE} used and ERROR from
 * {@link #ERROR_USAGE} used.
 */
public class NativeDiskCache {
	public static final double WARNING_USAGE = 0.85;
	public static final double ERROR_USAGE = 0.95;

	private static final NativeDiskCache INSTANCE = new NativeDiskCache();

	public static NativeDiskCache getInstance() {
		return INSTANCE;
	}

	/** The disks of the CDP servers that the user may see. */
	public static List<NativeDiskCachePOJO> readAll(User user) {
		List<NativeDiskCachePOJO> result = new ArrayList<NativeDiskCachePOJO>();
		if (user == null) {
			return result;
		}
		for (CDP cdp : CDPFacade.getByUser(user)) {
			if (cdp != null) {
				result.addAll(disksOf(cdp));
			}
		}
		return result;
	}

	/** The current reading of one disk, or null when its server or drive is gone. */
	public NativeDiskCachePOJO read(NativeDiskPK id) {
		if (id == null) {
			return null;
		}
		CDP cdp = new HibernateDAO().findById(CDP.class, id.getCdpId());
		if (cdp == null) {
			return null;
		}
		for (NativeDiskCachePOJO disk : disksOf(cdp)) {
			if (disk.getId().equals(id)) {
				return disk;
			}
		}
		return null;
	}

	private static List<NativeDiskCachePOJO> disksOf(CDP cdp) {
		List<NativeDiskCachePOJO> disks = new ArrayList<NativeDiskCachePOJO>();
		if (StandInCDPServer.forCDP(cdp) == null) {
			return disks;
		}
		Set<String> seen = new LinkedHashSet<String>();
		for (FileStore store : FileSystems.getDefault().getFileStores()) {
			try {
				long total = store.getTotalSpace();
				if (total <= 0) {
					continue;
				}
				String drive = driveOf(store);
				if (!seen.add(drive)) {
					continue;
				}
				long free = store.getUnallocatedSpace();
				long usable = store.getUsableSpace();
				double used = (double) (total - free) / total;
				Status status = used >= ERROR_USAGE ? Status.ERROR : used >= WARNING_USAGE ? Status.WARNING : Status.OK;
				disks.add(new NativeDiskCachePOJO(new NativeDiskPK(cdp.getId(), drive), total, free, usable, status));
			} catch (IOException e) {
				// a store that can't be read is left out
			}
		}
		return disks;
	}

	/** The mount point of a store ("/home (/dev/sda2)" gives "/home"; "C:\ (OS)" style names alike). */
	private static String driveOf(FileStore store) {
		String s = store.toString();
		int paren = s.lastIndexOf(" (");
		return paren > 0 ? s.substring(0, paren) : s;
	}
}
