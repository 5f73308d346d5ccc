/* Stand-in for the Control Server's scheduled task type; the console names task classes by it. */
package com.dalralin.control.dao;

/** A unit of work the Control Server schedules (e.g. an e-mail report). */
public interface Task {
	void execute() throws Exception;
}
