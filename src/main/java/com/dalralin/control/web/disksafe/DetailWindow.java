/*
 * Detail window for one disk safe. setObject binds the disk safe, the CDP's product features and
 * the replication flags to the page, then shows offline labels unless the disk safe is open,
 * loaded and free of a load exception. Button handlers open detail windows for the related agent,
 * volume, CDP and device, open the CDP dashboard in a new browser tab, or show the stored load
 * exception. Opening a device detail takes two steps: the device is fetched from the CDP, then an
 * echoed onShowDeviceDetail event builds the window.
 */
package com.dalralin.control.web.disksafe;

import com.dalralin.backup.server.message.ControlMessagingException;
import com.dalralin.backup.server.message.ControlMessagingFacade;
import com.dalralin.backup.server.message.RemoteException;
import com.dalralin.backup.server.message.RemoteUnrecognizedException;
import com.dalralin.backup.server.om.uuid.UUID;
import com.dalralin.control.cache.CDPCache;
import com.dalralin.control.dao.hibernate.entity.Volume;
import com.dalralin.control.dao.pojo.Agent;
import com.dalralin.control.dao.pojo.CDP;
import com.dalralin.control.dao.pojo.Device;
import com.dalralin.control.dao.pojo.DiskSafe;
import com.dalralin.control.facade.AgentFacade;
import com.dalralin.control.facade.CDPFacade;
import com.dalralin.control.facade.CDPProductFeatures;
import com.dalralin.control.facade.VolumeFacade;
import com.dalralin.control.web.BaseController;
import com.dalralin.control.web.ELFunctions;
import com.dalralin.control.web.WebUtil;
import com.dalralin.control.web.agent.SelectableAgent;
import com.dalralin.control.web.cdp.SelectableCDP;
import com.dalralin.control.web.component.ErrorMessageWindow;
import com.dalralin.control.web.component.MinimalDetailWindow;
import com.dalralin.control.web.session.SessionUtil;
import com.dalralin.control.web.volume.SelectableVolume;
import com.dalralin.util.LocalizedException;

import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.util.Clients;
import org.zkoss.zul.Label;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Row;
import org.zkoss.zul.Tab;

public class DetailWindow  extends MinimalDetailWindow<SelectableDiskSafe,DiskSafe,UUID>{

	private static final long serialVersionUID = 1L;

	
	protected static final Integer MODAL_HEIGHT = 600;
	protected static final Integer MODAL_WIDTH = 650;
	
	public static final String DEVICE_DETAIL_URL = "/DiskSafe/device-details.zul";
	
	protected Tab replicationTab;
	protected Label size;
	protected Label totalPageBytes;
	protected Label totalEmptyPageBytes;
	protected Label totalBlockBytes;
	protected Label deviceCount;
	protected Label recoveryPointCount;
	protected Label compressionType;
	protected Label compressionLevel;
	private Row compLevelRow;
	
	/**
	 * Holds the open device detail window, so the next device click can detach it first; only one
	 * is kept at a time.
	 */
	protected DeviceDetailsWindow deviceDetailsWindow;
	
