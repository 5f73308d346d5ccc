/* Stand-in for the Control Server's disk safe facade: stored disk safes, and their removal through the CDP messaging. */
package com.dalralin.control.facade;

import com.dalralin.backup.server.message.ControlMessagingFacade;
import com.dalralin.backup.server.om.query.QueryComparisonOperator;
import com.dalralin.backup.server.om.query.QueryLogicalOperator;
import com.dalralin.backup.server.om.query.QueryParameter;
import com.dalralin.backup.server.om.uuid.UUID;
import com.dalralin.control.dao.hibernate.HibernateDAO;
import com.dalralin.control.dao.pojo.Agent;
import com.dalralin.control.dao.pojo.DiskSafe;
import com.dalralin.control.dao.pojo.Volume;
import com.dalralin.util.LocalizedException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Disk safes of the in-memory store (HibernateDAO). Detaching or deleting one goes to its CDP
 * server through ControlMessagingFacade; the console then forgets it and fires "diskSafeDeleted".
 */
public class DiskSafeFacade {

	/** Disk safe settings that have a default value. */
	public enum DiskSafeAttribute {
		/** -1: no recovery point limit of its own. */
		RECOVERY_POINT_LIMIT("recoveryPointLimit", "-1");

		private final String attribute;
		private final String defaultValue;

		DiskSafeAttribute(String attribute, String defaultValue) {
			this.attribute = attribute;
			this.defaultValue = defaultValue;
		}

		public String getAttribute() {
			return attribute;
		}

		public String getDefaultValue() {
			return defaultValue;
		}
	}

	private DiskSafeFacade() {
	}

	/** The stored disk safe with this id, or null. */
	public static DiskSafe getDiskSafeById(UUID id) {
		return id == null ? null : new HibernateDAO().findById(DiskSafe.class, id);
	}

	/** The stored disk safes of the agent (empty for null). */
	public static List<DiskSafe> getDiskSafesForAgent(Agent agent) {
		return agent == null || agent.getId() == null ? new ArrayList<DiskSafe>() : findBy("agent.id", agent.getId());
	}

	/** The stored disk safes kept in the volume (empty for null). */
	public static List<DiskSafe> getDiskSafesForVolume(Volume volume) {
		return volume == null || volume.getId() == null ? new ArrayList<DiskSafe>() : findBy("volume.id", volume.getId());
	}

	/** Detaches the disk safe from its CDP server (its files stay) and forgets it. */
	public static void removeDiskSafeFromCDP(DiskSafe diskSafe) throws DiskSafeException {
		DiskSafe stored = stored(diskSafe);
		try {
			ControlMessagingFacade.requestRemoveDiskSafe(stored);
		} catch (LocalizedException e) {
			throw new DiskSafeException(e, e.getMsgKey() != null ? e.getMsgKey() : "Errors.UI.could-not-detach-disk-safe",
					e.getMsgKey() != null ? e.getVarArgs() : new Object[] { stored.getName() });
		}
		forget(stored);
	}

	/** Deletes the disk safe on its CDP server and forgets it. */
	public static void deleteDiskSafeFromCDP(DiskSafe diskSafe) throws DiskSafeException {
		DiskSafe stored = stored(diskSafe);
		try {
			ControlMessagingFacade.requestDeleteDiskSafe(stored);
		} catch (LocalizedException e) {
			throw new DiskSafeException(e, e.getMsgKey() != null ? e.getMsgKey() : "Errors.UI.could-not-delete-disk-safe",
					e.getMsgKey() != null ? e.getVarArgs() : new Object[] { stored.getName() });
		}
		forget(stored);
	}

	private static DiskSafe stored(DiskSafe diskSafe) throws DiskSafeException {
		DiskSafe stored = diskSafe == null ? null : getDiskSafeById(diskSafe.getId());
		if (stored == null) {
			throw new DiskSafeException("Messages.UI.the-selected-object-no-longer-exists");
		}
		return stored;
	}

	/** Drops the disk safe from the store (unless the messaging did already) and fires "diskSafeDeleted". */
	private static void forget(DiskSafe diskSafe) {
		HibernateDAO dao = new HibernateDAO();
		if (dao.findById(DiskSafe.class, diskSafe.getId()) != null) {
			dao.delete(diskSafe);
			EventFacade.fire(diskSafe, EventFacade.DELETED);
		}
	}

	private static List<DiskSafe> findBy(String property, UUID id) {
		List<QueryParameter<?>> params = new ArrayList<QueryParameter<?>>();
		params.add(new QueryParameter<UUID>(property, "id", id, QueryComparisonOperator.EQUAL));
		List<DiskSafe> found = new HibernateDAO().find(DiskSafe.class, QueryLogicalOperator.AND, params, null, null);
		return found == null ? Collections.<DiskSafe>emptyList() : found;
	}
}
