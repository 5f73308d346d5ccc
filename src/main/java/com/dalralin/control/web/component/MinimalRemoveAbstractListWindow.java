/*
 * Adds single-item and bulk removal to a list window, with each step split into ZK events so a
 * busy message can reach the browser before slow work runs. For a single item, onClick$removeItem
 * echoes onRemoveItemSetup, which opens the controller's remove window. onRemoveItem then
 * validates that window and echoes onDoRemoveItem, which reloads the entity, passes it to
 * performRemoveAction, closes the window and refreshes the list. For bulk removal, the checked ids
 * are copied into a queue for a bulk window, and onBulkRemoveItem prepares a hidden results
 * window. After that, onDoBulkRemoveItem and onDoBulkRemoveItems alternate, removing one id per
 * round trip until the queue is empty.
 */
package com.dalralin.control.web.component;

import com.dalralin.control.dao.hibernate.HibernateDAO;
import com.dalralin.control.dao.pojo.POJO;
import com.dalralin.control.web.ELFunctions;
import com.dalralin.control.web.MinimalRemoveController;
import com.dalralin.control.web.SelectablePOJO;
import com.dalralin.control.web.WebUtil;

import java.util.LinkedList;
import java.util.Map;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.util.Clients;

public abstract class MinimalRemoveAbstractListWindow<T extends SelectablePOJO<P,U>,P extends POJO<U>,U>  extends MinimalAbstractListWindow<T,P,U> {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Set in onBulkRemoveItemSetup, read by each bulk step, and set back to null once the last
	 * queued id has been processed.
	 */
	protected MinimalAbstractWindow<T,P,U> bulkRemoveWindow;
	
	abstract protected MinimalRemoveController<T,P,U> getController();
	
	abstract protected void performRemoveAction(P pojo);
	abstract protected void performBulkRemoveAction(P pojo);
	
	abstract protected void setBulkRemoveValues(BulkResultsWindow results);
	
	@SuppressWarnings("unchecked")
	public void onClick$removeItem(Event event) {
		 Clients.showBusy( ELFunctions.getMessage("Messages.UI.processing") );
		 // Echoing instead of posting lets the busy message show in the browser before the setup
		 // handler runs; the row's bound data travels as the event data.
		 Events.echoEvent( new Event("onRemoveItemSetup", this, WebUtil.getRowBindingData( event ) ) );
	 }
	 
	 /**
	  * Returns null here; a subclass can override it to hand arguments to the remove window built
	  * for this item.
	  */
	 public Map<Object,Object> getRemoveItemArgMap(T selectableObject) {
		 return null;
	 }
	 
	 @SuppressWarnings("unchecked")
	 public void onRemoveItemSetup(Event event) {
		Clients.clearBusy();
		
		T obj = getNewSelectableObject( (T) event.getData() );
		 
	 
		// If no selectable object comes back, setup ends without opening a remove window.
		if( obj == null ) {
			return;
		}
		 
		getController().clearRemoveWindow();
		MinimalAbstractWindow<T,P,U> removeWindow =  getController().getRemoveWindow(getRemoveItemArgMap( obj ));
		removeWindow.setObject( obj );
		removeWindow.setParent( MinimalRemoveAbstractListWindow.this );
			
		removeWindow.doHighlighted();
		
	 }
	 
	 public void onRemoveItem(Event event) {
		 MinimalAbstractWindow<T,P,U> removeWindow = getController().getRemoveWindow();
		//Validate the data
		removeWindow.validate();
		T obj = removeWindow.getObject();
		Clients.showBusy( ELFunctions.getMessageWithParams("Messages.UI.removing-x-y", getPojoClass().getSimpleName(),  obj.getId()) );
		Events.echoEvent( "onDoRemoveItem", this, obj);
	}
	
