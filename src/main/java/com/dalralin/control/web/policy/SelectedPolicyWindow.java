/*
 * ZK window that carries a SelectablePolicy for its page to read through getSelectablePolicy;
 * after composition it wires child components by id, and a cancelButton click detaches the window.
 */
package com.dalralin.control.web.policy;

import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.ext.AfterCompose;
import org.zkoss.zk.ui.util.ConventionWires;
import org.zkoss.zul.Window;

public class SelectedPolicyWindow extends Window implements AfterCompose {
	static final long serialVersionUID = 1L;
    protected SelectablePolicy selectablePolicy;
    public SelectedPolicyWindow() {
		
	}
	
	public SelectablePolicy getSelectablePolicy() {
		return selectablePolicy;
	}

	public void setSelectablePolicy(SelectablePolicy selectablePolicy) {
		this.selectablePolicy = selectablePolicy;
	}
	
	public void afterCompose() {
		ConventionWires.wireVariables(this, this);
		ConventionWires.addForwards(this, this);
	}

	public void onClick$cancelButton(Event ev) {
		detach();
	}
}
