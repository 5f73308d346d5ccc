/* Stand-in for the backup server's archive schedule of a policy: kind, schedule, how many to keep, whether to replicate. */
package com.dalralin.backup.server.om.entity;

import java.io.Serializable;

import com.dalralin.backup.server.om.task.FrequencyType;
import com.dalralin.backup.server.om.uuid.UUID;

public class ArchiveScheduleInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	protected UUID id;
	protected ArchiveType archiveType;
	protected CrontabEntry crontabEntry;
	protected Integer retentionCount;
	protected Boolean replicate;

	public ArchiveScheduleInfo(UUID id, ArchiveType archiveType, CrontabEntry crontabEntry, Integer retentionCount,
			Boolean replicate) {
		this.id = id;
		this.archiveType = archiveType;
		this.crontabEntry = crontabEntry;
		this.retentionCount = retentionCount;
		this.replicate = replicate;
	}

	/** The archive kind of a schedule frequency; null for NOW and MINUTELY, which have none. */
	public static ArchiveType convertFrequencyTypeToArchiveType(FrequencyType type) {
		if (type == null)
			return null;
		switch (type) {
		case HOURLY:
			return ArchiveType.HOURLY;
		case DAILY:
			return ArchiveType.DAILY;
		case WEEKLY:
			return ArchiveType.WEEKLY;
		case MONTHLY:
			return ArchiveType.MONTHLY;
		case YEARLY:
			return ArchiveType.YEARLY;
		default:
			return null;
		}
	}

	/** The schedule frequency of an archive kind (NOW for null). */
	public static FrequencyType convertArchiveTypeToFrequencyType(ArchiveType type) {
		return type == null ? FrequencyType.NOW : FrequencyType.valueOf(type.name());
	}

	public UUID getId() {
		return id;
	}

	public ArchiveType getArchiveType() {
		return archiveType;
	}

	public CrontabEntry getCrontabEntry() {
		return crontabEntry;
	}

	public Integer getRetentionCount() {
		return retentionCount;
	}

	public Boolean getReplicate() {
		return replicate;
	}
}
