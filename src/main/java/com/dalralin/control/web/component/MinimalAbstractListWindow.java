/*
 * Shows a paged, sortable and filterable ZK list of selectable wrappers around persisted objects,
 * with dialogs for create, edit and delete and queued bulk delete and bulk edit. afterCompose
 * wires the components, loads the page size, subscribes to the event queues, attaches the sort
 * listeners and then triggers the first load. Every refresh goes through doUpdateListModel, which
 * shows a busy mask and echoes updateListModelEvent so the query runs in a follow-up request.
 * updateListModel fetches only the primary keys that match the filter and permission queries,
 * trims the checked IDs, slices out the current page and rebuilds the model by loading each row on
 * that page. The fields objectIDsInFilter, visibleRowIDs and checkedObjectIDs are shared by
 * paging, checking and bulk actions, and each refresh recomputes them in that order.
 */
package com.dalralin.control.web.component;

import com.dalralin.backup.server.i18n.I18NUtil;
import com.dalralin.backup.server.om.query.QueryLogicalOperator;
import com.dalralin.backup.server.om.query.QueryOrderByType;
import com.dalralin.backup.server.om.query.QueryParameter;
import com.dalralin.control.dao.hibernate.HibernateDAO;
import com.dalralin.control.dao.pojo.POJO;
import com.dalralin.control.task.TaskException;
import com.dalralin.control.web.ELFunctions;
import com.dalralin.control.web.GlobalUpdater;
import com.dalralin.control.web.MinimalController;
import com.dalralin.control.web.SelectablePOJO;
import com.dalralin.control.web.WebUtil;
import com.dalralin.control.web.component.zul.sel.Listbox;
import com.dalralin.control.web.component.zul.sel.Menulistheader;
import com.dalralin.control.web.filter.AbstractListFilter;
import com.dalralin.control.web.filter.Filter;
import com.dalralin.util.Util;

import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Desktop;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.ext.AfterCompose;
import org.zkoss.zk.ui.util.Clients;
import org.zkoss.zk.ui.util.ConventionWires;
import org.zkoss.zkplus.databind.BindingListModelList;
import org.zkoss.zul.Button;
import org.zkoss.zul.Center;
import org.zkoss.zul.Checkbox;
import org.zkoss.zul.Intbox;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Listheader;
import org.zkoss.zul.Listitem;
import org.zkoss.zul.Paging;

/**
 * @param <T> object type ie. VM
 * @param <P> POJO type
 * @param <U> primary key column type
 *
 */
public abstract class MinimalAbstractListWindow<T extends SelectablePOJO<P, U>, P extends POJO<U>, U> extends GenericAbstractListWindow implements AfterCompose
{
	private static final long serialVersionUID = 1L;
	/**
	 * Upper bound on the page size, passed to both loadItemsPerPage and setItemsPerPage.
	 */
	public static final int DEFAULT_MAX_ITEMS_PER_PAGE = 100;

	/**
	 * Page size used when no stored or typed value applies, passed alongside the maximum.
	 */
	public static final int DEFAULT_ITEMS_PER_PAGE = 10;

	protected Listbox listBox;
	protected Paging listPager;
	protected Intbox itemsPerPage;
	protected Checkbox checkAllCheckbox;

	protected MinimalAbstractWindow<T, P, U> bulkDeleteWindow;
	protected MinimalAbstractWindow<T, P, U> bulkEditWindow;
	protected BulkResultsWindow bulkResultsWindow;

	protected Button bulkDeleteButton;
	protected Button bulkEditButton;

	/**
	 * Primary keys matching the current filter, in query order; updateListModel replaces this list
	 * on every refresh.
	 */
	protected transient List<U> objectIDsInFilter = new ArrayList<U>();
	/**
	 * Mirrors checkAllCheckbox; it is set to true whenever every ID on the visible page is in
	 * checkedObjectIDs.
	 */
	protected Boolean checkAllObjects = false;
	/**
	 * IDs the user has checked, kept across page changes; updateListModel keeps only those still
	 * in objectIDsInFilter. The bulk buttons and the bulk queues are driven from this list.
	 */
	protected transient List<U> checkedObjectIDs = new ArrayList<U>();
	/**
	 * IDs on the current page; stays null until updateActivePageItems first runs during the
	 * initial load.
	 */
	protected transient List<U> visibleRowIDs;

