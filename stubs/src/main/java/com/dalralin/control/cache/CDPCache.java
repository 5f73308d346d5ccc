/* Stand-in for the Control Server's CDP cache: status, product features and configuration of each registered CDP server. */
package com.dalralin.control.cache;

import com.dalralin.backup.server.message.StandInCDPServer;
import com.dalralin.backup.server.om.uuid.UUID;
import com.dalralin.control.dao.hibernate.HibernateDAO;
import com.dalralin.control.dao.pojo.Agent;
import com.dalralin.control.dao.pojo.CDP;
import com.dalralin.control.event.CDPEvent;
import com.dalralin.control.facade.CDPProductFeatures;
import com.dalralin.control.facade.EventFacade;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads the state of the registered CDP servers from the store and the stand-in CDP servers:
 * a CDP whose server can be reached is OK, one that can't is ERROR, a disabled one UNKNOWN.
 * Features and product configuration come from the reachable server only (null otherwise), so
 * nothing is granted beyond what the server's settings say.
 */
public class CDPCache {

	/** Key of the number of agents registered on the CDP in the product configuration map. */
	public static final String AGENT_COUNT_KEY = "agentCount";

	private CDPCache() {
	}

	/** The state of the registered CDP with this id, or null when it is not registered. */
	public static CDPCachePOJO read(UUID cdpId) {
		CDP cdp = cdpId == null ? null : new HibernateDAO().findById(CDP.class, cdpId);
		return cdp == null ? null : readOf(cdp);
	}

	/** The state of every registered CDP. */
	public static ArrayList<CDPCachePOJO> readAll() {
		ArrayList<CDPCachePOJO> result = new ArrayList<CDPCachePOJO>();
		for (CDP cdp : new HibernateDAO().findAll(CDP.class)) {
			result.add(readOf(cdp));
		}
		return result;
	}

	/** The features the CDP's server reports, or null when it is not registered or can't be reached. */
	public static CDPProductFeatures getCDPProductFeatures(UUID cdpId) {
		CDP cdp = cdpId == null ? null : new HibernateDAO().findById(CDP.class, cdpId);
		return cdp == null ? null : CDPProductFeatures.forCDP(cdp);
	}

	/**
	 * The product configuration of the CDP's server (its feature settings, product type, preset
	 * and version) with the number of agents registered on it; null when it is not registered or
	 * can't be reached.
	 */
	public static Map<String, String> getProductConfigurationMap(UUID cdpId) {
		CDP cdp = cdpId == null ? null : new HibernateDAO().findById(CDP.class, cdpId);
		StandInCDPServer server = cdp == null ? null : StandInCDPServer.forCDP(cdp);
		if (server == null) {
			return null;
		}
		Map<String, String> map = new LinkedHashMap<String, String>(server.getFeatureMap());
		map.put("productType", server.getProductType());
		map.put("productPreset", server.getProductPreset());
		map.put("version", server.getVersion());
		int agents = 0;
		for (Agent agent : new HibernateDAO().findAll(Agent.class)) {
			if (agent.getCdp() != null && cdpId.equals(agent.getCdp().getId())) {
				agents++;
			}
		}
		map.put(AGENT_COUNT_KEY, String.valueOf(agents));
		return map;
	}

	/** Re-reads the CDP's state after a change and tells the lists ("cdpStatsUpdated"). */
	public static void saveOrUpdate(CDP cdp) {
		if (cdp == null || cdp.getId() == null) {
			return;
		}
		CDP stored = new HibernateDAO().findById(CDP.class, cdp.getId());
		if (stored != null) {
			EventFacade.fire(new CDPEvent("cdpStatsUpdated", stored), "cdpEventQueue");
		}
	}

	private static CDPCachePOJO readOf(CDP cdp) {
		boolean enabled = Boolean.TRUE.equals(cdp.isEnabled());
		Status status;
		if (!enabled) {
			status = Status.UNKNOWN;
		} else {
			status = StandInCDPServer.forCDP(cdp) != null ? Status.OK : Status.ERROR;
		}
		return new CDPCachePOJO(cdp.getId(), cdp.getName(), enabled, status);
	}
}
