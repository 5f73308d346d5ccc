/*
 * A ZK dialog for picking groups. A paged search list fetches groups from GroupFacade by search
 * text, search type and sort header, and leaves out groups already chosen or passed as excluded.
 * Chosen groups collect in groupsModel. Paging state is shared by the next/previous buttons, the
 * Paging bar and the items-per-page box. Each of these updates the state and calls
 * binder.loadAll(), which reruns getSearchGroups and recomputes totalGroups and totalPages.
 * setGroupsModel needs the binder and wired components, so it works only after afterCompose.
 * Results go to the parent as onSaveGroupPicker or onSaveSingleGroupPicker before the window
 * detaches.
 */
package com.dalralin.control.web.grouppicker;

import com.dalralin.control.dao.pojo.Group;
import com.dalralin.control.facade.GroupFacade;
import com.dalralin.control.web.WebUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.CompareToBuilder;
import org.zkoss.lang.Strings;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.ext.AfterCompose;
import org.zkoss.zk.ui.util.Clients;
import org.zkoss.zk.ui.util.ConventionWires;
import org.zkoss.zkplus.databind.AnnotateDataBinder;
import org.zkoss.zkplus.databind.BindingListModelList;
import org.zkoss.zul.Button;
import org.zkoss.zul.Combobox;
import org.zkoss.zul.Grid;
import org.zkoss.zul.Groupbox;
import org.zkoss.zul.Intbox;
import org.zkoss.zul.ListModel;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Listbox;
import org.zkoss.zul.Listhead;
import org.zkoss.zul.Listheader;
import org.zkoss.zul.Paging;
import org.zkoss.zul.Textbox;
import org.zkoss.zul.Window;

public class PickerWindow extends Window implements AfterCompose {
	static final long serialVersionUID = 1L;
	protected AnnotateDataBinder binder;

	protected Textbox name;

	protected Listbox groupsListbox;

	protected Grid groupsGrid;

	/**
	 * The names of these groups are kept out of search results, together with the names of the
	 * chosen groups.
	 */
	protected List<Group> excludedGroups = null;

	protected Paging listPager;

	protected Intbox itemsPerPage;

	protected Intbox currentPage;

	protected Intbox totalPagesBox;

	protected Button nextButton;

	protected Button previousButton;

	protected Button okButton;

	protected Button singleSelectButton;

	protected Button addGroupButton;

	protected Button findButton;

	protected Groupbox selectedGroupBox;

	protected Groupbox searchGroupBox;

	/**
	 * The value -1 marks unset. getSearchGroups replaces it with page size 8 and start 0 on the
	 * first load.
	 */
	protected int numGroupRecs = -1;
	protected int startGroupRec = -1;
	protected int totalGroups = -1;

	protected int currentPageNumber = 1;
	protected int totalPages = 1;
	protected Combobox searchType;

	protected boolean singleSelectFlag = false;
	protected boolean multiSelectFlag = false;

	/**
	 * Holds the clicked header's label, which is passed to the facade as the sort column.
	 */
	protected String sortColumnName = null;

	/**
	 * Bounds applied by makeItemsPerPageSane: any size outside 9..25 is pulled back to 8 or 25.
	 */
	final static int DEFAULT_MAX_ITEMS_PER_PAGE = 25;
	final static int DEFAULT_ITEMS_PER_PAGE = 8;

	@SuppressWarnings("serial")
	protected ListModelList<Group> groupsModel = new BindingListModelList<Group>(new ArrayList<Group>(), true);

	/**
	 * Keeps the current start record, so the sort is applied to the same page position. Natural or
	 * blank direction is stored as ascending = false.
	 */
	public void onSortEventListener(Event event) {
		Listheader lh = (Listheader) event.getTarget();

		String sortDirection = lh.getSortDirection();
		sortColumnName = lh.getLabel();

		if (ASCENDING.equals(sortDirection)) {
			ascending = true;
		} else if (DESCENDING.equals(sortDirection) || NATURAL.equals(sortDirection) || Strings.isBlank(sortDirection)) {
			ascending = false;
		}

		binder.loadAll();
	}

