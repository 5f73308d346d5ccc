/*
 * Base for filter dialogs. The filter button validates, shows a busy message and echoes
 * applyFilter. applyFilter then posts onApplyFilter with no target and this window as data, so a
 * listener can call getListFilter(). Cancel just closes.
 */
package com.dalralin.control.web.component;

import com.dalralin.control.web.ELFunctions;
import com.dalralin.control.web.filter.AbstractListFilter;

import java.io.Serializable;

import org.zkoss.zk.ui.WrongValuesException;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.ext.AfterCompose;
import org.zkoss.zk.ui.util.Clients;
import org.zkoss.zk.ui.util.ConventionWires;
import org.zkoss.zul.Window;

public abstract class MinimalFilterWindow<T extends Serializable> extends Window implements AfterCompose
{
	private final static long serialVersionUID = 1L;

	@Override
	public void afterCompose()
	{
		ConventionWires.wireVariables(this, this);
		ConventionWires.addForwards(this, this);
	}

	public abstract void validate() throws WrongValuesException;

	public abstract AbstractListFilter<T> getListFilter();

	public void onClick$filterButton(Event event)
	{
		// A WrongValuesException thrown here stops the handler before the busy message is shown.
		validate();

		Clients.showBusy(ELFunctions.getMessage("Messages.UI.filtering-list"));
		// Echoing lets the busy message render before applyFilter runs.
		Events.echoEvent(new Event("applyFilter", this, null));
	}

	public void applyFilter(Event event)
	{
		Events.postEvent(new Event("onApplyFilter", null, this));
	}

	public void onClick$cancelButton(Event event)
	{
		detach();
	}
}
