/* Stand-in for the Control Server's DiskSafe event: fired on each create/update/delete of a DiskSafe (see EventFacade). */
package com.dalralin.control.event;

import com.dalralin.backup.server.event.Event;
import com.dalralin.control.dao.pojo.DiskSafe;

/**
 * Backend event about one DiskSafe; the name says what happened (e.g. "diskSafeCreated").
 */
public class DiskSafeEvent extends Event<DiskSafe> {
	private static final long serialVersionUID = 1L;

	public DiskSafeEvent(String name, DiskSafe data) {
		super(name, data);
	}
}
