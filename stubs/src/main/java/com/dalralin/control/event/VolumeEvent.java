/* Stand-in for the Control Server's Volume event: fired on each create/update/delete of a Volume (see EventFacade). */
package com.dalralin.control.event;

import com.dalralin.backup.server.event.Event;
import com.dalralin.control.dao.pojo.Volume;

/**
 * Backend event about one Volume; the name says what happened (e.g. "volumeCreated").
 */
public class VolumeEvent extends Event<Volume> {
	private static final long serialVersionUID = 1L;

	public VolumeEvent(String name, Volume data) {
		super(name, data);
	}
}
