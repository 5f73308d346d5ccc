/* Stand-in for the backup server's query API: sort direction. */
package com.dalralin.backup.server.om.query;

public enum QueryOrderByType {
	ASCENDING, DESCENDING
}
