/*
 * A ZK window for one disk safe that keeps two lists: devices stored in the disk safe, as the CDP
 * server reports them, and devices the agent reports live. The user can add, enable, disable or
 * remove devices from these lists. afterCompose echoes updateDeviceList, which loads the stored
 * list and then echoes queryAgentForDevices, which builds LiveDevice rows flagged by whether a
 * matching, non-removed stored device exists. Disable and remove go through child dialogs that
 * send an event back here; the open dialog is held in a field between the two steps. Each action
 * sends its CDP request first and changes the list models only if that request does not throw.
 */
package com.dalralin.control.web.disksafe;

import com.dalralin.backup.server.i18n.I18NUtil;
import com.dalralin.backup.server.message.ControlMessagingException;
import com.dalralin.backup.server.message.ControlMessagingFacade;
import com.dalralin.backup.server.message.RemoteException;
import com.dalralin.backup.server.message.RemoteUnrecognizedException;
import com.dalralin.backup.server.om.uuid.UUID;
import com.dalralin.control.dao.hibernate.entity.OSType;
import com.dalralin.control.dao.pojo.Agent;
import com.dalralin.control.dao.pojo.Device;
import com.dalralin.control.dao.pojo.DiskSafe;
import com.dalralin.control.facade.AgentFacade;
import com.dalralin.control.facade.DiskSafeFacade;
import com.dalralin.control.web.ELFunctions;
import com.dalralin.control.web.WebUtil;
import com.dalralin.control.web.component.GenericSelectedObjectWindow;
import com.dalralin.control.web.converter.PrimaryMountPointConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.util.Clients;
import org.zkoss.zk.ui.util.ConventionWires;
import org.zkoss.zkplus.databind.AnnotateDataBinder;
import org.zkoss.zkplus.databind.BindingListModelList;
import org.zkoss.zul.Center;
import org.zkoss.zul.ListModel;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Listbox;

/**
 * objectID, inherited from the parent window, holds the id of the disk safe whose devices are
 * shown; updateDeviceList, onClick$addDevice and queryAgentForDevices look it up again on each
 * call.
 */
public class DevicesWindow extends GenericSelectedObjectWindow<DiskSafe, UUID> {

	private static final long serialVersionUID = 1L;
	
	/**
	 * ZUL pages for the disable and remove confirmation dialogs and for the details panel, created
	 * with Executions.createComponents.
	 */
	public static final String DISABLE_DEVICE_URL = "/DiskSafe/disable-device.zul";
	public static final String REMOVE_DEVICE_URL = "/DiskSafe/remove-device.zul";
	public static final String DEVICE_DETAIL_URL = "/DiskSafe/device-details.zul";
	
	/**
	 * ConventionWires.wireVariables in afterCompose fills these fields from child components whose
	 * ids match the field names.
	 */
	protected Listbox storedDevicesListbox;
	protected Listbox liveDevicesListbox;
	protected AnnotateDataBinder binder;
	protected ListModelList<Device> storedDevicesModel;
	protected ListModelList<LiveDevice> liveDevicesModel;
	protected Center deviceDetailsPanel;
	
	/**
	 * Each field holds the dialog that is open, from its onClick$ handler until its callback.
	 * onDisableDevice and onRemoveDevice throw IllegalStateException if the field is null.
	 */
	private DisableDeviceWindow disableDeviceWindow = null;
	private RemoveDeviceWindow removeDeviceWindow = null;
	
	public DevicesWindow() {
		// The models are created once and then cleared and refilled, so the binder and the
		// listboxes keep pointing at the same objects.
		storedDevicesModel = new BindingListModelList<Device>(new ArrayList<Device>(), false);
		liveDevicesModel = new BindingListModelList<LiveDevice>(new ArrayList<LiveDevice>(), false);
	}
	
	/**
	 * A device reported by the agent, plus a flag telling whether the disk safe already holds a
	 * non-removed device with the same unique id.
	 */
	public static class LiveDevice extends Device {

		static final long serialVersionUID = 1L; 
		
