/*
 * Abstract paged list for picking one object. It fetches every ID that matches the current filter
 * and sort, loads only the current page of 10 as objects, and wraps each one in the selectable
 * type. Control events store a filter in session scope and call doUpdateListModel, which shows a
 * busy message and echoes updateListModelEvent. That event runs updateListModel: query IDs, slice
 * the page, load the rows, set the button state. A subscription to the subclass's event queue
 * refreshes the list on create, update and delete. Subclasses supply the event names, the filter
 * key, a filter factory and permission parameters, and must give concrete type arguments.
 */
package com.dalralin.control.web.component;

import com.dalralin.backup.server.i18n.I18NUtil;
import com.dalralin.backup.server.om.query.QueryLogicalOperator;
import com.dalralin.backup.server.om.query.QueryOrderByType;
import com.dalralin.backup.server.om.query.QueryParameter;
import com.dalralin.control.dao.hibernate.HibernateDAO;
import com.dalralin.control.dao.pojo.POJO;
import com.dalralin.control.task.TaskException;
import com.dalralin.control.web.GlobalUpdater;
import com.dalralin.control.web.SelectablePOJO;
import com.dalralin.control.web.component.zul.sel.Listbox;
import com.dalralin.control.web.filter.AbstractListFilter;
import com.dalralin.control.web.filter.Filter;
import com.dalralin.util.Util;

import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.event.ForwardEvent;
import org.zkoss.zk.ui.event.InputEvent;
import org.zkoss.zk.ui.ext.AfterCompose;
import org.zkoss.zk.ui.util.Clients;
import org.zkoss.zk.ui.util.ConventionWires;
import org.zkoss.zkplus.databind.BindingListModelList;
import org.zkoss.zul.Button;
import org.zkoss.zul.Combobox;
import org.zkoss.zul.Comboitem;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Listitem;
import org.zkoss.zul.Paging;
import org.zkoss.zul.Textbox;
import org.zkoss.zul.Window;

