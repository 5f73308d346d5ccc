/* Stand-in for the Control Server's cached policy state: a policy's last run result and its alerts. */
package com.dalralin.control.cache;

import com.dalralin.backup.server.om.uuid.UUID;
import com.dalralin.control.dao.hibernate.entity.Policy.PolicyState;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashSet;

/** State of one policy, read by {@link PolicyCache}: enabled flag, last result, run times and messages. */
public class PolicyCachePOJO implements Serializable {
	private static final long serialVersionUID = 1L;

	/** One alert of a policy run: a message key (or plain text). */
	public static class PolicyAlert implements Serializable {
		private static final long serialVersionUID = 1L;
		protected String alertMessage;

		public PolicyAlert(String alertMessage) {
			this.alertMessage = alertMessage;
		}

		public String getAlertMessage() {
			return alertMessage;
		}

		@Override
		public boolean equals(Object o) {
			return o instanceof PolicyAlert && String.valueOf(alertMessage).equals(String.valueOf(((PolicyAlert) o).alertMessage));
		}

		@Override
		public int hashCode() {
			return String.valueOf(alertMessage).hashCode();
		}
	}

	protected UUID id;
	protected Boolean enabled;
	protected PolicyState state;
	protected Date lastRunTime;
	protected Date nextRunTime;
	protected Collection<String> errors = new LinkedHashSet<String>();
	protected Collection<String> warnings = new LinkedHashSet<String>();
	protected Collection<PolicyAlert> alerts = new ArrayList<PolicyAlert>();

	public PolicyCachePOJO(UUID id, Boolean enabled, PolicyState state, Date lastRunTime, Date nextRunTime) {
		this.id = id;
		this.enabled = enabled;
		this.state = state == null ? PolicyState.UNKNOWN : state;
		this.lastRunTime = lastRunTime;
		this.nextRunTime = nextRunTime;
	}

	public UUID getId() {
		return id;
	}

	public Boolean getEnabled() {
		return enabled;
	}

	/** The result of the last run (UNKNOWN before the first one). */
	public PolicyState getState() {
		return state;
	}

	public Date getLastRunTime() {
		return lastRunTime;
	}

	public Date getNextRunTime() {
		return nextRunTime;
	}

	public Collection<String> getErrors() {
		return errors;
	}

	public Collection<String> getWarnings() {
		return warnings;
	}

	public Collection<PolicyAlert> getAlerts() {
		return alerts;
	}
}
