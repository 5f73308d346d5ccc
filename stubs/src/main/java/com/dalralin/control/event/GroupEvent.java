/* Stand-in for the Control Server's Group event: fired on each create/update/delete of a Group (see EventFacade). */
package com.dalralin.control.event;

import com.dalralin.backup.server.event.Event;
import com.dalralin.control.dao.pojo.Group;

/**
 * Backend event about one Group; the name says what happened (e.g. "groupCreated").
 */
public class GroupEvent extends Event<Group> {
	private static final long serialVersionUID = 1L;

	public GroupEvent(String name, Group data) {
		super(name, data);
	}
}
