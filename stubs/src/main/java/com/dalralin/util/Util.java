/* Stand-in for the shared utility library's general helpers (reflection). */
package com.dalralin.util;

import java.lang.reflect.Constructor;

import org.apache.log4j.Logger;

public final class Util {
	private static final Logger log = Logger.getLogger(Util.class);

	private Util() {
	}

	/**
	 * A new instance made by the constructor with these parameter types, or null (logged) when
	 * there is no such constructor or it fails.
	 */
	public static <T> T newObjectFromClass(Class<T> cls, Class<?>[] paramTypes, Object[] args) {
		try {
			Constructor<T> c = cls.getConstructor(paramTypes == null ? new Class<?>[0] : paramTypes);
			return c.newInstance(args == null ? new Object[0] : args);
		} catch (Exception e) {
			log.warn("could not create a " + (cls == null ? null : cls.getName()), e);
			return null;
		}
	}
}
