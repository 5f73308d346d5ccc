/*
 * Dialog listing users that can still be added to the parent report window; ticked users are
 * posted back as an onAddUsers event before it closes. afterCompose wires fields, restores the
 * page size, starts binding and fills the model, and a page-size change reloads it through an
 * echoed event. The parent must be a CreateReportWindow, whose current users are left out.
 */
package com.dalralin.control.web.reporting;

import com.dalralin.control.dao.pojo.User;
import com.dalralin.control.facade.UserFacade;
import com.dalralin.control.web.component.GenericAbstractListWindow;
import com.dalralin.control.web.session.SessionUtil;
import com.dalralin.control.web.user.SelectableUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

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

public class AddUsersWindow extends GenericAbstractListWindow implements AfterCompose {
	
	private static final long serialVersionUID = 1L;
	
	protected AnnotateDataBinder binder;
	
	/**
	 * Backing model shown through the getter; cleared and refilled on every load.
	 */
	protected ListModelList<SelectableUser> availableUsersListModel = new BindingListModelList<SelectableUser>(new ArrayList<SelectableUser>(), false);
	
	private static final int DEFAULT_MAX_ITEMS_PER_PAGE = 50;
	private static final int DEFAULT_ITEMS_PER_PAGE = 10;
	private static final String RESULTS_PER_PAGE_KEY = "addUserToReportPerPage";
	
	protected Paging listPager;
	protected Intbox itemsPerPage;
	
	public void afterCompose() {
		ConventionWires.wireVariables(this, this);
		ConventionWires.addForwards(this, this);
		loadItemsPerPage(RESULTS_PER_PAGE_KEY, itemsPerPage, listPager, DEFAULT_MAX_ITEMS_PER_PAGE, DEFAULT_ITEMS_PER_PAGE);
		this.binder = new AnnotateDataBinder(this);
		this.binder.loadAll();
		loadAvailableUsers();
	}
	
	public ListModelList<SelectableUser> getAvailableUsersListModel() {
		return availableUsersListModel;
	}
	
	public void onClick$addButton(Event event) {
		List<User> users = new ArrayList<User>();
		// Only ticked rows go into the posted list, which may be empty.
		for(SelectableUser selectableUser : this.availableUsersListModel) {
			if(selectableUser.getSelected()) {
				users.add(selectableUser.getObject());
			}
		}
		Events.postEvent("onAddUsers", getParent(), users);
		detach();
	}
	
	public void onClick$cancelButton(Event event) {
		detach();
	}
	
	public void onOK$itemsPerPage(Event evt) {
		// Echoed so the new page size is applied in a later request; onChange below does the same.
		Events.echoEvent("onItemsPerPageChanged", this, null);
	}

	public void onChange$itemsPerPage(Event evt) {
		Events.echoEvent("onItemsPerPageChanged", this, null);
	}

	public void onItemsPerPageChanged(Event event) {
		setItemsPerPage(RESULTS_PER_PAGE_KEY, itemsPerPage, listPager, DEFAULT_MAX_ITEMS_PER_PAGE, DEFAULT_ITEMS_PER_PAGE);
		loadAvailableUsers();
	}
	
	////////////////////////////////////
	// helper methods
	////////////////////////////////////
	
	protected Comparator<SelectableUser> userComparator = new Comparator<SelectableUser>() {
		public int compare(SelectableUser u1, SelectableUser u2) {
			// Compares user names case-sensitively, so "Zed" sorts before "adam"; a null name
			// sorts first.
			return new CompareToBuilder().append(u1.getUserName(), u2.getUserName()).toComparison();
		}
	};
	
	@SuppressWarnings("unchecked")
	protected void loadAvailableUsers() {
		User currentUser = SessionUtil.getCurrentUser();
		
		List<User> availableUsers = new ArrayList<User>();
		// Starts from the users UserFacade reports as accessible to the current user.
		availableUsers.addAll(UserFacade.getInstance().getAccessibleUsers(SessionUtil.getCurrentUser()));
		
		// Sub-users and power users also see themselves as a choice.
		if (currentUser.isSubUser() || currentUser.isPowerUser()) {
			availableUsers.add(currentUser);
		}
		
		// Nothing removes duplicates, so a user from both sources is listed once per source unless
		// the parent already holds them.
		availableUsers.addAll(currentUser.getAdministrators());		
		// This natural ordering is overridden by the username sort at the end.
		Collections.sort(availableUsers);
		
		// Users already in the parent's set are skipped below.
		Set<User> selectedUsers = ((CreateReportWindow) getParent()).getUsers();
		
		this.availableUsersListModel.clear();
		for (User user : availableUsers) {
			if ( ! selectedUsers.contains(user)) {
				this.availableUsersListModel.add(new SelectableUser(user));
			}
		}
		
		this.availableUsersListModel.sort(userComparator, true);
	}

}
