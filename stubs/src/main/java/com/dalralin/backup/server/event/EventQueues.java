/* Stand-in for the backup server's event queues: named in-process queues with synchronous delivery. */
package com.dalralin.backup.server.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.Logger;

/**
 * Named queues of the backend, one set for the JVM. Publishing delivers the event synchronously to
 * every subscriber; a listener that throws is logged and skipped.
 */
public class EventQueues {
	private static final Logger LOG = Logger.getLogger(EventQueues.class);
	private static final Map<String, Queue> QUEUES = new HashMap<String, Queue>();

	private EventQueues() {
	}

	/**
	 * @return the queue of that name; a new one if create is true and none exists yet, else null
	 */
	public static Queue lookup(String queueName, boolean create) {
		synchronized (QUEUES) {
			Queue queue = QUEUES.get(queueName);
			if (queue == null && create) {
				queue = new Queue(queueName);
				QUEUES.put(queueName, queue);
			}
			return queue;
		}
	}

	/**
	 * One named queue.
	 */
	public static class Queue {
		private final String name;
		private final List<EventListener> listeners = new CopyOnWriteArrayList<EventListener>();

		Queue(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}

		public void subscribe(EventListener listener) {
			if (listener != null && !listeners.contains(listener)) {
				listeners.add(listener);
			}
		}

		public void unsubscribe(EventListener listener) {
			listeners.remove(listener);
		}

		public void publish(Event<?> event) {
			for (EventListener listener : new ArrayList<EventListener>(listeners)) {
				try {
					listener.onEvent(event);
				} catch (RuntimeException ex) {
					LOG.error("Listener on queue " + name + " failed for " + event, ex);
				}
			}
		}
	}
}
