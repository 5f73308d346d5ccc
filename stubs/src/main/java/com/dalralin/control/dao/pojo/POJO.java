/* Stand-in for the Control Server's persistent-object base: an id-carrying bean stored by HibernateDAO. */
package com.dalralin.control.dao.pojo;

import java.io.Serializable;

/**
 * Base of every stored bean. Two pojos of the same class are equal when their ids are equal
 * (a pojo without an id is only equal to itself).
 * The type parameter is left unbounded because the console declares {@code P extends POJO<U>, U}.
 */
public abstract class POJO<U> implements Serializable, Cloneable {
	private static final long serialVersionUID = 1L;

	public abstract U getId();

	public abstract void setId(U id);

	/**
	 * A field-by-field copy (relations and collections are shared); HibernateDAO copies the
	 * collections itself so the store and its callers never share one.
	 */
	public POJO<U> shallowCopy() {
		try {
			@SuppressWarnings("unchecked")
			POJO<U> copy = (POJO<U>) super.clone();
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || o.getClass() != getClass())
			return false;
		Object id = getId();
		return id != null && id.equals(((POJO<?>) o).getId());
	}

	@Override
	public int hashCode() {
		Object id = getId();
		return id == null ? System.identityHashCode(this) : id.hashCode();
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[" + getId() + "]";
	}
}
