/*
 * A ZK window that shows a list of SelectableGroup items set by its opener. Its cancel button is
 * wired by naming convention in afterCompose and closes the window.
 */
package com.dalralin.control.web.group;

import com.dalralin.control.web.component.GenericAbstractWindow;

import java.util.LinkedList;
import java.util.List;

import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.ext.AfterCompose;
import org.zkoss.zk.ui.util.ConventionWires;

public class SelectedGroupsWindow extends GenericAbstractWindow implements AfterCompose {
	static final long serialVersionUID = 1L;
	protected final LinkedList<SelectableGroup> groups = new LinkedList<SelectableGroup>();

	@Override
	public void afterCompose() {
		ConventionWires.wireVariables(this, this);
		ConventionWires.addForwards(this, this);
	}

	public List<SelectableGroup> getGroups() {
		return groups;
	}

	/**
	 * Copies into the window's own final list. Passing the list returned by getGroups clears it
	 * before the copy, leaving it empty.
	 */
	public void setGroups(List<SelectableGroup> groups) {
		this.groups.clear();
		this.groups.addAll(groups);
	}

	public void onClick$cancelButton(Event event) {
		detach();
	}
}
