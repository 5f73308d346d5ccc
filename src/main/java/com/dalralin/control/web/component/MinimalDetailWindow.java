/*
 * Detail view for one selectable object, bound as "selectedObject" and kept current through a
 * global event queue. An update event for an equal object rebinds it; a delete event replaces the
 * window's content with a notice. The window subscribes in afterCompose and unsubscribes when
 * detached from its page. The binder only exists after afterCompose, so setObject must come later.
 */
package com.dalralin.control.web.component;

import com.dalralin.control.dao.pojo.POJO;
import com.dalralin.control.web.ELFunctions;
import com.dalralin.control.web.GlobalUpdater;
import com.dalralin.control.web.SelectablePOJO;
import com.dalralin.control.web.component.zul.ImageLabel;

import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.util.ConventionWires;
import org.zkoss.zkplus.databind.AnnotateDataBinder;

public abstract class MinimalDetailWindow<T extends SelectablePOJO<P, U>, P extends POJO<U>, U>
	extends
		BaseDetailWindow
{
	private final static long serialVersionUID = 1L;
	protected AnnotateDataBinder binder;
	protected T obj;
	/**
	 * Only update and delete names are handled; create events pass through unused.
	 */
	protected final EventListener<Event> eventListener = new EventListener<Event>()
	{

		@Override
		public void onEvent(Event event) throws Exception
		{
			if (event.getName().equals(getUpdateEventName()))
			{
				onEventUpdate(event);
			} else if (event.getName().equals(getDeleteEventName()))
			{
				onEventDelete(event);
			}
		}

	};

	protected abstract String getEventQueueName();

	protected abstract String getCreateEventName();

	protected abstract String getDeleteEventName();

	protected abstract String getUpdateEventName();

	@Override
	public void afterCompose()
	{
		ConventionWires.wireVariables(this, this);
		ConventionWires.addForwards(this, this);
		binder = new AnnotateDataBinder(this);
		GlobalUpdater.subscribeToEventQueue(getEventQueueName(), eventListener);

	}

	@Override
	public void onPageDetached(org.zkoss.zk.ui.Page page)
	{
		super.onPageDetached(page);
		GlobalUpdater.lookupEventQueue(getEventQueueName()).unsubscribe(eventListener);
	}

	public T getObject()
	{
		return obj;
	}

	@SuppressWarnings("unchecked")
	public void setObject(T obj)
	{
		// binder is null until afterCompose, so calling this earlier throws a
		// NullPointerException.
		this.obj = obj;
		binder.bindBean("selectedObject", obj);
		binder.loadAll();
	}

	@SuppressWarnings("unchecked")
	protected void onEventUpdate(Event event)
	{
		final T selected = (T) event.getData();
		// Matching uses T's equals, so an event carrying a different instance of the same object
		// still refreshes the view.
		if (selected.equals(obj))
		{
			setObject(selected);
		}
	}

	@SuppressWarnings("unchecked")
	protected void onEventDelete(Event event)
	{
		final T selected = (T) event.getData();
		// Events about other objects are ignored.
		if (!selected.equals(obj))
		{
			return;
		}
		// All children and the caption are removed and replaced by a label naming obj's class,
		// which is read before obj is cleared.
		getChildren().clear();
		if (getCaption() != null)
		{
			getCaption().detach();
		}

		final ImageLabel deletedLabel = new ImageLabel();
		deletedLabel.setLabel(ELFunctions.getMessageWithParams("Messages.UI.the-x-you-were-viewing-has-been-removed",
			obj.getObjectClass().getSimpleName()));
		deletedLabel.setImage(ELFunctions.getImageURL("error", "small"));
		appendChild(deletedLabel);

		obj = null;
		// Binding null clears the bound components.
		binder.bindBean("selectedObject", null);
		binder.loadAll();
	}

}
