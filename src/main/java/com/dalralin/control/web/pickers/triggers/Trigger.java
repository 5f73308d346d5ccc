package com.dalralin.control.web.pickers.triggers;

import org.zkoss.zul.Window;

/**
 * Pairs a frequency type with the window that edits it. The payload may be set before or after the
 * window, and whichever comes second hands it over.
 */
public abstract class Trigger {

	/**
	 * Return the scheduler type which this object wraps.
	 * 
	 * @return FrequencyType object instance.
	 */
	public abstract Object getType();
	
	/**
	 * Get the description for this type of trigger.
	 * 
	 * @return Description
	 */
	public abstract String getDescription();

	/**
	 * <p>The URL of the page which renders the window of this Trigger.</p>
	 * <p>If the Trigger has no window of its own, getURL() returns null.
	 * {@link #getPayload()}
	 * </p>
	 * @return Trigger URL 
	 */
	public abstract String getURL();
	
	// Window instance which handles the `payload` object.
	protected TriggerWindow window;
	// This variable stores the payload object because the window is not assigned until setWindow is called.
	// If the user then does a getPayload() before setWindow is called, the very first payload will never be returned
	// if it is not stored in the first place.
	protected Object payload;
	
	/**
	 * <p>Get the scheduler payload object from the window, or the stored payload if no window is set.
	 * 
	 * @return Object
	 */
	public Object getPayload() {
		// Reads the window's current selections once setWindow has run; before that, returns the
		// stored payload.
		return (window == null) ? payload : window.getPayload();
	}

	/**
	 * <p>
	 * Set an payload object instance for this Trigger object to wrap. It is
	 * passed on to the window if one is set.
	 *
	 * @param obj 
	 *            The payload object to bind this scheduler instance to.
	 */
	public void setPayload(Object obj) {
		this.payload = obj;
		if (window != null) {
			window.setPayload(obj);
		}
	}

	/**
	 * <p>The window which will be used while displaying this
	 * Trigger. This method stores the window and hands it the stored payload.</p>
	 * 
	 * @param window The window used to display this Trigger.
	 */
	public void setWindow(Window window) {
		// Rejects any window that is not a TriggerWindow, including null.
		if (!(window instanceof TriggerWindow)) {
			throw new IllegalArgumentException("Window is not of type BaseTriggerWindow");
		}
		this.window = (TriggerWindow)window;
		// Passes the stored payload on, even when it is null.
		this.window.setPayload(payload);
	}
	
	/**
	 * This method should be used to validate the user-entered values within the window
	 */
	public void validate() {
		if (window != null) {
			window.validate();
		}
	}
}
