/* Stand-in for the backup server's event type: a named event with a payload, published on EventQueues. */
package com.dalralin.backup.server.event;

import java.io.Serializable;

/**
 * A named backend event carrying one payload object.
 */
public class Event<T> implements Serializable {
	private static final long serialVersionUID = 1L;

	protected final String name;
	protected final T data;

	public Event(String name, T data) {
		this.name = name;
		this.data = data;
	}

	public String getName() {
		return name;
	}

	public T getData() {
		return data;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[" + name + ", " + data + "]";
	}
}
