/*
 * Lazily builds and caches ZK windows for create, edit and delete from page URLs that subclasses
 * supply, and runs the filter flow for a list. Each cached window is built on its first get
 * through Executions.createComponents and kept until the matching clear method detaches it and
 * nulls the field. The delete window is built only by the overload that takes an argument map.
 * Filter setup opens a highlighted filter window. Applying it stores the chosen filter in session
 * scope and publishes a filter event on a session-scoped queue, and clearing removes the filter
 * and publishes the same event.
 */
package com.dalralin.control.web;

import com.dalralin.control.dao.pojo.POJO;
import com.dalralin.control.web.component.MinimalAbstractWindow;
import com.dalralin.control.web.component.MinimalDetailWindow;
import com.dalralin.control.web.component.MinimalFilterWindow;
import com.dalralin.control.web.filter.AbstractListFilter;

import java.util.Map;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventQueues;
import org.zkoss.zk.ui.util.Clients;

/** Base class for controllers of simple MVC-style components
 * 
 * @param <T> the POJO type referenced by the SelectableDAO class used by this controller
 * @param <P> the POJO type contained by the T object.
 * @param <U> the POJO Unique Key type referenced by the POJO in P. This is the return type of the POJO.getUniqueKey() 
 */
public abstract class MinimalController<T extends SelectablePOJO<P, U>, P extends POJO<U>, U> extends BaseController {
	private static final long serialVersionUID = 1L;

	/** Abstract getters for classes to implement.
	 */
	public abstract String getEventQueueName();
	
	public abstract String getFilterEventName();
	public abstract String getListFilterParamKey();
	
	public abstract String getListURL();
	public abstract String getCreateURL();
	public abstract String getEditURL();
	public abstract String getDeleteURL();
	public abstract String getBulkDeleteURL();
	public abstract String getBulkEditURL();

	// For Detail Window
	public abstract String getDetailURL();
	public abstract String getDetailPanelID();

	// For Filtering
	public abstract String getBasicFilterURL();
	public abstract String getAdvancedFilterURL();

	// Private instance fields
	private MinimalAbstractWindow<T, P, U> createWindow;
	private MinimalAbstractWindow<T, P, U> editWindow;
	private MinimalAbstractWindow<T, P, U> deleteWindow;
	
	public MinimalAbstractWindow<T, P, U> getCreateWindow() {
		if(createWindow == null) {
			// Built with no parent and no arguments, then reused by every later call until
			// clearCreateWindow runs.
			createWindow = (MinimalAbstractWindow<T, P, U>) Executions.createComponents(getCreateURL(), null, null);
		}
		return createWindow;
	}
	
	public void clearCreateWindow() {
		if(createWindow != null) {
			createWindow.detach();
		}
		// Nulling after detach makes the next getCreateWindow build a fresh window rather than
		// return a detached one.
		createWindow = null;
	}
	
	public MinimalAbstractWindow<T, P, U> getEditWindow() {
		if(editWindow == null) {
			editWindow = (MinimalAbstractWindow<T, P, U>) Executions.createComponents(getEditURL(), null, null);
		}
		return editWindow;
	}
	
	public void clearEditWindow() {
		if(editWindow != null) {
			editWindow.detach();
		}
		editWindow = null;
	}
	
	public MinimalAbstractWindow<T, P, U> getDeleteWindow() {
		if(deleteWindow == null) {
			// Only getDeleteWindow(Map) creates this window, so this getter works only between
			// that call and clearDeleteWindow.
			throw new RuntimeException("Delete Window is null");
		}
		return deleteWindow;
	}
	
	public MinimalAbstractWindow<T, P, U> getDeleteWindow(Map<Object, Object> argMap) {
		if(deleteWindow == null) {
			// argMap is used only when the window is first built; a later call with another map
			// returns the existing window unchanged.
			deleteWindow = (MinimalAbstractWindow<T, P, U>) Executions.createComponents(getDeleteURL(), null, argMap);
		}
		return deleteWindow;
	}
	
	public void clearDeleteWindow() {
		if(deleteWindow != null) {
			deleteWindow.detach();
		}
		deleteWindow = null;
	}

	public MinimalDetailWindow<T, P, U> getDetailWindow(final Component parent) {
		// Not cached: each call builds a new detail window under parent.
		return (MinimalDetailWindow<T, P, U>) Executions.createComponents(getDetailURL(), parent, null);
	}
	
	@SuppressWarnings("unchecked")
	public MinimalFilterWindow<T> getFilterWindow(String URL) {
		// Each call builds a new window; onApplyFilter detaches it once the filter is taken.
		return (MinimalFilterWindow<T>) Executions.createComponents(URL, null, null);
	}

	public void onBasicFilterSetup(final Event event) {
		getFilterWindow(getBasicFilterURL()).doHighlighted();
	}

	public void onAdvancedFilterSetup(final Event event) {
		getFilterWindow(getAdvancedFilterURL()).doHighlighted();
	}
	@SuppressWarnings("unchecked")
	public void onApplyFilter(final Event event) {
		Clients.clearBusy();
		// The event's data must be the filter window itself, or the cast fails.
		MinimalFilterWindow<T> filterWindow = (MinimalFilterWindow<T>)event.getData();
		if(filterWindow != null) {
			final AbstractListFilter<T> filter = filterWindow.getListFilter();
			// A missing filter, or one with no criteria, is stored as null rather than kept as an
			// object.
			sessionScope.put(getListFilterParamKey(), filter == null || !filter.hasFilter() ? null : filter);
			// The event carries no data; the filter reaches other code only through the session
			// attribute.
			GlobalUpdater.lookupEventQueue(getEventQueueName(), EventQueues.SESSION).publish(new Event(getFilterEventName(), null, null));
			filterWindow.detach();
		} else {
			throw new RuntimeException("Filter window is null");
		}
	}

	public void onClearFilter(final Event event) {
		// Removes the key entirely, whereas onApplyFilter stores null under it.
		sessionScope.remove(getListFilterParamKey());
		GlobalUpdater.lookupEventQueue(getEventQueueName(), EventQueues.SESSION).publish(new Event(getFilterEventName(), null, null));

	}
	
}
