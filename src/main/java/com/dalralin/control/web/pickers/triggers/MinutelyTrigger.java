/*
 * Minutely trigger option that reports MINUTELY, its label and editor page, and describes an entry
 * by its minute step.
 */
package com.dalralin.control.web.pickers.triggers;

import com.dalralin.backup.server.om.entity.CrontabEntry;
import com.dalralin.backup.server.om.task.FrequencyType;
import com.dalralin.control.web.ELFunctions;

public class MinutelyTrigger extends Trigger {
	protected static final String	MINUTELY_TRIGGER_URL	= "/Pickers/Triggers/minutely.zul";

	public MinutelyTrigger() {
		super();
	}
	
	public MinutelyTrigger( Object payload ){
		this();
		setPayload( payload );
	}

	@Override
	public Object getType() {
		return FrequencyType.MINUTELY;
	}

	@Override
	public String getDescription() {
		return ELFunctions.getLabel("Labels.UI.minutely");
	}
	
	@Override
	public String getURL(){
		return MINUTELY_TRIGGER_URL;
	}

	public static String getCrontabDescription(CrontabEntry crontabEntry) {
		if (crontabEntry == null) {
			return ELFunctions.getLabel("Labels.UI.unknown");
		}

		// the step value follows the '/' in the minutes field
		String[] minutes = crontabEntry.getMinutesString().split("/");
		Integer minute = Integer.parseInt(minutes[1]);

		return ELFunctions.getMessageWithParams("Messages.UI.minutely-every-x-minutes", minute);
	}
}