	private final String ASCENDING = "ascending";
	private final String DESCENDING = "descending";
	private final String NATURAL = "natural";
	private boolean ascending = true;

	@Override
	public void afterCompose() {
		ConventionWires.wireVariables(this, this);
		ConventionWires.addForwards(this, this);
		// getSearchGroups reads the selected item's label whenever a name is typed, so an item
		// must be selected.
		searchType.setSelectedIndex(0);
		Listhead listhead = groupsListbox.getListhead();
		List<Component> list = listhead.getChildren();
		for (Object o : list) {
			if (o instanceof Listheader) {
				Listheader lheader = (Listheader) o;
				// Headers with no sort comparators get no listener.
				if (lheader.getSortAscending() == null && lheader.getSortDescending() == null) {
					continue;
				}
				lheader.addEventListener("onSort", new EventListener<Event>() {
					@Override
					public void onEvent(Event event) {
						onSortEventListener(event);
					}
				});
			}
		}
		// The binder is created only after wiring. Its first loadAll runs getSearchGroups with
		// default paging.
		binder = new AnnotateDataBinder(this);
		binder.loadAll();
	}

	/**
	 * Compares names in lower case, so sorting ignores case.
	 */
	public static final Comparator<Group> GROUPNAME_ASC_COMPARATOR = new Comparator<Group>() {
		@Override
		public int compare(Group o1, Group o2) {
			return new CompareToBuilder().append(StringUtils.lowerCase(o1.getName()), StringUtils.lowerCase(o2.getName()))
					.toComparison();
		}
	};

	public static final Comparator<Group> GROUPNAME_DSC_COMPARATOR = new Comparator<Group>() {
		@Override
		public int compare(Group o1, Group o2) {
			return new CompareToBuilder().append(StringUtils.lowerCase(o2.getName()), StringUtils.lowerCase(o1.getName()))
					.toComparison();
		}
	};

	public boolean isSingleSelect() {
		return singleSelectFlag;
	}

	public boolean isMultiSelect() {
		// Derived from singleSelectFlag, not from multiSelectFlag.
		return !singleSelectFlag;
	}

	public int getCurrentPageNumber() {
		return currentPageNumber;
	}

	public int getTotalPages() {
		return totalPages;
	}

	public int getTotalGroupCount() {
		return totalGroups;
	}

	public ListModelList<Group> getGroupsModel() {
		return groupsModel;
	}

	public void setGroupsModel(ListModelList<Group> groups, List<Group> excludedGroups, boolean singleSelectFlag) {
		this.excludedGroups = excludedGroups;
		this.singleSelectFlag = singleSelectFlag;
		this.multiSelectFlag = !singleSelectFlag;
		// Single-select mode hides the chosen-groups box and the OK and add buttons. It sets 20
		// rows, which lies within 9..25 and so survives clamping, and returns to page one.
		if (singleSelectFlag) {
			selectedGroupBox.setVisible(false);
			okButton.setVisible(false);
			singleSelectButton.setVisible(true);
			addGroupButton.setVisible(false);
			searchGroupBox.setHeight("90%");
			itemsPerPage.setValue(20);
			setItemsPerPage(itemsPerPage, listPager, 11);
		}

		@SuppressWarnings("serial")
		ListModelList<Group> _groups = new BindingListModelList<Group>(groups, false);
		groupsModel = _groups;

		binder.loadAll();
	}

	public void onSaveGroupPicker(Event evt) {
		// postEvent queues the event, so the parent handles it after this handler has detached the
		// window.
		Events.postEvent(new Event("onSaveGroupPicker", getParent(), groupsModel));
		detach();
	}

	public ListModel<Group> getGroupsListModel() {
		return groupsModel;
	}

	public void onClick$saveSingleGroupButton(Event evt) {
		// Nothing happens when no row is selected.
		if (groupsListbox.getSelectedItem() == null) {
			return;
		}
		Group group = (Group) groupsListbox.getSelectedItem().getValue();
		Events.postEvent(new Event("onSaveSingleGroupPicker", getParent(), group));
		detach();
	}