	@Override
	public void setObject(SelectableDiskSafe obj){
		super.setObject(obj);
		// When there is no CDP, the features are looked up with a null id.
		CDPProductFeatures features = CDPCache.getCDPProductFeatures(obj.getCdp() != null ? obj.getCdp().getId() : null);
		binder.bindBean("features",features);
		// The replication action counts only when replication is enabled and an action is set;
		// otherwise it is NONE, which makes both flags below false.
		Volume.ReplicationAction repAction = (obj.getReplicationAction() != null && obj.getReplicationEnabled())  ? obj.getReplicationAction() : Volume.ReplicationAction.NONE;
		binder.bindBean("isExecuteScriptAction", Volume.ReplicationAction.EXECUTE_SCRIPT.equals(repAction));
		binder.bindBean("isAmazonGlacierAction", Volume.ReplicationAction.AMAZON_GLACIER.equals(repAction));
	
		// The offline values further down are set after loadAll, so they replace whatever the
		// binder loaded into those labels.
		binder.loadAll();
		// Replication tab is only shown to super users for disk safes without a volume
		replicationTab.setVisible(obj.getVolume() == null && SessionUtil.getCurrentUser().isSuperUser());
		// Live statistics stay only for an open, loaded disk safe with no load exception; any
		// other state replaces each statistic with the offline label and hides the level row.
		if(obj.getOpen() && obj.getLoaded() && !obj.hasLoadException()){
			// The compression level row is shown only for ZLIB, the one type that has a level.
			if(obj.getCompressionType() == com.dalralin.control.dao.hibernate.entity.DiskSafe.CompressionType.ZLIB){
				compressionLevel.setValue(CompressionLevelConverter.getString(obj.getCompressionLevel(), SessionUtil.getSelectedLocale()));
				compLevelRow.setVisible(true);
			}else{
				compLevelRow.setVisible(false);
			}
		}else{
			size.setValue(ELFunctions.getLabel("Labels.UI.offline"));
			deviceCount.setValue(ELFunctions.getLabel("Labels.UI.offline"));
			recoveryPointCount.setValue(ELFunctions.getLabel("Labels.UI.offline"));
			compressionType.setValue(ELFunctions.getLabel("Labels.UI.offline"));
			compressionLevel.setValue(ELFunctions.getLabel("Labels.UI.offline"));
			totalPageBytes.setValue(ELFunctions.getLabel("Labels.UI.offline"));
			totalEmptyPageBytes.setValue(ELFunctions.getLabel("Labels.UI.offline"));
			totalBlockBytes.setValue(ELFunctions.getLabel("Labels.UI.offline"));
			compLevelRow.setVisible(false);
		}
	}
	
	public void onClick$viewAgentButton(Event evt) {
		com.dalralin.control.web.agent.DetailWindow detailWindow = (com.dalralin.control.web.agent.DetailWindow) Executions.createComponents(new com.dalralin.control.web.agent.Controller().getDetailURL(), null, null);
		// The agent is reloaded by id rather than taken from the disk safe's agent object.
		Agent agent = AgentFacade.getAgentById(obj.getAgent().getId());
		detailWindow.setObject(new SelectableAgent(agent));
		doHighlighted(detailWindow);
	}
	
	
	public void onClick$viewVolumeButton(Event evt){
		com.dalralin.control.web.volume.DetailWindow detailWindow = (com.dalralin.control.web.volume.DetailWindow) Executions.createComponents("/Volume/detail.zul", null, null);
		com.dalralin.control.dao.pojo.Volume volume = VolumeFacade.getVolumeById(obj.getVolume().getId());
		detailWindow.setVolume(new SelectableVolume(volume));
		doHighlighted(detailWindow);
	}
	
	public void onClick$cdpServerAnchor(Event evt){
		if (obj.getCdp() != null) {

			// A null URL means the dashboard login failed, and the string powersubusernotsupported
			// means power users are disabled; any other value is opened in a new browser tab.
			String url = WebUtil.getDashboardURL(obj.getCdp());
			if (url == null) {

				WebUtil.showErrorBox("Messages.UI.could-not-log-into-cdp", new Object[] {obj.getCdp().getName() });
			} else {
				if (url.equals("powersubusernotsupported")) {
					WebUtil.showErrorBox("Messages.UI.power-users-are-disabled-in-the-current-product-configuration", new Object[] { obj.getCdp().getName() });
				} else {
					Executions.getCurrent().sendRedirect(url, "_blank");
				}
			}
		}
	}
	
	
	public void onClick$viewCDPButton(Event evt){
		com.dalralin.control.web.cdp.DetailWindow detailWindow = (com.dalralin.control.web.cdp.DetailWindow) Executions.createComponents("/CDP/detail.zul", null, null);
		CDP cdp = CDPFacade.getCDPById(obj.getCdp().getId());
		detailWindow.setCDP(new SelectableCDP(cdp));
		doHighlighted(detailWindow);
	}
	
