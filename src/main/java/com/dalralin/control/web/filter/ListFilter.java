/*
 * Contract for registering a Filter under a property name and filtering lists with it.
 */
package com.dalralin.control.web.filter;

import java.io.Serializable;
import java.util.List;

public interface ListFilter<T extends Serializable> {
	void addPropertyFilter(String propertyName, Filter<?> filter);

	List<T> filter(List<T> list);
}
