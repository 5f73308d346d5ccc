/*
 * Filter on a Boolean property. allowTrue and allowFalse say which values pass and allowNull
 * decides for null. The same two flags become zero, one or two EQUAL query parameters.
 */
package com.dalralin.control.web.filter;

import com.dalralin.backup.server.om.query.QueryParameter;

import java.util.LinkedList;
import java.util.List;

public class BooleanFilter implements Filter<Boolean> {
	static final long serialVersionUID = 1L;
	
	protected Boolean allowTrue;
	protected Boolean allowFalse;
	protected Boolean allowNull;

	/**
	 * By default only true passes.
	 */
	public BooleanFilter() {
		allowTrue = true;
		allowFalse = false;
		allowNull = false;
	}
	
	
	public Boolean getAllowFalse() {
		return allowFalse;
	}

	public void setAllowFalse(Boolean allowFalse) {
		this.allowFalse = allowFalse;
	}

	public Boolean getAllowTrue() {
		return allowTrue;
	}

	public void setAllowTrue(Boolean allowTrue) {
		this.allowTrue = allowTrue;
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
		// Any non-null value that is not a Boolean throws, with its type named in the message.
		if (!(obj instanceof Boolean)) {
			throw new IllegalArgumentException("object:" + obj + " of type:" + obj.getClass().getName() + "; expected type: " + Boolean.class.getName());
		}
		Boolean value = (Boolean) obj;
		
		if(allowTrue && value) {
			return true;
		}
		if(allowFalse && !value) {
			return true;
		}
		
		return false;
	}

	@Override
	public List<QueryParameter<?>> convertToQueryParameters(String propertyName, String paramName) {
		List<QueryParameter<?>> queryParameters = new LinkedList<QueryParameter<?>>();

		// Each allowed value adds its own EQUAL parameter: both flags set gives two parameters,
		// neither gives an empty list. allowNull never becomes a parameter.
		if (allowTrue) {
			queryParameters.add(new QueryParameter(propertyName, paramName, true, com.dalralin.backup.server.om.query.QueryComparisonOperator.EQUAL));
		}
		if (allowFalse) {
			queryParameters.add(new QueryParameter(propertyName, paramName, false, com.dalralin.backup.server.om.query.QueryComparisonOperator.EQUAL));
		}
		return queryParameters;
	}

}