		protected Boolean storedInDiskSafe;
		
		
		/**
		 * Copies each field of the agent's device onto a new instance keyed to the same disk safe
		 * and unique id. The flag must not be null, because isStoredInDiskSafe unboxes it and
		 * would throw NullPointerException.
		 */
		public LiveDevice(Device device, Boolean storedInDiskSafe){
			super(device.getId().getDiskSafe(), device.getId().getUniqueId());
			this.setContentType(device.getContentType());
			this.deviceType = device.getDeviceType();
			this.deviceState = device.getDeviceState();
			this.lastDevicePath = device.getLastDevicePath();
			this.lastDeviceSize = device.getLastDeviceSize();
			this.lastDiskInfo = device.getLastDiskInfo();
			this.lastFileSystemProperties = device.getLastFileSystemProperties();
			this.storedInDiskSafe = storedInDiskSafe;
			this.setMountPoints(device.getMountPoints());
			this.setSeedCompleted(device.getSeedCompleted());
			this.setMostRecentBackupType(device.getMostRecentBackupType());
			this.setMostRecentRecoveryPointDate(device.getMostRecentRecoveryPointDate());
		}
		
		public boolean isStoredInDiskSafe() {
			return storedInDiskSafe;
		}

		public Boolean getStoredInDiskSafe() {
			return storedInDiskSafe;
		}

		public void setStoredInDiskSafe(Boolean storedInDiskSafe) {
			this.storedInDiskSafe = storedInDiskSafe;
		}

		/**
		 * The flag is part of the hash and of equality, so a LiveDevice is only equal to another
		 * one with the same flag value.
		 */
		@Override
		public int hashCode() {
			return new HashCodeBuilder()
					.appendSuper(super.hashCode())
					.append(this.storedInDiskSafe)
					.hashCode();
		}

		/**
		 * The exact-class check means a LiveDevice never equals a plain Device, even one with the
		 * same key.
		 */
		@Override
		public boolean equals(Object obj) {
			if (obj == null) {
				return false;
			}
			if (obj == this) {
				return true;
			}
			if (obj.getClass() != getClass()) {
				return false;
			}
			LiveDevice rhs = (LiveDevice) obj;
			return new EqualsBuilder()
					.appendSuper(super.equals(rhs))
					.append(this.storedInDiskSafe, rhs.storedInDiskSafe)
					.isEquals();
		}
	}
	
	/**
	 * Sorts ascending, ignoring case, by the friendly primary mount point string. For example,
	 * friendly strings "b" and "A" give a positive result, so "A" comes first. If either device,
	 * its properties, its mount point list or its friendly string is null, the result is 1.
	 */
	public static final Comparator<Device> MOUNTPOINT_ASC_COMP = new Comparator<Device>() {
		@Override
		public int compare(Device o1, Device o2) {
			if( o1 == null || o2 == null )
				return 1;
			
			if( o1.getLastFileSystemProperties() == null || o2.getLastFileSystemProperties() == null)
				return 1;
			
			if( o1.getLastFileSystemProperties().getMountPointsList() == null || o2.getLastFileSystemProperties().getMountPointsList() == null )
				return 1;
			
			List<String>o1MountPoints = o1.getLastFileSystemProperties().getMountPointsList();
			List<String>o2MountPoints = o2.getLastFileSystemProperties().getMountPointsList();
			
			
			if( PrimaryMountPointConverter.getFriendlyString(o1MountPoints)==null || PrimaryMountPointConverter.getFriendlyString(o2MountPoints) == null )
				return 1;
				
			return PrimaryMountPointConverter.getFriendlyString(o1MountPoints).compareToIgnoreCase(PrimaryMountPointConverter.getFriendlyString(o2MountPoints));
		}
	};
	
	/**
	 * The same checks as MOUNTPOINT_ASC_COMP, with the two operands swapped in the final compare,
	 * so the order is descending.
	 */
	public static final Comparator<Device> MOUNTPOINT_DSC_COMP = new Comparator<Device>() {
		@Override
		public int compare(Device o1, Device o2) {
			if( o1 == null || o2 == null )
				return 1;
			
			if( o1.getLastFileSystemProperties() == null || o2.getLastFileSystemProperties() == null)
				return 1;
			
			if( o1.getLastFileSystemProperties().getMountPointsList() == null || o2.getLastFileSystemProperties().getMountPointsList() == null )
				return 1;
			
			List<String>o1MountPoints = o1.getLastFileSystemProperties().getMountPointsList();
			List<String>o2MountPoints = o2.getLastFileSystemProperties().getMountPointsList();
			
			
			if( PrimaryMountPointConverter.getFriendlyString(o1MountPoints)==null || PrimaryMountPointConverter.getFriendlyString(o2MountPoints) == null )
				return 1;
				
			return PrimaryMountPointConverter.getFriendlyString(o2MountPoints).compareToIgnoreCase(PrimaryMountPointConverter.getFriendlyString(o1MountPoints));
		}
	};
	
