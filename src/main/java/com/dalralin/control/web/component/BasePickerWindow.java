/*
 * Picker dialog: OK validates, posts the current payload to the parent under callbackEvent, then
 * closes, while cancel only closes.
 */
package com.dalralin.control.web.component;

import org.zkoss.zk.ui.WrongValuesException;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.ext.AfterCompose;
import org.zkoss.zul.Button;

public abstract class BasePickerWindow extends GenericAbstractWindow implements AfterCompose{
	private static final long serialVersionUID = 1L;
	protected String callbackEvent;
	protected Object payload;
	protected Button okButton, cancelButton;
	
	public BasePickerWindow(){
		// The parent must listen for this event name unless setCallbackEvent changes it.
		this.callbackEvent = "onPickerSelection";
		this.payload = null;
	}
	
	
	public String getCallbackEvent() {
		return callbackEvent;
	}
	public void setCallbackEvent(String callbackEvent) {
		this.callbackEvent = callbackEvent;
	}
	public Object getPayload() {
		return payload;
	}
	public void setPayload(Object payload) {
		this.payload = payload;
	}
	
	public void onClick$okButton(Event event){
		// A validation exception stops the method before the event is posted, leaving the dialog
		// open.
		validate();
		// postEvent queues the event, so it is handled after this handler returns; the parent is
		// read before detach removes it.
		Events.postEvent(new Event(callbackEvent,getParent(), payload));
		detach();
	}
	
	public void onClick$cancelButton(Event event){
		detach();
	}
	
	public abstract void validate() throws WrongValuesException;
}
