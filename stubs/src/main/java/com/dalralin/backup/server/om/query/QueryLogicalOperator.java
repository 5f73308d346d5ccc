/* Stand-in for the backup server's query API: how query parameters are combined. */
package com.dalralin.backup.server.om.query;

public enum QueryLogicalOperator {
	AND, OR
}
