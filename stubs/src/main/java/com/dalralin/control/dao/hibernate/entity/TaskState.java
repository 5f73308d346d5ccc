/* Stand-in for the Control Server's task states (shown in report details). */
package com.dalralin.control.dao.hibernate.entity;

public enum TaskState {
	SCHEDULED, RUNNING, SUCCESS, FAILED, CANCELLED
}