	/**
	 * Wiring has to come before the binder is created and before the echo. Echoing lets the page
	 * render before updateDeviceList runs; the echoed event calls that method by name.
	 */
	@Override
	public void afterCompose() {
		ConventionWires.wireVariables(this, this);
		ConventionWires.addForwards(this, this);
		binder = new AnnotateDataBinder(this);
		Events.echoEvent("updateDeviceList", this, null);
	}
	
	/**
	 * Both lists are cleared first, so if the CDP call fails, both stay empty and an error box is
	 * shown. On success, loadAll refreshes the bound components. A busy message is then shown, and
	 * queryAgentForDevices clears it in a later request.
	 */
	public void updateDeviceList(Event event){
		DiskSafe diskSafe = DiskSafeFacade.getDiskSafeById(this.objectID);
		liveDevicesModel.clear();
		storedDevicesModel.clear();
		try{
			List<Device> deviceList = ControlMessagingFacade.requestDiskSafeDevicesFromCDP(diskSafe.getCdp(), diskSafe);
			Collections.sort(deviceList, MOUNTPOINT_ASC_COMP);
			for(Device device : deviceList){
				if( Device.ContentType.MBR.equals(device.getContentType()) || 
						Device.ContentType.GPT.equals(device.getContentType()) ){
					// Do NOT allow users any ability to add MBR / GPT device to their protected device list...
					continue;
				}
				storedDevicesModel.add(device);
			}
			binder.loadAll();
			Clients.showBusy(I18NUtil.getLocalizedMessage("Messages.UI.communicating-with-agent-please-wait"));
			Events.echoEvent("queryAgentForDevices", this, null);
		}catch(RemoteUnrecognizedException ex){
			WebUtil.showErrorBox(ex, "Messages.UI.cdp-does-not-recognize-this-request");
		}catch(RemoteException ex){
			WebUtil.showErrorBox(ex, "Messages.UI.could-not-retrieve-disk-safe-from-cdp");
		}catch(ControlMessagingException ex){
			WebUtil.showErrorBox(ex, "Messages.UI.could-not-retrieve-disk-safe-from-cdp");
		}
	}

	public ListModel<Device> getStoredDevicesModel() {
		return storedDevicesModel;
	}
	
	/**
	 * Returns the model's backing list. onClick$addDevice and queryAgentForDevices search it by
	 * unique id.
	 */
	public List<Device> getStoredDevices(){
		return storedDevicesModel.getInnerList();
	}

	public ListModel<LiveDevice> getLiveDevicesModel() {
		return liveDevicesModel;
	}
	
	public void clearLiveDevicesSelection(){
		liveDevicesListbox.clearSelection();
	}

