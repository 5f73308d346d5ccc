/*
 * Filter that passes only values equal to the Class held in propertyValue, and emits a single
 * EQUAL query parameter for that class. allowNull decides the result for a null tested value.
 */
package com.dalralin.control.web.filter;

import com.dalralin.backup.server.om.query.QueryComparisonOperator;
import com.dalralin.backup.server.om.query.QueryParameter;

import java.util.LinkedList;
import java.util.List;

public class ClassFilter implements Filter<Class<?>> {
	static final long serialVersionUID = 1L;

	protected Class<?> propertyValue;
	protected Boolean allowNull;

	/**
	 * A null value does not match unless setAllowNull says so.
	 */
	public ClassFilter() {
		allowNull = false;
	}

	public Class<?> getPropertyValue() {
		return propertyValue;
	}

	public void setPropertyValue(Class<?> propertyValue) {
		this.propertyValue = propertyValue;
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
		// Any non-null value that is not a Class object throws IllegalArgumentException.
		if (!(value instanceof Class)) {
			throw new IllegalArgumentException();
		}
		Class<?> clazz = (Class<?>) value;

		// equals requires the exact same class, so a subclass of propertyValue does not match.
		// While propertyValue is unset, every non-null class fails.
		return clazz.equals(propertyValue);
	}

	@Override
	public List<QueryParameter<?>> convertToQueryParameters(String propertyName, String paramName) {
		List<QueryParameter<?>> queryParameters = new LinkedList<QueryParameter<?>>();
		queryParameters.add(new QueryParameter(propertyName, paramName, propertyValue, QueryComparisonOperator.EQUAL));
		return queryParameters;
	}

}
