/* Stand-in for the Control Server's policy cache: each policy's last run result, from the store and the stand-in CDP server's run records. */
package com.dalralin.control.cache;

import com.dalralin.backup.server.message.StandInCDPServer;
import com.dalralin.backup.server.om.query.QueryLogicalOperator;
import com.dalralin.backup.server.om.query.QueryParameter;
import com.dalralin.backup.server.om.uuid.UUID;
import com.dalralin.control.dao.hibernate.HibernateDAO;
import com.dalralin.control.dao.hibernate.entity.Policy.PolicyState;
import com.dalralin.control.dao.pojo.Policy;
import com.dalralin.control.dao.pojo.User;
import com.dalralin.control.facade.UserFacade;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Reads the state of the stored policies. The result of the last run is the one the CDP server
 * recorded for the policy (run record "state"), else the policy's stored state; run times and
 * messages come from the run records ("lastRunTime", "nextRunTime" in milliseconds, "errors",
 * "warnings", "alerts" as lines of message keys). A failed run gets the console's
 * "policyDidNotComplete" error, an alert run without alerts a generic alert; a policy whose CDP server can't be reached gets a warning.
 */
public class PolicyCache {
	private static final PolicyCache INSTANCE = new PolicyCache();

	public static PolicyCache getInstance() {
		return INSTANCE;
	}

	/** The state of the stored policy with this id, or null. */
	public PolicyCachePOJO read(UUID id) {
		Policy p = id == null ? null : new HibernateDAO().findById(Policy.class, id);
		return p == null ? null : readOf(p);
	}

	/** The state of every policy that the user may see. */
	public List<PolicyCachePOJO> readAll(User user) {
		List<PolicyCachePOJO> result = new ArrayList<PolicyCachePOJO>();
		if (user == null) {
			return result;
		}
		com.dalralin.web.dispatcher.Dispatcher.syncPolicyRecords();
		List<QueryParameter<?>> permissions = UserFacade.getInstance().buildPolicyQueryParametersForUser(user);
		HibernateDAO dao = new HibernateDAO();
		List<UUID> ids = dao.getPrimaryKeysForPOJO(Policy.class, QueryLogicalOperator.AND, null, null, null,
				permissions, QueryLogicalOperator.OR);
		for (UUID id : ids) {
			Policy p = dao.findById(Policy.class, id);
			if (p != null) {
				result.add(readOf(p));
			}
		}
		return result;
	}

	private PolicyCachePOJO readOf(Policy p) {
		Map<String, String> runs = StandInCDPServer.getRunRecords(p.getId());
		PolicyState state = p.getState();
		String recorded = runs.get("state");
		if (recorded != null) {
			for (PolicyState s : PolicyState.values()) {
				if (s.name().equalsIgnoreCase(recorded.trim())) {
					state = s;
				}
			}
		}
		PolicyCachePOJO c = new PolicyCachePOJO(p.getId(), Boolean.TRUE.equals(p.getEnabled()), state,
				time(runs.get("lastRunTime")), time(runs.get("nextRunTime")));
		lines(runs.get("errors"), c.getErrors());
		lines(runs.get("warnings"), c.getWarnings());
		List<String> alerts = new ArrayList<String>();
		lines(runs.get("alerts"), alerts);
		if (PolicyState.FAILED.equals(c.getState()) && !c.getErrors().contains("policyDidNotComplete")) {
			c.getErrors().add("policyDidNotComplete");
		}
		if (PolicyState.ALERT.equals(c.getState()) && alerts.isEmpty()) {
			alerts.add("Messages.UI.policy-last-run-had-alerts");
		}
		if (p.getCdp() != null && StandInCDPServer.forCDP(p.getCdp()) == null) {
			c.getWarnings().add("Messages.UI.cdp-server-is-offline");
		}
		for (String a : alerts) {
			c.getAlerts().add(new PolicyCachePOJO.PolicyAlert(a));
		}
		return c;
	}

	private static Date time(String millis) {
		if (millis == null || millis.trim().isEmpty()) {
			return null;
		}
		try {
			return new Date(Long.parseLong(millis.trim()));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static void lines(String text, java.util.Collection<String> into) {
		if (text == null) {
			return;
		}
		for (String line : text.split("\n")) {
			if (!line.trim().isEmpty()) {
				into.add(line.trim());
			}
		}
	}
}