	public void clearStoredDevicesSelection(){
		storedDevicesListbox.clearSelection();
	}

	
	/**
	 * Only file-system content can be added. A stored entry with the same unique id blocks the add
	 * unless it is marked removed. In that case the same Device object is updated and put back in
	 * its slot instead of a new one being appended. After the CDP request succeeds, the row's flag
	 * is set to true and the row is set back into the live model so it re-renders.
	 */
	public void onClick$addDevice(Event event){
		LiveDevice liveDevice = (LiveDevice) WebUtil.getRowBindingData(event);
		if( !liveDevice.isFileSystemContentType() ){
			WebUtil.showErrorBox("Errors.UI.device-not-eligible-for-replication", liveDevice.getContentType());
			return;
		}
		Device device =null;
		boolean removed = false;
		for(Device d : getStoredDevices()){
			if( d.getUniqueId().equals(liveDevice.getUniqueId()) ){
				device = d;
				break;
			}
		}
		if( device != null && !device.isRemoved() ){
			WebUtil.showErrorBox("Errors.UI.device-already-exists-in-disk-safe");
			return;
		}
		// Here removed means a stored entry exists and is flagged removed, so it is reused instead
		// of appended.
		if( device != null ){
			removed = true;
		}
		
		DiskSafe diskSafe = DiskSafeFacade.getDiskSafeById(this.objectID);
		if( device == null ){
			device = new Device(diskSafe, liveDevice.getUniqueId());
		}
		device.setContentType(liveDevice.getContentType());
		device.setDeviceType(liveDevice.getDeviceType());
		device.setDeviceState(Device.DeviceState.ENABLED);
		device.setLastDevicePath(liveDevice.getLastDevicePath());
		device.setLastDeviceSize(liveDevice.getLastDeviceSize());
		device.setLastDiskInfo(liveDevice.getLastDiskInfo());
		device.setLastFileSystemProperties(liveDevice.getLastFileSystemProperties());
		device.setMountPoints(liveDevice.getMountPoints());
		device.setSeedCompleted(liveDevice.getSeedCompleted());
		device.setMostRecentBackupType(liveDevice.getMostRecentBackupType());
		device.setMostRecentRecoveryPointDate(liveDevice.getMostRecentRecoveryPointDate());
		try{
			ControlMessagingFacade.requestAddDiskSafeDeviceOnCDP(diskSafe.getCdp(), diskSafe, device.getUniqueId() );
			if( removed ){
				// indexOf finds the entry by equals. device is the instance taken from the stored
				// list, so it matches its own slot.
				storedDevicesModel.set(storedDevicesModel.indexOf(device), device);
			}else{
				storedDevicesModel.add(device);
			}
			liveDevice.setStoredInDiskSafe(true);
			// The flag was changed on the same instance that the list holds, so indexOf still
			// finds it even though equality includes the flag.
			liveDevicesModel.set(liveDevicesModel.indexOf(liveDevice), liveDevice);
		}catch(RemoteUnrecognizedException ue){
			Clients.clearBusy();
			WebUtil.showErrorBox("Messages.UI.cdp-does-not-recognize-this-request");
		}catch(RemoteException e){
			Clients.clearBusy();
			WebUtil.showErrorBox(e, "Errors.UI.could-not-enable-device", device.getUniqueId());
		}catch(ControlMessagingException ce){
			Clients.clearBusy();
			WebUtil.showErrorBox(ce, "Errors.UI.could-not-enable-device", device.getUniqueId());
		}
	}
	
	/**
	 * Shows the busy message and then echoes, so the message is on screen while onEnableDevice
	 * makes the CDP request. onEnableDevice clears it first thing.
	 */
	public void onClick$enableDevice(Event event){
		Device device = (Device) WebUtil.getRowBindingData(event);
		Clients.showBusy(ELFunctions.getMessageWithParams("Messages.UI.enabling", device.getUniqueId()));
        Events.echoEvent("onEnableDevice", this, device);
	}
	
	public void onEnableDevice(Event event){
		Clients.clearBusy();
        Device device = (Device)event.getData();
        // Reloads the disk safe using the id in the device's key. If no disk safe is found, an
        // error box is shown and nothing is sent.
        DiskSafe pointer = DiskSafeFacade.getDiskSafeById(device.getId().getDiskSafe().getId());
        if( pointer == null ){
        	WebUtil.showErrorBox("Errors.UI.could-not-enable-device", device.getUniqueId());
        	return;
        }
        try{
			ControlMessagingFacade.requestEnableDiskSafeDeviceOnCDP(pointer.getCdp(), pointer, device.getUniqueId() );
			device.setDeviceState(Device.DeviceState.ENABLED);
        	storedDevicesModel.set(storedDevicesModel.indexOf(device), device);
		}catch(RemoteUnrecognizedException ue){
			Clients.clearBusy();
			WebUtil.showErrorBox("Messages.UI.cdp-does-not-recognize-this-request");
		}catch(RemoteException e){
			Clients.clearBusy();
			WebUtil.showErrorBox(e, "Errors.UI.could-not-enable-device", device.getUniqueId());
		}catch(ControlMessagingException ce){
			Clients.clearBusy();
			WebUtil.showErrorBox(ce, "Errors.UI.could-not-enable-device", device.getUniqueId());
		}

	}
	