	/**
	 * The model the listbox renders; updateListBox clears and refills it with fresh wrappers on
	 * each refresh.
	 */
	protected final BindingListModelList<T> listModelList = new BindingListModelList<T>(new ArrayList<T>(), false);

	/**
	 * Routes queue events by name to the create, update or delete handler; events with any other
	 * name are ignored.
	 */
	protected final EventListener<Event> eventListener = new EventListener<Event>()
	{
		public void onEvent(Event event) throws Exception
		{
			String eventName = event.getName();

			if (eventName.equals(getCreateEventName()))
				onCreatedEvent(event);
			else if (eventName.equals(getUpdateEventName()))
				onUpdatedEvent(event);
			else if (eventName.equals(getDeleteEventName()))
				onDeletedEvent(event);
		}

	};

	/**
	 * Reloads the list when the session-scoped queue reports a filter change.
	 */
	protected final EventListener<Event> filterEventListener = new EventListener<Event>()
	{
		public void onEvent(Event event) throws Exception
		{
			if (event.getName().equals(getFilterEventName()))
				doUpdateListModel();
		}
	};

	/**
	 * Flips the header's direction: "descending" becomes "ascending" and any other value becomes
	 * "descending". The header is then marked as the sorted one, so updateListModel reads its
	 * sortProperty. Propagation is stopped so the ordering comes from the query and not from the
	 * listbox sorting the rows already loaded.
	 */
	protected final EventListener<Event> menulistHeaderEventListener = new EventListener<Event>()
	{
		public void onEvent(Event event) throws Exception
		{
			Menulistheader mlh = (Menulistheader) event.getTarget();

			mlh.setSortDirection(mlh.getSortDirection().equals("descending") ? "ascending" : "descending");
			listBox.setSortedHeader(mlh);

			doUpdateListModel();
			event.stopPropagation();
		}
	};

	/**
	 * Optional extra query parameter; convertListFilterToQueryParameters puts it first in every
	 * query.
	 */
	protected QueryParameter<?> filteringObject;

	public void setFilteringObject(QueryParameter<?> filteringObject)
	{
		this.filteringObject = filteringObject;
	}

	public ListModelList<T> getListModelList()
	{
		return listModelList;
	}

	public void afterCompose()
	{

		// Binds fields such as listBox and itemsPerPage to components by ID and hooks up the
		// onX$id handlers; this must come before loadItemsPerPage reads those fields.
		ConventionWires.wireVariables(this, this);
		ConventionWires.addForwards(this, this);
		loadItemsPerPage(getPagerKey(), itemsPerPage, listPager, DEFAULT_MAX_ITEMS_PER_PAGE, DEFAULT_ITEMS_PER_PAGE);
		GlobalUpdater.subscribeToEventQueue(getEventQueueName(), eventListener);
		// Same queue name as the line above, but subscribed in session scope for filter events.
		GlobalUpdater.subscribeToEventQueue(getEventQueueName(), "session", filterEventListener);

		List<Menulistheader> menulistHeaders = getSortedMenulistheaders();
		if (menulistHeaders != null)
		{
			for (Menulistheader menulistHeader : menulistHeaders)
			{
				menulistHeader.addEventListener("onSort", menulistHeaderEventListener);
			}

		}

		// Hook that runs before the first load, so overrides can set filteringObject or other
		// state that the first query needs.
		additionalAfterComposeWork();

		doUpdateListModel();
	}

	public void additionalAfterComposeWork()
	{ /* do nothing */}

	protected void updateActivePageItems()
	{
		// Takes the slice of filtered IDs for the pager's active page at the current page size.
		visibleRowIDs = getSubListForPage(listPager, itemsPerPage.getValue(), objectIDsInFilter);
	}

	protected void onCreatedEvent(Event event)
	{
		doUpdateListModel();
	}

