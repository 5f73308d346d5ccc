/*
 * Matches one property's text in memory and builds the equivalent LIKE pattern for queries; both
 * follow filterType and treat null as CONTAINS.
 */
package com.dalralin.control.web.filter;

import com.dalralin.backup.server.om.query.QueryComparisonOperator;
import com.dalralin.backup.server.om.query.QueryParameter;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * Matches a single string that starts with, contains or ends with value, ignoring case. A
 * non-string input is compared through its toString().
 */
public class StringFilter implements Filter<String> {
	private static final long serialVersionUID = 1L;

	protected String value;
	protected StringFilterType filterType;
	protected Boolean allowNull;

	/**
	 * filterType defaults to CONTAINS; value must be set before matches or
	 * convertToQueryParameters is called.
	 */
	public StringFilter() {
		filterType = StringFilterType.CONTAINS;
		allowNull = false;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setFilterType(StringFilterType filterType) {
		this.filterType = filterType;
	}

	@Override
	public boolean matches(Object obj) {
		if (obj == null)
			return allowNull;
		// Both sides are lower-cased with Locale.ENGLISH, so the result does not depend on the
		// default locale; a number such as 1167 is tested as "1167".
		String input = obj.toString().toLowerCase(Locale.ENGLISH);
		// A null value acts as "", which every input starts with, ends with and contains.
		String match = value == null ? "" : value.toLowerCase(Locale.ENGLISH);
		switch (filterType == null ? StringFilterType.CONTAINS : filterType) {
			case STARTS_WITH:
				return input.startsWith(match);
			case ENDS_WITH:
				return input.endsWith(match);
			default:
				return input.contains(match);
		}
	}

	/**
	 * One LIKE parameter: "abc%" for STARTS_WITH, "%abc" for ENDS_WITH, "%abc%" for CONTAINS.
	 */
	@Override
	public List<QueryParameter<?>> convertToQueryParameters(String propertyName, String paramName) {
		List<QueryParameter<?>> queryParameters = new LinkedList<QueryParameter<?>>();
		StringBuilder builder = new StringBuilder();
		// A null filterType fails both tests below and yields "%value%", the same CONTAINS
		// behaviour that matches uses.
		if (filterType != StringFilterType.STARTS_WITH) {
			builder.append("%");
		}
		// The value is placed as given; the lower-casing done in matches is not applied here.
		builder.append(value == null ? "" : value);
		if (filterType != StringFilterType.ENDS_WITH) {
			builder.append("%");
		}
		queryParameters.add(new QueryParameter<String>(propertyName, paramName, builder.toString(), QueryComparisonOperator.LIKE, false));
		return queryParameters;
	}
}
