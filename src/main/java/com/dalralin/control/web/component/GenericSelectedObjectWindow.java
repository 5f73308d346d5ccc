/*
 * Shows one persisted object, looked up by ID and bound as "object" for the page's data bindings,
 * and reports the user's choice by posting a configurable event that carries the ID. afterCompose
 * wires child components and event forwards, then rebuilds the binder, so setObjectID should be
 * called after it for the bindings to load. Submit always posts submitEvent (empty by default);
 * cancel posts only when cancelEvent is set. autoDetach decides whether the window closes after
 * posting.
 */
package com.dalralin.control.web.component;

import com.dalralin.control.dao.hibernate.HibernateDAO;
import com.dalralin.control.dao.pojo.POJO;

import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.ext.AfterCompose;
import org.zkoss.zk.ui.util.ConventionWires;
import org.zkoss.zkplus.databind.AnnotateDataBinder;

/**
 * @param <T>
 *            POJO
 * @param <U>
 *            POJO ID type
 */
public class GenericSelectedObjectWindow<T extends POJO<U>, U> extends GenericAbstractWindow
	implements
		AfterCompose
{
	private final static long serialVersionUID = 1L;
	protected U objectID;
	protected String submitEvent = "";
	protected String cancelEvent = null;
	protected Boolean autoDetach = true;

	protected AnnotateDataBinder binder = new AnnotateDataBinder(this);

	@Override
	public void afterCompose()
	{
		ConventionWires.wireVariables(this, this);
		ConventionWires.addForwards(this, this);
		// Made again now that the page's children exist, so their "object" bindings are found.
		binder = new AnnotateDataBinder(this);
	}

	public U getObjectID()
	{
		return objectID;
	}

	/**
	 * The ID is stored even when no object is found; in that case nothing is rebound, so whatever
	 * bean was bound before stays on screen.
	 */
	public void setObjectID(Class<T> pojoClass, U objectID)
	{
		this.objectID = objectID;
		T object = new HibernateDAO().findById(pojoClass, objectID);
		if (object != null)
		{
			binder.bindBean("object", object);
			binder.loadAll();
		}
	}

	public String getSubmitEvent()
	{
		return submitEvent;
	}

	public void setSubmitEvent(String submitEvent)
	{
		this.submitEvent = submitEvent;
	}

	public String getCancelEvent()
	{
		return cancelEvent;
	}

	public void setCancelEvent(String cancelEvent)
	{
		this.cancelEvent = cancelEvent;
	}

	public Boolean getAutoDetach()
	{
		return autoDetach;
	}

	public void setAutoDetach(Boolean autoDetach)
	{
		this.autoDetach = autoDetach;
	}

	public void onClick$submitButton(Event event)
	{

		// The event goes to the parent, or to this window when it has no parent, with the ID as
		// its data.
		Events.postEvent(submitEvent, getParent() != null ? getParent() : this, objectID);
		if (autoDetach)
		{
			detach();
		}
	}

	public void onClick$cancelButton(Event event)
	{
		// Without a cancel event the window closes whatever autoDetach says.
		if (cancelEvent != null)
		{
			Events.postEvent(cancelEvent, getParent() != null ? getParent() : this, objectID);
			if (autoDetach)
			{
				detach();
			}

		} else
		{
			detach();
		}
	}

}
