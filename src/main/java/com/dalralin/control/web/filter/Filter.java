/*
 * Contract for a property filter that tests a value in memory and can express itself as query
 * parameters.
 */
package com.dalralin.control.web.filter;

import com.dalralin.backup.server.om.query.QueryParameter;

import java.io.Serializable;
import java.util.List;

public interface Filter<T extends Serializable> extends Serializable {
	public abstract boolean matches(Object value);
	public abstract List<QueryParameter<?>> convertToQueryParameters(String propertyName,String paramName);
}