	public void onSaveSingleGroupPicker(Event evt) {
		// Same behaviour as the save-button handler, reached when the event is posted to this
		// window directly.
		if (groupsListbox.getSelectedItem() == null) {
			return;
		}
		Group group = (Group) groupsListbox.getSelectedItem().getValue();
		Events.postEvent(new Event("onSaveSingleGroupPicker", getParent(), group));
		detach();
	}

	public void onClick$findButton(Event evt) {
		// Start -1 makes getSearchGroups restart at record 0 on page one. The next button then
		// uses the totalPages that this reload recomputed.
		startGroupRec = -1;
		binder.loadAll();
		previousButton.setDisabled(true);
		nextButton.setDisabled(currentPageNumber >= totalPages);
	}

	public void onClick$addGroupButton(Event evt) {
		addGroup(evt);
	}

	protected void addGroup(Event evt) {
		if (groupsListbox.getSelectedItem() == null) {
			return;
		}
		Group group = (Group) groupsListbox.getSelectedItem().getValue();
		// The contains check keeps duplicates out. After the reload, the added group's name is
		// excluded from the search list.
		if (!groupsModel.contains(group)) {
			groupsModel.add(group);
		}
		groupsModel.sort(GROUPNAME_ASC_COMPARATOR, true);
		binder.loadAll();
	}

	public void onClick$removeGroupButton(Event evt) {
		Group group = (Group) WebUtil.getRowBindingData(evt);
		// After the reload, the removed group can appear in search results again.
		if (groupsModel.contains(group)) {
			groupsModel.remove(group);
		}
		groupsModel.sort(GROUPNAME_ASC_COMPARATOR, true);
		binder.loadAll();
	}

	public void onClick$cancelButton(Event event) {
		detach();
	}

	/**
	 * Example: with 8 per page and start 0, start becomes 8 and page becomes 2. The buttons are
	 * set from the totalPages of the previous load.
	 */
	public void onClick$nextButton(Event event) {
		if (currentPageNumber < totalPages) {
			startGroupRec += numGroupRecs;
			currentPageNumber++;

			if (currentPageNumber < totalPages) {
				nextButton.setDisabled(false);
			} else {
				nextButton.setDisabled(true);
			}

			if (currentPageNumber > 1) {
				previousButton.setDisabled(false);
			} else {
				previousButton.setDisabled(true);
			}
			binder.loadAll();
		}
	}

	public void onClick$previousButton(Event event) {
		if (currentPageNumber > 1) {
			// Mirrors next: start 16 with 8 per page goes back to 8.
			startGroupRec -= numGroupRecs;
			currentPageNumber--;
			if (currentPageNumber > 1) {
				previousButton.setDisabled(false);
			} else {
				previousButton.setDisabled(true);
			}
			if (currentPageNumber < totalPages) {
				nextButton.setDisabled(false);
			} else {
				nextButton.setDisabled(true);
			}
			binder.loadAll();
		}
	}

	/**
	 * Examples: a null box or value gives 8, 3 gives 8, 30 gives 25, and 12 stays 12.
	 */
	private Integer makeItemsPerPageSane(Intbox itemsPerPage) {
		if ((itemsPerPage == null) || (itemsPerPage.getValue() == null)) {
			return DEFAULT_ITEMS_PER_PAGE;
		}
		if (itemsPerPage.getValue() > DEFAULT_MAX_ITEMS_PER_PAGE) {
			return DEFAULT_MAX_ITEMS_PER_PAGE;
		}

		if (itemsPerPage.getValue() <= DEFAULT_ITEMS_PER_PAGE) {
			return DEFAULT_ITEMS_PER_PAGE;
		}
		return itemsPerPage.getValue();
	}

	private void setItemsPerPage(Intbox itemsPerPage, Paging pager) {
		Integer assignValue = makeItemsPerPageSane(itemsPerPage);
		itemsPerPage.setValue(assignValue > DEFAULT_MAX_ITEMS_PER_PAGE ? DEFAULT_MAX_ITEMS_PER_PAGE : assignValue);
		// Sends the Paging bar back to its first page, matching the reset of startGroupRec done by
		// the caller.
		pager.setActivePage(0);
		pager.setPageSize(itemsPerPage.getValue());
	}

