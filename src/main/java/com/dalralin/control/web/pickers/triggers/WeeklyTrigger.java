/*
 * Describes the weekly schedule option: FrequencyType.WEEKLY, its label and page, and a static
 * method that turns a CrontabEntry into a sentence. The payload constructor passes its argument to
 * the base class setPayload.
 */
package com.dalralin.control.web.pickers.triggers;

import com.dalralin.backup.server.om.entity.CrontabEntry;
import com.dalralin.backup.server.om.task.FrequencyType;
import com.dalralin.control.web.ELFunctions;
import com.dalralin.control.web.FrequencyUtil;

public class WeeklyTrigger extends Trigger {
	
	protected static final String WEEKLY_TRIGGER_URL = "/Pickers/Triggers/weekly.zul";
	
	public WeeklyTrigger() {
		super();
	}

	public WeeklyTrigger(Object payload) {
		this();
		setPayload(payload);
	}
	
	@Override
	public Object getType() {
		return FrequencyType.WEEKLY;
	}
	
	@Override
	public String getDescription() {
		return ELFunctions.getLabel("Labels.UI.weekly");
	}

	@Override
	public String getURL() {
		return WEEKLY_TRIGGER_URL;
	}
	
	/**
	 * A null entry gives the "unknown" label. Otherwise the text uses the start time and the name
	 * of the first day-of-week value from FrequencyUtil's day map, so any further days are not
	 * mentioned.
	 */
	public static String getCrontabDescription(CrontabEntry crontabEntry) {
		if (crontabEntry == null) {
			return ELFunctions.getLabel("Labels.UI.unknown");
		}
		return ELFunctions.getMessageWithParams("Messages.UI.weekly-at-x-on-y",
				CrontabEntry.getStartTime(crontabEntry),
				FrequencyUtil.getDaysOfWeekMap().get(crontabEntry.getDaysOfWeek().first()));
	}

}
