/*
 * Modal detail window that shows one Device through ZK annotation data binding. afterCompose wires
 * child components and event forwards by naming convention. setDevice then binds the device under
 * the name "device" and reloads every bound component. The modal size getters report 600 high by
 * 450 wide.
 */
package com.dalralin.control.web.disksafe;

import com.dalralin.control.dao.pojo.Device;
import com.dalralin.control.web.component.BaseDetailWindow;

import org.zkoss.zk.ui.util.ConventionWires;
import org.zkoss.zkplus.databind.AnnotateDataBinder;

public class DeviceDetailsWindow extends BaseDetailWindow {
	static final long serialVersionUID = 1L;
	static final Integer MODAL_HEIGHT = 600;
	static final Integer MODAL_WIDTH = 450; 

	protected Device device;
	protected AnnotateDataBinder binder;

	public void afterCompose() {
		ConventionWires.wireVariables(this, this);
		ConventionWires.addForwards(this, this);
	}

	public void setDevice(Device d) {
		this.device = d;
		// Reuses a binder held on this window under "binder", searching without recursion. A new
		// binder on this window is made only when none is found.
		this.binder = (AnnotateDataBinder) this.getAttributeOrFellow("binder",
				false);
		if (binder == null) {
			this.binder = new AnnotateDataBinder(this);
		}

		binder.bindBean("device", device);

		// trigger binder to overwrite data
		binder.loadAll();
	}
	@Override
	public Integer getModalHeight() {
		return MODAL_HEIGHT;
	}
	@Override
	public Integer getModalWidth() {
		return MODAL_WIDTH;
	}
}