	protected void onDeletedEvent(Event event)
	{
		// Reloads only when the deleted object is currently shown, judged by T's equals.
		T obj = (T) event.getData();

		if ((obj != null) && (listModelList.contains(obj)))
			doUpdateListModel();
	}

	protected void onUpdatedEvent(Event event)
	{
		T obj = (T) event.getData();

		// The filter decides whether the updated object still belongs in the list. With no filter
		// stored, every object counts as matching.
		AbstractListFilter<T> filter = (AbstractListFilter<T>) getAttribute(getFilterKey(), 4);

		boolean matches = true;
		if (filter != null)
			matches = filter.matches(obj);

		// If the object is shown and still matches, it is replaced in place and keeps its checkbox
		// state. If it is shown but no longer matches, a full reload drops it. If it is not shown,
		// nothing happens, even when it now matches.
		if (matches && listModelList.contains(obj))
		{
			int index = listModelList.indexOf(obj);
			obj.setSelected(listModelList.get(index).getSelected());
			listModelList.set(index, obj);
		}
		else if (listModelList.contains(obj))
			doUpdateListModel();
	}

	/**
	 * Enter in the page-size box and a change both echo the same event, so the new size is applied
	 * in a follow-up request.
	 */
	public void onOK$itemsPerPage(Event event)
	{
		Events.echoEvent("onItemsPerPageChanged", this, null);
	}

	public void onChange$itemsPerPage(Event event)
	{
		Events.echoEvent("onItemsPerPageChanged", this, null);
	}

	/**
	 * Stores and applies the new page size, then reloads the list with it.
	 */
	public void onItemsPerPageChanged(Event event) throws TaskException
	{
		setItemsPerPage(getPagerKey(), itemsPerPage, listPager, DEFAULT_MAX_ITEMS_PER_PAGE, DEFAULT_ITEMS_PER_PAGE);
		doUpdateListModel();
	}

	public void onPaging$listPager(Event event)
	{
		doUpdateListModel();
	}

	public void doUpdateListModel()
	{
		// The busy mask is sent first; echoing defers the query to a second request so the mask
		// reaches the client before the work starts.
		Clients.showBusy(this, I18NUtil.getLocalizedMessage("Messages.UI.processing"));
		Events.echoEvent("updateListModelEvent", this, null);
	}

	public void updateListModelEvent(Event event)
	{
		// The mask is cleared in the same response that carries the refreshed list.
		Clients.clearBusy(this);
		updateListModel(getPojoClass(), getSelectablePojoClass(), listBox, listModelList, getDefaultSortProperty(), getDefaultSortOrder());
	}

