/*
 * Gives paged list windows shared page-size handling and slicing. The page size lives in the
 * session under a key the caller chooses, so each list keeps its own size across window reloads.
 * loadItemsPerPage reads it when a window starts and setItemsPerPage writes it on change. Both go
 * through applyItemsPerPage, which clamps the value and sets intbox and pager together.
 * getSubListForPage then uses the pager to cut the active page out of the full list, and
 * DurationTimer lets a window time a reload.
 */
package com.dalralin.control.web.component;

import com.dalralin.control.web.ELFunctions;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.zkoss.zk.ui.Session;
import org.zkoss.zk.ui.Sessions;
import org.zkoss.zul.Intbox;
import org.zkoss.zul.Label;
import org.zkoss.zul.Paging;

/**
 * Base of the paged list windows: keeps the page size per list in the session, slices a list for
 * the pager's current page, and can show how long a reload took. The page-view time is shown in
 * the Label "pageViewTime" when the system property control.displayPageViewTimes is true.
 */
public abstract class GenericAbstractListWindow extends GenericAbstractWindow {
	private static final long serialVersionUID = 1L;

	/** Measures the time of one list reload. */
	public static class DurationTimer implements Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * Set at construction, so an elapsed time exists even before start() is called.
		 */
		private long startMillis = System.currentTimeMillis();

		public void start() {
			startMillis = System.currentTimeMillis();
		}

		/** The label key's text with the milliseconds since start() as its parameter. */
		public String getMillisDifferenceString(String labelKey) {
			return ELFunctions.getLabelWithParams(labelKey, System.currentTimeMillis() - startMillis);
		}
	}

	protected final DurationTimer durationTimer = new DurationTimer();
	/**
	 * Read once per window from a JVM system property; a missing value or anything other than
	 * "true" gives false.
	 */
	protected boolean displayPageViewTimes = Boolean.getBoolean("control.displayPageViewTimes");
	protected Label pageViewTime;

	/**
	 * Hook for windows that reload their whole row list (e.g. after a filter change); the windows
	 * that use it override it.
	 */
	protected void refreshListData() {
	}

	/**
	 * Shows the page size stored in the session under key (default when none) in the intbox and
	 * applies it to the pager.
	 */
	protected void loadItemsPerPage(String key, Intbox itemsPerPage, Paging pager, int maxItemsPerPage, int defaultItemsPerPage) {
		Session session = Sessions.getCurrent();
		Object stored = session == null ? null : session.getAttribute(key);
		// A missing session, a missing attribute or a value that is not an Integer gives null, and
		// so the default.
		Integer value = stored instanceof Integer ? (Integer) stored : null;
		applyItemsPerPage(value, itemsPerPage, pager, maxItemsPerPage, defaultItemsPerPage);
	}

	/**
	 * Takes the page size typed in the intbox (empty or below 1 gives the default, above the
	 * maximum gives the maximum), writes it back, stores it in the session under key, applies it to
	 * the pager and goes back to the first page.
	 */
	protected void setItemsPerPage(String key, Intbox itemsPerPage, Paging pager, int maxItemsPerPage, int defaultItemsPerPage) {
		int value = applyItemsPerPage(itemsPerPage.getValue(), itemsPerPage, pager, maxItemsPerPage, defaultItemsPerPage);
		Session session = Sessions.getCurrent();
		if (session != null)
			session.setAttribute(key, Integer.valueOf(value));
		// Goes back to page 0, because with a larger size the old page index may lie past the end.
		pager.setActivePage(0);
	}

	private static int applyItemsPerPage(Integer requested, Intbox itemsPerPage, Paging pager, int max, int def) {
		// E.g. with max 100 and default 25: null or 0 gives 25, 40 stays 40, 500 becomes 100.
		int value = (requested == null || requested.intValue() < 1) ? def : Math.min(requested.intValue(), max);
		itemsPerPage.setValue(Integer.valueOf(value));
		pager.setPageSize(value);
		return value;
	}

	/**
	 * The items of list on the pager's active page, itemsPerPage per page (the pager's page size
	 * when null). Sets the pager's page size and total size, and moves the pager to the last page
	 * when the active one is past the end.
	 */
	protected <E> List<E> getSubListForPage(Paging pager, Integer itemsPerPage, List<E> list) {
		int size = list == null ? 0 : list.size();
		// A null or non-positive itemsPerPage falls back to the pager's own size, and anything
		// below 1 becomes 1, so the division below never divides by zero.
		int pageSize = (itemsPerPage == null || itemsPerPage.intValue() < 1) ? pager.getPageSize() : itemsPerPage.intValue();
		if (pageSize < 1)
			pageSize = 1;
		pager.setPageSize(pageSize);
		pager.setTotalSize(size);
		// E.g. 45 items at 20 per page: the last page is 44 / 20 = 2. An active page of 5 is moved
		// back to 2, which gives items 40 to 44.
		int lastPage = size == 0 ? 0 : (size - 1) / pageSize;
		int page = Math.min(pager.getActivePage(), lastPage);
		if (page != pager.getActivePage())
			pager.setActivePage(page);
		int from = page * pageSize;
		int to = Math.min(from + pageSize, size);
		// Returns a copy of the slice, so changes to the result leave list untouched.
		return size == 0 ? new ArrayList<E>() : new ArrayList<E>(list.subList(from, to));
	}
}
