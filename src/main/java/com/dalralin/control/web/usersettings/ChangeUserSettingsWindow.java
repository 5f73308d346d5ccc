/*
 * Lets the signed-in user change their email address and password in a ZK window. afterCompose
 * wires the textboxes by id, binds the session user for display, and disables the password boxes
 * for an account whose stored password is the LDAP token. Field edits run validateEmailAddress or
 * validatePasswordFields for immediate feedback. Enter in any textbox, or the save button, calls
 * submit, which validates everything, shows a busy mask and echoes onDoChangeUserSettings. That
 * handler reloads the user by id, applies the email and a hashed new password, merges the user,
 * and closes the window once the user confirms the result.
 */
package com.dalralin.control.web.usersettings;

import com.dalralin.ServerConstants;
import com.dalralin.backup.server.facade.LDAPProperties;
import com.dalralin.backup.server.facade.UserException;
import com.dalralin.control.dao.pojo.User;
import com.dalralin.control.facade.UserFacade;
import com.dalralin.control.web.ELFunctions;
import com.dalralin.control.web.WebUtil;
import com.dalralin.control.web.component.ErrorMessageWindow;
import com.dalralin.control.web.component.GenericAbstractWindow;
import com.dalralin.control.web.session.SessionUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.UiException;
import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zk.ui.WrongValuesException;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.ext.AfterCompose;
import org.zkoss.zk.ui.util.Clients;
import org.zkoss.zk.ui.util.ConventionWires;
import org.zkoss.zkplus.databind.AnnotateDataBinder;
import org.zkoss.zul.Messagebox;
import org.zkoss.zul.Textbox;
import org.zkoss.zul.Window;

@SuppressWarnings("serial")
public class ChangeUserSettingsWindow extends GenericAbstractWindow implements AfterCompose {
	
	static final long serialVersionUID = 1L;
	protected Textbox usernameTextbox;
	protected Textbox emailAddressTextbox;
	protected Textbox oldPasswordTextbox;
	protected Textbox newPasswordTextbox;
	protected Textbox confirmPasswordTextbox;
	protected AnnotateDataBinder binder;
	/**
	 * These focus flags gate the match check in validatePasswordFields, so a user who has entered
	 * only one of the two new-password boxes is not shown a mismatch yet. validate sets both flags
	 * before a save.
	 */
	protected boolean newPassFocused = false;
	protected boolean confirmPassFocused = false;
	/**
	 * The session user is captured once in afterCompose and exposed to the data binder as
	 * "currentUser".
	 */
	protected User currentUser;

	@Override
	public void afterCompose() {
		// Assigns components to the same-named fields and connects the onEvent$id handlers below.
		// The textboxes are null until this runs.
		ConventionWires.wireVariables(this, this);
		ConventionWires.addForwards(this, this);
		currentUser = SessionUtil.getCurrentUser();
		
		binder = new AnnotateDataBinder(this);
		binder.bindBean("currentUser", currentUser);
		binder.loadAll();
		
		// For an account whose stored password equals the LDAP token, all three password boxes are
		// disabled, so only the email address can be edited.
		if ( LDAPProperties.ENCRYPTED_LDAP_AUTHENTICATION_PASSWORD_TOKEN.equals(currentUser.getPassword()) ){
			oldPasswordTextbox.setDisabled(true);
			newPasswordTextbox.setDisabled(true);
			confirmPasswordTextbox.setDisabled(true);
		}

	}
	
	/* Basics */
	public User getCurrentUser() { return currentUser; }
	
	/* Events */
	public void onOK$usernameTextbox(Event event) { submit(); }
	
	public void onChange$emailAddressTextbox(Event event) {
		validateEmailAddress();
	}
	
	public void onOK$emailAddressTextbox(Event event) {
		submit();
	}
	
	public void onOK$oldPasswordTextbox(Event event) {
		submit();
	}
	
	public void onFocus$newPasswordTextbox(Event event) {
		newPassFocused = true;
	}
	
	public void onChange$newPasswordTextbox(Event event) {
		validatePasswordFields();
	}
	
	public void onOK$newPasswordTextbox(Event event) {
		submit();
	}
	
	public void onFocus$confirmPasswordTextbox(Event event) {
		confirmPassFocused = true;
	}
	
	public void onChange$confirmPasswordTextbox(Event event) {
		validatePasswordFields();
	}
	