	protected void setItemsPerPage(Intbox itemsPerPage, Paging pager, Integer numberOfItemsPerPage) {
		setItemsPerPage(itemsPerPage, pager);
		// read the page size after it has been clamped to the allowed range
		numGroupRecs = itemsPerPage.getValue();
		// Changing the size restarts at the first record, because the old start offset may no
		// longer fall on a page boundary.
		startGroupRec = 0;
		currentPageNumber = 1;

		if (previousButton != null) {
			previousButton.setDisabled(true);
		}
		binder.loadAll();
		// totalPages comes from the query the reload above just ran.
		if (nextButton != null) {
			if (currentPageNumber < totalPages) {
				nextButton.setDisabled(false);
			} else {
				nextButton.setDisabled(true);
			}
		}
	}

	public void onChange$itemsPerPage(Event event) {
		// echoEvent sends the event through the client and back, so the resize runs in a later
		// request.
		Events.echoEvent("onItemsPerPageChanged", this, null);
	}

	public void onOK$itemsPerPage(Event event) {
		Events.echoEvent("onItemsPerPageChanged", this, null);
	}

	public void onItemsPerPageChanged(Event event) {
		setItemsPerPage(itemsPerPage, listPager, DEFAULT_ITEMS_PER_PAGE);
	}

	public void onPaging$listPager(Event evt) {
		Events.echoEvent("onListPagerPaging", this, null);
	}

	public void onListPagerPaging(Event event) {
		// Active page is zero-based: page 2 with 8 per page gives start 16 and page number 3.
		int currentPage = listPager.getActivePage();
		startGroupRec = currentPage * numGroupRecs;
		currentPageNumber = currentPage + 1;
		binder.loadAll();
		previousButton.setDisabled(currentPageNumber <= 1);
		nextButton.setDisabled(currentPageNumber >= totalPages);
	}

	public void onClearBusy(Event event) {
		Clients.clearBusy();
	}

	/**
	 * Called by the data binder on each loadAll. It reads the current paging state and writes
	 * totalGroups and totalPages back for the button logic.
	 */
	public BindingListModelList<Group> getSearchGroups() {
		List<Group> groups = new ArrayList<Group>();

		ArrayList<String> excludeGroupNames = new ArrayList<String>();
		for (Group modelGroup : groupsModel) {
			excludeGroupNames.add(modelGroup.getName());
		}

		if (excludedGroups != null) {
			for (Group excludedGroup : excludedGroups) {
				excludeGroupNames.add(excludedGroup.getName());
			}
		}

		if (numGroupRecs == -1) {
			numGroupRecs = DEFAULT_ITEMS_PER_PAGE;
		}

		if (startGroupRec == -1) {
			startGroupRec = 0;
			currentPageNumber = 1;
		}

		if (name.getText().length() > 0) {
			String _searchType = searchType.getSelectedItem().getLabel();
			// The text is wrapped in % on both sides and passed with the selected type label.
			// Empty text drops both filters.
			String _searchValue = "%" + name.getText() + "%";

			totalGroups = GroupFacade.getGroupsCount(excludeGroupNames, _searchType, _searchValue);
			// The facade receives !ascending as its sort flag.
			groups.addAll(GroupFacade.getGroups(startGroupRec, numGroupRecs, excludeGroupNames, _searchType, _searchValue,
					sortColumnName, !ascending));
		} else {
			totalGroups = GroupFacade.getGroupsCount(excludeGroupNames, null, null);
			groups.addAll(
					GroupFacade.getGroups(startGroupRec, numGroupRecs, excludeGroupNames, null, null, sortColumnName, !ascending));
		}

		// Rounds up: 17 groups at 8 per page gives 2, and since 17 > 16 the result is 3 pages.
		// Zero groups gives 0 pages, so next stays disabled.
		totalPages = (totalGroups / numGroupRecs);
		if (totalGroups > (totalPages * numGroupRecs)) {
			totalPages++;
		}
		listPager.setTotalSize(totalGroups);
		// Reorders rows only within the fetched page.
		Collections.sort(groups, WebUtil.GROUP_DROPDOWN_COMPARATOR);
		return new BindingListModelList<Group>(groups, false);
	}

}
