/*
 * Modal window that lets a user change the encryption passphrase of one disk safe. The caller must
 * set the disk safe with setDiskSafePointer before the change button is clicked. afterCompose
 * binds the textbox and button fields to the page's components and hooks up the onClick$ handlers.
 * A click runs validate and then sends the current and new passphrase to the dispatcher. On
 * success a message box appears and its OK closes the window; if the dispatcher fails, an error
 * box is shown and tied back to detachWindow.
 */
package com.dalralin.control.web.disksafe;

import com.dalralin.control.dao.pojo.DiskSafe;
import com.dalralin.control.web.ELFunctions;
import com.dalralin.control.web.WebUtil;
import com.dalralin.control.web.component.ErrorMessageWindow;
import com.dalralin.control.web.component.GenericAbstractWindow;
import com.dalralin.web.dispatcher.Dispatcher;
import com.dalralin.web.dispatcher.DispatcherException;
import com.dalralin.web.dispatcher.DispatcherFactory;

import org.zkoss.zk.ui.UiException;
import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.ext.AfterCompose;
import org.zkoss.zk.ui.util.ConventionWires;
import org.zkoss.zul.Button;
import org.zkoss.zul.Messagebox;
import org.zkoss.zul.Textbox;

public class ChangePassphraseWindow extends GenericAbstractWindow implements
		AfterCompose {

	private static final long serialVersionUID = 1L;

	public final static String CHANGE_PASSPHRASE_URL = "/DiskSafe/change-passphrase.zul";
	
	
	
	
	/**
	 * Must be set before the change button is clicked: its id is sent with the request and its
	 * name fills the error message.
	 */
	protected DiskSafe diskSafePointer;
	protected com.dalralin.control.dao.hibernate.entity.DiskSafe.EncryptionType encryptionType;
	
	protected Textbox encryptionCurrentPassphrase;
	protected Textbox encryptionPassphrase;
	protected Textbox encryptionPassphraseConfirm;
	protected Button changePassphrase;
	protected Button cancelButton;
	
	
	
	@Override
	public void afterCompose() {
		// wireVariables assigns the protected component fields by matching their names to
		// component ids, and addForwards connects the onClick$ methods; without these calls the
		// textboxes stay null when a handler runs.
		ConventionWires.wireVariables(this,this);
		ConventionWires.addForwards(this,this);
	}
	
	public void setDiskSafePointer(DiskSafe diskSafePointer){
		this.diskSafePointer = diskSafePointer;
	}
	public void setEncryptionType(com.dalralin.control.dao.hibernate.entity.DiskSafe.EncryptionType encType){
		this.encryptionType = encType;
	}
	
	public void onClick$changePassphrase(Event evt){
		// validate throws WrongValueException on bad input, which ends this handler before any
		// request is sent.
		validate();
		
		try {
			// Both passphrases are trimmed, matching the trimmed values that validate checked.
			DispatcherFactory.dispatcher(Dispatcher.Application.DCC).changeDiskSafePassPhrase(diskSafePointer.getId(), encryptionCurrentPassphrase.getValue().trim(), encryptionPassphrase.getValue().trim());
			try {
				Messagebox.show(
						ELFunctions.getMessageWithParams("Messages.UI.successfully-changed-passphrase"),
						ELFunctions.getLabel("Labels.UI.success"), Messagebox.OK,
						Messagebox.NONE, new EventListener<Event>() {

							@Override
							public void onEvent(Event evt) throws Exception {
								if("onOK".equals(evt.getName())){
									// Passes null because detachWindow ignores its event.
									detachWindow(null);
								}
							}
						});
			} catch (UiException ew) {
				ew.printStackTrace();
			}
		} catch (DispatcherException ex) {
			ErrorMessageWindow msg = (ErrorMessageWindow) WebUtil.showErrorBox(ex.getMsgKey(), new Object[]{diskSafePointer.getName()});
			// detachWindow is named as the error box's callback, so this window is closed through
			// it after a failure too.
			msg.setCallbackEvent(this, "detachWindow");
		}
	}
	
	/**
	 * Takes an Event so it can serve both as a named callback and as a direct call.
	 */
	public void detachWindow(Event evt){
		detach();
	}
	
	public void onClick$cancelButton(Event evt){
		detach();
	}
	
	/**
	 * Checks run in a fixed order (current, new, confirm, then equality), and the first failure is
	 * raised against its own textbox. A mismatch is reported on the new passphrase box, and
	 * messages left from an earlier attempt are cleared first.
	 */
	public void validate(){
		encryptionCurrentPassphrase.clearErrorMessage();
		encryptionPassphrase.clearErrorMessage();
		encryptionPassphraseConfirm.clearErrorMessage();
		
		String currentEncryptionPassphrase = encryptionCurrentPassphrase.getValue().trim();
		String encryptionPassphrase = this.encryptionPassphrase.getValue().trim();
		String encryptionPassphraseConfirm = this.encryptionPassphraseConfirm.getValue().trim();
	
		if(currentEncryptionPassphrase.isEmpty()){
			throw new WrongValueException(encryptionCurrentPassphrase,ELFunctions.getMessage("Messages.UI.field_cannot_be_empty"));
		}
		if(encryptionPassphrase.isEmpty()){
			throw new WrongValueException(this.encryptionPassphrase,ELFunctions.getMessage("Messages.UI.field_cannot_be_empty"));
		}
		if(encryptionPassphraseConfirm.isEmpty()){
			throw new WrongValueException(this.encryptionPassphraseConfirm,ELFunctions.getMessage("Messages.UI.field_cannot_be_empty"));
		}
		if(!encryptionPassphrase.equals(encryptionPassphraseConfirm)){
			throw new WrongValueException(this.encryptionPassphrase,ELFunctions.getMessage("Messages.UI.passwords-dont-match"));
		}
	}
}
