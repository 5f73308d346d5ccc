/*
 * Shows the current user's native disks from NativeDiskCache in a paged, sortable listbox with
 * per-row checkboxes, leaving out disks whose CDP is disabled. afterCompose wires the components,
 * restores the page size, fills the model once and then subscribes to event queues. Disk create,
 * update and remove events patch the model in place, while filter and page-size changes rebuild it
 * from the cache. CDP stats events refresh only the rows of that CDP. Each busy-indicator action
 * uses Events.echoEvent, so the busy mask is drawn before the slower work runs, and a later echo
 * clears it.
 */
package com.dalralin.control.web.nativedisk;

import com.dalralin.control.cache.NativeDiskCache;
import com.dalralin.control.cache.NativeDiskCachePOJO;
import com.dalralin.control.dao.pojo.User;
import com.dalralin.control.facade.CDPFacade;
import com.dalralin.control.facade.UserFacade;
import com.dalralin.control.task.TaskException;
import com.dalralin.control.web.ELFunctions;
import com.dalralin.control.web.GlobalUpdater;
import com.dalralin.control.web.WebUtil;
import com.dalralin.control.web.cdp.SelectableCDP;
import com.dalralin.control.web.component.GenericAbstractListWindow;
import com.dalralin.control.web.session.SessionUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.lang.builder.CompareToBuilder;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.ext.AfterCompose;
import org.zkoss.zk.ui.util.Clients;
import org.zkoss.zk.ui.util.ConventionWires;
import org.zkoss.zkplus.databind.BindingListModelList;
import org.zkoss.zul.Checkbox;
import org.zkoss.zul.Intbox;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Listbox;
import org.zkoss.zul.Listitem;
import org.zkoss.zul.Paging;