	public void onOK$confirmPasswordTextbox(Event event) {
		submit();
	}
	
	public void onClick$saveButton(Event event) {
		submit();
	}
	
	public void onClick$cancelButton(Event event) {
		detach();
	}

	protected void submit() {
		// validate throws WrongValuesException on any bad field. That ends submit before the busy
		// mask appears, so nothing is saved.
		this.validate();
		
		Clients.showBusy(ELFunctions.getMessage("Messages.UI.saving-changes") );
		// echoEvent makes the client send the event back, so the busy mask renders before the save
		// runs in that later request. onDoChangeUserSettings clears the mask first.
		Events.echoEvent( new Event( "onDoChangeUserSettings", this, null));	
	}
	
	public void onDoChangeUserSettings( Event event){
		
		Clients.clearBusy();
		
		// Reloads the account by the session user's id instead of saving the session copy, so a
		// deleted account is caught before anything is written.
		User user = UserFacade.getInstance().findById( SessionUtil.getCurrentUser().getId() );
		
		if( user == null ){
			// The error box's callback goes to onDoChangeUserSettingsError, which redirects the
			// browser.
			Window errorWin = WebUtil.showErrorBox(false, "Messages.your-user-account-has-been-removed" );
			((ErrorMessageWindow)errorWin).setCallbackEvent(this, "onDoChangeUserSettingsError");
			return;
		}
		/* Set email address */
		user.setEmailAddress( emailAddressTextbox.getValue().trim() );
		
		/* Set new password */
		String newPassword = newPasswordTextbox.getValue().trim();
		// An empty new-password box leaves the stored password unchanged. Otherwise only the
		// result of hashPassword is set on the user, not the typed text.
		if( ! newPassword.isEmpty() ){
			user.setPassword( UserFacade.getInstance().hashPassword( newPassword ) );
		}
		
		try {
			UserFacade.getInstance().merge(user);
			
			try {

				Messagebox.show(
						ELFunctions.getMessageWithParams("Messages.UI.your-settings-have-been-saved-successfully" ), 
						ELFunctions.getLabel("Labels.UI.success"), 
						Messagebox.OK, 
						Messagebox.NONE, 
						new EventListener<Event>() {

							public void onEvent(Event e) throws Exception {
								// The window closes only when the success box reports onOK.
								if("onOK".equals(e.getName())){
									detachWindow(null);
								}
							}

						});

			} catch (UiException ex) { ex.printStackTrace(); }
		} catch (UserException ex) {
			// If the merge fails, the error box's callback detaches this window, so the user must
			// reopen it to retry.
			ErrorMessageWindow msg = (ErrorMessageWindow) WebUtil.showErrorBox(ex, "Messages.UI.failed-to-update-your-user-settings");
			msg.setCallbackEvent(this, "detachWindow");
		}
		
	}
	
	public void detachWindow(Event event){
		detach();
	}
	
	public void onDoChangeUserSettingsError(Event event){
		// Returns on a null event. Any other callback event sends the browser a redirect.
		if( event == null ) return;

		Executions.sendRedirect("");
	}

	/* Helper Functions */
	protected void validate() {
		// Collects the errors from both checks, so one save attempt marks every bad field at once
		// instead of stopping at the email error.
		List<WrongValueException> exs = new ArrayList<WrongValueException>();
		
		try {
			validateEmailAddress();
		} catch (WrongValueException ex) {
			exs.add(ex);
		}
		
		// A save always checks that the new and confirmation passwords match.
		newPassFocused = true;
		confirmPassFocused = true;
		try {
			validatePasswordFields();
		} catch (WrongValuesException exs2) {
			// Unpacks the combined exception so that its per-field errors join the email error in
			// one list.
			exs.addAll(Arrays.asList(exs2.getWrongValueExceptions()));
		}
		
		if( ! exs.isEmpty() ) {
			throw new WrongValuesException(exs.toArray(new WrongValueException[exs.size()]));
		}
	}
	
	protected void validateEmailAddress() {
		// A blank address passes, so the email is optional. A 256-character address fails the
		// length rule before the pattern is tried.
		String emailAddress = emailAddressTextbox.getValue().trim();
		if( emailAddress.isEmpty() ) return;
		
		if( emailAddress.length() > 255 ) {
			String errorMsg = ELFunctions.getMessageWithParams("Messages.UI.email-address-must-be-x-characters-or-less", 255);
			throw new WrongValueException(emailAddressTextbox, errorMsg);
		}
		
		if( ! ServerConstants.EMAIL_ADDRESS_PATTERN.matcher(emailAddress).matches() ) {
			throw new WrongValueException(emailAddressTextbox, ELFunctions.getMessage("Messages.UI.invalid-email-address"));
		}
	}
	
