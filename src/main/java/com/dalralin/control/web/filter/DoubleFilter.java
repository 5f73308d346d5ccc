/*
 * Range filter on a Double with optional inclusive bounds, where a null bound means no limit on
 * that side. matches checks the range in memory, and convertToQueryParameters expresses the same
 * bounds as query parameters.
 */
package com.dalralin.control.web.filter;

import com.dalralin.backup.server.om.query.QueryParameter;

import java.util.LinkedList;
import java.util.List;

public class DoubleFilter implements Filter<Double> {
	static final long serialVersionUID = 1L;
	
	protected Double minValue;
	protected Double maxValue;
	protected Boolean allowNull;
	
	public DoubleFilter() {
		allowNull = false;
	}
	
	public Double getMinValue() {
		return minValue;
	}
	public void setMinValue(Double minValue) {
		this.minValue = minValue;
	}
	public Double getMaxValue() {
		return maxValue;
	}
	public void setMaxValue(Double maxValue) {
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
		if(value == null)
			return allowNull;
		// A value of another numeric type, such as an Integer, throws IllegalArgumentException
		// instead of being converted.
		if(!(value instanceof Double) && !double.class.isInstance(value)) {
			throw new IllegalArgumentException();
		}
		// Both bounds are inclusive: with minValue 1.0 and maxValue 5.0, 5.0 passes and 5.1 fails.
		Double d = (Double)value;
		if(minValue != null && d < minValue) {
			return false;
		}
		if(maxValue != null && d > maxValue) {
			return false;
		}
		
		return true;
	}

	@Override
	public List<QueryParameter<?>> convertToQueryParameters(String propertyName, String paramName) {
		List<QueryParameter<?>> queryParameters = new LinkedList<QueryParameter<?>>();
		
		// Each bound that is set adds one parameter, so the list holds zero, one or two entries.
		// allowNull is not passed to the query.
		if(minValue != null) {
			queryParameters.add(new QueryParameter(propertyName, paramName, minValue ,com.dalralin.backup.server.om.query.QueryComparisonOperator.GREATER_THAN_OR_EQUAL));
		}
		if(maxValue != null) {
			queryParameters.add(new QueryParameter(propertyName,paramName,maxValue,com.dalralin.backup.server.om.query.QueryComparisonOperator.LESS_THAN_OR_EQUAL));
		}
		return queryParameters;
	}
}
