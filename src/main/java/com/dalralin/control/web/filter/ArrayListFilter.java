/*
 * Filter that tests whether a value is in, or not in, a stored list of values, and turns the same
 * setting into a query parameter. shouldContain picks the direction, and allowNull alone decides
 * the result for a null tested value.
 */
package com.dalralin.control.web.filter;

import com.dalralin.backup.server.om.query.QueryParameter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ArrayListFilter implements Filter<ArrayList<? extends Serializable>> {
	static final long serialVersionUID = 1L;
	protected ArrayList<? extends Serializable> values;
	protected Boolean shouldContain;
	protected Boolean allowNull;
	
	/**
	 * Defaults to requiring membership and rejecting nulls.
	 */
	public ArrayListFilter() {
		shouldContain = true;
		allowNull = false;
	}

	
	public ArrayList<? extends Serializable> getValue() {
		return values;
	}
	public void setValue(ArrayList<? extends Serializable> value) {
		this.values = value;
	}
	public Boolean getShouldContain() {
		return shouldContain;
	}
	public void setShouldContain(Boolean shouldContain) {
		this.shouldContain = shouldContain;
	}
	public Boolean getAllowNull() {
		return allowNull;
	}
	public void setAllowNull(Boolean allowNull) {
		this.allowNull = allowNull;
	}

	@Override
	public boolean matches(Object value) {
		// A null tested value is decided here, before values is read.
		if(value == null) {
			return allowNull;
		}
			
		// With no list set, "must contain" matches nothing and "must not contain" matches
		// everything.
		if(shouldContain && values == null) {
			return false;
		}
		if(!shouldContain && values == null) {
			return true;
		}
		
		// contains compares with equals. With values [a, b], b matches only when shouldContain is
		// true, and c matches only when it is false.
		if(shouldContain && values.contains(value)) {
			return true;
		}
		
		if(!shouldContain && !values.contains(value)) {
			return true;
		}
		
		return false;
	}

	/**
	 * Emits a single parameter with the values: IN when shouldContain is set, NOT_IN when not.
	 * allowNull is not passed on to the query.
	 */
	@Override
	public List<QueryParameter<?>> convertToQueryParameters(String propertyName, String paramName) {
		List<QueryParameter<?>> queryParameters = new LinkedList<QueryParameter<?>>();
		
		queryParameters.add(new QueryParameter(propertyName, paramName, values, shouldContain ? com.dalralin.backup.server.om.query.QueryComparisonOperator.IN
				: com.dalralin.backup.server.om.query.QueryComparisonOperator.NOT_IN));
		return queryParameters;
	}

}
