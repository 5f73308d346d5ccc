/*
 * Daily trigger option that reports the DAILY type, its label and the daily editor page, and
 * renders a crontab entry as readable text.
 */
package com.dalralin.control.web.pickers.triggers;

import com.dalralin.backup.server.i18n.I18NUtil;
import com.dalralin.backup.server.om.entity.CrontabEntry;
import com.dalralin.backup.server.om.task.FrequencyType;
import com.dalralin.control.web.ELFunctions;

public class DailyTrigger extends Trigger {
	protected static final String	DAILY_TRIGGER_URL	= "/Pickers/Triggers/daily.zul";

	public DailyTrigger() {
		super();
	}
	
	public DailyTrigger( Object payload ){
		this();
		setPayload( payload );
	}

	@Override
	public Object getType() {
		return FrequencyType.DAILY;
	}

	@Override
	public String getDescription() {
		return ELFunctions.getLabel( "Labels.UI.daily");
	}
	
	@Override
	public String getURL(){
		return DAILY_TRIGGER_URL;
	}

	public static String getCrontabDescription(CrontabEntry crontabEntry) {
		if (crontabEntry == null) {
			return ELFunctions.getLabel("Labels.UI.unknown");
		}

		String startTime = CrontabEntry.getStartTime(crontabEntry);
		// A single NO_SPECIFIC_SETTING entry counts as no days selected; the month list below gets
		// the same treatment.
		int weekCount = crontabEntry.getDaysOfWeek().size();
		if (weekCount == 1) {
			if (CrontabEntry.NO_SPECIFIC_SETTING.equals(crontabEntry.getDaysOfWeek().iterator().next())) {
				weekCount = 0;
			}
		}
		boolean allWeek = weekCount == 7;
		String weekString = I18NUtil.getLocalizedMessage("Messages.UI.x-days-of-the-week", new Object[] { weekCount });

		int monthCount = crontabEntry.getDaysOfMonth().size();
		if (monthCount == 1) {
			if (CrontabEntry.NO_SPECIFIC_SETTING.equals(crontabEntry.getDaysOfMonth().iterator().next())) {
				monthCount = 0;
			}
		}
		// 31 month entries count as every day only when the last-day value is not among them; 32
		// entries always do.
		boolean allMonth = monthCount == 32 || ((monthCount == 31) && (!crontabEntry.getDaysOfMonth().contains(CrontabEntry.LAST_DAY_VALUE)));
		String monthString = I18NUtil.getLocalizedMessage("Messages.UI.x-days-of-the-month", new Object[] { monthCount });

		// Example: week days {1,3,5} with no month days give weekCount 3 and monthCount 0, so the
		// week-only daily-at-x-y text is used; all seven week days give just the start time.
		if (allWeek || allMonth || (allWeek && monthCount == 0) || (allMonth && weekCount == 0)) {
			return ELFunctions.getMessageWithParams("Messages.UI.daily-at-x", CrontabEntry.getStartTime(crontabEntry));
		}
		if (weekCount == 0) {
			return ELFunctions.getMessageWithParams("Messages.UI.daily-at-x-y", startTime, monthString);
		}
		if (monthCount == 0) {
			return ELFunctions.getMessageWithParams("Messages.UI.daily-at-x-y", startTime, weekString);
		}
		// Both week and month days are set, so both counts appear in the text.
		return ELFunctions.getMessageWithParams("Messages.UI.daily-at-x-y-and-z", startTime, weekString, monthString);
	}
}
