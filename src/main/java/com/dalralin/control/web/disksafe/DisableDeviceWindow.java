/*
 * A confirmation dialog that DevicesWindow opens for one device. The owner must call setDevice and
 * setDevicesWindow before the user can click. The disable button shows a busy message and posts
 * onDisableDevice to the owner, which reads the device from this dialog and detaches it.
 */
package com.dalralin.control.web.disksafe;

import com.dalralin.control.web.ELFunctions;

import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.util.Clients;

public class DisableDeviceWindow extends SelectedDeviceWindow {

	static final long serialVersionUID = 1L;
	protected DevicesWindow devicesWindow;
	
	public DisableDeviceWindow() {
		super();
	}

	public DevicesWindow getDevicesWindow() {
		return devicesWindow;
	}


	public void setDevicesWindow(DevicesWindow devicesWindow) {
		this.devicesWindow = devicesWindow;
	}

	public void onClick$disableButton(Event evt){
		Clients.showBusy(ELFunctions.getMessageWithParams("Messages.UI.disabling", this.device.getUniqueId()));
		// postEvent queues the event for the owner, so the busy message is already shown while the
		// owner's handler makes the CDP request.
		Events.postEvent(new Event("onDisableDevice", devicesWindow, this.device));
	}

}
