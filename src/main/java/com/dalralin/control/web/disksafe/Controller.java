/*
 * Supplies the disk safe screens to the generic list and remove controller: the page path for each
 * action, the event queue and filter event names, and the key under which the list filter is
 * stored. One shared instance is created lazily by getInstance.
 */
package com.dalralin.control.web.disksafe;

import com.dalralin.backup.server.om.uuid.UUID;
import com.dalralin.control.dao.pojo.DiskSafe;
import com.dalralin.control.web.MinimalRemoveController;

public class Controller extends
		MinimalRemoveController<SelectableDiskSafe, DiskSafe, UUID> {

	
	private static final long serialVersionUID = 1L;

	
	/**
	 * Created on the first getInstance call; that method is synchronized so concurrent first calls
	 * build only one instance.
	 */
	protected static Controller instance;

	public synchronized static Controller getInstance(){
		if(instance == null){
			instance = new Controller();
		}
		return instance;
	}
	
	@Override
	public String getEventQueueName() {
		// DetailWindow returns the same queue name, so both use one event queue.
		return "diskSafeEventQueue";
	}

	@Override
	public String getFilterEventName() {
		return "onDiskSafeFilterChanged";
	}

	@Override
	public String getListFilterParamKey() {
		return "diskSafeListFilter";
	}

	@Override
	public String getListURL() {
		return "/DiskSafe/list.zul";
	}

	@Override
	public String getCreateURL() {
		return "/DiskSafe/create.zul";
	}

	@Override
	public String getEditURL() {
		return "/DiskSafe/edit.zul";
	}

	@Override
	public String getRemoveURL() {
		return "/DiskSafe/remove.zul";
	}

	@Override
	public String getDeleteURL() {
		return "/DiskSafe/delete.zul";
	}

	@Override
	public String getBulkRemoveURL() {
		// Returns the same page as getRemoveManyURL.
		return "/DiskSafe/remove-many.zul";
	}

	@Override
	public String getBulkDeleteURL() {
		throw new RuntimeException("Not implemented");
	}

	@Override
	public String getBulkEditURL() {
		return "/DiskSafe/bulk-edit.zul";
	}

	@Override
	public String getDetailURL() {
		return "/DiskSafe/detail.zul";
	}

	@Override
	public String getDetailPanelID() {
		return "diskSafeDetailsPanel";
	}

	@Override
	public String getBasicFilterURL() {
		return "/DiskSafe/basic-filter.zul";
	}

	@Override
	public String getAdvancedFilterURL() {
		return "/DiskSafe/advanced-filter.zul";
	}
	
	
	public String getVacuumURL(){
		return "/DiskSafe/vacuum.zul";
	}
	
	public String getCloseManyURL(){
		return "/DiskSafe/close-many.zul";
	}
	
	public String getRemoveManyURL(){
		return "/DiskSafe/remove-many.zul";
	}
	
	public String getVacuumManyURL(){
		return "/DiskSafe/vacuum-many.zul";
	}
	
	public String getCloseURL(){
		return "/DiskSafe/close.zul";
	}
	
	public String getDevicesURL(){
		return "/DiskSafe/devices.zul";
	}
	
	public String getAttachURL(){
		// The attach action uses the open.zul page.
		return "/DiskSafe/open.zul";
	}
	
	public String getSingleSelectListURL(){
		return "/DiskSafe/disk-safe-single-list.zul";
	}

}
