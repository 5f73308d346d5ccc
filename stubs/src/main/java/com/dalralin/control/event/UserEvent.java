/* Stand-in for the Control Server's User event: fired on each create/update/delete of a User (see EventFacade). */
package com.dalralin.control.event;

import com.dalralin.backup.server.event.Event;
import com.dalralin.control.dao.pojo.User;

/**
 * Backend event about one User; the name says what happened (e.g. "userCreated").
 */
public class UserEvent extends Event<User> {
	private static final long serialVersionUID = 1L;

	public UserEvent(String name, User data) {
		super(name, data);
	}
}
