/* Stand-in for the backup server's query API: one condition (bean property, operator, value) of a query. */
package com.dalralin.backup.server.om.query;

import java.io.Serializable;

/**
 * A condition on a (possibly dotted) bean property, e.g. "agent.id" EQUAL someId.
 * caseSensitive only matters for LIKE / NOT_LIKE, which ignore case unless it is set.
 */
public class QueryParameter<T> implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String property;
	private final String paramName;
	private final T value;
	private final QueryComparisonOperator comparisonOperator;
	private final boolean caseSensitive;

	public QueryParameter(String property, String paramName, T value, QueryComparisonOperator comparisonOperator) {
		this(property, paramName, value, comparisonOperator, false);
	}

	public QueryParameter(String property, String paramName, T value, QueryComparisonOperator comparisonOperator,
			boolean caseSensitive) {
		this.property = property;
		this.paramName = paramName;
		this.value = value;
		this.comparisonOperator = comparisonOperator == null ? QueryComparisonOperator.EQUAL : comparisonOperator;
		this.caseSensitive = caseSensitive;
	}

	public String getProperty() {
		return property;
	}

	public String getParamName() {
		return paramName;
	}

	public T getValue() {
		return value;
	}

	public QueryComparisonOperator getComparisonOperator() {
		return comparisonOperator;
	}

	public boolean isCaseSensitive() {
		return caseSensitive;
	}

	@Override
	public String toString() {
		return property + " " + comparisonOperator + " " + value;
	}
}
