/*
 * Reuses the create form to edit an existing group, prefilling it from the group and reporting
 * onEditItem instead of onCreateItem as its submit event.
 */
package com.dalralin.control.web.group;

import com.dalralin.control.dao.UserType;
import com.dalralin.control.dao.pojo.User;

import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.Events;

@SuppressWarnings("serial")
public class EditWindow extends CreateWindow {

	static final long serialVersionUID = 1L;

	/**
	 * Binds the given group and fills the controls from it.
	 */
	@Override
	public void setObject(SelectableGroup selectableGroup) {
		super.setObject(selectableGroup);

		// Set the bean.
		this.binder.bindBean("group", selectableGroup);

		// Set fields
		name.setValue(selectableGroup.getName());
		description.setValue(selectableGroup.getDescription());

		// Only power users go into the model; for super users, ListWindow.performEditAction merges
		// the other existing members back on save.
		usersModel.clear();
		for (User user : selectableGroup.getUsers()) {
			if (user.getUserType().equals(UserType.POWER_USER))
				usersModel.add(user);
		}
		usersModel.sort(com.dalralin.control.web.user.Controller.USERNAME_COMPARATOR, true);

		this.binder.loadAll();
	}

	public void onClick$editButton(final Event event) {
		// Posts onEdit to the parent, or with no target when the window has none.
		Events.postEvent("onEdit", (this.getParent() != null ? this.getParent() : null), null);
	}

	// ---------------------------------------------------------------
	// Public Methods
	// ---------------------------------------------------------------
	@Override
	public String getSubmitEvent() {
		return "onEditItem";
	}
}
