/* Stand-in for the Control Server's schedule of a task (a plain bean kept by HibernateDAO). */
package com.dalralin.control.dao.pojo;

import com.dalralin.backup.server.om.uuid.UUID;
import java.util.Date;
import com.dalralin.control.dao.FrequencyType;
import com.dalralin.control.dao.hibernate.entity.CrontabEntry;

public class TaskSchedule extends POJO<UUID> {
	private static final long serialVersionUID = 1L;

	protected UUID id = UUID.randomUUID();
	protected TaskInstance taskInstance;
	protected FrequencyType frequencyType;
	protected CrontabEntry crontabEntry;
	protected Boolean enabled = Boolean.TRUE;
	protected Date lastExecutionTime;
	protected Date nextExecutionTime;

	public UUID getId() {
		return id;
	}

	public void setId(UUID id) {
		this.id = id;
	}

	public TaskInstance getTaskInstance() {
		return taskInstance;
	}

	public void setTaskInstance(TaskInstance taskInstance) {
		this.taskInstance = taskInstance;
	}

	public FrequencyType getFrequencyType() {
		return frequencyType;
	}

	public void setFrequencyType(FrequencyType frequencyType) {
		this.frequencyType = frequencyType;
	}

	public CrontabEntry getCrontabEntry() {
		return crontabEntry;
	}

	public void setCrontabEntry(CrontabEntry crontabEntry) {
		this.crontabEntry = crontabEntry;
	}

	public Boolean getEnabled() {
		return enabled;
	}

	public void setEnabled(Boolean enabled) {
		this.enabled = enabled;
	}

	public Date getLastExecutionTime() {
		return lastExecutionTime;
	}

	public void setLastExecutionTime(Date lastExecutionTime) {
		this.lastExecutionTime = lastExecutionTime;
	}

	public Date getNextExecutionTime() {
		return nextExecutionTime;
	}

	public void setNextExecutionTime(Date nextExecutionTime) {
		this.nextExecutionTime = nextExecutionTime;
	}

}
