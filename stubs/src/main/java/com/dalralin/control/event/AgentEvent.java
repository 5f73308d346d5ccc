/* Stand-in for the Control Server's Agent event: fired on each create/update/delete of a Agent (see EventFacade). */
package com.dalralin.control.event;

import com.dalralin.backup.server.event.Event;
import com.dalralin.control.dao.pojo.Agent;

/**
 * Backend event about one Agent; the name says what happened (e.g. "agentCreated").
 */
public class AgentEvent extends Event<Agent> {
	private static final long serialVersionUID = 1L;

	public AgentEvent(String name, Agent data) {
		super(name, data);
	}
}
