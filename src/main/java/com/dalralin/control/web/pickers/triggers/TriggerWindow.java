package com.dalralin.control.web.pickers.triggers;

import org.zkoss.zk.ui.ext.AfterCompose;
import org.zkoss.zk.ui.util.ConventionWires;
import org.zkoss.zul.Window;

/**
 * Base class for the windows that edit one trigger's payload.
 */
public abstract class TriggerWindow extends Window implements AfterCompose {
	
	private static final long serialVersionUID = 1L;

	@Override
	public void afterCompose() {
		 // Binds fields to child components with matching ids, then forwards child events to
		 // methods named like onInitRenderLater$startMinute. Without this, subclass fields stay
		 // null.
		 ConventionWires.wireVariables(this, this);
		 ConventionWires.addForwards(this, this);
	}
	
	/**
	 * @param object
	 *            The payload object instance.
	 */
	public abstract void setPayload(Object object);
	/**
	 * Return the payload object instance.
	 * @return Object
	 */
	public abstract Object getPayload();
	
	/**
	 * This method should be used to validate the user-entered values within the window
	 */
	public abstract void validate();
}
