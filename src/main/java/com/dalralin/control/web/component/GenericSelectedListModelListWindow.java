/*
 * Dialog that holds a list model for data binding. Submit hands the model's inner list to the
 * parent under a configurable event name and closes the dialog, while cancel only closes it.
 */
package com.dalralin.control.web.component;

import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.ext.AfterCompose;
import org.zkoss.zk.ui.util.ConventionWires;
import org.zkoss.zkplus.databind.AnnotateDataBinder;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Window;

public class GenericSelectedListModelListWindow<T> extends Window implements AfterCompose{
	private static final long serialVersionUID = 1L;
	protected ListModelList<T> listModelList;
	protected String submitEvent;
	protected AnnotateDataBinder binder;
	
	public GenericSelectedListModelListWindow(){
		// The event name stays empty until a caller sets it with setSubmitEvent.
		submitEvent = "";
	}
		
	/* Zk method to wire ctrl vars in window with GUI components */
	public void afterCompose() {
		ConventionWires.wireVariables(this, this);
		ConventionWires.addForwards(this, this);
		binder = new AnnotateDataBinder(this);
	}
	
	public String getSubmitEvent() {
		return submitEvent;
	}
	public void setSubmitEvent(String eventCallback) {
		this.submitEvent = eventCallback;
	}
	public ListModelList<T> getListModelList(){
		return this.listModelList;
	}
	
	public void setListModelList(ListModelList<T> listModelList){
		this.listModelList = listModelList;
		// Reloads the bindings so the view shows the new model; because the binder is built in
		// afterCompose, this must be called after composition.
		binder.loadAll();
	}
	
	public void onClick$submitButton(Event event){
		// echoEvent sends the event back through the client, so the parent handles it in a later
		// request; the parent is read before detach.
		Events.echoEvent(new Event(submitEvent,getParent(),listModelList.getInnerList()));
		detach();
	}
	
	public void onClick$cancelButton(Event event) {
		detach();
	}
}
