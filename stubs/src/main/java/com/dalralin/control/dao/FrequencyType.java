/* Stand-in for the Control Server's schedule frequencies (reports and tasks). */
package com.dalralin.control.dao;

public enum FrequencyType {
	NOW, MINUTELY, HOURLY, DAILY, WEEKLY, MONTHLY, YEARLY
}
