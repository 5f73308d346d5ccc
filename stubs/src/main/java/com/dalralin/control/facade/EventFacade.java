/* Stand-in for the Control Server's event facade: publishes backend events on the named EventQueues. */
package com.dalralin.control.facade;

import com.dalralin.backup.server.event.Event;
import com.dalralin.backup.server.event.EventQueues;
import com.dalralin.control.dao.pojo.Agent;
import com.dalralin.control.dao.pojo.CDP;
import com.dalralin.control.dao.pojo.DiskSafe;
import com.dalralin.control.dao.pojo.Group;
import com.dalralin.control.dao.pojo.POJO;
import com.dalralin.control.dao.pojo.Policy;
import com.dalralin.control.dao.pojo.User;
import com.dalralin.control.dao.pojo.Volume;
import com.dalralin.control.event.AgentEvent;
import com.dalralin.control.event.CDPEvent;
import com.dalralin.control.event.DiskSafeEvent;
import com.dalralin.control.event.GroupEvent;
import com.dalralin.control.event.PolicyEvent;
import com.dalralin.control.event.UserEvent;
import com.dalralin.control.event.VolumeEvent;

/**
 * Fires the events of every create, update and delete. Queue names are "&lt;prefix&gt;EventQueue" and
 * event names "&lt;prefix&gt;Created|Updated|Deleted", the prefix being e.g. "agent", "cdp", "diskSafe".
 */
public class EventFacade {
	public static final String CREATED = "Created";
	public static final String UPDATED = "Updated";
	public static final String DELETED = "Deleted";

	private EventFacade() {
	}

	/**
	 * Publishes the event on the named queue (made when missing) and counts one transaction.
	 */
	public static void fire(Event<?> event, String queueName) {
		TransactionFacade.nextTransactionID();
		EventQueues.lookup(queueName, true).publish(event);
	}

	public static void firePolicyDeleted(Policy policy) {
		fire(policy, DELETED);
	}

	/**
	 * Fires the matching event for a pojo, e.g. an AgentEvent "agentUpdated" on "agentEventQueue".
	 *
	 * @param action CREATED, UPDATED or DELETED
	 */
	public static void fire(POJO<?> pojo, String action) {
		String prefix = prefixFor(pojo.getClass());
		String name = prefix + action;
		Event<?> event;
		if (pojo instanceof Agent) {
			event = new AgentEvent(name, (Agent) pojo);
		} else if (pojo instanceof CDP) {
			event = new CDPEvent(name, (CDP) pojo);
		} else if (pojo instanceof DiskSafe) {
			event = new DiskSafeEvent(name, (DiskSafe) pojo);
		} else if (pojo instanceof Group) {
			event = new GroupEvent(name, (Group) pojo);
		} else if (pojo instanceof Policy) {
			event = new PolicyEvent(name, (Policy) pojo);
		} else if (pojo instanceof User) {
			event = new UserEvent(name, (User) pojo);
		} else if (pojo instanceof Volume) {
			event = new VolumeEvent(name, (Volume) pojo);
		} else {
			event = new Event<POJO<?>>(name, pojo);
		}
		fire(event, prefix + "EventQueue");
	}

	/**
	 * The event prefix of a pojo class: its simple name with the leading capitals in lower case
	 * ("CDP" gives "cdp", "DiskSafe" gives "diskSafe").
	 */
	static String prefixFor(Class<?> cls) {
		Class<?>[] known = { Agent.class, CDP.class, DiskSafe.class, Group.class, Policy.class, User.class, Volume.class };
		for (Class<?> k : known) {
			if (k.isAssignableFrom(cls)) {
				cls = k;
				break;
			}
		}
		String simple = cls.getSimpleName();
		int upper = 0;
		while (upper < simple.length() && Character.isUpperCase(simple.charAt(upper))) {
			upper++;
		}
		if (upper > 1 && upper < simple.length()) {
			// "ABCDef": keep the capital that starts the next word
			upper--;
		}
		return simple.substring(0, upper).toLowerCase() + simple.substring(upper);
	}
}
