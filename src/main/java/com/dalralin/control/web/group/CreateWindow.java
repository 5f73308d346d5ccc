/*
 * Form for a new group: trimmed name and description plus a member list held in a ListModelList
 * shown in a grid. Members are added from a combobox, removed per grid row or replaced wholesale
 * by the user picker; each change re-sorts by username and reloads the bound grid. validate
 * gathers every problem before throwing so all are reported together, and the list window reads
 * getName, getDescription and getUsers to build the group.
 */
package com.dalralin.control.web.group;

import com.dalralin.backup.server.om.uuid.UUID;
import com.dalralin.control.dao.pojo.Group;
import com.dalralin.control.dao.pojo.User;
import com.dalralin.control.facade.UserFacade;
import com.dalralin.control.web.ELFunctions;
import com.dalralin.control.web.WebUtil;
import com.dalralin.control.web.component.MinimalAbstractWindow;
import com.dalralin.control.web.session.SessionUtil;
import com.dalralin.control.web.userpicker.PickerWindow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zk.ui.WrongValuesException;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.ext.AfterCompose;
import org.zkoss.zk.ui.util.ConventionWires;
import org.zkoss.zkplus.databind.AnnotateDataBinder;
import org.zkoss.zkplus.databind.BindingListModelList;
import org.zkoss.zul.Combobox;
import org.zkoss.zul.Grid;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Textbox;

@SuppressWarnings("serial")
public class CreateWindow extends MinimalAbstractWindow<SelectableGroup, Group, UUID>
	implements AfterCompose {

	public static final long serialVersionUID = 1L;

	protected PickerWindow userPickerWindow;
	protected AnnotateDataBinder binder;

	protected Textbox name;
	protected Textbox description;
	protected Combobox users;

	protected Grid usersGrid;
	/**
	 * Live model: it wraps the given list rather than copying it, so getUsers returns the very
	 * list the grid shows.
	 */
	protected ListModelList<User> usersModel = new BindingListModelList<User>(new ArrayList<User>(), true);

	@Override
	public void afterCompose() {
		ConventionWires.wireVariables(this, this);
		ConventionWires.addForwards(this, this);

		// Make the binder.
		binder = new AnnotateDataBinder(this);
		// Initial load fills the bound controls; the binder made just above is what
		// onSaveUserPicker, addUser and the remove handler later reload through, so none of them
		// may run before this.
		binder.loadAll();
	}

	// ---------------------------------------------------------------
	// Public Methods
	// ---------------------------------------------------------------
	public String getName() {
		return name.getValue().trim();
	}

	public String getDescription() {
		return description.getValue().trim();
	}

	// ---------------------------------------------------------------
	// Users Controls
	// ---------------------------------------------------------------
	/*
	 * User picker window
	 */
	@SuppressWarnings("unchecked")
	public void onSaveUserPicker(final Event event) {
		// The picker hands back a model that replaces the current one, so earlier members stay
		// only if the picker returned them.
		usersModel = (ListModelList<User>) event.getData();
		binder.loadAll();
	}

	public void onClick$pickUserButton(final Event evt) {
		userPickerWindow = WebUtil.createUserPickerWindow(this, usersModel, null, 2, false);
	}

	public List<User> getPossibleUsers() {
		List<User> users = new ArrayList<User>();
		// Only power users get candidates, namely the power users assignable by them; anyone else
		// gets an empty list.
		if (SessionUtil.getCurrentUser().isPowerUser()) {
			users.addAll(UserFacade.getInstance().getAssignablePowerUsers(SessionUtil.getCurrentUser()));
			Collections.sort(users, com.dalralin.control.web.user.Controller.USERNAME_COMPARATOR);
		}
		return users;
	}

	public List<User> getUsers() {
		return usersModel.getInnerList();
	}

	public ListModelList<User> getUsersModel() {
		// Sorting on every read keeps the bound grid in username order whichever path last changed
		// the model.
		usersModel.sort(com.dalralin.control.web.user.Controller.USERNAME_COMPARATOR, true);
		return usersModel;
	}

	public void setUsersModel(ListModelList<User> usersModel) {
		this.usersModel = usersModel;
	}

	public void onOK$users(final Event evt) {
		addUser(evt);
	}

	public void onClick$addUserButton(final Event evt) {
		addUser(evt);
	}

	protected void addUser(Event evt) {
		// With no item selected there is nothing to add.
		if (users.getSelectedItem() == null) {
			return;
		}

		User user = users.getSelectedItem().getValue();

		// Duplicates are ignored, so pressing Enter and clicking the add button for the same user
		// adds it once.
		if (!usersModel.contains(user)) {
			usersModel.add(user);
			usersModel.sort(com.dalralin.control.web.user.Controller.USERNAME_COMPARATOR, true);
			binder.loadComponent(usersGrid);
		}
	}

	public void onClick$removeUserButton(final Event evt) {
		// The user is the data bound to the clicked button's grid row.
		User user = (User) WebUtil.getRowBindingData(evt);
		if (usersModel.contains(user)) {
			usersModel.remove(user);
			usersModel.sort(com.dalralin.control.web.user.Controller.USERNAME_COMPARATOR, true);
			binder.loadComponent(usersGrid);
		}
	}

	// ---------------------------------------------------------------
	// Public Methods
	// ---------------------------------------------------------------

	@Override
	public void validate() throws WrongValuesException {
		List<WrongValueException> exs = new ArrayList<WrongValueException>();

		// Check groupname
		try {
			// Textbox.getValue runs the field's constraint and throws WrongValueException when it
			// fails, so calling the getter is the check itself.
			getName();
		}
		catch (WrongValueException ex) {
			exs.add(ex);
		}

		// Check description
		try {
			getDescription();
		}
		catch (WrongValueException ex) {
			exs.add(ex);
		}

		// Check users
		for (User user : getUsers()) {
			// Each user is checked against both rules; a user flagged as both sub-user and
			// super-user adds two errors, all tied to the grid.
			if (user.isSubUser()) {
				exs.add(new WrongValueException(usersGrid, ELFunctions.getMessage("Messages.UI.sub-user-cannot-be-a-member-of-a-group")));
			}

			if (user.isSuperUser()) {
				exs.add(new WrongValueException(usersGrid, ELFunctions.getMessage("Messages.UI.super-user-cannot-be-a-member-of-a-group")));
			}
		}

		// Throw errors
		if (!exs.isEmpty()) {
			// Example: an invalid name plus one sub-user member throws one exception carrying two
			// messages.
			throw new WrongValuesException(exs.toArray(new WrongValueException[exs.size()]));
		}
	}

	@Override
	public String getSubmitEvent() {
		return "onCreateItem";
	}

}
