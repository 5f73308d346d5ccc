/*
 * Serializable pair of a FrequencyType and a CrontabEntry, passed between trigger editors and the
 * pickers. It can be built from a parsed entry, or from an object array that is formatted into a
 * crontab string and then parsed.
 */
package com.dalralin.control.web.pickers.triggers;

import com.dalralin.backup.server.om.entity.CrontabEntry;
import com.dalralin.backup.server.om.task.FrequencyType;

import java.io.Serializable;
import java.text.ParseException;

public class FrequencyPayload implements Serializable {
	private static final long	serialVersionUID	= 1L;

	protected FrequencyType		frequencyType;
	protected CrontabEntry		crontabEntry;

	public FrequencyPayload(FrequencyType frequencyType, CrontabEntry crontabEntry) {
		this.frequencyType = frequencyType;
		this.crontabEntry = crontabEntry;
	}

	public FrequencyPayload(FrequencyType frequencyType, Object[] objs) {
		this.frequencyType = frequencyType;
		try {
			this.crontabEntry = new CrontabEntry(CrontabEntry.formatStringArray(objs));
		} catch (ParseException ex) {
			// Parse errors surface as an unchecked IllegalStateException, so editors calling this
			// from getPayload need no throws clause.
			throw new IllegalStateException("Crontab entry failed to parse objects");
		}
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
}
