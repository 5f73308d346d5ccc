/* Stand-in for the Control Server's e-mail report task entity; the console uses only its states. */
package com.dalralin.control.dao.hibernate.entity;

public final class ReportingTaskInstance {
	private ReportingTaskInstance() {
	}

	/** Outcome of a report's last run. */
	public enum ReportingState {
		SUCCESS, FAILED, UNKNOWN
	}
}
