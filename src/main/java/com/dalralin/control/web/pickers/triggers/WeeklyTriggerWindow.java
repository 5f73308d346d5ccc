/*
 * Edits a weekly schedule with comboboxes for start minute, start hour and day of week, converting
 * between them and a WEEKLY FrequencyPayload. Each combobox is filled by setPayload or by its
 * onInitRenderLater$ callback, and both run the same setter. getPayload reads the three selections
 * into a crontab array, and validate accepts anything.
 */
package com.dalralin.control.web.pickers.triggers;

import com.dalralin.backup.server.om.entity.CrontabEntry;
import com.dalralin.backup.server.om.task.FrequencyType;
import com.dalralin.control.web.FrequencyUtil;
import com.dalralin.control.web.WebUtil;

import java.util.List;

import org.zkoss.zul.Combobox;

public class WeeklyTriggerWindow extends TriggerWindow {

	private static final long serialVersionUID = 1L;

	private Combobox startMinute;
	private Combobox startHour;
	private Combobox dayOfWeek;

	private FrequencyPayload frequencyPayload;

	public List<Integer> getMinutesOfHour() {
		return FrequencyUtil.getMinutesOfHour();
	}

	public List<Integer> getHoursOfDay() {
		return FrequencyUtil.getHoursOfDay();
	}

	public List<FrequencyUtil.StringInteger> getDaysOfWeek() {
		return FrequencyUtil.getDaysOfWeek();
	}

	public void onInitRenderLater$startMinute() {
		setStartMinute();
	}

	public void onInitRenderLater$startHour() {
		setStartHour();
	}
	
	public void onInitRenderLater$dayOfWeek() {
		setDayOfWeek();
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
	
	private void setDayOfWeek() {
		// The day of week likewise defaults to the first option or matches the entry's first
		// day-of-week value.
		if (frequencyPayload == null) {
			dayOfWeek.setSelectedIndex(0);
		} else {
			WebUtil.setModelIndex(dayOfWeek, frequencyPayload.getCrontabEntry()
					.getDaysOfWeek().first());
		}
	}
	
	@Override
	public void setPayload(Object obj) {
		// A null payload is ignored. A real one is applied at once to the comboboxes through the
		// three setters.
		if (obj != null) {
			frequencyPayload = (FrequencyPayload) obj;
			setStartMinute();
			setStartHour();
			setDayOfWeek();
		}
	}

	@Override
	public Object getPayload() {
		// Slots used: 1 is minute, 2 is hour and 5 is day of week. Slots 3 and 4 keep what
		// buildObjectArray put there.
		Object[] objs = CrontabEntry.buildObjectArray();
		objs[1] = startMinute.getSelectedItem().getValue();
		objs[2] = startHour.getSelectedItem().getValue();
		objs[5] = dayOfWeek.getSelectedItem().getValue();

		return new FrequencyPayload(FrequencyType.WEEKLY, objs);
	}

	@Override
	public void validate() {
		// Nothing to validate
	}

}
