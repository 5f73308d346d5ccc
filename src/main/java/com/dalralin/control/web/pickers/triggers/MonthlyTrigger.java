/*
 * Describes the monthly schedule option: its frequency type, label and page, plus a static method
 * that turns a CrontabEntry into a readable sentence. The payload constructor passes its argument
 * to the base class setPayload.
 */
package com.dalralin.control.web.pickers.triggers;

import com.dalralin.backup.server.i18n.I18NUtil;
import com.dalralin.backup.server.om.entity.CrontabEntry;
import com.dalralin.backup.server.om.task.FrequencyType;
import com.dalralin.control.web.ELFunctions;
import com.dalralin.control.web.WebUtil;

public class MonthlyTrigger extends Trigger {
	
	protected static final String MONTHLY_TRIGGER_URL = "/Pickers/Triggers/monthly.zul";

	public MonthlyTrigger() {
		super();
	}
	
	public MonthlyTrigger(Object payload) {
		this();
		setPayload(payload);
	}

	@Override
	public Object getType() {
		return FrequencyType.MONTHLY;
	}
	
	@Override
	public String getDescription() {
		return ELFunctions.getLabel("Labels.UI.monthly");
	}

	@Override
	public String getURL() {
		return MONTHLY_TRIGGER_URL;
	}
	
	/**
	 * Builds the text from the start time, the day of the month and, unless every month is
	 * covered, a count of months. A null entry gives the "unknown" label.
	 */
	public static String getCrontabDescription(CrontabEntry crontabEntry) {
		if (crontabEntry == null) {
			return ELFunctions.getLabel("Labels.UI.unknown");
		}
		String startTime = CrontabEntry.getStartTime(crontabEntry);
		int monthCount = crontabEntry.getMonths().size();
		// A single NO_SPECIFIC_SETTING month counts as all twelve, so such an entry reads as
		// "every month of the year".
		if (monthCount == 1 && CrontabEntry.NO_SPECIFIC_SETTING.equals(crontabEntry.getMonths().iterator().next())) {
			monthCount = 12;
		}
		boolean allYear = (monthCount == 12);
		String monthString =  (allYear) ?
				I18NUtil.getLocalizedMessage("Messages.every-month-of-the-year", new Object[0]) :
				I18NUtil.getLocalizedMessage("Messages.UI.x-months-of-the-year", new Object[] { monthCount });
		// Only the first day-of-month value is described. LAST_DAY_VALUE becomes the "last day of
		// the month" phrase; any other number gets an ordinal suffix from WebUtil.
		Integer dayOfMonth = (Integer) crontabEntry.getDaysOfMonth().first();
		String dayOfMonthString;
		if (CrontabEntry.LAST_DAY_VALUE.equals(dayOfMonth)) {
			dayOfMonthString = ELFunctions.getMessage("Messages.last-day-of-the-month");
		} else {
			dayOfMonthString = WebUtil.getNumericWithSuffix(dayOfMonth);
		}
		// All twelve months use the two-parameter message. For example, three checked months use
		// the three-parameter message, with the "3 months of the year" text as its last argument.
		if (allYear) {
			return ELFunctions.getMessageWithParams("Messages.UI.monthly-at-x-on-the-y", startTime, dayOfMonthString);
		} else {
			return ELFunctions.getMessageWithParams("Messages.UI.monthly-at-x-on-the-y-z", startTime, dayOfMonthString, monthString);	
		}
	}

}
