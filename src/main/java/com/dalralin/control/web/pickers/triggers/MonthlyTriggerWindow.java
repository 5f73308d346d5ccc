/*
 * Edits a monthly schedule with comboboxes for start minute, start hour and day of month, plus a
 * row of month checkboxes. It converts between these controls and a MONTHLY FrequencyPayload. Each
 * control is filled by setPayload or by its own onInitRenderLater$ callback; both call the same
 * private setter, so whichever runs last decides the selection. getPayload builds a crontab array
 * from the controls, and validate requires at least one checked month.
 */
package com.dalralin.control.web.pickers.triggers;

import com.dalralin.backup.server.om.entity.CrontabEntry;
import com.dalralin.backup.server.om.task.FrequencyType;
import com.dalralin.control.web.ELFunctions;
import com.dalralin.control.web.FrequencyUtil;
import com.dalralin.control.web.WebUtil;

import java.util.ArrayList;
import java.util.List;

import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zk.ui.WrongValuesException;
import org.zkoss.zul.Combobox;
import org.zkoss.zul.Row;

public class MonthlyTriggerWindow extends TriggerWindow {

	private static final long serialVersionUID = 1L;

	private Combobox startMinute;
	private Combobox startHour;
	private Combobox dayOfMonth;
	private Row monthsOfYearRow;

	private FrequencyPayload frequencyPayload;

	/**
	 * These list getters return FrequencyUtil's option lists for minutes, hours and days of the
	 * month.
	 */
	public List<Integer> getMinutesOfHour() {
		return FrequencyUtil.getMinutesOfHour();
	}

	public List<Integer> getHoursOfDay() {
		return FrequencyUtil.getHoursOfDay();
	}

	public List<FrequencyUtil.StringInteger> getDaysOfMonth() {
		return FrequencyUtil.getDaysOfMonth();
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
	
	public void onInitRenderLater$monthsOfYear() {
		setMonthsOfYear();
	}
	
	private void setStartMinute() {
		// With no payload, the first option is selected. With a payload, WebUtil.setModelIndex
		// selects the entry that matches the first minute in the crontab entry.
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
		// Day of month uses the same default-or-match rule, with the first day-of-month value
		// passed as is.
		if (frequencyPayload == null) {
			dayOfMonth.setSelectedIndex(0);
		} else {
			WebUtil.setModelIndex(dayOfMonth, frequencyPayload.getCrontabEntry()
					.getDaysOfMonth().first());
		}
	}
	
	private void setMonthsOfYear() {
		// With no payload, the month checkboxes stay as they are. With a payload, WebUtil checks
		// the boxes for the entry's months.
		if (frequencyPayload != null) {
			WebUtil.setCheckboxesInRow(monthsOfYearRow, frequencyPayload.getCrontabEntry().getMonths());
		}
	}
	
	@Override
	public void setPayload(Object obj) {
		// A null payload is ignored, so any earlier payload and selections remain.
		if (obj != null) {
			frequencyPayload = (FrequencyPayload) obj;
			setStartMinute();
			setStartHour();
			setDayOfMonth();
			setMonthsOfYear();
		}
	}

	@Override
	public Object getPayload() {
		// Slots used: 1 is minute, 2 is hour, 3 is day of month and 4 is months. The checked month
		// numbers are passed through CrontabEntry.condenseValues before being stored.
		Object[] objs = CrontabEntry.buildObjectArray();
		objs[1] = startMinute.getSelectedItem()
				.getValue();
		objs[2] = startHour.getSelectedItem()
				.getValue();
		objs[3] = dayOfMonth.getSelectedItem().getValue();
		objs[4] = CrontabEntry.condenseValues(WebUtil
				.getCheckBoxIntList(monthsOfYearRow));

		return new FrequencyPayload(FrequencyType.MONTHLY, objs);
	}
	
	@Override
	public void validate() {
		// Errors are collected and thrown together as one WrongValuesException. Here the only
		// check is that at least one month is checked.
		List<WrongValueException> exs = new ArrayList<WrongValueException>();
		if (!WebUtil.hasCheckedBox(monthsOfYearRow)) {
			exs.add(new WrongValueException(monthsOfYearRow,
					ELFunctions
							.getMessage("Errors.UI.at-least-one-month-of-year-must-be-selected")));
		}
		if (!exs.isEmpty()) {
			throw new WrongValuesException(exs.toArray(new WrongValueException[exs.size()]));
		}
	}

}
