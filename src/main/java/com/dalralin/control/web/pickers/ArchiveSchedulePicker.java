/*
 * Dialog that collects an archive schedule from three inputs: the trigger chosen in the inherited
 * combobox, a retention count and a replication checkbox. Pressing OK runs validate, which checks
 * the trigger through the parent and caps the retention count. It then packs the trigger's
 * frequency payload and the two fields into an ArchiveScheduleInfo. That object goes to the parent
 * component as the data of the callback event, and the window detaches itself. The retention and
 * replication accessors read and write the bound widgets directly, so they only work once those
 * widgets are wired.
 */
package com.dalralin.control.web.pickers;

import com.dalralin.backup.server.om.entity.ArchiveScheduleInfo;
import com.dalralin.backup.server.om.uuid.UUID;
import com.dalralin.control.dao.pojo.DiskSafe;
import com.dalralin.control.dao.pojo.TaskSchedule;
import com.dalralin.control.web.ELFunctions;
import com.dalralin.control.web.pickers.triggers.FrequencyPayload;
import com.dalralin.control.web.pickers.triggers.Trigger;

import java.util.ArrayList;
import java.util.List;

import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zk.ui.WrongValuesException;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zul.Checkbox;
import org.zkoss.zul.Intbox;

public class ArchiveSchedulePicker extends TriggerPicker {
	private static final long							serialVersionUID			= 1L;
	/**
	 * Hard ceiling for retention, also used whenever no maximum was set or the set maximum exceeds
	 * it.
	 */
	private static final Integer						MAX_ARCHIVE_POINT_LIMIT		= 5000;
	public static final String							PICKER_URL					= "/Pickers/archive-schedule.zul";

	protected DiskSafe									diskSafePointer;

	protected UUID										scheduleId;			// if null a new one will be generated	
	protected Intbox									retentionCount;
	protected Integer									maxAllowedRetentionValue;
	protected Checkbox									replicationCheckbox;

	public DiskSafe getDiskSafePointer() {
		return diskSafePointer;
	}

	public void setDiskSafePointer(DiskSafe diskSafePointer) {
		this.diskSafePointer = diskSafePointer;
	}

	public UUID getScheduleId() {
		return scheduleId;
	}

	public void setScheduleId( UUID id) {
		this.scheduleId = id;
	}

	public Integer getRetentionCount() {
		return retentionCount.getValue();
	}

	public void setRetentionCount(Integer retentionCount) {
		this.retentionCount.setValue(retentionCount);
	}
	
	/**
	 * An unset maximum becomes -1 here, which validate treats as no caller limit and replaces with
	 * MAX_ARCHIVE_POINT_LIMIT.
	 */
	public Integer getMaxAllowedRetentionValue() {
		if( maxAllowedRetentionValue==null){
			maxAllowedRetentionValue = -1;
		}
		return maxAllowedRetentionValue;
	}

	public void setMaxAllowedRetentionValue(Integer maxAllowedRetentionValue) {
		this.maxAllowedRetentionValue = maxAllowedRetentionValue;
	}
	
	

	public Boolean getReplicateDiskSafe() {
		return replicationCheckbox.isChecked();
	}
	
	public void setReplicateDiskSafe(Boolean value) {
		replicationCheckbox.setChecked(value);
	}

	public void onClick$okButton(Event event) {
        // validate everything
		this.validate();
		
		// if this succeeds, callback and return
		Trigger trigger = (Trigger) this.triggerSelection.getSelectedItem().getValue();
		// The cast requires the selected trigger's payload to be a FrequencyPayload.
		FrequencyPayload fpl = (FrequencyPayload) trigger.getPayload();
		
		// A missing schedule id is replaced by the id of a freshly constructed TaskSchedule, so a
		// new schedule still carries an id.
		ArchiveScheduleInfo asi = new ArchiveScheduleInfo(
			(scheduleId!=null) ? scheduleId : (new TaskSchedule().getId()), // We assign an id if one does not exist
			ArchiveScheduleInfo.convertFrequencyTypeToArchiveType(fpl.getFrequencyType()),
			fpl.getCrontabEntry(),
			retentionCount.getValue(),
			replicationCheckbox.isChecked()			
		);
		
		// The result is delivered by posting callbackEvent to the parent with the
		// ArchiveScheduleInfo as event data; this override does not call the inherited OK handler.
		Events.postEvent(new Event(this.callbackEvent, this.getParent(), asi));
				
		// successful, detach this window and return to caller
		this.detach();		
	}
	
	/**
	 * Throws rather than returning a flag, so a failure stops onClick$okButton before anything is
	 * posted or detached.
	 */
	public void validate() throws WrongValuesException {
		// validate trigger
		super.validate();
		
		List<WrongValueException> exs = new ArrayList<>();
		// validate retentionCount
		try{
			Integer retValue = retentionCount.getValue();
			Integer maxValue = this.getMaxAllowedRetentionValue();
			
			// Example: a maximum of 8000, or an unset one (-1), both become 5000; a maximum of 100
			// stays 100, so a retention of 150 fails with a message naming 100.
			if(maxValue==-1 || maxValue>MAX_ARCHIVE_POINT_LIMIT){
				maxValue = MAX_ARCHIVE_POINT_LIMIT;
			}
			
			if(retValue > maxValue){
				throw new WrongValueException(this.retentionCount, ELFunctions.getMessageWithParams("Messages.UI.archive-point-limit-can-not-be-greater-than",  maxValue));
			}
		}catch(WrongValueException ex){
			// Errors are collected and rethrown together as WrongValuesException so ZK marks the
			// retention field.
			exs.add(ex);
		}

		if (!exs.isEmpty()) {
			throw new WrongValuesException(exs.toArray(new WrongValueException[exs.size()]));
		}
	}
}
