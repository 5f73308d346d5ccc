/* Stand-in for the Control Server's policy entity; the console uses only its state and frequency enums. */
package com.dalralin.control.dao.hibernate.entity;

public final class Policy {
	private Policy() {
	}

	public enum PolicyState {
		SUCCESS, ALERT, FAILED, UNKNOWN
	}

	public enum PolicyFrequencyType {
		ON_DEMAND, MINUTELY, HOURLY, DAILY, WEEKLY, MONTHLY, YEARLY
	}
}
