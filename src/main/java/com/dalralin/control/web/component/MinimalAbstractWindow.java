/*
 * Base for windows that work on one selectable object plus a list of IDs. Subclasses implement
 * validate and may override getSubmitEvent and getCancelEvent, which return null here. Submit
 * echoes the submit event to the parent with this window as data and neither validates nor closes.
 * Cancel echoes the cancel event, or closes when there is none.
 */
package com.dalralin.control.web.component;

import com.dalralin.control.dao.pojo.POJO;
import com.dalralin.control.web.SelectablePOJO;

import java.util.LinkedList;

import org.zkoss.zk.ui.WrongValuesException;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.ext.AfterCompose;
import org.zkoss.zk.ui.util.ConventionWires;

public abstract class MinimalAbstractWindow<T extends SelectablePOJO<P, U>, P extends POJO<U>, U>
	extends
		GenericAbstractWindow
	implements
		AfterCompose
{
	private final static long serialVersionUID = 1L;

	protected LinkedList<U> objIDs;
	protected T obj;

	@Override
	public void afterCompose()
	{
		ConventionWires.wireVariables(this, this);
		ConventionWires.addForwards(this, this);
	}

	public LinkedList<U> getObjectIDs()
	{
		return objIDs;
	}

	public void setObjectIDs(LinkedList<U> objIDs)
	{
		// Stores the given list itself, so it is shared with the caller.
		this.objIDs = objIDs;
	}

	public T getObject()
	{
		return obj;
	}

	public void setObject(T obj)
	{
		this.obj = obj;
	}

	public abstract void validate() throws WrongValuesException;

	public String getSubmitEvent()
	{
		return null;
	}

	public String getCancelEvent()
	{
		return null;
	}

	public void onClick$submitButton(Event event)
	{
		// With the default null event, submit does nothing.
		if (getSubmitEvent() != null)
		{
			// The window is the event data, so the handler can read getObject() and
			// getObjectIDs().
			Events.echoEvent(new Event(getSubmitEvent(), getParent(), this));

		}
	}

	public void onClick$cancelButton(Event event)
	{
		if (getCancelEvent() != null)
		{
			Events.echoEvent(new Event(getCancelEvent(), getParent(), this));
		}
		else
		{
			detach();
		}
	}

}
