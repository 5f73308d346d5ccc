/*
 * Trigger picker for replication schedules that can refuse triggers firing more often than a
 * configured FrequencyLimit. OK runs validate, then the inherited handler, which stores the
 * selected trigger's payload, and finally detaches the window. validate first lets the parent and
 * the trigger check their own input. Then, unless the limit is NO_LIMIT, it compares the trigger's
 * frequency type against the limit.
 */
package com.dalralin.control.web.pickers;

import com.dalralin.backup.server.om.task.FrequencyLimit;
import com.dalralin.backup.server.om.task.FrequencyType;
import com.dalralin.control.web.ELFunctions;
import com.dalralin.control.web.pickers.triggers.Trigger;

import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zk.ui.WrongValuesException;
import org.zkoss.zk.ui.event.Event;

public class PolicyReplicationPicker extends TriggerPicker {
	private static final long		serialVersionUID	= 1L;
	/**
	 * Must be set before validate runs, since validate dereferences it without a null check.
	 */
	protected FrequencyLimit		frequencyLimit;

	public static final String		PICKER_URL			= "/Pickers/policy-replication-picker.zul";

	public PolicyReplicationPicker() {
	}

	public void setFrequencyLimit(FrequencyLimit frequencyLimit) {
		this.frequencyLimit = frequencyLimit;
	}

	public FrequencyLimit getFrequencyLimit() {
		return this.frequencyLimit;
	}

	public void onClick$okButton(Event event) {
		// A validation failure throws here, so the payload is not stored and the window stays
		// open.
		validate();
		super.onClick$okButton(event);
		detach();
	}

	public void validate() throws WrongValuesException {
		// validates the selected trigger
		super.validate();

		// now we want to run our validation on the trigger
		Trigger trigger = (Trigger) this.triggerSelection.getSelectedItem().getValue();
		trigger.validate();

		// finally we want to validate based on what has been set to the
		// FrequencyLimit and what the trigger gives back
		if (!getFrequencyLimit().equals(FrequencyLimit.NO_LIMIT)) {
			validateFrequency(trigger.getType());
		}

	}

	public void validateFrequency(Object obj) {
		FrequencyType frequencyType = (FrequencyType) obj;

		// NOW triggers are exempt; other types are mapped to a FrequencyLimit, and one that orders
		// before the configured limit is rejected with a message naming that limit.
		if (!frequencyType.equals(FrequencyType.NOW)) {
			if (FrequencyLimit.frequencytypeToFrequencyLimit(frequencyType).compareTo(getFrequencyLimit()) < 0) {
				throw new WrongValueException(this.triggerSelection, ELFunctions.getMessageWithParams("Messages.UI.replication-schedule-cannot-be-more-than", getFrequencyLimit()));
			}
		}
	}
}
