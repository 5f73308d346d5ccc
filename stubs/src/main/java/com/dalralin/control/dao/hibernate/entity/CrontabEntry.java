/* Stand-in for the Control Server's stored schedule expression; the same seven-field form as the backup server's. */
package com.dalralin.control.dao.hibernate.entity;

import java.text.ParseException;

/** The Control Server's crontab entry: the backup server's form and constants (e.g. LAST_DAY_VALUE). */
public class CrontabEntry extends com.dalralin.backup.server.om.entity.CrontabEntry {
	private static final long serialVersionUID = 1L;

	public CrontabEntry(String expression) throws ParseException {
		super(expression);
	}
}
