/*
 * Editor panel for a daily trigger, with start minute and hour comboboxes plus checkbox rows for
 * days of the week and days of the month. setPayload stores a FrequencyPayload and pushes its
 * crontab values into the widgets. The onInitRenderLater handlers push them again once each widget
 * has rendered. With no payload, both comboboxes fall back to their first entry. getPayload reads
 * the widgets back into a crontab object array, and validate requires at least one checked day.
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

public class DailyTriggerWindow extends TriggerWindow {
	private static final long	serialVersionUID	= 1L;
	private Combobox			startMinute;
	private Combobox			startHour;
	private Row					daysOfWeekRow;
	private Row					daysOfMonthRow;

	private FrequencyPayload	frequencyPayload;

	public DailyTriggerWindow() {
		super();
	}

	public List<Integer> getMinutesOfHour() {
		return FrequencyUtil.getMinutesOfHour();
	}

	public List<Integer> getHoursOfDay() {
		return FrequencyUtil.getHoursOfDay();
	}

	/**
	 * Selecting by model index needs the combobox items to exist, so the stored payload is applied
	 * again when the render-later event fires.
	 */
	public void onInitRenderLater$startMinute() {
		setStartMinute();
	}

	public void onInitRenderLater$startHour() {
		setStartHour();
	}

	public void onInitRenderLater$daysOfWeekRow() {
		setDaysOfWeekRow();
	}

	public void onInitRenderLater$daysOfMonthRow() {
		setDaysOfMonthRow();
	}

	private void setStartMinute() {
		if (frequencyPayload == null) {
			startMinute.setSelectedIndex(0);
		} else {
			// Only the first minute of the entry is shown, since the editor holds a single start
			// minute.
			WebUtil.setModelIndex(startMinute, frequencyPayload.getCrontabEntry().getMinutes().first());
		}
	}

	private void setStartHour() {
		if (frequencyPayload == null) {
			startHour.setSelectedIndex(0);
		} else {
			WebUtil.setModelIndex(startHour, frequencyPayload.getCrontabEntry().getHours().first());
		}
	}

	private void setDaysOfWeekRow() {
		if (frequencyPayload != null) {
			WebUtil.setCheckboxesInRow(daysOfWeekRow, frequencyPayload.getCrontabEntry().getDaysOfWeek());
		}
	}

	private void setDaysOfMonthRow() {
		if (frequencyPayload != null) {
			WebUtil.setCheckboxesInRow(daysOfMonthRow, frequencyPayload.getCrontabEntry().getDaysOfMonth());
		}
	}

	@Override
	public void setPayload(Object obj) {
		// A null payload is ignored, leaving any earlier payload and widget state in place.
		if (obj != null) {
			frequencyPayload = (FrequencyPayload) obj;
			setStartMinute();
			setStartHour();
			setDaysOfWeekRow();
			setDaysOfMonthRow();
		}
	}

	@Override
	public Object getPayload() {
		Object[] objs = CrontabEntry.buildObjectArray();
		// Slots 1, 2, 3 and 5 receive the minute, the hour, the month days and the week days; the
		// other slots keep buildObjectArray's defaults, and checked days are condensed before
		// formatting.
		objs[1] = startMinute.getSelectedItem().getValue();
		objs[2] = startHour.getSelectedItem().getValue();
		objs[3] = CrontabEntry.condenseValues(WebUtil.getCheckBoxIntList(daysOfMonthRow));
		objs[5] = CrontabEntry.condenseValues(WebUtil.getCheckBoxIntList(daysOfWeekRow));

		return new FrequencyPayload(FrequencyType.DAILY, objs);
	}

	@Override
	public void validate() {
		List<WrongValueException> exs = new ArrayList<>();
		// Either row is enough; the single error is attached to the week row.
		if (!(WebUtil.hasCheckedBox(daysOfWeekRow) || WebUtil.hasCheckedBox(daysOfMonthRow))) {
			exs.add(new WrongValueException(daysOfWeekRow, ELFunctions.getMessage("Errors.UI.at-least-one-day-of-week-or-month-must-be-selected")));
		}

		if (!exs.isEmpty()) {
			throw new WrongValuesException(exs.toArray(new WrongValueException[exs.size()]));
		}
	}

}
