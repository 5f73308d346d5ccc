/*
 * Hourly trigger option that reports HOURLY, its label and editor page, and describes a crontab
 * entry.
 */
package com.dalralin.control.web.pickers.triggers;

import com.dalralin.backup.server.om.entity.CrontabEntry;
import com.dalralin.backup.server.om.task.FrequencyType;
import com.dalralin.control.web.ELFunctions;

public class HourlyTrigger extends Trigger {

	protected static final String	HOURLY_TRIGGER_URL	= "/Pickers/Triggers/hourly.zul";

	public HourlyTrigger() {
		super();
	}
	
	public HourlyTrigger( Object payload ){
		this();
		setPayload( payload );
	}

	@Override
	public Object getType() {
		return FrequencyType.HOURLY;
	}

	@Override
	public String getDescription() {
		return ELFunctions.getLabel( "Labels.UI.hourly" );
	}

	@Override
	public String getURL() {
		return HOURLY_TRIGGER_URL;
	}

	public static String getCrontabDescription(CrontabEntry crontabEntry) {
		if (crontabEntry == null) {
			return ELFunctions.getLabel("Labels.UI.unknown");
		}

		// Example: minutes {30} and hours {0,6,12,18} give minute 30 and an hour count of 4; only
		// the first minute is used.
		return ELFunctions.getMessageWithParams("Messages.UI.hourly-at-x-minutes-after-the-hour-y-hours-a-day", crontabEntry.getMinutes().first(), crontabEntry.getHours().size());
	}

}
