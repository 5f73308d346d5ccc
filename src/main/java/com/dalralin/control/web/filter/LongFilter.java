/*
 * Range filter on a Long with optional inclusive bounds, where a null bound means no limit.
 * matches checks the range in memory, and convertToQueryParameters emits the same bounds as query
 * parameters.
 */
package com.dalralin.control.web.filter;

import com.dalralin.backup.server.om.query.QueryParameter;

import java.util.LinkedList;
import java.util.List;

public class LongFilter implements Filter<Long> {
	static final long serialVersionUID = 1L;

	protected Long minValue;
	protected Long maxValue;
	protected Boolean allowNull;

	public LongFilter() {
		allowNull = false;
	}
	public Long getMinValue() {
		return minValue;
	}
	public void setMinValue(Long minValue) {
		this.minValue = minValue;
	}
	public Long getMaxValue() {
		return maxValue;
	}
	public void setMaxValue(Long maxValue) {
		this.maxValue = maxValue;
	}
	public Boolean getAllowNull() {
		return allowNull;
	}
	public void setAllowNull(Boolean allowNull) {
		this.allowNull = allowNull;
	}

	@Override
	public boolean matches(Object value) {
		if (value == null)
			return allowNull;
		// An Integer is not widened: any value that is not a Long throws IllegalArgumentException.
		if (!(value instanceof Long) && !long.class.isInstance(value)) {
			throw new IllegalArgumentException();
		}
		Long l = (Long) value;
		// Bounds are inclusive: with minValue 100 and maxValue 200, 200 passes, while 201 and 99
		// fail.
		if (minValue != null && l < minValue) {
			return false;
		}
		if (maxValue != null && l > maxValue) {
			return false;
		}

		return true;
	}

	@Override
	public List<QueryParameter<?>> convertToQueryParameters(String propertyName, String paramName) {
		List<QueryParameter<?>> queryParameters = new LinkedList<QueryParameter<?>>();

		// Each bound that is set adds one parameter; allowNull has no effect on the query.
		if (minValue != null) {
			queryParameters.add(new QueryParameter(propertyName, paramName, minValue, com.dalralin.backup.server.om.query.QueryComparisonOperator.GREATER_THAN_OR_EQUAL));
		}
		if (maxValue != null) {
			queryParameters.add(new QueryParameter(propertyName, paramName, maxValue, com.dalralin.backup.server.om.query.QueryComparisonOperator.LESS_THAN_OR_EQUAL));
		}
		return queryParameters;
	}
}
