package com.dalralin.control.web;

import com.dalralin.control.dao.pojo.POJO;
import com.dalralin.control.web.component.MinimalAbstractWindow;

import java.util.Map;

import org.zkoss.zk.ui.Executions;

/** Base class for controllers of MVC-style components with Removal Lists
 * 
 * @param <T> the POJO type referenced by the SelectableDAO class used by this controller
 * @param <P> the POJO type contained by the T object.
 * @param <U> the POJO Unique Key type referenced by the POJO in P. This is the return type of the POJO.getUniqueKey() 
 */
public abstract class MinimalRemoveController<T extends SelectablePOJO<P, U>, P extends POJO<U>, U> extends MinimalController<T, P, U> {
	private static final long serialVersionUID = 1L;

	/** Abstract getters for classes to implement.
	 */
	public abstract String getRemoveURL();
	public abstract String getBulkRemoveURL();
	
	// Private instance fields
	private MinimalAbstractWindow<T, P, U> removeWindow;
	
	/**
	 * Only returns a window already built by getRemoveWindow(Map); it throws if none exists yet or
	 * after clearRemoveWindow().
	 */
	public MinimalAbstractWindow<T, P, U> getRemoveWindow() {
		if(removeWindow == null) {
			throw new RuntimeException("Remove Window is null");
		}
		return removeWindow;
	}
	
	/**
	 * argMap takes effect only on first creation; a cached window is returned unchanged.
	 */
	public MinimalAbstractWindow<T, P, U> getRemoveWindow(Map<Object, Object> argMap) {
		if(removeWindow == null) {
			removeWindow = (MinimalAbstractWindow<T, P, U>) Executions.createComponents(getRemoveURL(), null, argMap);
		}
		return removeWindow;
	}
	
	/**
	 * Detach and forget, so the next getRemoveWindow(Map) creates a new window.
	 */
	public void clearRemoveWindow() {
		if(removeWindow != null) {
			removeWindow.detach();
		}
		removeWindow = null;
	}
	
	
}
