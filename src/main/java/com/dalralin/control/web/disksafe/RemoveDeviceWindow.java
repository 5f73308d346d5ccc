/*
 * Confirms removal of the selected device by posting onRemoveDevice, with the device as data, to
 * the devices window given through setDevicesWindow.
 */
package com.dalralin.control.web.disksafe;

import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.Events;

public class RemoveDeviceWindow extends SelectedDeviceWindow {

    private static final long serialVersionUID = 1L;

    protected DevicesWindow devicesWindow;

    public DevicesWindow getDevicesWindow() {
        return devicesWindow;
    }

    public void setDevicesWindow(final DevicesWindow devicesWindow) {
        this.devicesWindow = devicesWindow;
    }

    public void onClick$removeButton(final Event evt) {
        // postEvent queues the event for that window, so devicesWindow must be set before the
        // button is clicked.
        Events.postEvent("onRemoveDevice", this.devicesWindow, this.device);
    }
}