	@SuppressWarnings("unchecked")
	public void onDoRemoveItem(Event event) {
		 Clients.clearBusy();
		 MinimalAbstractWindow<T,P,U> removeWindow = getController().getRemoveWindow();
		 HibernateDAO dao = new HibernateDAO(); 
		 // The entity is reloaded by id from a new DAO instead of using the window's object; if
		 // nothing is found, the action is skipped but the window is still closed and the list
		 // refreshed.
		 P pojo = (P) dao.findById( getPojoClass(), removeWindow.getObject().getId() );
		 
		 if( pojo != null ) {
			 performRemoveAction( pojo );
		 }
		 removeWindow.detach();
		 removeWindow = null;
		 doUpdateListModel();
	}
	@SuppressWarnings("unchecked")
	public void onClick$bulkRemoveButton(Event event) {
		// The whole desktop is searched by component id, so a second click while a bulk window is
		// open does nothing.
		Component bulkRemoveWindow = WebUtil.getComponentById( Executions.getCurrent().getDesktop(), "bulkRemoveWindow");
		if( bulkRemoveWindow != null ) {
			return;
		}
		// The checked ids are copied so later changes to the selection cannot alter the queue that
		// the bulk steps consume.
		Events.postEvent( new Event("onBulkRemoveItemSetup", this, new LinkedList<U>( checkedObjectIDs ) ) );
	}
	
	@SuppressWarnings("unchecked")
	public void onBulkRemoveItemSetup(Event event) {
		// The data must be a LinkedList because the bulk steps read it with element() and pop().
		if(! (event.getData()  instanceof LinkedList)) {
			throw new RuntimeException("Provided list is not a linked list");
		}
		LinkedList<U> checkedObjectIDs = (LinkedList<U>) event.getData();
		if( checkedObjectIDs.isEmpty() ) {
			return;
		}
		
		bulkRemoveWindow = (MinimalAbstractWindow<T, P, U>) Executions.createComponents( getController().getBulkRemoveURL(), MinimalRemoveAbstractListWindow.this, null);
		bulkRemoveWindow.setObjectIDs(checkedObjectIDs);
		bulkRemoveWindow.doHighlighted();
		
		 
	}
	
	public void onBulkRemoveItem(Event event) {
		MinimalAbstractWindow<T,P,U> removeWindow = bulkRemoveWindow;
		//Validate the data
		removeWindow.validate();
		 
		LinkedList<U> objectIDs = removeWindow.getObjectIDs();
		// Nothing happens with an empty or missing queue, and the bulk window stays where it is.
		if( objectIDs == null || objectIDs.isEmpty() ) {
			return;
		}
		// The results window starts hidden and is shown by display() only after the last id is
		// processed.
		bulkResultsWindow = (BulkResultsWindow) Executions.createComponents("/Includes/bulk-results.zul", MinimalRemoveAbstractListWindow.this, null);
		bulkResultsWindow.setResultsCaption("Messages.UI.bulk-remove-results");
		bulkResultsWindow.setVisible(false);
		
		setBulkRemoveValues(bulkResultsWindow);
		
		removeWindow.setVisible(false);
		Events.echoEvent( "onDoBulkRemoveItem", this, null);
	}
	 @SuppressWarnings("unchecked")
	public void onDoBulkRemoveItem(Event event) {
		 
		 // element() peeks at the head without removing it, so the busy message names the id about
		 // to go. With queue [7, 9], this shows 7, the next step pops 7 and echoes back here, then
		 // 9 is shown and popped, and the empty queue ends the loop.
		 U obj = bulkRemoveWindow.getObjectIDs().element();
		 Clients.showBusy( ELFunctions.getMessageWithParams("Messages.UI.removing-x-y", getPojoClass().getSimpleName(),  obj.toString() ) );
		 Events.echoEvent("onDoBulkRemoveItems", this, null);
	 }
	 
	 @SuppressWarnings("unchecked")
	public void onDoBulkRemoveItems(Event event) {
		Clients.clearBusy();
		HibernateDAO dao = new HibernateDAO();
		
		
		// The count is raised before the lookup, so ids whose entity is no longer found still
		// count.
		bulkResultsWindow.addEntityCount(); 
		U id = bulkRemoveWindow.getObjectIDs().pop();
		P pojo = (P) dao.findById( getPojoClass() ,id );
		
		if( pojo != null ) {
			performBulkRemoveAction(pojo);
		}
		if( bulkRemoveWindow.getObjectIDs().isEmpty() ) {
			 
				bulkRemoveWindow.detach();
				bulkRemoveWindow = null;
				bulkResultsWindow.display();
				
				doUpdateListModel();
		 } else {
			 Events.echoEvent("onDoBulkRemoveItem",this, null);
		}
		 
		 
	 }
	
}
