/* Stand-in for the backup server's event listener interface (subscribers of EventQueues). */
package com.dalralin.backup.server.event;

/**
 * Receives the events published on a queue it subscribed to.
 */
public interface EventListener {
	void onEvent(Event<?> event);
}
