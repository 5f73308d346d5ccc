/* Stand-in for the Control Server's Policy event: fired on each create/update/delete of a Policy (see EventFacade). */
package com.dalralin.control.event;

import com.dalralin.backup.server.event.Event;
import com.dalralin.control.dao.pojo.Policy;

/**
 * Backend event about one Policy; the name says what happened (e.g. "policyCreated").
 */
public class PolicyEvent extends Event<Policy> {
	private static final long serialVersionUID = 1L;

	public PolicyEvent(String name, Policy data) {
		super(name, data);
	}
}
