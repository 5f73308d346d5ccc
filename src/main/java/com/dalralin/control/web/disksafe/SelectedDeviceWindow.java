/*
 * Stores the Device chosen for a GenericSelectedObjectWindow keyed by DevicePK; the device is only
 * set and returned here, with no other logic.
 */
package com.dalralin.control.web.disksafe;

import com.dalralin.control.dao.pojo.Device;
import com.dalralin.control.dao.pojo.DevicePK;
import com.dalralin.control.web.component.GenericSelectedObjectWindow;

public class SelectedDeviceWindow extends GenericSelectedObjectWindow<Device, DevicePK> {

	static final long serialVersionUID = 1L;


	protected Device device;


	public Device getDevice() {
		return device;
	}


	public void setDevice(Device device) {
		this.device = device;
	}



}
