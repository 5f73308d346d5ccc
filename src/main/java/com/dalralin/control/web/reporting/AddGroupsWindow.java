/*
 * Dialog listing groups that can still be added to the parent report window; ticked groups are
 * posted back as an onAddGroups event before it closes. afterCompose wires fields, restores the
 * page size, starts binding and fills the model, and a page-size change reloads it through an
 * echoed event. The parent must be a CreateReportWindow, whose current groups are left out.
 */
package com.dalralin.control.web.reporting;

import com.dalralin.control.dao.pojo.Group;
import com.dalralin.control.dao.pojo.User;
import com.dalralin.control.facade.GroupFacade;
import com.dalralin.control.web.component.GenericAbstractListWindow;
import com.dalralin.control.web.group.SelectableGroup;
import com.dalralin.control.web.session.SessionUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.CompareToBuilder;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.ext.AfterCompose;
import org.zkoss.zk.ui.util.ConventionWires;
import org.zkoss.zkplus.databind.AnnotateDataBinder;
import org.zkoss.zkplus.databind.BindingListModelList;
import org.zkoss.zul.Intbox;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Paging;

public class AddGroupsWindow extends GenericAbstractListWindow implements
		AfterCompose {

	static final long serialVersionUID = 1L;
	
	protected AnnotateDataBinder binder;
	
	/**
	 * Backing model exposed to the binder through the getter; loadAvailableUsers clears and
	 * refills it on every load.
	 */
	protected ListModelList<SelectableGroup> availableGroupsListModel = new BindingListModelList<SelectableGroup>(new ArrayList<SelectableGroup>(), false);
	
	private static final int DEFAULT_MAX_ITEMS_PER_PAGE = 50;
	private static final int DEFAULT_ITEMS_PER_PAGE = 10;
	private static final String RESULTS_PER_PAGE_KEY = "addGroupToReportPerPage";
	
	protected Paging listPager;
	protected Intbox itemsPerPage;

	public void afterCompose() {
		ConventionWires.wireVariables(this, this);
		ConventionWires.addForwards(this, this);
		// Runs before the binder loads, passing 50 as the cap and 10 as the default to the
		// inherited helper.
		loadItemsPerPage(RESULTS_PER_PAGE_KEY, itemsPerPage, listPager, DEFAULT_MAX_ITEMS_PER_PAGE, DEFAULT_ITEMS_PER_PAGE);
		this.binder = new AnnotateDataBinder(this);
		this.binder.loadAll();
		loadAvailableUsers();
	}
	
	public ListModelList<SelectableGroup> getAvailableGroupsListModel() {
		return this.availableGroupsListModel;
	}
	
	public void onClick$addButton(Event event) {
		List<Group> groups = new ArrayList<Group>();
		// Only ticked rows are sent; an empty list is still posted if nothing is ticked.
		for (SelectableGroup group : this.availableGroupsListModel) {
			if (group.getSelected()) {
				groups.add(group.getObject());
			}
		}
		Events.postEvent("onAddGroups", getParent(), groups);
		detach();
	}
	
	public void onClick$cancelButton(Event event) {
		detach();
	}
	
	public void onOK$itemsPerPage(Event evt) {
		// Enter and change both echo the same event, so the page size is applied in a later
		// request rather than inside this handler.
		Events.echoEvent("onItemsPerPageChanged", this, null);
	}

	public void onChange$itemsPerPage(Event evt) {
		Events.echoEvent("onItemsPerPageChanged", this, null);
	}

	public void onItemsPerPageChanged(Event event) {
		setItemsPerPage(RESULTS_PER_PAGE_KEY, itemsPerPage, listPager, DEFAULT_MAX_ITEMS_PER_PAGE, DEFAULT_ITEMS_PER_PAGE);
		loadAvailableUsers();
	}
	
	//////////////////
	// helper methods
	//////////////////
	
	public static final Comparator<SelectableGroup> NAME_ASC_COMPARATOR = new Comparator<SelectableGroup>() {
		public int compare(SelectableGroup o1, SelectableGroup o2) {
			// Compares lower-cased names, so "apple" sorts before "Banana"; CompareToBuilder puts
			// a null name ahead of any other.
			return new CompareToBuilder().append(StringUtils.lowerCase(o1.getName()), StringUtils.lowerCase(o2.getName())).toComparison();
		}
	};
	
	@SuppressWarnings("unchecked")
	protected void loadAvailableUsers() {
		User currentUser = SessionUtil.getCurrentUser();
		
		List<Group> availableGroups = new ArrayList<Group>();
		// A sub-user is offered only their own groups; other users get whatever GroupFacade
		// permits for them.
		if(currentUser.isSubUser()){
			availableGroups.addAll(currentUser.getGroups());
		}else{
			availableGroups.addAll(GroupFacade.getPermissibleGroups(SessionUtil.getCurrentUser()));
		}
		
		// Cast assumes the parent is a CreateReportWindow; its current groups are filtered out
		// below so none is offered twice.
		Set<Group> selectedGroups = ((CreateReportWindow) getParent()).getGroups();
		
		this.availableGroupsListModel.clear();
		for (Group group : availableGroups) {
			if ( ! selectedGroups.contains(group)) {
				this.availableGroupsListModel.add(new SelectableGroup(group));
			}
		}
		
		// true means ascending order.
		this.availableGroupsListModel.sort(NAME_ASC_COMPARATOR, true);
	}
	
}