public class ListWindow extends GenericAbstractListWindow implements
		AfterCompose {

	private static final long serialVersionUID = 1L;
	/**
	 * Key passed to the inherited loadItemsPerPage and setItemsPerPage, which read and store the
	 * page-size choice under it.
	 */
	protected static final String RESULTS_PER_PAGE_KEY = "nativeDisksPerPage";
	private Listbox nativeDisksListbox;
	private Paging listPager;
	private Intbox itemsPerPage;
	/**
	 * Largest page size allowed; the next constant is the size used when none is set; both go to
	 * the same inherited helpers.
	 */
	private static final int DEFAULT_MAX_ITEMS_PER_PAGE = 25;
	private static final int DEFAULT_ITEMS_PER_PAGE = 10;
	/**
	 * Holds every row that passes the filter, not just the current page. Rows are written back
	 * with set() after changes so the listbox redraws them.
	 */
	private BindingListModelList<Controller.SelectableNativeDisk> nativeDisksListModel = new BindingListModelList<Controller.SelectableNativeDisk>(
			new ArrayList<Controller.SelectableNativeDisk>(), false);
	private Checkbox checkAllCheckbox;

	/*
	 * Status Comparators
	 */
	public static final Comparator<Controller.SelectableNativeDisk> STATUS_ASC_COMP = new Comparator<Controller.SelectableNativeDisk>() {

		// Orders by status with CompareToBuilder, which ranks a null status before any non-null
		// one.
		public int compare(Controller.SelectableNativeDisk o1, Controller.SelectableNativeDisk o2) {
			return new CompareToBuilder().append(o1.getStatus(), o2.getStatus())
					.toComparison();
		}

	};

	public static final Comparator<Controller.SelectableNativeDisk> STATUS_DSC_COMP = new Comparator<Controller.SelectableNativeDisk>() {

		public int compare(Controller.SelectableNativeDisk o1, Controller.SelectableNativeDisk o2) {
			// Swapping the operands gives the descending order; the other _DSC_ comparators follow
			// the same pattern.
			return new CompareToBuilder().append(o2.getStatus(), o1.getStatus())
					.toComparison();
		}

	};

	/*
	 * CDP Comparators
	 */
	public static final Comparator<Controller.SelectableNativeDisk> CDP_ASC_COMP = new Comparator<Controller.SelectableNativeDisk>() {

		public int compare(Controller.SelectableNativeDisk o1, Controller.SelectableNativeDisk o2) {
			// Lower-casing makes the order ignore case; every row must have a CDP with a non-null
			// name, or this throws.
			return new CompareToBuilder().append(
					o1.getCdp().getName().toLowerCase(),
					o2.getCdp().getName().toLowerCase()).toComparison();
		}

	};

	public static final Comparator<Controller.SelectableNativeDisk> CDP_DSC_COMP = new Comparator<Controller.SelectableNativeDisk>() {

		public int compare(Controller.SelectableNativeDisk o1, Controller.SelectableNativeDisk o2) {
			return new CompareToBuilder().append(
					o2.getCdp().getName().toLowerCase(),
					o1.getCdp().getName().toLowerCase()).toComparison();
		}

	};

	/*
	 * Drive Comparators
	 */
	public static final Comparator<Controller.SelectableNativeDisk> DISK_ASC_COMP = new Comparator<Controller.SelectableNativeDisk>() {

		public int compare(Controller.SelectableNativeDisk o1, Controller.SelectableNativeDisk o2) {
			// Compares drives ignoring case; a null drive throws here.
			return new CompareToBuilder().append(o1.getDrive().toLowerCase(),
					o2.getDrive().toLowerCase()).toComparison();
		}

	};

	public static final Comparator<Controller.SelectableNativeDisk> DISK_DSC_COMP = new Comparator<Controller.SelectableNativeDisk>() {

		public int compare(Controller.SelectableNativeDisk o1, Controller.SelectableNativeDisk o2) {
			return new CompareToBuilder().append(o2.getDrive().toLowerCase(),
					o1.getDrive().toLowerCase()).toComparison();
		}

	};

	/*
	 * Capacity Comparators
	 */
	public static final Comparator<Controller.SelectableNativeDisk> CAPACITY_ASC_COMP = new Comparator<Controller.SelectableNativeDisk>() {

		public int compare(Controller.SelectableNativeDisk o1, Controller.SelectableNativeDisk o2) {
			// The byte-count comparators (capacity, available, usage, free) compare the raw
			// values, so order is numeric, not by formatted text.
			return new CompareToBuilder().append(o1.getCapacityBytes(),
					o2.getCapacityBytes()).toComparison();
		}

	};

	public static final Comparator<Controller.SelectableNativeDisk> CAPACITY_DSC_COMP = new Comparator<Controller.SelectableNativeDisk>() {

		public int compare(Controller.SelectableNativeDisk o1, Controller.SelectableNativeDisk o2) {
			return new CompareToBuilder().append(o2.getCapacityBytes(),
					o1.getCapacityBytes()).toComparison();
		}

	};

	/*
	 * Available Comparators
	 */
	public static final Comparator<Controller.SelectableNativeDisk> AVAILABLE_ASC_COMP = new Comparator<Controller.SelectableNativeDisk>() {

		public int compare(Controller.SelectableNativeDisk o1, Controller.SelectableNativeDisk o2) {
			return new CompareToBuilder().append(o1.getAvailableBytes(),
					o2.getAvailableBytes()).toComparison();
		}

	};

	public static final Comparator<Controller.SelectableNativeDisk> AVAILABLE_DSC_COMP = new Comparator<Controller.SelectableNativeDisk>() {

		public int compare(Controller.SelectableNativeDisk o1, Controller.SelectableNativeDisk o2) {
			return new CompareToBuilder().append(o2.getAvailableBytes(),
					o1.getAvailableBytes()).toComparison();
		}

	};

	/*
	 * Usage Comparators
	 */
	public static final Comparator<Controller.SelectableNativeDisk> USAGE_ASC_COMP = new Comparator<Controller.SelectableNativeDisk>() {

		public int compare(Controller.SelectableNativeDisk o1, Controller.SelectableNativeDisk o2) {
			return new CompareToBuilder().append(o1.getUsageBytes(),
					o2.getUsageBytes()).toComparison();
		}

	};

	public static final Comparator<Controller.SelectableNativeDisk> USAGE_DSC_COMP = new Comparator<Controller.SelectableNativeDisk>() {

		public int compare(Controller.SelectableNativeDisk o1, Controller.SelectableNativeDisk o2) {
			return new CompareToBuilder().append(o2.getUsageBytes(),
					o1.getUsageBytes()).toComparison();
		}

	};

	/*
	 * Free Comparators
	 */
	public static final Comparator<Controller.SelectableNativeDisk> FREE_ASC_COMP = new Comparator<Controller.SelectableNativeDisk>() {

		public int compare(Controller.SelectableNativeDisk o1, Controller.SelectableNativeDisk o2) {
			return new CompareToBuilder().append(o1.getFreeBytes(),
					o2.getFreeBytes()).toComparison();
		}

	};

	public static final Comparator<Controller.SelectableNativeDisk> FREE_DSC_COMP = new Comparator<Controller.SelectableNativeDisk>() {

		public int compare(Controller.SelectableNativeDisk o1, Controller.SelectableNativeDisk o2) {
			return new CompareToBuilder().append(o2.getFreeBytes(),
					o1.getFreeBytes()).toComparison();
		}

	};

	/**
	 * Wiring must come first, because the steps after it use fields that wiring fills, such as
	 * itemsPerPage, listPager and nativeDisksListbox. The page size is loaded before the first
	 * fill so the first page already has the right size. Subscriptions come last, so events can
	 * only touch a model that is already built.
	 */
	public void afterCompose() {
		ConventionWires.wireVariables(this, this);
		ConventionWires.addForwards(this, this);
		this.loadItemsPerPage(RESULTS_PER_PAGE_KEY, itemsPerPage, listPager,
				DEFAULT_MAX_ITEMS_PER_PAGE, DEFAULT_ITEMS_PER_PAGE);
		updateNativeDisksListModel();
		GlobalUpdater.subscribeToEventQueue("nativeDiskEventQueue",
				this.eventListener);
		// The filter listener is subscribed with the extra "session" argument, unlike the other
		// two.
		GlobalUpdater.subscribeToEventQueue("nativeDiskEventQueue",
				"session", this.filterEventListener);
		GlobalUpdater.subscribeToEventQueue("cdpEventQueue",
				this.cdpEventListener);
	}

	/**
	 * Returns the field itself, so callers see every later change to the rows.
	 */
	public ListModelList<Controller.SelectableNativeDisk> getNativeDisksModel() {
		return nativeDisksListModel;
	}

	/**
	 * Sends the disk bound to the clicked row as the data of a posted onNativeDiskSelected event
	 * that has no target component.
	 */
	public void onSelect$nativeDisksListbox(Event event) {
		Controller.SelectableNativeDisk nativeDisk = (Controller.SelectableNativeDisk) WebUtil
				.getRowBindingData(event);
		Events.postEvent(new Event("onNativeDiskSelected", null, nativeDisk));
	}

	/**
	 * Pressing Enter and changing the value (next handler) take the same path: show the busy mask,
	 * then echo onItemsPerPageChanged so the mask reaches the browser before the work.
	 */
	public void onOK$itemsPerPage(Event evt) {
		Clients.showBusy(ELFunctions.getMessage("Messages.UI.processing"));
		Events.echoEvent("onItemsPerPageChanged", this, null);
	}

	public void onChange$itemsPerPage(Event evt) {
		Clients.showBusy(ELFunctions.getMessage("Messages.UI.processing"));
		Events.echoEvent("onItemsPerPageChanged", this, null);
	}

	/**
	 * Stores and applies the new page size, then rebuilds the rows. onClearBusy is echoed rather
	 * than called, so the mask stays up until this response has rendered.
	 */
	public void onItemsPerPageChanged(Event event) throws TaskException {
		this.setItemsPerPage(RESULTS_PER_PAGE_KEY, itemsPerPage, listPager,
				DEFAULT_MAX_ITEMS_PER_PAGE, DEFAULT_ITEMS_PER_PAGE);
		updateNativeDisksListModel();
		Events.echoEvent("onClearBusy", this, null);
	}

	public void onClearBusy(Event event) {
		Clients.clearBusy();
	}

	/**
	 * Same busy-then-echo pattern; the real work is in onDoCheckAll.
	 */
	public void onCheck$checkAllCheckbox(Event evt) {
		Clients.showBusy(ELFunctions.getMessage("Messages.UI.processing"));
		Events.echoEvent("onDoCheckAll", this, null);
	}

	/**
	 * Opens the dashboard of the row's CDP in a new browser tab. A null URL means the login
	 * failed. The literal "powersubusernotsupported" is a marker, not a URL, and gets its own
	 * error. A row without a CDP does nothing.
	 */
	public void onClick$cdpServerAnchor(Event event) {
		Controller.SelectableNativeDisk nativeDisk = (Controller.SelectableNativeDisk) WebUtil
				.getRowBindingData(event);
		if (nativeDisk.getCdp() != null) {
			String url = WebUtil.getDashboardURL(nativeDisk.getCdp());
			if (url == null) {
				WebUtil.showErrorBox("Messages.UI.could-not-log-into-cdp",
						new Object[] { nativeDisk.getCdp().getName() });
			} else if (url.equals("powersubusernotsupported")) {
				WebUtil.showErrorBox(
						"Messages.UI.power-users-are-disabled-in-the-current-product-configuration",
						new Object[] { nativeDisk.getCdp().getName() });
			} else {
				Executions.getCurrent().sendRedirect(url, "_blank");
			}
		}
	}

	/**
	 * Copies the header checkbox state to every row in the model, including rows on other pages.
	 * Each row is set back so the listbox redraws its checkbox. The busy mask is cleared here.
	 */
	public void onDoCheckAll(Event evt) {
		for (int x = 0; x < nativeDisksListModel.getSize(); x++) {
			Controller.SelectableNativeDisk nativeDisk = nativeDisksListModel.get(x);
			nativeDisk.setSelected(checkAllCheckbox.isChecked());
			nativeDisksListModel.set(x, nativeDisk);
		}
		Clients.clearBusy();
	}

	/**
	 * The contains check keeps a repeated create event from adding the same disk twice; matching
	 * depends on SelectableNativeDisk's equality.
	 */
	protected void onNativeDiskCreated(Event event) {
		Controller.SelectableNativeDisk nativeDisk = (Controller.SelectableNativeDisk) event
				.getData();
		if (!nativeDisksListModel.contains(nativeDisk)) {
			nativeDisksListModel.add(nativeDisk);
		}
	}

	/**
	 * Replaces the equal row at its own index, so its position stays the same; updates for disks
	 * not listed are ignored.
	 */
	protected void onNativeDiskUpdated(Event event) {
		Controller.SelectableNativeDisk nativeDisk = (Controller.SelectableNativeDisk) event
				.getData();
		if (nativeDisksListModel.contains(nativeDisk)) {
			nativeDisksListModel
					.set(nativeDisksListModel.indexOf(nativeDisk), nativeDisk);
		}
	}

	protected void onNativeDiskDeleted(Event event) {
		Controller.SelectableNativeDisk nativeDisk = (Controller.SelectableNativeDisk) event
				.getData();
		if (nativeDisksListModel.contains(nativeDisk)) {
			nativeDisksListModel.remove(nativeDisk);
		}
	}

	/*
	 * =======================================================================
	 * ===========
	 * 
	 * Event Listeners
	 * 
	 * =======================================================================
	 * ===========
	 */
	protected final EventListener<Event> eventListener = new EventListener<Event>() {

		// Routes by event name; the removal event is named "nativeDiskRemoved", and any other name
		// is ignored.
		public void onEvent(Event event) throws Exception {
			String eventName = event.getName();
			if (eventName.equals("nativeDiskCreated")) {
				onNativeDiskCreated(event);
			} else if (eventName.equals("nativeDiskUpdated")) {
				onNativeDiskUpdated(event);
			} else if (eventName.equals("nativeDiskRemoved")) {
				onNativeDiskDeleted(event);
			}
		}
	};
	protected final EventListener<Event> filterEventListener = new EventListener<Event>() {

		// Rebuilds the rows when the filter changes.
		public void onEvent(Event event) throws Exception {
			String eventName = event.getName();
			if (eventName.equals("onNativeDiskFilterChanged")) {
				updateNativeDisksListModel();
			}
		}
	};
	protected final EventListener<Event> cdpEventListener = new EventListener<Event>() {

		public void onEvent(Event event) throws Exception {
			String eventName = event.getName();
			if (eventName.equals("onCDPStatsUpdated")) {
				onCDPStatsUpdated(event);
			}

		}
	};

	/**
	 * Returns early when the current user may not access this CDP. Otherwise it refreshes the
	 * cached stats of each row whose CDP id matches and writes the row back so it redraws. Every
	 * row needs a non-null CDP.
	 */
	protected void onCDPStatsUpdated(Event evt) {
		SelectableCDP cdp = (SelectableCDP) evt.getData();
		User currentUser = SessionUtil.getCurrentUser();
		if (UserFacade.getInstance().canUserAccessCDP(currentUser,
				cdp.getObject()) == false) {
			return;
		}
		for (int x = 0; x < nativeDisksListModel.size(); x++) {
			Controller.SelectableNativeDisk nd = nativeDisksListModel.get(x);
			if (nd.getCdp().getId().equals(cdp.getId())) {
				nd.updateCacheStats();
				nativeDisksListModel.set(x, nd);
			}
		}
	}

	/**
	 * Rebuilds the rows from the cache, applying the session filter stored under
	 * "diskUsageListFilter" when one exists. It then restores the selection, reapplies the header
	 * sort and shows the elapsed time when timing display is on.
	 */
	protected void updateNativeDisksListModel() {
		durationTimer.start();
		NativeDiskListFilter filter = (NativeDiskListFilter) this
				.getAttribute("diskUsageListFilter",
						Component.SESSION_SCOPE);
		// The selection must be read before clear(), which drops the selected item.
		Listitem listitem = nativeDisksListbox.getSelectedItem();
		Controller.SelectableNativeDisk selected = listitem != null ? (Controller.SelectableNativeDisk) listitem
				.getValue() : null;
		nativeDisksListModel.clear();

		if (filter != null) {
			nativeDisksListModel.addAll(filter
					.filter(getFullNativeDisksList()));
		} else {
			nativeDisksListModel.addAll(getFullNativeDisksList());
		}
		// Selects the disk again at its new index. For example, a disk at row 5 that is at row 2
		// after filtering is selected at index 2. A disk filtered out stays unselected.
		if (selected != null && nativeDisksListModel.contains(selected)) {
			nativeDisksListbox.setSelectedIndex(nativeDisksListModel
					.indexOf(selected));
		}
		// Re-sorts the new rows by the header's current sort column and direction, so a rebuild
		// keeps the user's ordering.
		WebUtil.sortHeaderAndSetDirection(nativeDisksListbox,
				nativeDisksListModel);
		if (displayPageViewTimes) {
			pageViewTime.setValue(durationTimer
					.getMillisDifferenceString("Labels.UI.page-view-time"));
		}

	}

	/**
	 * Wraps each cached disk the current user may see in a SelectableNativeDisk, skipping disks
	 * whose CDP is not enabled. CDPFacade must find a CDP for every cdpId.
	 */
	protected List<Controller.SelectableNativeDisk> getFullNativeDisksList() {
		List<NativeDiskCachePOJO> nativeDisks = NativeDiskCache
				.readAll(SessionUtil.getCurrentUser());
		List<Controller.SelectableNativeDisk> selectableNativeDisks = new ArrayList<Controller.SelectableNativeDisk>(
				nativeDisks.size());
		for (NativeDiskCachePOJO nd : nativeDisks) {
			if( ! CDPFacade.getCDPById(nd.getCdpId()).isEnabled() ){
				continue;
			}
			selectableNativeDisks.add(new Controller.SelectableNativeDisk(nd));
		}
		return selectableNativeDisks;
	}

}
