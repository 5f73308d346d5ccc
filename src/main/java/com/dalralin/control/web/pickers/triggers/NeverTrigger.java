/*
 * Schedule option labelled "never". It has no page (getURL returns null), and its getPayload
 * always builds a new NOW-type FrequencyPayload. Because getPayload is overridden, a stored
 * payload or attached window is never read.
 */
package com.dalralin.control.web.pickers.triggers;

import com.dalralin.backup.server.om.entity.CrontabEntry;
import com.dalralin.backup.server.om.task.FrequencyType;
import com.dalralin.control.web.ELFunctions;

import java.text.ParseException;

/**
 * The "Never" scheduler trigger, which means the trigger is always disabled.
 *
 */
public class NeverTrigger extends Trigger {

	public NeverTrigger() {
		super();
	}
	
	public NeverTrigger(Object payload) {
		this();
		setPayload(payload);
	}

	@Override
	public Object getType() {
		return FrequencyType.NOW;
	}

	@Override
	public String getDescription() {
		return ELFunctions.getLabel("Labels.UI.never");
	}

	@Override
	public String getURL() {
		return null;
	}
	
	@Override
	public Object getPayload() {
		try {
			// A ParseException from the NOW crontab string is rethrown as IllegalStateException,
			// so callers handle no checked exception.
			return new FrequencyPayload(FrequencyType.NOW, new CrontabEntry(FrequencyType.getNOWCrontabString()));
		} catch (ParseException ex) {
			throw new IllegalStateException("Failed to parse crontab entry.");
		}
	}

}
