/* Stand-in for the backup server's merge schedule of a policy. */
package com.dalralin.backup.server.om.pojo;

import java.io.Serializable;
import java.util.Date;

import com.dalralin.backup.server.om.entity.CrontabEntry;
import com.dalralin.backup.server.om.task.FrequencyType;

public class MergeSchedule implements Serializable {
	private static final long serialVersionUID = 1L;

	protected FrequencyType mergeFrequencyType;
	protected CrontabEntry mergeCrontabEntry;
	protected Date mergeLastExecutionTime;
	protected Date mergeNextExecutionTime;

	public MergeSchedule(FrequencyType mergeFrequencyType, CrontabEntry mergeCrontabEntry, Date mergeLastExecutionTime,
			Date mergeNextExecutionTime) {
		this.mergeFrequencyType = mergeFrequencyType;
		this.mergeCrontabEntry = mergeCrontabEntry;
		this.mergeLastExecutionTime = mergeLastExecutionTime;
		this.mergeNextExecutionTime = mergeNextExecutionTime;
	}

	public FrequencyType getMergeFrequencyType() {
		return mergeFrequencyType;
	}

	public CrontabEntry getMergeCrontabEntry() {
		return mergeCrontabEntry;
	}

	public Date getMergeLastExecutionTime() {
		return mergeLastExecutionTime;
	}

	public Date getMergeNextExecutionTime() {
		return mergeNextExecutionTime;
	}
}