	public void onClick$viewLoadExceptionButton(Event evt){
		if(!obj.hasLoadException()){
			return;
		}
		String msg = null;
		LocalizedException ex = obj.getLoadException();
		// An exception with no arguments uses the plain message; otherwise its arguments fill the
		// message's parameters.
		if(ex.getVarArgs().length == 0){
			msg = ELFunctions.getMessage(ex.getMsgKey());
		}else{
			msg = ELFunctions.getMessageWithParams(ex.getMsgKey(), (Object[])ex.getVarArgs());
		}
		ErrorMessageWindow window = (ErrorMessageWindow) Executions.createComponents("/error-msg.zul", null, null);
		window.setPrimaryCause(msg);
		// The window shows the top message as the primary cause and every localized string from
		// the exception as the detail list.
		window.setErrorMessages(new ListModelList(BaseController.getLocalizedExceptionStrings(ex)));
		window.setClosable(true);
		window.setMaximizable(true);
		window.doHighlighted();
	}
	
	public void onClick$viewDeviceButton(Event event){
		// The clicked row's bound data is the device; only its unique id is sent to the CDP.
		Device device = (Device) WebUtil.getRowBindingData(event);
		
		if(deviceDetailsWindow != null){
			deviceDetailsWindow.detach();
			deviceDetailsWindow = null;
		}
		// Each failure branch clears the busy message itself, because onShowDeviceDetail, which
		// clears it on success, is not reached.
		Clients.showBusy(ELFunctions.getMessage("Messages.UI.loading-device-details-from-cdp"));
		Device detailDevice = null;
		try {
			// An unrecognized request, a remote error and any other messaging failure each get
			// their own error message.
			detailDevice = ControlMessagingFacade.requestDiskSafeDeviceFromCDP(obj.getCdp(),obj.getObject(),device.getUniqueId());
		} catch (RemoteUnrecognizedException ue) {
			Clients.clearBusy();
			WebUtil.showErrorBox("Messages.UI.cdp-does-not-recognize-this-request");
		} catch (RemoteException ex){
		    Clients.clearBusy();
		    WebUtil.showErrorBox(ex, "Messages.UI.not-supported-in-cdp-version", new Object[0]);
		} catch (ControlMessagingException ce) {
			Clients.clearBusy();
			WebUtil.showErrorBox(ce, "Messages.UI.could-not-retrieve-device-from-cdp", new Object[0]);
		} 
		if(detailDevice != null){
			// The device is echoed back as event data, so onShowDeviceDetail runs in a later
			// request and builds the window there.
			Events.echoEvent("onShowDeviceDetail", this, detailDevice);	
		}
	}
	
	public void onShowDeviceDetail(Event event){
		Device device = (Device)event.getData();
		Clients.clearBusy();
		deviceDetailsWindow  = (DeviceDetailsWindow) 
				Executions.createComponents(DEVICE_DETAIL_URL, null, null);
		deviceDetailsWindow.setDevice(device);
		// The title uses the primary mount point when file system properties exist, and the last
		// device path otherwise.
		deviceDetailsWindow.setTitle(
				ELFunctions.getLabelWithParams("Labels.UI.device-details-for", device.getLastFileSystemProperties() != null ?  device.getLastFileSystemProperties().getPrimaryMountPoint() : device.getLastDevicePath()));
		doHighlighted(deviceDetailsWindow);
	}
	
	
	@Override
	protected Integer getModalHeight() {
		return MODAL_HEIGHT;
	}

	@Override
	protected Integer getModalWidth() {
		return MODAL_WIDTH;
	}


	@Override
	protected String getEventQueueName() {
		return "diskSafeEventQueue";
	}

	@Override
	protected String getCreateEventName() {
		return "onDiskSafeCreated";
	}

	@Override
	protected String getDeleteEventName() {
		return "onDiskSafeDeleted";
	}

	@Override
	protected String getUpdateEventName() {
		return "onDiskSafeUpdated";
	}



	
	
}
