/*
 * Editor panel for an hourly trigger, with a start-minute combobox and a row of hour checkboxes.
 * setPayload stores a FrequencyPayload and applies it at once, and the onInitRenderLater handlers
 * apply it again after rendering. With no payload, the minute falls back to the first entry.
 * getPayload reads the widgets into a crontab object array, and validate requires at least one
 * checked hour.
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

public class HourlyTriggerWindow extends TriggerWindow {
	private static final long	serialVersionUID	= 1L;
	private Combobox			startingMinuteValue;
	private Row					hoursOfDayRow;

	private FrequencyPayload	frequencyPayload;

	public HourlyTriggerWindow() {
		super();
	}

	public List<Integer> getMinutesOfHour() {
		return FrequencyUtil.getMinutesOfHour();
	}

	public void onInitRenderLater$startingMinuteValue() {
		setStartingMinuteValue();
	}

	public void onInitRenderLater$hoursOfDayRow() {
		setHoursOfDayRow();
	}

	private void setStartingMinuteValue() {
		if (frequencyPayload == null) {
			startingMinuteValue.setSelectedIndex(0);
		} else {
			WebUtil.setModelIndex(startingMinuteValue, frequencyPayload.getCrontabEntry().getMinutes().first());
		}
	}

	private void setHoursOfDayRow() {
		if (frequencyPayload != null) {
			WebUtil.setCheckboxesInRow(hoursOfDayRow, frequencyPayload.getCrontabEntry().getHours());
		}
	}

	@Override
	public void setPayload(Object obj) {
		// A null payload is ignored, keeping the earlier payload and widget state.
		if (obj != null) {
			this.frequencyPayload = (FrequencyPayload) obj;
			setStartingMinuteValue();
			setHoursOfDayRow();
		}
	}

	@Override
	public Object getPayload() {
		Object[] objs = CrontabEntry.buildObjectArray();
		objs[1] = this.startingMinuteValue.getSelectedItem().getValue();
		// Only the minute and hour slots are filled; the rest keep buildObjectArray's defaults.
		objs[2] = CrontabEntry.condenseValues(WebUtil.getCheckBoxIntList(hoursOfDayRow));

		return new FrequencyPayload(FrequencyType.HOURLY, objs);
	}

	@Override
	public void validate() {
		List<WrongValueException> exs = new ArrayList<>();
		// The error is attached to the hour row so ZK marks that row.
		if (!WebUtil.hasCheckedBox(hoursOfDayRow)) {
			exs.add(new WrongValueException(hoursOfDayRow, ELFunctions.getMessage("Errors.UI.at-least-one-hour-of-day-must-be-selected")));
		}

		if (!exs.isEmpty()) {
			throw new WrongValuesException(exs.toArray(new WrongValueException[exs.size()]));
		}
	}

}