	/**
	 * Reads the type arguments of the direct superclass, so it only works when the concrete
	 * subclass extends this class with concrete types; index 0 is T.
	 */
	protected Class<T> getSelectablePojoClass()
	{
		return (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
	}

	protected Class<P> getPojoClass()
	{
		// Index 1 of the same type-argument array is P.
		return (Class<P>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[1];
	}

	protected abstract MinimalController<T, P, U> getController();

	protected abstract String getEventQueueName();

	protected abstract String getCreateEventName();

	protected abstract String getDeleteEventName();

	protected abstract String getUpdateEventName();

	protected abstract String getFilterEventName();

	protected abstract String getDefaultSortProperty();

	protected abstract QueryOrderByType getDefaultSortOrder();

	protected abstract String getFilterKey();

	protected abstract String getPagerKey();

	protected abstract List<Menulistheader> getSortedMenulistheaders();

	protected abstract void setBulkDeleteValues(BulkResultsWindow resultsWindow);

	protected abstract void setBulkEditValues(BulkResultsWindow resultsWindow);

	protected abstract boolean performCreateAction();

	protected abstract void performDeleteAction(P pojo);

	protected abstract void performBulkDeleteAction(P pojo);

	protected abstract boolean performEditAction(P pojo);

	protected abstract void performBulkEditAction(P pojo);

	public void onClick$createItem(Event event)
	{
		// Setup runs in an echoed request rather than directly inside the click.
		Events.echoEvent(new Event("onCreateItemSetup", this, null));
	}

	public void onCreateItemSetup(Event event)
	{
		// Clears the controller's create window first, so the dialog fetched next opens empty.
		getController().clearCreateWindow();

		MinimalAbstractWindow<T, P, U> createWindow = getController().getCreateWindow();
		createWindow.setParent(this);
		createWindow.doHighlighted();
	}

	public void onCreateItem(Event event)
	{
		MinimalAbstractWindow<T, P, U> createWindow = getController().getCreateWindow();
		// Validation runs before any busy mask or echo, so a failure stops the flow while the
		// dialog is still open.
		createWindow.validate();
		Clients.showBusy(ELFunctions.getMessageWithParams("Labels.UI.creating-x", getPojoClass().getSimpleName()));
		Events.echoEvent("onDoCreateItem", this, null);
	}

	public void onDoCreateItem(Event event)
	{
		Clients.clearBusy();

		// The dialog is cleared and the list reloaded only when performCreateAction returns true;
		// otherwise the dialog stays open for correction.
		if (performCreateAction())
		{
			getController().clearCreateWindow();
			doUpdateListModel();
		}
	}

	public void onClick$editItem(Event event)
	{
		Clients.showBusy(ELFunctions.getMessage("Messages.UI.processing"));
		// The clicked row's bound object travels as the event data to onEditItemSetup.
		Events.echoEvent(new Event("onEditItemSetup", this, WebUtil.getRowBindingData(event)));
	}

	public T getNewSelectableObject(T selectableObject)
	{
		// Wraps the row's POJO in a new instance of T through the constructor that takes P, so the
		// dialog does not share selection state with the list row.
		return (T) Util.newObjectFromClass(getSelectablePojoClass(), new Class[] { getPojoClass() }, new Object[] { selectableObject.getObject() });
	}

	public void onEditItemSetup(Event event)
	{
		Clients.clearBusy();

		T obj = getNewSelectableObject((T) event.getData());

		// If the wrapper cannot be built, setup stops without opening a dialog.
		if (obj == null)
			return;

		getController().clearEditWindow();

		MinimalAbstractWindow<T, P, U> editWindow = getController().getEditWindow();
		editWindow.setObject(obj);
		editWindow.setParent(this);
		editWindow.doHighlighted();
	}

	public void onEditItem(Event event)
	{
		MinimalAbstractWindow<T, P, U> editWindow = getController().getEditWindow();
		editWindow.validate();

		T obj = editWindow.getObject();
		Clients.showBusy(ELFunctions.getMessageWithParams("Messages.UI.editing-x-y", getPojoClass().getSimpleName(), obj.getId()));
		Events.echoEvent("onDoEditItem", this, obj);
	}

	public void onDoEditItem(Event event)
	{
		Clients.clearBusy();

		MinimalAbstractWindow<T, P, U> editWindow = getController().getEditWindow();
		HibernateDAO hibernateDAO = new HibernateDAO();

		// Reloads the object by ID so the edit acts on its stored state. If the object is gone, an
		// error box is shown and the dialog stays open.
		P pojo = hibernateDAO.findById(getPojoClass(), editWindow.getObject().getId());
		boolean clearWindow = false;

		if (pojo == null)
			WebUtil.showErrorBox("Messages.UI.the-selected-object-no-longer-exists");
		else
			clearWindow = performEditAction(pojo);

		if (clearWindow == true)
		{
			getController().clearEditWindow();
			doUpdateListModel();
		}
	}

	public void onClick$deleteItem(Event event)
	{
		Clients.showBusy(ELFunctions.getMessage("Messages.UI.processing"));
		Events.echoEvent(new Event("onDeleteItemSetup", this, WebUtil.getRowBindingData(event)));
	}

	public Map<Object, Object> getDeleteItemArgMap(T selectableObject)
	{
		return null;
	}

	public void onDeleteItemSetup(Event event)
	{
		Clients.clearBusy();

		T obj = getNewSelectableObject((T) event.getData());

		if (obj == null)
			return;

		getController().clearDeleteWindow();

		// getDeleteItemArgMap returns null here; overrides can supply arguments for the delete
		// window.
		MinimalAbstractWindow<T, P, U> deleteWindow = getController().getDeleteWindow(getDeleteItemArgMap(obj));
		deleteWindow.setObject(obj);
		deleteWindow.setParent(this);
		deleteWindow.doHighlighted();
	}

	public void onDeleteItem(Event event)
	{
		MinimalAbstractWindow<T, P, U> deleteWindow = getController().getDeleteWindow();
		deleteWindow.validate();

		T obj = deleteWindow.getObject();
		Clients.showBusy(ELFunctions.getMessageWithParams("Messages.UI.deleting-x-y", getPojoClass().getSimpleName(), obj.getId()));
		// No data is passed; onDoDeleteItem reads the object from the delete window.
		Events.echoEvent("onDoDeleteItem", this, null);
	}

	public void onDoDeleteItem(Event event)
	{
		Clients.clearBusy();

		MinimalAbstractWindow<T, P, U> deleteWindow = getController().getDeleteWindow();
		HibernateDAO hibernateDAO = new HibernateDAO();
		// If the object no longer exists, the action is skipped but the window is still closed and
		// the list reloaded.
		P pojo = hibernateDAO.findById(getPojoClass(), deleteWindow.getObject().getId());
		if (pojo != null)
			performDeleteAction(pojo);
		deleteWindow.detach();
		deleteWindow = null;

		doUpdateListModel();
	}

	public void onClick$bulkDeleteButton(Event event)
	{
		Desktop desktop = Executions.getCurrent().getDesktop();

		// Does nothing while a bulk delete window already exists on the desktop.
		if (WebUtil.getComponentById(desktop, "bulkDeleteWindow") != null)
			return;

		// Copies the checked IDs into a LinkedList so the bulk queue no longer follows later check
		// changes; postEvent handles it within the same request.
		Events.postEvent(new Event("onBulkDeleteItemSetup", this, new LinkedList<U>(checkedObjectIDs)));
	}

	public void onBulkDeleteItemSetup(Event event)
	{
		// The bulk flow needs LinkedList queue operations (element and pop), so any other data
		// type is rejected.
		if (!(event.getData() instanceof LinkedList))
			throw new RuntimeException("Provided list is not a linked list");

		LinkedList<U> checkedObjectIDs = (LinkedList<U>) event.getData();

		if (checkedObjectIDs.isEmpty())
			return;

		// The bulk dialog is created as a child of this window and keeps the ID queue.
		bulkDeleteWindow = (MinimalAbstractWindow<T, P, U>) Executions.createComponents(getController().getBulkDeleteURL(), this, null);

		bulkDeleteWindow.setObjectIDs(checkedObjectIDs);
		bulkDeleteWindow.doHighlighted();
	}

	public void onBulkDeleteItem(Event event)
	{
		LinkedList<U> objectIDs = bulkDeleteWindow.getObjectIDs();

		if ((objectIDs == null) || (objectIDs.isEmpty()))
			return;

		// The results window has no parent and stays hidden until every ID has been processed.
		bulkResultsWindow = (BulkResultsWindow) Executions.createComponents("/Includes/bulk-results.zul", null, null);
		bulkResultsWindow.setResultsCaption("Messages.UI.bulk-delete-results");
		bulkResultsWindow.setVisible(false);

		setBulkDeleteValues(bulkResultsWindow);

		bulkDeleteWindow.setVisible(false);
		// The dialog is only hidden, because it still holds the ID queue that the loop consumes.
		Events.echoEvent("onDoBulkDeleteItem", this, null);
	}

	/**
	 * One step of the bulk loop: it shows the head ID without removing it, then echoes
	 * onDoBulkDeleteItems, which pops and handles that ID. With three IDs there are three round
	 * trips, and the busy message changes each time.
	 */
	public void onDoBulkDeleteItem(Event event)
	{
		U obj = bulkDeleteWindow.getObjectIDs().element();

		Clients.showBusy(ELFunctions.getMessageWithParams("Messages.UI.deleting-x-y", getPojoClass().getSimpleName(), obj));

		Events.echoEvent("onDoBulkDeleteItems", this, bulkDeleteWindow.getObjectIDs());
	}

	public void onDoBulkDeleteItems(Event event)
	{
		Clients.clearBusy();

		HibernateDAO hibernateDAO = new HibernateDAO();
		// Counted for every popped ID, including IDs whose object no longer exists.
		bulkResultsWindow.addEntityCount();

		U obj = (U) bulkDeleteWindow.getObjectIDs().pop();
		P pojo = hibernateDAO.findById(getPojoClass(), obj);
		if (pojo != null)
			performBulkDeleteAction(pojo);

		// The queue cannot be empty on entry, because onBulkDeleteItem returns early on an empty
		// queue and the loop stops as soon as it empties.
		if (bulkDeleteWindow.getObjectIDs().isEmpty())
		{
			bulkDeleteWindow.detach();
			bulkDeleteWindow = null;

			bulkResultsWindow.display();
			doUpdateListModel();
		}
		else
		{
			Events.echoEvent("onDoBulkDeleteItem", this, null);
		}
	}

	public void onClick$bulkEditButton(Event event)
	{
		Desktop desktop = Executions.getCurrent().getDesktop();

		if (WebUtil.getComponentById(desktop, "bulkEditWindow") != null)
			return;

		Events.postEvent(new Event("onBulkEditItemSetup", this, new LinkedList<U>(checkedObjectIDs)));
	}

	public void onBulkEditItemSetup(Event event)
	{
		if (!(event.getData() instanceof LinkedList))
			throw new RuntimeException("Provided list is not a linked list");

		LinkedList<U> checkedObjectIDs = (LinkedList<U>) event.getData();

		if (checkedObjectIDs.isEmpty())
			return;

		bulkEditWindow = (MinimalAbstractWindow<T, P, U>) Executions.createComponents(getController().getBulkEditURL(), this, null);
		bulkEditWindow.setObjectIDs(checkedObjectIDs);
		bulkEditWindow.doHighlighted();
	}

	public void onBulkEditItem(Event event)
	{
		// Unlike bulk delete, the bulk edit dialog is validated before its IDs are taken.
		bulkEditWindow.validate();

		LinkedList<U> objectIDs = bulkEditWindow.getObjectIDs();

		if ((objectIDs == null) || (objectIDs.isEmpty()))
			return;

		bulkResultsWindow = (BulkResultsWindow) Executions.createComponents("/Includes/bulk-results.zul", null, null);
		bulkResultsWindow.setResultsCaption("Messages.UI.bulk-edit-results");
		bulkResultsWindow.setVisible(false);

		setBulkEditValues(bulkResultsWindow);

		bulkEditWindow.setVisible(false);
		Events.echoEvent("onDoBulkEditItem", this, null);
	}

	public void onDoBulkEditItem(Event event)
	{
		// Peeks at the head ID for the busy message; onDoBulkEditItems removes it.
		U obj = (U) bulkEditWindow.getObjectIDs().element();
		Clients.showBusy(ELFunctions.getMessageWithParams("Messages.UI.editing-x-y", getPojoClass().getSimpleName(), obj.toString()));
		Events.echoEvent("onDoBulkEditItems", this, null);
	}

	public void onDoBulkEditItems(Event event)
	{
		Clients.clearBusy();

		HibernateDAO hibernateDAO = new HibernateDAO();
		bulkResultsWindow.addEntityCount();

		// Same pattern as the bulk delete loop: pop one ID, apply the action if the object still
		// exists, then finish or echo the next step.
		U obj = (U) bulkEditWindow.getObjectIDs().pop();
		P pojo = hibernateDAO.findById(getPojoClass(), obj);

		if (pojo != null)
			performBulkEditAction(pojo);

		if (bulkEditWindow.getObjectIDs().isEmpty())
		{
			bulkEditWindow.detach();
			bulkEditWindow = null;

			bulkResultsWindow.display();
			doUpdateListModel();
		}
		else
		{
			Events.echoEvent("onDoBulkEditItem", this, null);
		}
	}

	public void onCheck$checkAllCheckbox(Event event)
	{
		Clients.showBusy(ELFunctions.getMessage("Messages.UI.processing"));
		Events.echoEvent("onDoCheckAll", this, null);
	}

	/**
	 * Applies to the visible page only. With 30 filtered rows, 10 per page and 5 rows checked on
	 * another page, checking all leaves 15 IDs checked.
	 */
	public void onDoCheckAll(Event event)
	{
		Clients.clearBusy();

		updateActivePageItems();
		checkAllObjects = Boolean.valueOf(checkAllCheckbox.isChecked());

		if (checkAllObjects.booleanValue())
		{
			for (U id : visibleRowIDs)
			{
				if (!checkedObjectIDs.contains(id))
					checkedObjectIDs.add(id);
			}
		}
		else
		{
			checkedObjectIDs.removeAll(visibleRowIDs);
		}

		// Each row is set back into the model so the listbox redraws its checkbox.
		for (int x = 0; x < listModelList.size(); x++)
		{
			T obj = (T) listModelList.get(x);
			obj.setSelected(checkAllObjects.booleanValue());
			listModelList.set(x, obj);
		}

		updateActivePageItems();

		setButtonStates();
	}

	/**
	 * Bulk buttons are enabled only while at least one ID is checked; a button is skipped when the
	 * page has none.
	 */
	protected void setButtonStates()
	{
		if (bulkDeleteButton != null)
			bulkDeleteButton.setDisabled(checkedObjectIDs.isEmpty());

		if (bulkEditButton != null)
			bulkEditButton.setDisabled(checkedObjectIDs.isEmpty());
	}

	public void onSelect$listBox(Event event)
	{
		Clients.showBusy(ELFunctions.getMessage("Messages.UI.processing"));
		// Posted rather than echoed, so the detail panel updates within the same request.
		Events.postEvent(new Event("onItemSelected", this, WebUtil.getRowBindingData(event)));
	}

	public void onItemSelected(Event event)
	{
		Clients.clearBusy();
		T selectableObject = getNewSelectableObject((T) event.getData());
		Desktop desktop = Executions.getCurrent().getDesktop();
		// The detail window opens only if the component with the controller's detail ID is a
		// Center; its existing children are removed first.
		Component parent = WebUtil.getComponentById(desktop, getController().getDetailPanelID());

		if ((parent != null) && ((parent instanceof Center)))
		{
			Center center = (Center) parent;
			center.getChildren().clear();
			MinimalDetailWindow<T, P, U> detailWindow = getController().getDetailWindow(center);
			detailWindow.setObject(selectableObject);
		}
	}

	public void onCheck$itemCheckbox(Event event)
	{
		// When the row is selected and its ID is new, the ID is added and the header checkbox is
		// recomputed for the page. In every other case the header is unchecked and the ID is
		// removed if present.
		T obj = (T) WebUtil.getRowBindingData(event);

		if ((obj.getSelected().booleanValue()) && (!checkedObjectIDs.contains(obj.getId())))
		{
			checkedObjectIDs.add(obj.getId());
			checkAllObjects = Boolean.valueOf(checkedObjectIDs.containsAll(visibleRowIDs));
			checkAllCheckbox.setChecked(checkAllObjects.booleanValue());
		}
		else
		{
			if (checkAllObjects.booleanValue())
			{
				checkAllObjects = Boolean.valueOf(false);
				checkAllCheckbox.setChecked(checkAllObjects.booleanValue());
			}

			if (checkedObjectIDs.contains(obj.getId()))
				checkedObjectIDs.remove(obj.getId());
		}

		setButtonStates();
	}

	protected abstract List<QueryParameter<?>> getPermissionQueryList();

	/**
	 * Permission parameters are combined with AND by default; override to combine them
	 * differently.
	 */
	protected QueryLogicalOperator getPermissionQueryLogicalOperator()
	{
		return QueryLogicalOperator.AND;
	}

	public void updateListModel(Class<P> pojoClass, Class<T> selectableClass, Listbox listBox, ListModelList<T> listModelList, String sortProperty, QueryOrderByType orderByType)
	{
		durationTimer.start();

		// The sorted header's sortProperty attribute and direction override the defaults; any
		// direction other than "ascending" becomes DESCENDING.
		Listheader listheader = listBox.getSortedHeader();
		if (listheader != null)
		{
			sortProperty = (String) listheader.getAttribute("sortProperty");
			orderByType = listheader.getSortDirection().equals("ascending") ? QueryOrderByType.ASCENDING : QueryOrderByType.DESCENDING;
		}

		AbstractListFilter<?> filter = (AbstractListFilter<?>) getAttribute(getFilterKey(), 4);
		// Only primary keys are fetched here, with the filter parameters joined by AND; full
		// objects are loaded just for the current page in updateListBox.
		objectIDsInFilter = new HibernateDAO().getPrimaryKeysForPOJO(pojoClass, QueryLogicalOperator.AND, convertListFilterToQueryParameters(filter), orderByType, sortProperty, getPermissionQueryList(), getPermissionQueryLogicalOperator());

		// Drops checked IDs that no longer match the filter, so bulk actions never include rows
		// outside it.
		checkedObjectIDs.retainAll(objectIDsInFilter);

		// The page slice must be computed before updateListBox reads visibleRowIDs, and the
		// check-all state is computed after it.
		updateActivePageItems();
		updateListBox();

		// containsAll on an empty page returns true, so the header checkbox shows as checked when
		// the page has no rows.
		checkAllObjects = Boolean.valueOf(checkedObjectIDs.containsAll(visibleRowIDs));
		checkAllCheckbox.setChecked(checkAllObjects.booleanValue());

		setButtonStates();

		if (displayPageViewTimes)
			pageViewTime.setValue(durationTimer.getMillisDifferenceString("Labels.UI.page-view-time"));
	}

	public void updateListBox()
	{
		// Remembers the selected row so it can be reselected after the rebuild, matched by T's
		// equals.
		Listitem listitem = listBox.getSelectedItem();
		T selected = null;

		if (listitem != null)
			selected = (T) listitem.getValue();

		List<T> visibleRows = new ArrayList<T>(visibleRowIDs.size());

		for (U id : visibleRowIDs)
		{
			// Each ID is loaded separately; rows deleted since the key query are skipped, so a
			// page can show fewer rows than the page size.
			P pojo = (P) new HibernateDAO().findById(getPojoClass(), id);

			if (pojo == null)
				continue;

			T obj = (T) Util.newObjectFromClass(getSelectablePojoClass(), new Class[] { getPojoClass() }, new Object[] { pojo });

			if (obj != null)
			{
				obj.setSelected(checkedObjectIDs.contains(id));
				visibleRows.add(obj);
			}
		}
		listModelList.clear();
		listModelList.addAll(visibleRows);
		if ((selected != null) && (listModelList.contains(selected)))
			listBox.setSelectedIndex(listModelList.indexOf(selected));

		// Recomputes the page slice after the model is rebuilt.
		updateActivePageItems();
	}

	public List<QueryParameter<?>> convertListFilterToQueryParameters(AbstractListFilter<?> listFilter)
	{
		List<QueryParameter<?>> queryParameters = new ArrayList<QueryParameter<?>>();

		if (filteringObject != null)
			queryParameters.add(filteringObject);

		if (listFilter == null)
			return queryParameters;

		int paramCount = 0;

		Map<String, List<Filter<?>>> filterMap = listFilter.getPropertyFilters();

		for (Map.Entry<String, List<Filter<?>>> entry : filterMap.entrySet())
		{
			for (Filter<?> filter : (List<Filter<?>>) entry.getValue())
			{
				// The counter is incremented before use, so parameter names run "param1", "param2"
				// and so on, unique across all properties and filters.
				List<QueryParameter<?>> convertedParameters = filter.convertToQueryParameters((String) entry.getKey(), "param" + ++paramCount);

				if (convertedParameters != null)
					queryParameters.addAll(convertedParameters);
			}
		}
		return queryParameters;
	}

}
