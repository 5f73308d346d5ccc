/* Stand-in for the Control Server's agent facade: agents in the in-memory store (see README). */
package com.dalralin.control.facade;

import com.dalralin.backup.server.om.uuid.UUID;
import com.dalralin.control.dao.pojo.Agent;
import com.dalralin.control.dao.pojo.CDP;

/**
 * Agents registered on the CDP servers. Creating, editing and removing an agent goes through the
 * CDP messaging; this facade stores the result and looks agents up.
 */
public class AgentFacade extends Facade<Agent, UUID> {
	private static AgentFacade instance;

	protected AgentFacade() {
		super(Agent.class);
	}

	public static synchronized AgentFacade getInstance() {
		if (instance == null) {
			instance = new AgentFacade();
		}
		return instance;
	}

	/** @return the agent, or null */
	public static Agent getAgentById(UUID id) {
		return getInstance().findById(id);
	}

	/**
	 * Checks that no agent on the CDP already has this description or this host name and port.
	 *
	 * @return null when there is none
	 * @throws AgentException naming the clash when there is one
	 */
	public static Agent getAgentByNameHostnamePort(CDP cdp, String description, String hostname, Integer port)
			throws AgentException {
		for (Agent agent : getInstance().findAll()) {
			if (cdp != null && !cdp.equals(agent.getCdp())) {
				continue;
			}
			if (description != null && description.trim().equalsIgnoreCase(agent.getDescription())) {
				throw new AgentException("Messages.UI.agent-with-description-already-exists", description.trim());
			}
			if (hostname != null && hostname.trim().equalsIgnoreCase(agent.getHostname()) && port != null
					&& port.equals(agent.getPortNumber())) {
				throw new AgentException("Messages.UI.agent-with-hostname-and-port-already-exists", hostname.trim(),
						port);
			}
		}
		return null;
	}
}