	/**
	 * Opens the confirmation dialog as a child of this window and hands it the device and this
	 * window. Its disable button posts onDisableDevice back here.
	 */
	public void onClick$disableDevice(Event event){
		Device device = (Device) WebUtil.getRowBindingData(event);
		disableDeviceWindow = (DisableDeviceWindow) Executions.createComponents(DISABLE_DEVICE_URL, this, null);
		disableDeviceWindow.setObjectID(Device.class, device.getId());
		disableDeviceWindow.setDevice(device);
		disableDeviceWindow.setDevicesWindow(this);
		disableDeviceWindow.setMaximizable(true);
		disableDeviceWindow.doHighlighted();
	}
	
	/**
	 * The device comes from the dialog field, not from the event data. The dialog is detached and
	 * the field reset before the CDP request, so the dialog closes whether the request succeeds or
	 * fails.
	 */
	public void onDisableDevice(Event event){
		Clients.clearBusy();
		if( disableDeviceWindow == null ){
			throw new IllegalStateException("Disable device window object is not available");
		}
		Device device = disableDeviceWindow.getDevice();
		disableDeviceWindow.detach();
		disableDeviceWindow = null;
        DiskSafe pointer = DiskSafeFacade.getDiskSafeById(device.getId().getDiskSafe().getId());
        if( pointer == null ){
        	WebUtil.showErrorBox("Errors.UI.could-not-disable-device", device.getUniqueId());
        	return;
        }
        try{
			ControlMessagingFacade.requestDisableDiskSafeDeviceOnCDP(pointer.getCdp(), pointer, device.getUniqueId() );
			device.setDeviceState(Device.DeviceState.DISABLED);
			storedDevicesModel.set(storedDevicesModel.indexOf(device), device);
		}catch(RemoteUnrecognizedException ue){
			Clients.clearBusy();
			WebUtil.showErrorBox("Messages.UI.cdp-does-not-recognize-this-request");
		}catch(RemoteException e){
			Clients.clearBusy();
			WebUtil.showErrorBox(e, "Errors.UI.could-not-disable-device", device.getUniqueId());
		}catch(ControlMessagingException ce){
			Clients.clearBusy();
			WebUtil.showErrorBox(ce, "Errors.UI.could-not-disable-device", device.getUniqueId());
		}
	}
	
	public void onClick$removeDevice(Event event){
		Device device = (Device) WebUtil.getRowBindingData(event);
		removeDeviceWindow= (RemoveDeviceWindow) Executions.createComponents(REMOVE_DEVICE_URL, this, null);
		removeDeviceWindow.setObjectID(Device.class, device.getId());
		removeDeviceWindow.setDevice(device);
		removeDeviceWindow.setDevicesWindow(this);
		removeDeviceWindow.setMaximizable(true);
		removeDeviceWindow.doHighlighted();
	}
	
	/**
	 * Unlike onDisableDevice, the device is taken from the event data. The dialog is detached
	 * after the request, whether the request succeeded or threw one of the three caught
	 * exceptions.
	 */
	public void onRemoveDevice(Event event){
		if( removeDeviceWindow == null ){
			throw new IllegalStateException("Remove device window object is not available");
		}
		Device device = (Device) event.getData();
		DiskSafe pointer = DiskSafeFacade.getDiskSafeById(device.getId().getDiskSafe().getId());
        if( pointer == null ){
        	WebUtil.showErrorBox("Errors.UI.could-not-remove-device", device.getUniqueId());
        	return;
        }
        try{
			ControlMessagingFacade.requestDeleteDiskSafeDeviceOnCDP(pointer.getCdp(), pointer, device.getUniqueId() );
			// The matching live row, if the agent list holds one, is un-flagged so that it can be
			// added again.
			LiveDevice liveDevice = null; 
			for(LiveDevice d : liveDevicesModel.getInnerList()){
				if( d.getUniqueId().equals(device.getUniqueId()) ){
					liveDevice = d;
					break;
				}
			}
			
			if( liveDevice!= null ){
				liveDevice.setStoredInDiskSafe(false);
				liveDevicesModel.set(liveDevicesModel.indexOf(liveDevice), liveDevice);
			}
			storedDevicesModel.remove(device);
		}catch(RemoteUnrecognizedException ue){
			Clients.clearBusy();
			WebUtil.showErrorBox("Messages.UI.cdp-does-not-recognize-this-request");
		}catch(RemoteException e){
			Clients.clearBusy();
			WebUtil.showErrorBox(e, "Errors.UI.could-not-remove-device", device.getUniqueId());
		}catch(ControlMessagingException ce){
			Clients.clearBusy();
			WebUtil.showErrorBox(ce, "Errors.UI.could-not-remove-device", device.getUniqueId());
		}
		removeDeviceWindow.detach();
		removeDeviceWindow = null;
	}
	
