/*
 * ZK dialog holding one control panel instance; submit sends it to the parent window as the data
 * of a named event and closes, while cancel just closes.
 */
package com.dalralin.control.web.policy;

import com.dalralin.control.dao.pojo.ControlPanelInstance;
import com.dalralin.control.web.component.GenericAbstractWindow;

import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.ext.AfterCompose;
import org.zkoss.zk.ui.util.ConventionWires;

public class SelectedControlPanelInstanceWindow extends GenericAbstractWindow implements AfterCompose {
	static final long serialVersionUID = 1L;
	protected ControlPanelInstance controlPanelInstance;
	protected String submitEvent;
	public SelectedControlPanelInstanceWindow() {
	}
	
	public void afterCompose() {
		// Wires the onClick$ handlers to components with ids cancelButton and submitButton.
		ConventionWires.wireVariables(this, this);
		ConventionWires.addForwards(this, this);
	}

	public ControlPanelInstance getControlPanelInstance() {
		return controlPanelInstance;
	}

	public void setControlPanelInstance(ControlPanelInstance controlPanelInstance) {
		this.controlPanelInstance = controlPanelInstance;
	}
	
	public void setSubmitEvent(String submitEvent) {
		this.submitEvent = submitEvent;
	}

	public void onClick$cancelButton(Event ev) {
		detach();
	}
	
	
	public void onClick$submitButton(Event ev) {
		// submitEvent must be set beforehand; postEvent only queues the event, so the parent
		// handles it after this window is detached.
		Events.postEvent(submitEvent, this.getParent(), controlPanelInstance);
		detach();
	}
}
