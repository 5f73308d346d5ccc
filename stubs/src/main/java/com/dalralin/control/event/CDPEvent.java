/* Stand-in for the Control Server's CDP event: fired on each create/update/delete of a CDP (see EventFacade). */
package com.dalralin.control.event;

import com.dalralin.backup.server.event.Event;
import com.dalralin.control.dao.pojo.CDP;

/**
 * Backend event about one CDP; the name says what happened (e.g. "cdpCreated").
 */
public class CDPEvent extends Event<CDP> {
	private static final long serialVersionUID = 1L;

	public CDPEvent(String name, CDP data) {
		super(name, data);
	}
}
