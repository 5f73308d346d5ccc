/*
 * Trigger option meaning "after a successful replication". It reports the NOW frequency type, has
 * no editor page, and always produces a FrequencyPayload built from the NOW crontab string.
 */
package com.dalralin.control.web.pickers.triggers;

import com.dalralin.backup.server.om.entity.CrontabEntry;
import com.dalralin.backup.server.om.task.FrequencyType;
import com.dalralin.control.web.ELFunctions;

import java.text.ParseException;

public class AfterReplicationTrigger extends Trigger {

	public AfterReplicationTrigger() {
		super();
	}

	public AfterReplicationTrigger(Object payload) {
		this();
		setPayload(payload);
	}

	@Override
	public Object getType() {
		return FrequencyType.NOW;
	}

	@Override
	public String getDescription() {
		return ELFunctions.getLabel("Labels.UI.after-successful-replication");
	}

	@Override
	public String getURL() {
		return null;
	}

	@Override
	public Object getPayload() {
		Object payload;
		try {
			// The payload is rebuilt on each call and does not use any stored payload; a parse
			// failure is rethrown as IllegalStateException.
			payload = new FrequencyPayload(FrequencyType.NOW, new CrontabEntry(FrequencyType.getNOWCrontabString()));
		} catch (ParseException e) {
			throw new IllegalStateException("Failed to parse crontab entry.");
		}
		return payload;
	}

	/**
	 * Ignores its argument and returns a fixed label.
	 */
	public static String getCrontabDescription(CrontabEntry crontabEntry) {
		return ELFunctions.getLabel("Labels.UI.no-merge-schedule");
	}

}