public abstract class GenericSingleSelectListWindow<T extends SelectablePOJO<P, U>, P extends POJO<U>, U>
	extends
		Window
	implements
		AfterCompose
{
	/**
	 * Filter typed to the subclass's selectable class; instances are stored in session scope under
	 * getFilterKey().
	 */
	public class GenericSelectedListFilter extends AbstractListFilter<T>
	{

		@Override
		protected Class<?> getListClass()
		{
			return GenericSingleSelectListWindow.this.getSelectablePojoClass();
		}

	}

	private final static long serialVersionUID = 1L;

	protected Listbox listBox;

	protected Paging listPager;

	protected Combobox filterCombobox;
	protected Textbox filterTextbox;
	protected Combobox orderCombobox;

	protected Button submitButton;
	protected Button cancelButton;

	/**
	 * All matching IDs in sort order. visibleRowIDs is a subList view of this list for the current
	 * page, so it is recomputed whenever this list is replaced.
	 */
	protected transient List<U> objectIDsInFilter = new ArrayList<U>();
	protected transient List<U> visibleRowIDs;
	/**
	 * Optional extra parameter that is put first in every query, alongside the session filter.
	 */
	protected QueryParameter<?> filteringObject;

	public ListModelList<T> getListModelList()
	{
		return listModelList;
	}

	public void setFilteringObject(QueryParameter<?> filteringObject)
	{
		this.filteringObject = filteringObject;
	}

	protected final BindingListModelList<T> listModelList = new BindingListModelList<T>(new ArrayList<T>(), false);
	protected String onSubmitEvent;

	protected abstract String getEventQueueName();

	protected abstract String getCreateEventName();

	protected abstract String getUpdateEventName();

	protected abstract String getDeleteEventName();

	protected abstract String getFilterKey();

	public String getOnSubmitEvent()
	{
		return onSubmitEvent;
	}

	public void setOnSubmitEvent(String onSubmitEvent)
	{
		this.onSubmitEvent = onSubmitEvent;
	}

	@Override
	public void afterCompose()
	{
		ConventionWires.wireVariables(this, this);
		ConventionWires.addForwards(this, this);

		// Set default option for filter
		filterCombobox.setSelectedIndex(0);

		final Comboitem ascendingComboItem = new Comboitem();
		ascendingComboItem.setLabel(I18NUtil.getLocalizedMessage("Lables.UI.ascending"));
		ascendingComboItem.setValue(QueryOrderByType.ASCENDING);
		orderCombobox.getItems().add(ascendingComboItem);

		final Comboitem descendingComboItem = new Comboitem();
		descendingComboItem.setLabel(I18NUtil.getLocalizedMessage("Labels.UI.descending"));
		descendingComboItem.setValue(QueryOrderByType.DESCENDING);
		orderCombobox.getItems().add(descendingComboItem);

		orderCombobox.setSelectedIndex(0);

		// Subscribed before the first load so that changes made elsewhere trigger refreshes.
		GlobalUpdater.subscribeToEventQueue(getEventQueueName(), eventListener);

		doUpdateListModel();

	}

	/**
	 * Dispatches by event name; names that match none of the three are ignored.
	 */
	protected final EventListener<Event> eventListener = new EventListener<Event>()
	{

		@Override
		public void onEvent(Event event) throws Exception
		{
			final String eventName = event.getName();
			if (eventName.equals(getCreateEventName()))
			{
				onCreatedEvent(event);

			} else if (eventName.equals(getUpdateEventName()))
			{
				onUpdatedEvent(event);

			} else if (eventName.equals(getDeleteEventName()))
			{
				onDeletedEvent(event);
			}

		}
	};

	@SuppressWarnings("unchecked")
	protected void onCreatedEvent(Event event)
	{
		doUpdateListModel();
	}

	@SuppressWarnings("unchecked")
	protected void onDeletedEvent(Event event)
	{
		// Reloads only when the deleted object is on the current page, judged by T's equals.
		final T obj = (T) event.getData();
		if (obj != null && listModelList.contains(obj))
		{
			doUpdateListModel();
		}
	}

	/**
	 * An object still matching the session filter (or any object when there is no filter) that is
	 * on the page is replaced in place. One that no longer matches forces a reload so it drops
	 * out. An object not on the page is ignored even if it now matches.
	 */
	@SuppressWarnings("unchecked")
	protected void onUpdatedEvent(Event event)
	{
		final T obj = (T) event.getData();

		final AbstractListFilter<T> filter = (AbstractListFilter<T>) getAttribute(getFilterKey(),
			Component.SESSION_SCOPE);
		boolean matches = true;
		if (filter != null)
		{
			matches = filter.matches(obj);
		}

		if (matches && listModelList.contains(obj))
		{
			listModelList.set(listModelList.indexOf(obj), obj);
		} else if (listModelList.contains(obj))
		{
			doUpdateListModel();
		}
	}

	/**
	 * Echoing runs the reload in a later request, so the busy message reaches the browser first;
	 * updateListModelEvent clears it.
	 */
	public void doUpdateListModel()
	{
		Clients.showBusy(this, I18NUtil.getLocalizedMessage("Messages.UI.processing"));
		Events.echoEvent("updateListModelEvent", this, null);
	}

	public void updateListModelEvent(Event event)
	{
		Clients.clearBusy(this);
		updateListModel(getPojoClass(), getSelectablePojoClass(), listBox, listModelList, getSortProperty(),
			getSortOrder());
	}

	/**
	 * Reads the type arguments of the direct superclass (0 is T, 1 is P). A subclass must extend
	 * this class directly with concrete types, or the ParameterizedType cast fails.
	 */
	@SuppressWarnings("unchecked")
	protected Class<T> getSelectablePojoClass()
	{
		return (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
	}

	@SuppressWarnings("unchecked")
	protected Class<P> getPojoClass()
	{
		return (Class<P>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[1];
	}

	protected String getSortProperty()
	{
		return (String) filterCombobox.getSelectedItem().getValue();
	}

	protected QueryOrderByType getSortOrder()
	{
		return (QueryOrderByType) orderCombobox.getSelectedItem().getValue();
	}

	protected abstract List<QueryParameter<?>> getPermissionQueryList();

	protected QueryLogicalOperator getPermissionQueryLogicalOperator()
	{
		return QueryLogicalOperator.AND;
	}

	public void updateListModel(final Class<P> pojoClass, final Class<T> selectableClass, final Listbox listBox,
		final ListModelList<T> listModelList, final String sortProperty, final QueryOrderByType orderByType)
	{
		final AbstractListFilter<?> filter = (AbstractListFilter<?>) getAttribute(getFilterKey(),
			Component.SESSION_SCOPE);

		// Filter parameters are joined with AND, and the permission list with
		// getPermissionQueryLogicalOperator().
		objectIDsInFilter = new HibernateDAO().getPrimaryKeysForPOJO(pojoClass, QueryLogicalOperator.AND,
			convertListFilterToQueryParameters(filter), orderByType, sortProperty, getPermissionQueryList(),
			getPermissionQueryLogicalOperator());

		// Must run before updateListBox, which reads visibleRowIDs.
		updateActivePageItems();
		updateListBox();
		setButtonStates();
	}

	/**
	 * The selection is captured before the model is cleared, so it can be restored if an equal
	 * object is still on the page.
	 */
	public void updateListBox()
	{
		// Get selected item before refresh
		final T selected = getSelectedItem();

		// Convert the visibleRowIDs into a list of T POJO objects
		// to be put inside of the listModelList
		final List<T> visibleRows = new ArrayList<T>(visibleRowIDs.size());
		for (final U id : visibleRowIDs)
		{
			// Each ID is a separate lookup. IDs whose object is gone are skipped, so a page can
			// show fewer than 10 rows.
			final P pojo = new HibernateDAO().findById(getPojoClass(), id);
			if (pojo == null)
			{
				continue;
			}
			// Wraps the POJO through a constructor that takes P; a null result is skipped.
			final T obj = Util.newObjectFromClass(getSelectablePojoClass(), new Class<?>[]
				{getPojoClass()}, new Object[]
				{pojo});
			if (obj != null)
			{
				visibleRows.add(obj);
			}
		}

		// Update the listModelList and re-select the selected object
		listModelList.clear();
		listModelList.addAll(visibleRows);
		if (selected != null && listModelList.contains(selected))
		{
			listBox.setSelectedIndex(listModelList.indexOf(selected));
		}

		// set active page items begin and end
		// and display the values
		updateActivePageItems();
	}

	/**
	 * Page size is fixed at 10. With 25 IDs on active page 2 the slice is 20..25, five rows. On
	 * page 3 the start of 30 is at least 25, so the pager resets to page 0 and shows 0..10. With
	 * no IDs the slice is 0..0, which is empty.
	 */
	protected void updateActivePageItems()
	{
		int firstItem = (listPager.getActivePage() * 10);
		if (firstItem >= objectIDsInFilter.size())
		{
			listPager.setActivePage(0);
			firstItem = 0;
		}
		int lastItem = firstItem + 10;
		if (lastItem > objectIDsInFilter.size())
		{
			lastItem = objectIDsInFilter.size();
		}

		listPager.setTotalSize(objectIDsInFilter.size());
		visibleRowIDs = objectIDsInFilter.subList(firstItem, lastItem);
	}

	/*
	 * Convert the list filter, together with the filtering object if one is
	 * set, into a list of query parameters. Each converted parameter gets a
	 * numbered name (param1, param2, ...).
	 */

	public List<QueryParameter<?>> convertListFilterToQueryParameters(AbstractListFilter<?> listFilter)
	{
		// filteringObject always comes first and is returned even when there is no session filter.
		final List<QueryParameter<?>> queryParameters = new ArrayList<QueryParameter<?>>();
		if (filteringObject != null)
		{
			queryParameters.add(filteringObject);
		}

		if (listFilter == null)
		{
			return queryParameters;
		}

		// One counter spans all properties so names stay unique. Two filters on one property and
		// one on another get param1, param2 and param3, in map iteration order. Each filter uses
		// one name even if it returns several parameters, and a null return adds nothing.
		int paramCount = 0;
		final Map<String, List<Filter<?>>> filterMap = listFilter.getPropertyFilters();

		for (final Map.Entry<String, List<Filter<?>>> entry : filterMap.entrySet())
		{
			for (final Filter<?> filter : entry.getValue())
			{
				final List<QueryParameter<?>> convertedParameters = filter.convertToQueryParameters(entry.getKey(),
					"param" + (++paramCount));

				if (convertedParameters != null)
				{
					queryParameters.addAll(convertedParameters);
				}
			}
		}

		return queryParameters;
	}

	/**
	 * Enter and change both defer to onItemsPerPageChanged through an echo, which triggers a
	 * reload.
	 */
	public void onOK$itemsPerPage(Event event)
	{
		Events.echoEvent("onItemsPerPageChanged", this, null);
	}

	public void onChange$itemsPerPage(Event event)
	{
		Events.echoEvent("onItemsPerPageChanged", this, null);
	}

	public void onItemsPerPageChanged(Event event) throws TaskException
	{
		doUpdateListModel();
	}

	/**
	 * Changing the page re-runs the whole ID query, not only the slice.
	 */
	public void onPaging$listPager(Event event)
	{
		doUpdateListModel();
	}

	protected void setButtonStates()
	{
		submitButton.setDisabled(getSelectedItem() == null);
	}

	public void onClick$submitButton(Event event)
	{
		if (onSubmitEvent != null)
		{
			// Echoed to the parent with the selected item as data. The window detaches right away;
			// with no onSubmitEvent, submit just closes.
			Events.echoEvent(new Event(onSubmitEvent, getParent(), getSelectedItem()));
		}

		detach();
	}

	public void onClick$cancelButton(Event event)
	{
		detach();
	}

	@SuppressWarnings("unchecked")
	protected T getSelectedItem()
	{
		final Listitem listitem = listBox.getSelectedItem();
		return listitem != null ? (T) listitem.getValue() : null;
	}

	/*
	 * Called when the filterCombobox selection changes.
	 */
	public void onChange$filterCombobox(Event event)
	{
		updateFilter();
		doUpdateListModel();
	}

	/**
	 * While the user types, ZK does not yet apply the new text to the textbox, so the value is
	 * copied from the InputEvent (unwrapped from a forward) before the filter is built.
	 */
	public void onChanging$filterTextbox(Event event)
	{
		if (event instanceof ForwardEvent)
		{
			event = ((ForwardEvent) event).getOrigin();
		}
		if (event instanceof InputEvent)
		{
			filterTextbox.setValue(((InputEvent) event).getValue());
		}

		updateFilter();
		doUpdateListModel();
	}

	public void onChange$orderCombobox(Event event)
	{
		doUpdateListModel();
	}

	protected abstract Filter<?> getFilter(String property, String value);

	/**
	 * Empty text removes the session filter. Otherwise a new filter on the chosen property
	 * replaces the old one, so only one property filter applies at a time.
	 */
	protected void updateFilter()
	{
		if (filterTextbox == null || filterTextbox.getValue() == null || filterTextbox.getValue().isEmpty())
		{
			removeAttribute(getFilterKey(), Component.SESSION_SCOPE);
		} else
		{
			final String filterProperty = (String) filterCombobox.getSelectedItem().getValue();
			final GenericSelectedListFilter filter = new GenericSelectedListFilter();
			filter.addPropertyFilter(filterProperty, getFilter(filterProperty, filterTextbox.getValue()));
			setAttribute(getFilterKey(), filter, Component.SESSION_SCOPE);
		}

	}

	public void onSelect$listBox(Event event)
	{
		// An index of -1 means nothing is selected.
		submitButton.setDisabled(listBox.getSelectedIndex() == -1);
	}
}
