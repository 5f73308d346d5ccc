/* Stand-in for the Control Server's generic facade: create/merge/remove of one pojo class in the in-memory store (HibernateDAO), firing events. */
package com.dalralin.control.facade;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.dalralin.control.dao.hibernate.HibernateDAO;
import com.dalralin.control.dao.pojo.POJO;
import com.dalralin.util.LocalizedException;

/**
 * Keeps the objects of one pojo class in the shared in-memory store and fires the matching
 * "...Created", "...Updated" and "...Deleted" events (see EventFacade).
 */
public class Facade<T extends POJO<U>, U extends Serializable> {
	/** One lock for every facade, so changes that touch several objects stay consistent. */
	protected static final Object LOCK = new Object();

	protected final Class<T> pojoClass;
	protected final HibernateDAO dao = new HibernateDAO();

	public Facade(Class<T> pojoClass) {
		this.pojoClass = pojoClass;
	}

	public Class<T> getPojoClass() {
		return pojoClass;
	}

	/** @return the stored object, or null */
	public T findById(U id) {
		if (id == null) {
			return null;
		}
		return dao.findById(pojoClass, id);
	}

	public List<T> findAll() {
		return dao.findAll(pojoClass);
	}

	/**
	 * Stores a new object (a new id is assigned when it has none) and fires "...Created".
	 */
	public T create(POJO<U> pojo) throws LocalizedException {
		T obj = cast(pojo);
		T saved;
		List<POJO<?>> related;
		synchronized (LOCK) {
			if (obj.getId() != null && findById(obj.getId()) != null) {
				throw new LocalizedException("Messages.UI.object-already-exists", obj.getId());
			}
			beforeSave(obj, true);
			saved = dao.save(obj);
			related = afterSave(saved, true);
		}
		EventFacade.fire(saved, EventFacade.CREATED);
		fireUpdated(related);
		return saved;
	}

	/**
	 * Stores the changes of an existing object and fires "...Updated".
	 */
	public T merge(POJO<U> pojo) throws LocalizedException {
		T obj = cast(pojo);
		T saved;
		List<POJO<?>> related;
		synchronized (LOCK) {
			if (obj.getId() == null || findById(obj.getId()) == null) {
				throw new LocalizedException("Messages.UI.object-no-longer-exists", obj.getId());
			}
			beforeSave(obj, false);
			saved = dao.save(obj);
			related = afterSave(saved, false);
		}
		EventFacade.fire(saved, EventFacade.UPDATED);
		fireUpdated(related);
		return saved;
	}

	/**
	 * Removes an object (and the references other objects hold to it) and fires "...Deleted".
	 */
	public void remove(POJO<U> pojo) throws LocalizedException {
		T obj = cast(pojo);
		T stored;
		List<POJO<?>> related;
		synchronized (LOCK) {
			stored = findById(obj.getId());
			if (stored == null) {
				throw new LocalizedException("Messages.UI.object-no-longer-exists", obj.getId());
			}
			related = beforeRemove(stored);
			dao.delete(stored);
		}
		EventFacade.fire(stored, EventFacade.DELETED);
		fireUpdated(related);
	}

	/** Fires "...Updated" for each object a change touched besides its own. */
	protected static void fireUpdated(List<POJO<?>> related) {
		if (related != null) {
			for (POJO<?> p : related) {
				EventFacade.fire(p, EventFacade.UPDATED);
			}
		}
	}

	/** Checks and links an object before it is stored; may refuse it. */
	protected void beforeSave(T pojo, boolean creating) throws LocalizedException {
	}

	/**
	 * Runs after the object is stored, still under the lock, e.g. to update the other side of a
	 * relation.
	 *
	 * @return the other objects it changed (each gets an "...Updated" event)
	 */
	protected List<POJO<?>> afterSave(T pojo, boolean created) {
		return new ArrayList<POJO<?>>();
	}

	/**
	 * Checks an object and drops the references to it before it is removed; may refuse it.
	 *
	 * @return the other objects it changed (each gets an "...Updated" event)
	 */
	protected List<POJO<?>> beforeRemove(T pojo) throws LocalizedException {
		return new ArrayList<POJO<?>>();
	}

	protected T cast(POJO<U> pojo) throws LocalizedException {
		if (pojo == null) {
			throw new LocalizedException("Messages.UI.object-is-missing");
		}
		if (!pojoClass.isInstance(pojo)) {
			throw new IllegalArgumentException(pojo.getClass().getName() + " is not a " + pojoClass.getName());
		}
		return pojoClass.cast(pojo);
	}
}
