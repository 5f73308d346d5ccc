/*
 * Lets the user pick a repeat interval in minutes from a combobox, and converts between that
 * choice and a MINUTELY FrequencyPayload. setPayload and the combobox's render callback both call
 * setMinutelyValue, so whichever runs last sets the selection. getPayload reads the selection back
 * into a crontab array.
 */
package com.dalralin.control.web.pickers.triggers;

import com.dalralin.backup.server.om.entity.CrontabEntry;
import com.dalralin.backup.server.om.task.FrequencyType;
import com.dalralin.control.web.FrequencyUtil;
import com.dalralin.control.web.WebUtil;

import java.util.List;

import org.zkoss.zul.Combobox;

public class MinutelyTriggerWindow extends TriggerWindow {

	private static final long serialVersionUID = 1L;
	
	protected Combobox minutelyValue;
	
	protected FrequencyPayload frequencyPayload;

	public List<Integer> getMinutelyValues() {
		// We need to remove the 1, 2, 3, and 4 minutes from the list
		List<Integer> minutes = FrequencyUtil.getMinutelyValues();
		// Integer.valueOf makes this call remove(Object), which drops the value, not the element
		// at index i. So 1 to 4 are never offered.
		for (int i = 1; i <= 4; i++) {
			minutes.remove(Integer.valueOf(i));
		}
		return minutes;
	}
	
	public void onInitRenderLater$minutelyValue() {
		setMinutelyValue();
	}
	
	private void setMinutelyValue() {
		if (frequencyPayload == null) {
			// With no payload, the last option in the combobox is selected.
			minutelyValue.setSelectedIndex(minutelyValue.getItems().size() - 1);
		} else {
			// The minutes field has the form "0/N"; take the interval N
			String[] valueSplit = frequencyPayload.getCrontabEntry().getMinutesString().split("/");
			
			// For example, "0/15" splits into ["0", "15"] and gives 15. A stored 3 is raised to 5,
			// the lowest value the list still offers.
			Integer value = Integer.parseInt(valueSplit[1]);
			
			WebUtil.setModelIndex(minutelyValue, (value >= 5) ? value : 5);
		}
	}
	
	@Override
	public void setPayload(Object obj) {
		if (obj != null) {
			frequencyPayload = (FrequencyPayload)obj;
			setMinutelyValue();
		}
	}
	
	@Override
	public Object getPayload() {
		Object[] objs = CrontabEntry.buildObjectArray();
		// Slot 1 holds the minutes field, written as "0/N". A selection of 20 gives "0/20".
		objs[1] = "0/" + (Integer)minutelyValue.getSelectedItem().getValue();
		return new FrequencyPayload(FrequencyType.MINUTELY, objs);
	}

	@Override
	public void validate() {
		// Nothing to validate
	}

}
