/*
 * Lets a detail window switch between being embedded and floating as a highlighted popup. Maximize
 * pops an embedded window out with a frame and close, size and minimize controls, and minimize
 * docks it back in.
 */
package com.dalralin.control.web.component;

import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.ext.AfterCompose;
import org.zkoss.zul.Center;

public abstract class BaseDetailWindow extends GenericAbstractWindow implements AfterCompose{
	static final long serialVersionUID = 1L;

	public void onMaximize(Event evt) {
		if(getMode().equals("embedded")){
			setSizable(true);
			setClosable(true);
			setMinimizable(true);
			setBorder("normal");
			doHighlighted();
			setMaximizable(false);
		}
	}
	public void onMinimize(Event evt) {
		// Docking only happens when the parent is a border layout Center; anywhere else, minimize
		// does nothing.
		if(!getMode().equals("embedded") && getParent() instanceof Center){
			setSizable(false);
			setClosable(false);
			setMinimizable(false);
			setMaximizable(true);
			setBorder("none");
			doEmbedded();
		}
	}

	protected abstract Integer getModalWidth();
	protected abstract Integer getModalHeight();

	/**
	 * Pops out the given window, not this one, at the pixel size its subclass reports; for
	 * example, 600 becomes "600px".
	 */
	public void doHighlighted(BaseDetailWindow detailWindow){
		detailWindow.setClosable(true);
		detailWindow.setSizable(true);
		detailWindow.setMaximizable(true);
		detailWindow.setMaximized(false);
		detailWindow.setWidth(detailWindow.getModalWidth()+"px");
		detailWindow.setHeight(detailWindow.getModalHeight()+"px");
		detailWindow.setBorder("normal");
		detailWindow.doHighlighted();
	}
}
