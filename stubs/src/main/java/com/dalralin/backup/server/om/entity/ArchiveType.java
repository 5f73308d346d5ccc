/* Stand-in for the backup server's archive (retention) schedule kinds. */
package com.dalralin.backup.server.om.entity;

public enum ArchiveType {
	HOURLY, DAILY, WEEKLY, MONTHLY, YEARLY
}
