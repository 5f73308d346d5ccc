/*
 * Keeps an ordered queue of object IDs for a window that acts on several objects. Submit posts
 * submitEvent to the parent, or to itself when it has no parent, with the live ID list, and always
 * closes. Cancel only closes. getNextObject, popNextObject and hasMoreObjects let callers walk the
 * IDs from front to back.
 */
package com.dalralin.control.web.component;

import com.dalralin.control.dao.pojo.POJO;

import java.util.LinkedList;
import java.util.List;

import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.ext.AfterCompose;
import org.zkoss.zk.ui.util.ConventionWires;

public class GenericSelectedObjectsWindow<P extends POJO<U>, U> extends GenericAbstractWindow implements
	AfterCompose
{
	final static long serialVersionUID = 1L;
	protected final LinkedList<U> objects = new LinkedList<U>();
	protected String submitEvent = "";

	@Override
	public void afterCompose()
	{
		ConventionWires.wireVariables(this, this);
		ConventionWires.addForwards(this, this);
	}

	public List<U> getObjectIDs()
	{
		// Returns the internal list itself, so a caller's changes and pops show up here.
		return objects;
	}

	/**
	 * Copies the entries, so later changes to the caller's list don't reach this window.
	 */
	public void setObjectIDs(List<U> objects)
	{
		this.objects.clear();
		this.objects.addAll(objects);
	}

	public String getSubmitEvent()
	{
		return submitEvent;
	}

	public void setSubmitEvent(String submitEvent)
	{
		this.submitEvent = submitEvent;
	}

	public void onClick$cancelButton(Event event)
	{
		detach();
	}

	public void onClick$submitButton(Event event)
	{
		Events.postEvent(getSubmitEvent(), getParent() != null ? getParent() : this, getObjectIDs());
		detach();
	}

	public U getNextObject()
	{
		// element() and pop() throw NoSuchElementException on an empty queue, so check
		// hasMoreObjects first.
		return objects.element();
	}

	public U popNextObject()
	{
		return objects.pop();
	}

	public boolean hasMoreObjects()
	{
		return !objects.isEmpty();
	}
}
