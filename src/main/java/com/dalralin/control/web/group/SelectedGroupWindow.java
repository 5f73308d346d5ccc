/*
 * A ZK window that holds one SelectableGroup set by its opener. afterCompose wires child
 * components and forwards events by naming convention, which routes the cancel button's click to
 * onClick$cancelButton, which detaches the window.
 */
package com.dalralin.control.web.group;

import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.ext.AfterCompose;
import org.zkoss.zk.ui.util.ConventionWires;
import org.zkoss.zul.Window;

public class SelectedGroupWindow extends Window implements AfterCompose {
	static final long serialVersionUID = 1L;
	protected SelectableGroup group;

	@Override
	public void afterCompose() {
		ConventionWires.wireVariables(this, this);
		ConventionWires.addForwards(this, this);
	}

	public void setGroup(SelectableGroup group) {
		this.group = group;
	}

	public SelectableGroup getGroup() {
		return group;
	}

	public void onClick$cancelButton(Event event) {
		detach();
	}
}
