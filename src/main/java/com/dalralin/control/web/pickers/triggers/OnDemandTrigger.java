/*
 * Schedule option labelled "on demand". It has no page (getURL returns null), and its getPayload
 * always builds a new NOW-type FrequencyPayload, ignoring any stored payload or window. Its
 * description method returns one fixed label whatever entry it gets.
 */
package com.dalralin.control.web.pickers.triggers;

import com.dalralin.backup.server.om.entity.CrontabEntry;
import com.dalralin.backup.server.om.task.FrequencyType;
import com.dalralin.control.web.ELFunctions;

import java.text.ParseException;

/**
 * The On-Demand scheduler trigger, which means the trigger is always disabled.
 *
 */
public class OnDemandTrigger extends Trigger {

	public OnDemandTrigger() {
		super();
	}
	
	public OnDemandTrigger(Object payload) {
		this();
		setPayload(payload);
	}

	@Override
	public Object getType() {
		return FrequencyType.NOW;
	}

	@Override
	public String getDescription() {
		return ELFunctions.getLabel("Labels.UI.on-demand");
	}

	@Override
	public String getURL() {
		return null;
	}
	
	@Override
	public Object getPayload() {
		try {
			// A ParseException from the NOW crontab string becomes an IllegalStateException.
			return new FrequencyPayload(FrequencyType.NOW, new CrontabEntry(FrequencyType.getNOWCrontabString()));
		} catch (ParseException ex) {
			throw new IllegalStateException("Failed to parse crontab entry.");
		}
	}
	
	/**
	 * The argument is not read, so null and any other entry all give the same label.
	 */
	public static String getCrontabDescription(CrontabEntry crontabEntry) {
		return ELFunctions.getLabel("Labels.UI.no-replication-schedule");
	}

}
