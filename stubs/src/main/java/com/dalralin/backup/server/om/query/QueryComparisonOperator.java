/* Stand-in for the backup server's query API: how a property is compared with a parameter's value. */
package com.dalralin.backup.server.om.query;

public enum QueryComparisonOperator {
	EQUAL, NOT_EQUAL, LIKE, NOT_LIKE, IN, NOT_IN, GREATER_THAN, GREATER_THAN_OR_EQUAL, LESS_THAN, LESS_THAN_OR_EQUAL,
	IS_NULL, IS_NOT_NULL
}
