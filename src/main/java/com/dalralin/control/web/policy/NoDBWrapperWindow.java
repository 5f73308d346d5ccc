/*
 * Plain message window: afterCompose wires child components and forwarded events by naming
 * convention, which lets onClick$okButton receive the OK button's clicks and detach the window.
 */
package com.dalralin.control.web.policy;

import com.dalralin.control.web.component.GenericAbstractWindow;

import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.ext.AfterCompose;
import org.zkoss.zk.ui.util.ConventionWires;

public class NoDBWrapperWindow extends GenericAbstractWindow implements AfterCompose {
	static final long serialVersionUID = 1;
	
	public NoDBWrapperWindow() {
	}
	
	public void afterCompose() {
		ConventionWires.wireVariables(this, this);
		ConventionWires.addForwards(this, this);
	}
	
	/**
	 * User clicked the OK button; closes the window.
	 * @param event
	 */
	public void onClick$okButton(Event event)  {
		detach();
	}
}
