/*
 * Logs ZK desktop and session lifecycle events at debug level through the log4j logger named for
 * ControlMain. When a session is created, it dumps each current attribute and registers a scope
 * listener on that session. The listener logs later attribute adds, removes and replaces by name
 * only, plus id-space and parent changes. When the session is destroyed, its attributes are dumped
 * again.
 */
package com.dalralin.control.web.session;

import com.dalralin.ControlMain;

import java.util.List;
import java.util.Set;

import mazz.i18n.LoggerFactory;

import org.apache.log4j.Logger;
import org.zkoss.zk.ui.Desktop;
import org.zkoss.zk.ui.IdSpace;
import org.zkoss.zk.ui.Session;
import org.zkoss.zk.ui.ext.Scope;
import org.zkoss.zk.ui.ext.ScopeListener;
import org.zkoss.zk.ui.util.Monitor;

public class ZKMonitor implements Monitor {
	protected static final mazz.i18n.Logger logger = LoggerFactory.getLogger(ControlMain.class);
	protected static final Logger debug = Logger.getLogger(ControlMain.class);

	public void afterUpdate(Desktop desktop) {
		debug.debug("ZKMonitor - after desktop updated");
	}

	@SuppressWarnings("rawtypes")
	public void beforeUpdate(Desktop desktop, List requests) {
		debug.debug("ZKMonitor - before desktop updated");

	}

	public void desktopCreated(Desktop desktop) {
		debug.debug("ZKMonitor - desktop created");

	}

	public void desktopDestroyed(Desktop desktop) {
		debug.debug("ZKMonitor - desktop destroyed");
	}

	public void sessionCreated(Session session) {
		debug.debug("ZKMonitor - session created");
		// Each value is fetched again from the attribute map and joined to its key with a colon,
		// so the log shows the value's toString, for example sessionUser:<user>.
		Set<String> keys = session.getAttributes().keySet();
		for (String key : keys) {
			debug.debug(key + ":" + session.getAttributes().get(key));
		}

		// The listener stays on the session for its lifetime, so later changes such as SessionUtil
		// caching the user under sessionUser are logged. Values are left out of these messages.
		session.addScopeListener(new ScopeListener() {

			public void attributeAdded(Scope scope, String name, Object value) {
				debug.debug("Attribute Added - " + name);
			}

			public void attributeRemoved(Scope scope, String name) {
				debug.debug("Attribute Removed - " + name);
			}

			public void attributeReplaced(Scope scope, String name, Object value) {
				debug.debug("Attribute Replaced - " + name);
			}

			public void idSpaceChanged(Scope scope, IdSpace idSpace) {
				debug.debug("Space Changed");
			}

			public void parentChanged(Scope scope, Scope parent) {
				debug.debug("Parent Changed");
			}
		});

	}

	public void sessionDestroyed(Session session) {
		debug.debug("ZKMonitor - session destroyed");
		// Dumps the attributes still held when the session ends, in the same key:value form as at
		// creation.
		Set<String> keys = session.getAttributes().keySet();
		for (String key : keys) {
			debug.debug(key + ":" + session.getAttributes().get(key));
		}
	}

}