	/**
	 * Clearing the other listbox keeps at most one selected device across both lists. The details
	 * panel then shows that device.
	 */
	public void onSelect$storedDevicesListbox(Event event) {
		liveDevicesListbox.clearSelection();
		onDeviceSelected(event);
	}

	public void onSelect$liveDevicesListbox(Event event) {
		storedDevicesListbox.clearSelection();
		onDeviceSelected(event);
	}
	

	public void onDeviceSelected(Event event){
		Device device = (Device) WebUtil.getRowBindingData(event);
		// Removes any earlier details window, so the panel always holds a single window for the
		// latest selection.
		deviceDetailsPanel.getChildren().clear();
		DeviceDetailsWindow detailWindow = (DeviceDetailsWindow) Executions.createComponents(DEVICE_DETAIL_URL, deviceDetailsPanel, null);
		detailWindow.setDevice(device);
	}
	
	/**
	 * Same busy-then-echo pattern as onClick$enableDevice. queryAgentForDevices clears the busy
	 * message.
	 */
	public void onClick$getDevicesButton(Event event){
		Clients.showBusy(I18NUtil.getLocalizedMessage("Messages.UI.communicating-with-agent-please-wait"));
		Events.echoEvent("queryAgentForDevices", this, null);
	}
	
	public void queryAgentForDevices(Event event){
		// Clears the busy message before the early returns, so it is cleared even when the disk
		// safe or agent cannot be found.
		Clients.clearBusy();
		DiskSafe diskSafe = DiskSafeFacade.getDiskSafeById(this.objectID);
		if( diskSafe == null )
			return;
		Agent agent = AgentFacade.getAgentById(diskSafe.getAgent().getId() );
		if( agent == null )
			return;
		List<LiveDevice> liveDevices = new ArrayList<LiveDevice>();
		List<Device> storedDevices = getStoredDevices();
		try{

			List<Device> deviceList = ControlMessagingFacade.requestLiveAgentDevicesFromCDP(agent.getCdp(), agent);
			for(Device device : deviceList){
				// Only mounted devices (any device on Windows) with a file system content type are listed
				if( (agent.getAgentOSType().equals(OSType.WINDOWS) || device.getMounted()  ) &&
						( !device.getContentType().equals(Device.ContentType.GPT) &&
						!device.getContentType().equals(Device.ContentType.MBR) &&
						!device.getContentType().equals(Device.ContentType.UNKNOWN))
					){
					
					// Only a stored entry that is not marked removed counts, so a device that was
					// removed from the disk safe shows as addable.
					boolean storedInDiskSafe = false;
					for(Device stored : storedDevices){
						if( stored.getUniqueId().equals(device.getUniqueId()) && !stored.isRemoved() ){
							storedInDiskSafe = true;
							break;
						}
					}
					liveDevices.add(new LiveDevice(device, storedInDiskSafe ));
				}
			}
			// The new rows are built in a separate list and swapped in only after the CDP call
			// returns. On failure, the previous live rows stay in place.
			Collections.sort(liveDevices, MOUNTPOINT_ASC_COMP);
			liveDevicesModel.clear();
			liveDevicesModel.addAll(liveDevices);
		}catch(RemoteUnrecognizedException ue){
			Clients.clearBusy();
			WebUtil.showErrorBox("Messages.UI.cdp-does-not-recognize-this-request");
		}catch(RemoteException e){
			Clients.clearBusy();
			WebUtil.showErrorBox(e, "Errors.UI.could-not-get-agent-devices", agent.getDescription());
		}catch(ControlMessagingException ce){
			Clients.clearBusy();
			WebUtil.showErrorBox(ce, "Errors.UI.could-not-get-agent-devices", agent.getDescription());
		}
	}
	@Override
	public void onClick$cancelButton(Event event) {
		this.detach();
	}
	
}
