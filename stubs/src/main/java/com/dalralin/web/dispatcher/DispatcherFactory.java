/* Stand-in for the web dispatcher's factory: hands out the dispatcher of an application (see README). */
package com.dalralin.web.dispatcher;

import java.util.EnumMap;
import java.util.Map;

/**
 * One dispatcher per application for the life of the JVM.
 */
public final class DispatcherFactory {
	private static final Map<Dispatcher.Application, Dispatcher> DISPATCHERS = new EnumMap<Dispatcher.Application, Dispatcher>(
			Dispatcher.Application.class);

	private DispatcherFactory() {
	}

	public static Dispatcher dispatcher(Dispatcher.Application application) {
		if (application == null)
			throw new IllegalArgumentException("no application");
		synchronized (DISPATCHERS) {
			Dispatcher d = DISPATCHERS.get(application);
			if (d == null) {
				d = new Dispatcher(application);
				DISPATCHERS.put(application, d);
			}
			return d;
		}
	}
}
