/* Stand-in for the Control Server's transaction facade: counts the changes made since start (in memory). */
package com.dalralin.control.facade;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Every change that fires an event through EventFacade counts as one transaction.
 */
public class TransactionFacade {
	private static final AtomicInteger LAST_ID = new AtomicInteger(0);

	private TransactionFacade() {
	}

	/**
	 * @return the id of the last change, 0 when nothing has changed since start
	 */
	public static int getLastTransactionID() {
		return LAST_ID.get();
	}

	/** Starts a new transaction and returns its id. */
	static int nextTransactionID() {
		return LAST_ID.incrementAndGet();
	}
}
