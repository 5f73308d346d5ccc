/*
 * Describes the yearly schedule option: FrequencyType.YEARLY, its label and page, and a static
 * method that turns a CrontabEntry into a sentence giving time, day and month. The payload
 * constructor passes its argument to the base class setPayload.
 */
package com.dalralin.control.web.pickers.triggers;

import com.dalralin.backup.server.om.entity.CrontabEntry;
import com.dalralin.backup.server.om.task.FrequencyType;
import com.dalralin.control.web.ELFunctions;
import com.dalralin.control.web.FrequencyUtil;
import com.dalralin.control.web.WebUtil;

public class YearlyTrigger extends Trigger {
	
	protected static final String YEARLY_TRIGGER_URL = "/Pickers/Triggers/yearly.zul";

	public YearlyTrigger() {
		super();
	}

	public YearlyTrigger(Object payload) {
		this();
		setPayload(payload);
	}

	@Override
	public Object getType() {
		return FrequencyType.YEARLY;
	}
	
	@Override
	public String getDescription() {
		return ELFunctions.getLabel("Labels.UI.yearly");
	}

	@Override
	public String getURL() {
		return YEARLY_TRIGGER_URL;
	}
	
	public static String getCrontabDescription(CrontabEntry crontabEntry) {
		if (crontabEntry == null) {
			return ELFunctions.getLabel("Labels.UI.unknown");
		}
		// Only the first day-of-month value is used. LAST_DAY_VALUE becomes the "last day of the
		// month" phrase; for example, 3 becomes an ordinal from WebUtil.getNumericWithSuffix.
		Integer dayOfMonth = (Integer) crontabEntry.getDaysOfMonth().first();
		String dayOfMonthString;
		if (CrontabEntry.LAST_DAY_VALUE.equals(dayOfMonth)) {
			dayOfMonthString = ELFunctions.getMessage("Messages.last-day-of-the-month");
		} else {
			dayOfMonthString = WebUtil.getNumericWithSuffix(dayOfMonth);
		}
		// The month name comes from FrequencyUtil's month map, keyed by the entry's first month,
		// so only one month is named.
		return ELFunctions.getMessageWithParams("Messages.UI.yearly-at-x-on-the-y-on-z",
				CrontabEntry.getStartTime(crontabEntry),
				dayOfMonthString,
				FrequencyUtil.getMonthsOfYearMap().get(crontabEntry.getMonths().first()));
	}

}
