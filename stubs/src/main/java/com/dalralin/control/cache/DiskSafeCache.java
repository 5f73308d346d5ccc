/* Stand-in for the Control Server's disk safe cache: load state and statistics of each disk safe, read from its real folder. */
package com.dalralin.control.cache;

import com.dalralin.backup.server.message.StandInCDPServer;
import com.dalralin.backup.server.om.query.QueryLogicalOperator;
import com.dalralin.backup.server.om.query.QueryParameter;
import com.dalralin.backup.server.om.uuid.UUID;
import com.dalralin.control.dao.hibernate.HibernateDAO;
import com.dalralin.control.dao.pojo.DiskSafe;
import com.dalralin.control.dao.pojo.User;
import com.dalralin.control.facade.DiskSafeData;
import com.dalralin.control.facade.UserFacade;
import com.dalralin.util.LocalizedException;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the state of the stored disk safes. A disk safe is loaded when it is open and its CDP
 * server can be reached; an open disk safe whose folder (or the folder's disk safe marker) is
 * missing has a load exception. Sizes are measured on the folder (see {@link FolderStats}); the
 * stand-in servers take no backups, so a disk safe holds no recovery points.
 */
public class DiskSafeCache {
	private static final DiskSafeCache INSTANCE = new DiskSafeCache();

	public static DiskSafeCache getInstance() {
		return INSTANCE;
	}

	/** The state of the stored disk safe with this id, or null when there is none. */
	public DiskSafeCachePOJO read(UUID id) {
		DiskSafe ds = id == null ? null : new HibernateDAO().findById(DiskSafe.class, id);
		return ds == null ? null : readOf(ds);
	}

	/** The state of every disk safe that the user may see. */
	public List<DiskSafeCachePOJO> readAll(User user) {
		List<DiskSafeCachePOJO> result = new ArrayList<DiskSafeCachePOJO>();
		if (user == null) {
			return result;
		}
		List<QueryParameter<?>> permissions = UserFacade.getInstance().buildDiskSafeQueryParametersForUser(user);
		HibernateDAO dao = new HibernateDAO();
		List<UUID> ids = dao.getPrimaryKeysForPOJO(DiskSafe.class, QueryLogicalOperator.AND, null, null, null,
				permissions, QueryLogicalOperator.OR);
		for (UUID id : ids) {
			DiskSafe ds = dao.findById(DiskSafe.class, id);
			if (ds != null) {
				result.add(readOf(ds));
			}
		}
		return result;
	}

	private DiskSafeCachePOJO readOf(DiskSafe ds) {
		boolean open = Boolean.TRUE.equals(ds.getOpen());
		boolean reachable = StandInCDPServer.forCDP(ds.getCdp()) != null;
		FolderStats folder = FolderStats.of(ds.getPath());
		LocalizedException loadException = null;
		if (open && reachable) {
			if (!folder.exists) {
				loadException = new LocalizedException("Messages.UI.disk-safe-folder-not-found", String.valueOf(ds.getPath()));
			} else if (StandInCDPServer.readDiskSafeMarker(ds.getPath()) == null) {
				loadException = new LocalizedException("Messages.UI.folder-holds-no-disk-safe", ds.getPath());
			}
		}
		int devices = ds.getDevices() == null ? 0 : ds.getDevices().size();
		DiskSafeData data = new DiskSafeData(devices, 0L, folder.allocatedBytes, folder.bytes, folder.allocatedBytes);
		return new DiskSafeCachePOJO(ds.getId(), open && reachable, loadException, data);
	}
}
