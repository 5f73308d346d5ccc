/* Stand-in for the Control Server's facade lookup: the facade of each pojo class (users, groups, agents, or a generic one). */
package com.dalralin.control.facade;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import com.dalralin.control.dao.pojo.Agent;
import com.dalralin.control.dao.pojo.Group;
import com.dalralin.control.dao.pojo.POJO;
import com.dalralin.control.dao.pojo.User;

/**
 * Users, groups and agents have their own facades; every other class gets a generic Facade.
 */
public class FacadeUtil {
	private static final Map<Class<?>, Facade<?, ?>> FACADES = new HashMap<Class<?>, Facade<?, ?>>();

	private FacadeUtil() {
	}

	@SuppressWarnings("unchecked")
	public static <T extends POJO<U>, U extends Serializable> Facade<T, U> getFacade(Class<T> cls) {
		if (User.class.equals(cls)) {
			return (Facade<T, U>) (Facade<?, ?>) UserFacade.getInstance();
		}
		if (Group.class.equals(cls)) {
			return (Facade<T, U>) (Facade<?, ?>) GroupFacade.getInstance();
		}
		if (Agent.class.equals(cls)) {
			return (Facade<T, U>) (Facade<?, ?>) AgentFacade.getInstance();
		}
		synchronized (FACADES) {
			Facade<T, U> facade = (Facade<T, U>) FACADES.get(cls);
			if (facade == null) {
				facade = new Facade<T, U>(cls);
				FACADES.put(cls, facade);
			}
			return facade;
		}
	}
}
