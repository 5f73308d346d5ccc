/*
 * Tests a date value against optional inclusive bounds in memory and turns the same bounds into
 * query comparisons. begin, end and allowNull are the whole state, and both matches and
 * convertToQueryParameters check the null-only case first.
 */
package com.dalralin.control.web.filter;

import com.dalralin.backup.server.om.query.QueryComparisonOperator;
import com.dalralin.backup.server.om.query.QueryParameter;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * Inclusive date range; a null bound leaves that side open. allowNull lets missing dates through
 * as well. A filter with neither bound that allows null matches only missing dates (the "has not
 * run" case).
 */
public class DateFilter implements Filter<Date> {
	private static final long serialVersionUID = 1L;

	protected Date begin;
	protected Date end;
	protected boolean allowNull;

	public DateFilter() {
		allowNull = false;
	}

	public void setBegin(Date begin) {
		this.begin = begin;
	}

	public void setEnd(Date end) {
		this.end = end;
	}

	public void setAllowNull(boolean allowNull) {
		this.allowNull = allowNull;
	}

	private boolean onlyNull() {
		return allowNull && begin == null && end == null;
	}

	@Override
	public boolean matches(Object value) {
		// A missing date is decided by allowNull alone, whatever the bounds are.
		if (value == null)
			return allowNull;
		if (!(value instanceof Date)) {
			// Any value that is not a Date throws here rather than failing the match.
			throw new IllegalArgumentException("object:" + value + " of type:" + value.getClass().getName() + "; expected type: " + Date.class.getName());
		}
		if (onlyNull())
			return false;
		long time = ((Date) value).getTime();
		// Compared in milliseconds with strict tests, so a date equal to begin or end passes; with
		// neither bound and allowNull false, every date passes.
		if (begin != null && time < begin.getTime())
			return false;
		if (end != null && time > end.getTime())
			return false;
		return true;
	}

	/**
	 * IS_NULL for the null-only case, otherwise one parameter for each bound that is set. Query
	 * parameters are combined with AND, so a range query does not let missing dates through.
	 */
	@Override
	public List<QueryParameter<?>> convertToQueryParameters(String propertyName, String paramName) {
		List<QueryParameter<?>> queryParameters = new LinkedList<QueryParameter<?>>();
		if (onlyNull()) {
			queryParameters.add(new QueryParameter<Date>(propertyName, paramName, null, QueryComparisonOperator.IS_NULL));
			return queryParameters;
		}
		// With no bound and allowNull false the list stays empty, so the query does not restrict
		// this property.
		if (begin != null) {
			queryParameters.add(new QueryParameter<Date>(propertyName, paramName, begin, QueryComparisonOperator.GREATER_THAN_OR_EQUAL));
		}
		if (end != null) {
			queryParameters.add(new QueryParameter<Date>(propertyName, paramName, end, QueryComparisonOperator.LESS_THAN_OR_EQUAL));
		}
		return queryParameters;
	}
}
