/*
 * Filter that compares a tested value with one UUID. An equal value returns shouldEqual, and the
 * query parameter uses EQUAL or NOT_EQUAL to match. The public constructor sets the UUID, while
 * the protected one only sets the defaults.
 */
package com.dalralin.control.web.filter;

import com.dalralin.backup.server.om.query.QueryComparisonOperator;
import com.dalralin.backup.server.om.query.QueryParameter;
import com.dalralin.backup.server.om.uuid.UUID;

import java.util.LinkedList;
import java.util.List;

public class UUIDFilter implements Filter<UUID> {
	static final long serialVersionUID = 1L;

	protected UUID value;
	protected boolean shouldEqual;
	protected boolean allowNull;

	protected UUIDFilter() {
		shouldEqual = true;
		allowNull = false;
	}

	public UUIDFilter(UUID value) {
		this();
		this.value = value;
	}

	@Override
	public boolean matches(Object value) {

		if (value == null) {
			return allowNull;
		}

		// While no UUID is set, every non-null value fails.
		if (this.value == null) {
			return false;
		}
		if (this.value.equals(value)) {
			return shouldEqual;
		}
		// A value not equal to the UUID returns false whatever shouldEqual holds.
		return false;
	}

	public UUID getValue() {
		return value;
	}

	@Override
	public List<QueryParameter<?>> convertToQueryParameters(String propertyName, String paramName) {
		List<QueryParameter<?>> queryParameters = new LinkedList<QueryParameter<?>>();
		queryParameters.add(new QueryParameter(propertyName, paramName, value, shouldEqual ? QueryComparisonOperator.EQUAL : QueryComparisonOperator.NOT_EQUAL));
		return queryParameters;
	}
}
