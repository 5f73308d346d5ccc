/*
 * Groups filters by property path and applies them in memory. filter keeps each list-class element
 * for which matches holds, and matches reads each path once through readPath and requires every
 * filter on that path to pass. readPath resolves each step with findGetter and falls back to the
 * wrapped object of a SelectablePOJO. Filters are held by reference, so changing one after adding
 * it changes later results.
 */
package com.dalralin.control.web.filter;

import com.dalralin.control.web.SelectablePOJO;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Filters a list in memory by bean properties. Each property (a dotted bean path such as
 * "cdp.name") carries one or more Filters; an element matches when every filter of every property
 * matches the property's value. The same filters can be turned into query parameters by the list
 * windows (getPropertyFilters). A path that the element itself cannot read is read from the pojo a
 * SelectablePOJO wraps.
 *
 * @param <T> element type of the filtered lists
 */
public abstract class AbstractListFilter<T extends Serializable> implements ListFilter<T>, Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * LinkedHashMap keeps paths in the order they were first added, which is the order matches
	 * reads them and getPropertyFilters returns them.
	 */
	protected final Map<String, List<Filter<?>>> propertyFilters = new LinkedHashMap<String, List<Filter<?>>>();

	/** The element class this filter works on. */
	protected abstract Class<?> getListClass();

	@Override
	public void addPropertyFilter(String propertyName, Filter<?> filter) {
		// A repeated path appends to its existing list, duplicates included; a null filter is
		// stored but skipped by matches.
		List<Filter<?>> filters = propertyFilters.get(propertyName);
		if (filters == null) {
			filters = new ArrayList<Filter<?>>();
			propertyFilters.put(propertyName, filters);
		}
		filters.add(filter);
	}

	/** The filters by property path, in the order they were added. */
	public Map<String, List<Filter<?>>> getPropertyFilters() {
		// Only the map is read-only; the lists inside it are the live ones.
		return Collections.unmodifiableMap(propertyFilters);
	}

	/** Whether any property filter is set. */
	public boolean hasFilter() {
		return !propertyFilters.isEmpty();
	}

	/**
	 * A new list of the elements (of the list class) that match, in their original order. A null
	 * list gives an empty one.
	 */
	@Override
	public List<T> filter(List<T> list) {
		List<T> result = new ArrayList<T>();
		if (list == null)
			return result;
		Class<?> listClass;
		try {
			listClass = getListClass();
		} catch (RuntimeException e) {
			// a subclass that cannot name a concrete class filters every element
			listClass = null;
		}
		for (T element : list) {
			// A null element passes this check but matches rejects it, so nulls never reach the
			// result.
			if (element != null && listClass != null && !listClass.isInstance(element))
				continue;
			if (matches(element))
				result.add(element);
		}
		return result;
	}

	public boolean matches(T element) {
		if (element == null)
			return false;
		for (Map.Entry<String, List<Filter<?>>> entry : propertyFilters.entrySet()) {
			// A path that cannot be read throws IllegalArgumentException out of matches and filter
			// instead of counting as a mismatch.
			Object value = readPath(element, entry.getKey());
			for (Filter<?> filter : entry.getValue()) {
				if (filter != null && !filter.matches(value))
					return false;
			}
		}
		return true;
	}

	/**
	 * Reads a dotted path through getters (getX, isX or x()); a null on the way gives null.
	 */
	private static Object readPath(Object bean, String path) {
		String[] steps = path.split("\\.");
		Object current = bean;
		for (int i = 0; i < steps.length && current != null; i++) {
			Method getter = findGetter(current.getClass(), steps[i]);
			// The unwrap happens at whichever step fails first, and the walk continues on the
			// wrapped object; for "cdp.name", a wrapper without getCdp() is replaced by its
			// object, whose getCdp() is called.
			if (getter == null && current instanceof SelectablePOJO) {
				current = ((SelectablePOJO<?, ?>) current).getObject();
				getter = current == null ? null : findGetter(current.getClass(), steps[i]);
			}
			if (getter == null) {
				throw new IllegalArgumentException("no readable property '" + steps[i] + "' in " + path + " on "
					+ (current == null ? bean.getClass().getName() : current.getClass().getName()));
			}
			try {
				current = getter.invoke(current);
			} catch (Exception e) {
				throw new IllegalStateException("cannot read '" + path + "' of " + bean, e);
			}
		}
		return current;
	}

	private static Method findGetter(Class<?> cls, String name) {
		if (name.isEmpty())
			return null;
		// Only the first letter is upper-cased: "portNumber" tries getPortNumber, isPortNumber,
		// then portNumber(); an empty step, as from "a..b", finds nothing.
		String cap = Character.toUpperCase(name.charAt(0)) + name.substring(1);
		for (String candidate : new String[] { "get" + cap, "is" + cap, name }) {
			try {
				Method m = cls.getMethod(candidate);
				if (m.getReturnType() == void.class)
					continue;
				try {
					m.setAccessible(true);
				} catch (RuntimeException e) {
					// a public method of a public class is callable without it
				}
				return m;
			} catch (NoSuchMethodException e) {
				// try the next form
			}
		}
		return null;
	}
}
