/*
 * Pairs a pojo with a checked flag for list rows; the flag is never null because the setter turns
 * null into false. Equality follows the pojo's id through getId(), and hashCode uses the same id.
 * When there is no id, two wrappers are equal only if they hold the very same pojo instance.
 */
package com.dalralin.control.web;

import com.dalralin.control.dao.pojo.POJO;

import java.io.Serializable;

/**
 * List-row wrapper around a pojo with a "selected" (checked) flag. Two wrappers are equal when
 * their pojos have the same id, so a reloaded row is found again in a list model.
 *
 * @param <P> pojo type
 * @param <U> id type of the pojo
 */
public abstract class SelectablePOJO<P extends POJO<U>, U> implements Serializable {
	private static final long serialVersionUID = 1L;

	protected P obj;
	protected Boolean selected = Boolean.FALSE;

	public SelectablePOJO(POJO<U> obj) {
		setObject(obj);
	}

	public P getObject() {
		return obj;
	}

	/**
	 * The cast to P is not checked at run time because of erasure; callers must pass a P.
	 */
	@SuppressWarnings("unchecked")
	public void setObject(POJO<U> obj) {
		this.obj = (P) obj;
	}

	public U getId() {
		return obj == null ? null : obj.getId();
	}

	public Boolean getSelected() {
		return selected;
	}

	public void setSelected(Boolean selected) {
		// Null becomes FALSE, so getSelected() can be unboxed without a null check.
		this.selected = selected == null ? Boolean.FALSE : selected;
	}

	/** Class of the wrapped pojo, or null when there is none. */
	public Class<?> getObjectClass() {
		return obj == null ? null : obj.getClass();
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof SelectablePOJO))
			return false;
		Object id = getId();
		Object otherId = ((SelectablePOJO<?, ?>) o).getId();
		// Without an id (an unsaved pojo, for example) only the identical instance matches;
		// hashCode gives 0 for all of these, which stays consistent with this rule.
		return id == null ? otherId == null && obj == ((SelectablePOJO<?, ?>) o).obj : id.equals(otherId);
	}

	@Override
	public int hashCode() {
		Object id = getId();
		return id == null ? 0 : id.hashCode();
	}
}
