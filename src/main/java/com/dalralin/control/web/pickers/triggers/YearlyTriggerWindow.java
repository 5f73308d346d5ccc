/*
 * Edits a yearly schedule with four comboboxes: start minute, start hour, day of month and month.
 * It converts between them and a YEARLY FrequencyPayload. Each combobox is filled by setPayload or
 * by its onInitRenderLater$ callback, and both run the same setter. getPayload reads all four
 * selections into a crontab array, and validate accepts anything.
 */
package com.dalralin.control.web.pickers.triggers;

import com.dalralin.backup.server.om.entity.CrontabEntry;
import com.dalralin.backup.server.om.task.FrequencyType;
import com.dalralin.control.web.FrequencyUtil;
import com.dalralin.control.web.WebUtil;

import java.util.List;

import org.zkoss.zul.Combobox;

public class YearlyTriggerWindow extends TriggerWindow {

	private static final long serialVersionUID = 1L;

	private Combobox startMinute;
	private Combobox startHour;
	private Combobox dayOfMonth;
	private Combobox monthOfYear;

	private FrequencyPayload frequencyPayload;

	public List<Integer> getMinutesOfHour() {
		return FrequencyUtil.getMinutesOfHour();
	}

	public List<Integer> getHoursOfDay() {
		return FrequencyUtil.getHoursOfDay();
	}
	
	public List<FrequencyUtil.StringInteger> getDaysOfMonth() {
		return FrequencyUtil.getDaysOfMonth();
	}
	
	public List<FrequencyUtil.StringInteger> getMonthsOfYear() {
		return FrequencyUtil.getMonthsOfYear();
	}
	
	public void onInitRenderLater$startMinute() {
		setStartMinute();
	}

	public void onInitRenderLater$startHour() {
		setStartHour();
	}
	
	public void onInitRenderLater$dayOfMonth() {
		setDayOfMonth();
	}
	
	public void onInitRenderLater$monthOfYear() {
		setMonthOfYear();
	}
	
	private void setStartMinute() {
		// With no payload, the first option is selected. Otherwise WebUtil.setModelIndex matches
		// the entry's first minute.
		if (frequencyPayload == null) {
			startMinute.setSelectedIndex(0);
		} else {
			WebUtil.setModelIndex(startMinute, frequencyPayload.getCrontabEntry()
					.getMinutes().first());
		}
	}

	private void setStartHour() {
		if (frequencyPayload == null) {
			startHour.setSelectedIndex(0);
		} else {
			WebUtil.setModelIndex(startHour, frequencyPayload.getCrontabEntry()
					.getHours().first());
		}
	}
	
	private void setDayOfMonth() {
		if (frequencyPayload == null) {
			dayOfMonth.setSelectedIndex(0);
		} else {
			// The day value is wrapped in a StringInteger with a null label, the same type as the
			// entries getDaysOfMonth supplies, before setModelIndex looks for it.
			WebUtil.setModelIndex(dayOfMonth, new FrequencyUtil.StringInteger(null, (Integer) frequencyPayload.getCrontabEntry()
					.getDaysOfMonth().first()));
		}
	}
	
	private void setMonthOfYear() {
		if (frequencyPayload == null) {
			monthOfYear.setSelectedIndex(0);
		} else {
			// The first month is wrapped in a StringInteger the same way, to match the entries
			// from getMonthsOfYear.
			WebUtil.setModelIndex(monthOfYear,
					new FrequencyUtil.StringInteger(null, (Integer) frequencyPayload.getCrontabEntry().getMonths().first()));
		}
	}
	
	@Override
	public void setPayload(Object obj) {
		// A null payload is ignored. A real one is applied to all four comboboxes.
		if (obj != null) {
			frequencyPayload = (FrequencyPayload) obj;
			setStartMinute();
			setStartHour();
			setDayOfMonth();
			setMonthOfYear();
		}
	}

	@Override
	public Object getPayload() {
		// Slots used: 1 is minute, 2 is hour, 3 is day of month and 4 is month. Only the one
		// selected month is stored.
		Object[] objs = CrontabEntry.buildObjectArray();
		objs[1] = startMinute.getSelectedItem().getValue();
		objs[2] = startHour.getSelectedItem().getValue();
		objs[3] = dayOfMonth.getSelectedItem().getValue();
		objs[4] = monthOfYear.getSelectedItem().getValue();

		return new FrequencyPayload(FrequencyType.YEARLY, objs);
	}

	@Override
	public void validate() {
		// Nothing to validate
	}

}