	protected void validatePasswordFields() {
		// Clears marks left by an earlier run on all three boxes, since each run rebuilds the full
		// error list.
		WebUtil.clearWrongValue(newPasswordTextbox);
		WebUtil.clearWrongValue(oldPasswordTextbox);
		WebUtil.clearWrongValue(confirmPasswordTextbox);

		// The old password is tested against the session user, not a fresh database copy.
		User user = SessionUtil.getCurrentUser();
		
		List<WrongValueException> exs = new ArrayList<WrongValueException>();
		
		/* Validate new password */
		String newPassword = newPasswordTextbox.getRawText();
		// Each raw text is trimmed when present. Null and blank both count as empty.
		if( newPassword != null ) {
			newPassword = newPassword.trim();
		}
		boolean isNewEmpty = newPassword == null || newPassword.isEmpty();
		if( ! isNewEmpty ) {
			// More than 255 characters after trimming is an error; for example, 256 characters
			// fail.
			if( newPassword.length() > 255 ) {
				String errorMsg = ELFunctions.getMessageWithParams("Messages.UI.password-must-be-x-characters-or-less", 255);
				exs.add( new WrongValueException(newPasswordTextbox, errorMsg) );
			}
		}
		
		/* Validate confirmation password */
		String confirmPassword = confirmPasswordTextbox.getRawText();
		if( confirmPassword != null ) {
			confirmPassword = confirmPassword.trim();
		}
		boolean isConfirmEmpty = confirmPassword == null || confirmPassword.isEmpty();
		if( ! isConfirmEmpty ) {
			if( confirmPassword.length() > 255 ) {
				String errorMsg = ELFunctions.getMessageWithParams("Messages.UI.password-must-be-x-characters-or-less", 255);
				exs.add( new WrongValueException(confirmPasswordTextbox, errorMsg) );
			}
		}
		
		/* 
		 * Validate new and confirmation password match.
		 * But, until a save is attempted, don't bother if the user
		 * didn't touch the new and confirmation password fields. Note that both 
		 * fields are still validated for max length even if 
		 * the fields weren't touched. 
		 */
		if( exs.isEmpty() && newPassFocused && confirmPassFocused ) {
			// Runs only when at least one box has text. EqualsBuilder compares the two values,
			// nulls included. For example, new "abc" with an empty confirmation differs, so both
			// boxes get the mismatch message.
			if( ! isNewEmpty || ! isConfirmEmpty ) {
				if( ! ( new EqualsBuilder().append(newPassword, confirmPassword).isEquals() ) ) {
					exs.add( new WrongValueException(newPasswordTextbox, ELFunctions.getMessage("Messages.UI.passwords-dont-match")) );
					exs.add( new WrongValueException(confirmPasswordTextbox, ELFunctions.getMessage("Messages.UI.passwords-dont-match")) );
				}
			}
		}
		
		/* Validate old password matches current user password */
		if( exs.isEmpty() && ! isNewEmpty ) {
			/* Note: we don't need to validate the confirmation password field */
			String oldPassword = oldPasswordTextbox.getRawText();
			if( oldPassword != null ) {
				oldPassword = oldPassword.trim();
			}
			// Reached only with a non-empty new password and no earlier error, so after a mismatch
			// this step is skipped. The current password must then be entered and pass
			// testPassword.
			if( oldPassword == null || oldPassword.isEmpty() ) {
				exs.add( new WrongValueException(oldPasswordTextbox, ELFunctions.getMessage("Messages.UI.you-must-enter-your-current-password-to-change-your-user-settings")) );
			} else {
				if( ! UserFacade.getInstance().testPassword(user, oldPassword) ) {
					exs.add( new WrongValueException(oldPasswordTextbox, ELFunctions.getMessage("Messages.UI.incorrect-password")) );
				}
			}
		}
		
		// Throws all collected errors together so that each box shows its own message.
		if( ! exs.isEmpty() ) {
			throw new WrongValuesException(exs.toArray(new WrongValueException[exs.size()]));
		}
	}
	
}
