/*
 * Filter that passes a list of strings when at least one element starts with, ends with or
 * contains value, as filterType says, ignoring case unless caseSensitive is set. For queries it
 * turns value into a single LIKE pattern with % wildcards. value and filterType have no defaults,
 * and matches dereferences both, so they must be set before it runs.
 */
package com.dalralin.control.web.filter;

import com.dalralin.backup.server.om.query.QueryParameter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ListOfStringsFilter implements Filter<String> {
	private static final long serialVersionUID = 1L;
	
	protected String value;
	protected StringFilterType filterType;
	protected Boolean caseSensitive;
	protected Boolean allowNull;

	public ListOfStringsFilter() {
		caseSensitive = false;
		allowNull = false;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public StringFilterType getFilterType() {
		return filterType;
	}

	public void setFilterType(StringFilterType filterType) {
		this.filterType = filterType;
	}

	public Boolean getCaseSensitive() {
		return caseSensitive;
	}

	public void setCaseSensitive(Boolean caseSensitive) {
		this.caseSensitive = caseSensitive;
	}

	public Boolean getAllowNull() {
		return allowNull;
	}

	public void setAllowNull(Boolean allowNull) {
		this.allowNull = allowNull;
	}

	@Override
	public boolean matches(Object obj) {
		if (obj == null)
			return allowNull;
		if (!(obj instanceof ArrayList)) {
			throw new IllegalArgumentException("object:" + obj + " of type:" + obj.getClass().getName() + "; expected type: " + ArrayList.class.getName());
		}

		// An empty list never matches, even when allowNull is set.
		if (((ArrayList) obj).isEmpty()) {
			return false;
		}
		// Only the first element's type is checked before the whole list is cast.
		if (!(((ArrayList) obj).get(0) instanceof String)) {
			throw new IllegalArgumentException("object:" + obj + " of type:" + obj.getClass().getName() + "; expected type: " + ArrayList.class.getName()+" of "+ String.class.getName());
		}

		List<String> test = (List<String>) obj;
		String matchString = value;
		String inputString = "";
		// By default both value and each element are lowercased, so value "Ab" with CONTAINS
		// matches the element "xABy".
		if (!caseSensitive) {
			matchString = value.toLowerCase();
		}
		// Returns on the first element that matches; if none does, the loop ends and the method
		// returns false.
		for (String tmpuser : test) {
			if (!caseSensitive) {
				inputString = tmpuser.toLowerCase();
			} else {
				inputString = tmpuser;
			}

			switch (filterType) {
				case STARTS_WITH:
					if (inputString.startsWith(matchString)) {
						return true;
					}
					break;
				case ENDS_WITH:
					if (inputString.endsWith(matchString)) {
						return true;
					}
					break;
				case CONTAINS:
					if (inputString.contains(matchString)) {
						return true;
					}
					break;
			}

		}
		return false;
	}

	@Override
	public List<QueryParameter<?>> convertToQueryParameters(String propertyName, String paramName) {
		List<QueryParameter<?>> queryParameters = new LinkedList<QueryParameter<?>>();
		StringBuilder builder = new StringBuilder();
		
		// The pattern is "%v%" for CONTAINS, "v%" for STARTS_WITH and "%v" for ENDS_WITH.
		// caseSensitive is not read here.
		if(filterType == StringFilterType.CONTAINS ||filterType == StringFilterType.ENDS_WITH) {
			builder.append("%");
		}
		
		builder.append(value);
		if(filterType == StringFilterType.CONTAINS ||filterType == StringFilterType.STARTS_WITH) {
			builder.append("%");
		}
		queryParameters.add(new QueryParameter(propertyName, paramName, builder.toString(), com.dalralin.backup.server.om.query.QueryComparisonOperator.LIKE,false));
		return queryParameters;
	}

}
