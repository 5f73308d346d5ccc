/* Stand-in for the Control Server's messaging to CDP servers: sends each request to the in-process stand-in CDP server (see README). */
package com.dalralin.backup.server.message;

import java.io.File;
import java.io.IOException;
import java.net.UnknownHostException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.Logger;

import com.dalralin.backup.server.exception.SecureSenderException;
import com.dalralin.backup.server.om.uuid.UUID;
import com.dalralin.control.cache.FolderStats;
import com.dalralin.control.cache.VolumeCachePOJO;
import com.dalralin.control.dao.hibernate.HibernateDAO;
import com.dalralin.control.dao.hibernate.entity.OSType;
import com.dalralin.control.dao.pojo.Agent;
import com.dalralin.control.dao.pojo.CDP;
import com.dalralin.control.dao.pojo.Device;
import com.dalralin.control.dao.pojo.DiskSafe;
import com.dalralin.control.dao.pojo.Policy;
import com.dalralin.control.dao.pojo.User;
import com.dalralin.control.dao.pojo.Volume;
import com.dalralin.control.facade.EventFacade;

/**
 * Requests from the console to its CDP servers. Each request goes to the stand-in CDP server of the
 * object's CDP (see {@link StandInCDPServer}); when the server accepts it, the Control Server's own
 * record in {@link HibernateDAO} is saved, merged or deleted too and the matching event is fired.
 * <p>
 * Errors: a CDP that is not registered or is disabled, or an object the server does not hold, gives
 * a {@link ControlMessagingException}; a server or agent that cannot be reached a
 * {@link RemoteException} (for volume requests a {@link RemoteVolumeException}).
 */
public final class ControlMessagingFacade {
	private static final Logger log = Logger.getLogger(ControlMessagingFacade.class);

	private ControlMessagingFacade() {
	}

	private static HibernateDAO dao() {
		return new HibernateDAO();
	}

	/** The registered, enabled CDP's server. */
	private static StandInCDPServer server(CDP cdp) throws RemoteException, ControlMessagingException {
		if (cdp == null || cdp.getId() == null)
			throw new ControlMessagingException("Messages.ControlMain.error-cdp-not-registered", "");
		CDP registered = dao().findById(CDP.class, cdp.getId());
		if (registered == null)
			throw new ControlMessagingException("Messages.ControlMain.error-cdp-not-registered", cdp.getName());
		if (Boolean.FALSE.equals(registered.isEnabled()))
			throw new ControlMessagingException("Messages.ControlMain.cdp-server-not-enabled", registered.getName());
		boolean ssl = registered.getIsSSL();
		Integer port = ssl ? registered.getApiSSLPort() : registered.getApiPort();
		if (port == null)
			throw new RemoteException("Messages.ControlMain.cdp-server-unreachable", registered.getIpHost());
		return StandInCDPServer.connect(registered.getIpHost(), port, ssl);
	}

	/** As server(), for volume requests: an unreachable server is reported as a volume error. */
	private static StandInCDPServer volumeServer(CDP cdp) throws RemoteVolumeException, ControlMessagingException {
		try {
			return server(cdp);
		} catch (RemoteVolumeException e) {
			throw e;
		} catch (RemoteException e) {
			throw new RemoteVolumeException(e, e.getMsgKey(), e.getVarArgs());
		}
	}

	/** Whether the agent's host name resolves to this machine (the only agent that answers). */
	private static void requireAgentReachable(Agent agent) throws RemoteException {
		try {
			if (!StandInCDPServer.isThisMachine(agent.getHostname()))
				throw new RemoteException("Messages.UI.failed-to-properly-communicate-with-agent", agent.getHostname());
		} catch (UnknownHostException e) {
			throw new RemoteException(e, "Messages.UI.failed-to-resolve", agent.getHostname());
		}
	}

	private static OSType thisOSType() {
		return System.getProperty("os.name", "").toLowerCase().startsWith("windows") ? OSType.WINDOWS : OSType.LINUX;
	}

	// ------------------------------------------------------------------ CDP servers

	/** The CDP as its server reports itself now: product version and type, licence, operating system. */
	public static CDP requestCDPInfoFromCDP(CDP cdp) throws RemoteException, ControlMessagingException {
		StandInCDPServer s = server(cdp);
		CDP info = StandInCDPServer.copyOf(cdp);
		info.setProductVersion(s.getVersion());
		s.reportLicense(info);
		info.setOsType(thisOSType());
		try {
			info.setProductType(com.dalralin.control.dao.hibernate.entity.CDP.CDPProductType.valueOf(s.getProductType()));
		} catch (IllegalArgumentException e) {
			log.warn("unknown product type in the settings: " + s.getProductType());
		}
		return info;
	}

	/** The user the CDP server holds under this id (sent by "reload users and groups"), or null. */
	public static User requestUserFromCDP(CDP cdp, UUID userId) throws RemoteException, ControlMessagingException {
		return server(cdp).get(User.class, userId);
	}

	/** Tells the CDP server its new name and description (the caller stores them). */
	public static void requestIdentityChangeForCDP(CDP cdp, String name, String description)
			throws RemoteException, ControlMessagingException {
		if (name == null || name.trim().isEmpty())
			throw new ControlMessagingException("Messages.UI.cdp-server-name-cannot-be-empty", cdp.getIpHost());
		StandInCDPServer s = server(cdp);
		s.setValue("identity.name", cdp.getId(), name);
		s.setValue("identity.description", cdp.getId(), description);
	}

	/** Sends the status update interval (seconds) to every enabled CDP that can be reached. */
	public static void publishStatsFrequencyToAllCDPs(Integer seconds) {
		for (CDP cdp : dao().findAll(CDP.class)) {
			try {
				server(cdp).setStatsFrequency(seconds);
			} catch (Exception e) {
				log.info("status interval not sent to " + cdp.getName() + ": " + e.getMessage());
			}
		}
	}

	// ------------------------------------------------------------------ agents

	/** The agent as the CDP server holds it (a copy). */
	public static Agent requestAgentFromCDP(CDP cdp, UUID agentId) throws RemoteException, ControlMessagingException {
		Agent a = server(cdp).get(Agent.class, agentId);
		if (a == null)
			throw new ControlMessagingException("Messages.UI.agent-not-found-on-cdp", String.valueOf(agentId));
		return StandInCDPServer.copyOf(a);
	}

	/** Adds the agent to its CDP server and to the Control Server. The agent gets its id here. */
	public static void requestCreateAgent(Agent agent) throws RemoteException, ControlMessagingException {
		StandInCDPServer s = server(agent.getCdp());
		checkAgentSettings(agent);
		for (Agent other : s.list(Agent.class)) {
			if (other.getHostname().equalsIgnoreCase(agent.getHostname()) && other.getPortNumber().equals(agent.getPortNumber()))
				throw new ControlMessagingException("Messages.UI.agent-already-exists-on-cdp", agent.getHostname());
		}
		if (agent.getId() == null)
			agent.setId(UUID.randomUUID());
		if (agent.getAgentOSType() == null)
			agent.setAgentOSType(osTypeOf(agent));
		s.put(Agent.class, agent.getId(), StandInCDPServer.copyOf(agent));
		s.setValue("agentKey", agent.getId(), UUID.randomUUID().toString());
		dao().save(agent);
		EventFacade.fire(agent, EventFacade.CREATED);
	}

	/** An agent on this machine runs this machine's OS; any other is unknown until it answers. */
	private static OSType osTypeOf(Agent agent) {
		try {
			if (StandInCDPServer.isThisMachine(agent.getHostname()))
				return thisOSType();
		} catch (UnknownHostException e) {
			// not resolvable: unknown
		}
		return OSType.UNKNOWN;
	}

	private static void checkAgentSettings(Agent agent) throws ControlMessagingException {
		if (agent.getHostname() == null || agent.getHostname().trim().isEmpty())
			throw new ControlMessagingException("Messages.UI.agent-name-cannot-be-empty", "");
		Integer port = agent.getPortNumber();
		if (port == null || port < 1 || port > 65535)
			throw new ControlMessagingException("Messages.UI.port-number-must-be-an-integer", agent.getHostname());
	}

	/** Changes the agent on its CDP server; the Control Server's record takes the values sent. */
	public static void requestEditAgent(Agent agent) throws RemoteException, ControlMessagingException {
		StandInCDPServer s = server(agent.getCdp());
		Agent held = s.get(Agent.class, agent.getId());
		if (held == null)
			throw new ControlMessagingException("Messages.UI.agent-not-found-on-cdp", agent.getHostname());
		checkAgentSettings(agent);
		Agent updated = StandInCDPServer.copyProperties(agent, StandInCDPServer.copyOf(held), true);
		s.put(Agent.class, updated.getId(), updated);
		Agent record = dao().findById(Agent.class, agent.getId());
		record = record == null ? agent : StandInCDPServer.copyProperties(agent, record, true);
		dao().save(record);
		EventFacade.fire(record, EventFacade.UPDATED);
	}

	/** Sets a new port number for the agent. */
	public static void bulkEditAgent(UUID agentId, Integer portNumber) throws RemoteException, ControlMessagingException {
		Agent record = dao().findById(Agent.class, agentId);
		if (record == null)
			throw new ControlMessagingException("Messages.Main.invalid-agent-id", String.valueOf(agentId));
		StandInCDPServer s = server(record.getCdp());
		Agent held = s.get(Agent.class, agentId);
		if (held == null)
			throw new ControlMessagingException("Messages.UI.agent-not-found-on-cdp", record.getHostname());
		if (portNumber == null || portNumber < 1 || portNumber > 65535)
			throw new ControlMessagingException("Messages.UI.port-number-must-be-an-integer", record.getHostname());
		held.setPortNumber(portNumber);
		record.setPortNumber(portNumber);
		dao().save(record);
		EventFacade.fire(record, EventFacade.UPDATED);
	}

	/**
	 * Removes the agent with its disk safes and their policies. The disk safes' folders are deleted
	 * only with deleteDiskSafes; otherwise they stay on disk and can be attached again.
	 */
	public static void requestRemoveAgent(Agent agent, boolean deleteDiskSafes)
			throws ControlMessagingException, SecureSenderException, CertificateException, RemoteException {
		CDP cdp = agent.getCdp() == null ? null : dao().findById(CDP.class, agent.getCdp().getId());
		if (cdp == null)
			throw new CertificateException("CDP server not registered");
		if (Boolean.FALSE.equals(cdp.isEnabled()))
			throw new SecureSenderException("Messages.ControlMain.cdp-server-not-enabled", cdp.getName());
		StandInCDPServer s = server(cdp);
		if (s.get(Agent.class, agent.getId()) == null)
			throw new ControlMessagingException("Messages.UI.agent-not-found-on-cdp", agent.getHostname());
		for (DiskSafe ds : s.list(DiskSafe.class)) {
			if (ds.getAgent() != null && agent.getId().equals(ds.getAgent().getId()))
				dropDiskSafe(s, ds, deleteDiskSafes);
		}
		s.remove(Agent.class, agent.getId());
		s.setValue("agentKey", agent.getId(), null);
		Agent record = dao().findById(Agent.class, agent.getId());
		if (record != null) {
			dao().delete(record);
			EventFacade.fire(record, EventFacade.DELETED);
		}
	}

	// ------------------------------------------------------------------ disk safes

	private static DiskSafe heldDiskSafe(StandInCDPServer s, DiskSafe ds) throws ControlMessagingException {
		DiskSafe held = ds == null ? null : s.get(DiskSafe.class, ds.getId());
		if (held == null)
			throw new ControlMessagingException("Messages.UI.disk-safe-not-found-on-cdp", ds == null ? "" : ds.getName());
		return held;
	}

	/** The disk safe as the CDP server holds it (a copy). */
	public static DiskSafe requestDiskSafeFromCDP(CDP cdp, UUID diskSafeId) throws RemoteException, ControlMessagingException {
		DiskSafe held = server(cdp).get(DiskSafe.class, diskSafeId);
		if (held == null)
			throw new ControlMessagingException("Messages.UI.disk-safe-not-found-on-cdp", String.valueOf(diskSafeId));
		return StandInCDPServer.copyOf(held);
	}

	/**
	 * Creates the disk safe in a real folder: its path (a relative path is taken under its volume's
	 * path; with a volume, the folder must lie under the volume's path). The folder is made when
	 * missing and gets a marker file; with "backup all devices" the agent's disks are added.
	 */
	public static void requestCreateDiskSafe(DiskSafe ds) throws RemoteException, ControlMessagingException {
		StandInCDPServer s = server(ds.getCdp());
		if (ds.getName() == null || ds.getName().trim().isEmpty())
			throw new ControlMessagingException("Errors.UI.name-cannot-be-empty", "");
		if (ds.getAgent() == null || s.get(Agent.class, ds.getAgent().getId()) == null)
			throw new ControlMessagingException("Messages.UI.agent-not-found-on-cdp", ds.getName());
		File folder = diskSafeFolder(s, ds);
		if (StandInCDPServer.readDiskSafeMarker(folder.getPath()) != null)
			throw new ControlMessagingException("Messages.UI.disk-safe-already-exists-at-path", folder.getPath());
		if (!folder.isDirectory() && !folder.mkdirs())
			throw new RemoteException("Messages.UI.could-not-create-disk-safe-folder", folder.getPath());
		if (ds.getId() == null)
			ds.setId(UUID.randomUUID());
		ds.setPath(folder.getPath());
		ds.setOpen(Boolean.TRUE);
		String passphrase = ds.getNewPassword();
		ds.setNewPassword(null);
		Properties marker = new Properties();
		marker.setProperty("id", ds.getId().toString());
		marker.setProperty("name", ds.getName());
		marker.setProperty("agent", ds.getAgent().getId().toString());
		marker.setProperty("created", String.valueOf(System.currentTimeMillis()));
		if (ds.getEncryptionType() != null)
			marker.setProperty("encryption", ds.getEncryptionType().name());
		if (passphrase != null && !passphrase.isEmpty())
			marker.setProperty("passphrase", StandInCDPServer.hashPassphrase(passphrase));
		try {
			StandInCDPServer.writeDiskSafeMarker(folder.getPath(), marker);
		} catch (IOException e) {
			throw new RemoteException(e, "Messages.UI.could-not-create-disk-safe-folder", folder.getPath());
		}
		s.put(DiskSafe.class, ds.getId(), StandInCDPServer.copyOf(ds));
		if (Boolean.TRUE.equals(ds.getBackupAllDevices())) {
			try {
				Agent agent = s.get(Agent.class, ds.getAgent().getId());
				requireAgentReachable(agent);
				for (Device live : StandInCDPServer.liveDevices(null)) {
					if (live.isFileSystemContentType() || Boolean.TRUE.equals(ds.getBackupPartitionTables()))
						addDevice(s, ds, live);
				}
			} catch (RemoteException e) {
				log.info("disk safe " + ds.getName() + ": no devices added: " + e.getMessage());
			}
		}
		ds.setDevices(deviceList(s, ds));
		dao().save(ds);
		EventFacade.fire(ds, EventFacade.CREATED);
	}

	private static File diskSafeFolder(StandInCDPServer s, DiskSafe ds) throws ControlMessagingException {
		String path = ds.getPath();
		if (path == null || path.trim().isEmpty())
			throw new ControlMessagingException("Errors.UI.path-cannot-be-empty", ds.getName());
		File f = new File(path.trim());
		if (ds.getVolume() != null) {
			Volume v = s.get(VolumeCachePOJO.class, ds.getVolume().getId());
			if (v == null)
				throw new ControlMessagingException("Messages.UI.volume-not-found-on-cdp", ds.getName());
			File volumeFolder = new File(v.getVolumePath()).getAbsoluteFile();
			if (!f.isAbsolute())
				f = new File(volumeFolder, path.trim());
			if (!isUnder(f, volumeFolder))
				throw new ControlMessagingException("Messages.UI.disk-safe-path-must-be-under-volume-path", v.getVolumePath());
		} else if (!f.isAbsolute()) {
			throw new ControlMessagingException("Errors.UI.path-must-be-absolute", path);
		}
		return f.getAbsoluteFile();
	}

	private static boolean isUnder(File f, File folder) {
		try {
			String c = f.getCanonicalPath();
			String base = folder.getCanonicalPath();
			return c.equals(base) || c.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/** Changes the disk safe's settings on its CDP server and in the Control Server. */
	public static void requestEditDiskSafe(DiskSafe ds) throws RemoteException, ControlMessagingException {
		StandInCDPServer s = server(ds.getCdp());
		DiskSafe held = heldDiskSafe(s, ds);
		if (ds.getName() == null || ds.getName().trim().isEmpty())
			throw new ControlMessagingException("Errors.UI.name-cannot-be-empty", "");
		ds.setNewPassword(null);
		ds.setPath(held.getPath());
		ds.setOpen(held.getOpen());
		ds.setDevices(deviceList(s, ds));
		s.put(DiskSafe.class, ds.getId(), StandInCDPServer.copyOf(ds));
		Properties marker = StandInCDPServer.readDiskSafeMarker(held.getPath());
		if (marker != null) {
			marker.setProperty("name", ds.getName());
			try {
				StandInCDPServer.writeDiskSafeMarker(held.getPath(), marker);
			} catch (IOException e) {
				log.warn("disk safe marker not updated: " + e);
			}
		}
		dao().save(ds);
		EventFacade.fire(ds, EventFacade.UPDATED);
	}

	/** Opens the disk safe; its folder must still hold it. */
	public static void requestOpenDiskSafe(DiskSafe ds) throws RemoteException, ControlMessagingException {
		StandInCDPServer s = server(ds.getCdp());
		DiskSafe held = heldDiskSafe(s, ds);
		if (StandInCDPServer.readDiskSafeMarker(held.getPath()) == null)
			throw new RemoteException("Messages.UI.disk-safe-folder-is-missing", held.getPath());
		setOpen(s, held, true);
	}

	public static void requestCloseDiskSafe(DiskSafe ds) throws RemoteException, ControlMessagingException {
		StandInCDPServer s = server(ds.getCdp());
		setOpen(s, heldDiskSafe(s, ds), false);
	}

	private static void setOpen(StandInCDPServer s, DiskSafe held, boolean open) {
		held.setOpen(open);
		DiskSafe record = dao().findById(DiskSafe.class, held.getId());
		if (record != null) {
			record.setOpen(open);
			dao().save(record);
			EventFacade.fire(record, EventFacade.UPDATED);
		}
	}

	/** Schedules a vacuum of the open disk safe; the request (time, user, address) is recorded. */
	public static void requestVacuumDiskSafe(DiskSafe ds, User user, String remoteAddress, String remoteHost)
			throws RemoteException, ControlMessagingException {
		StandInCDPServer s = server(ds.getCdp());
		DiskSafe held = heldDiskSafe(s, ds);
		if (!Boolean.TRUE.equals(held.getOpen()))
			throw new ControlMessagingException("Messages.UI.disk-safe-is-closed", held.getName());
		s.setValue("vacuumRequested", held.getId(), new Date() + " by " + (user == null ? "?" : user.getUsername()) + " from "
				+ remoteAddress + " (" + remoteHost + ")");
	}

	/** Detaches the disk safe: the server and the Control Server forget it, its folder stays. */
	public static void requestRemoveDiskSafe(DiskSafe ds) throws RemoteException, ControlMessagingException {
		StandInCDPServer s = server(ds.getCdp());
		dropDiskSafe(s, heldDiskSafe(s, ds), false);
	}

	/** Deletes the disk safe and its folder (only the folder's own marker and then the empty folder). */
	public static void requestDeleteDiskSafe(DiskSafe ds) throws RemoteException, ControlMessagingException {
		StandInCDPServer s = server(ds.getCdp());
		dropDiskSafe(s, heldDiskSafe(s, ds), true);
	}

	private static void dropDiskSafe(StandInCDPServer s, DiskSafe held, boolean deleteFolder) {
		if (deleteFolder && held.getPath() != null) {
			File marker = StandInCDPServer.diskSafeMarker(held.getPath());
			if (marker.isFile() && !marker.delete())
				log.warn("could not delete " + marker);
			File folder = new File(held.getPath());
			String[] left = folder.list();
			if (left != null && left.length == 0 && !folder.delete())
				log.warn("could not delete " + folder);
		}
		for (com.dalralin.web.dispatcher.pojo.Policy p : StandInCDPServer.listPolicies()) {
			if (held.getId().equals(p.getDiskSafeId()))
				StandInCDPServer.removePolicy(p.getId());
		}
		for (Policy p : dao().findAll(Policy.class)) {
			if (p.getDiskSafe() != null && held.getId().equals(p.getDiskSafe().getId())) {
				StandInCDPServer.removePolicy(p.getId());
				dao().delete(p);
				EventFacade.firePolicyDeleted(p);
			}
		}
		s.remove(DiskSafe.class, held.getId());
		DiskSafe record = dao().findById(DiskSafe.class, held.getId());
		if (record != null) {
			for (Device d : record.getDevices())
				dao().delete(d);
			dao().delete(record);
			EventFacade.fire(record, EventFacade.DELETED);
		}
	}

	// ------------------------------------------------------------------ devices

	private static List<Device> deviceList(StandInCDPServer s, DiskSafe ds) {
		List<Device> l = new ArrayList<Device>();
		if (ds.getId() != null)
			for (Object o : s.devicesOf(ds.getId()).values())
				l.add((Device) o);
		return l;
	}

	/** The disk safe's device with this unique id as the CDP server holds it. */
	public static Device requestDiskSafeDeviceFromCDP(CDP cdp, DiskSafe ds, String uniqueId)
			throws RemoteException, ControlMessagingException {
		StandInCDPServer s = server(cdp);
		heldDiskSafe(s, ds);
		Device d = (Device) s.devicesOf(ds.getId()).get(uniqueId);
		if (d == null)
			throw new ControlMessagingException("Messages.UI.could-not-retrieve-device-from-cdp", uniqueId);
		return d;
	}

	/** Every device the disk safe holds. */
	public static List<Device> requestDiskSafeDevicesFromCDP(CDP cdp, DiskSafe ds) throws RemoteException, ControlMessagingException {
		StandInCDPServer s = server(cdp);
		heldDiskSafe(s, ds);
		return deviceList(s, ds);
	}

	/** The agent's disks now: this machine's disks, when the agent's host is this machine. */
	public static List<Device> requestLiveAgentDevicesFromCDP(CDP cdp, Agent agent) throws RemoteException, ControlMessagingException {
		StandInCDPServer s = server(cdp);
		Agent held = s.get(Agent.class, agent.getId());
		if (held == null)
			throw new ControlMessagingException("Messages.UI.agent-not-found-on-cdp", agent.getHostname());
		requireAgentReachable(held);
		return StandInCDPServer.liveDevices(null);
	}

	/** Adds the agent's disk with this unique id to the disk safe (or enables it again). */
	public static void requestAddDiskSafeDeviceOnCDP(CDP cdp, DiskSafe ds, String uniqueId)
			throws RemoteException, ControlMessagingException {
		StandInCDPServer s = server(cdp);
		DiskSafe held = heldDiskSafe(s, ds);
		Agent agent = held.getAgent() == null ? null : s.get(Agent.class, held.getAgent().getId());
		if (agent == null)
			throw new ControlMessagingException("Messages.UI.agent-not-found-on-cdp", held.getName());
		requireAgentReachable(agent);
		for (Device live : StandInCDPServer.liveDevices(null)) {
			if (live.getUniqueId().equals(uniqueId)) {
				addDevice(s, held, live);
				saveDevices(s, held);
				return;
			}
		}
		throw new ControlMessagingException("Messages.UI.device-not-found-on-agent", uniqueId);
	}

	private static void addDevice(StandInCDPServer s, DiskSafe ds, Device live) {
		Device d = StandInCDPServer.copyFor(ds, live);
		d.setDeviceState(Device.DeviceState.ENABLED);
		s.devicesOf(ds.getId()).put(d.getUniqueId(), d);
	}

	private static void saveDevices(StandInCDPServer s, DiskSafe held) {
		List<Device> devices = deviceList(s, held);
		held.setDevices(devices);
		DiskSafe record = dao().findById(DiskSafe.class, held.getId());
		if (record != null) {
			for (Device d : record.getDevices())
				if (!s.devicesOf(held.getId()).containsKey(d.getUniqueId()))
					dao().delete(d);
			for (Device d : devices)
				dao().save(d);
			record.setDevices(devices);
			dao().save(record);
			EventFacade.fire(record, EventFacade.UPDATED);
		}
	}

	private static Device heldDevice(StandInCDPServer s, DiskSafe held, String uniqueId) throws ControlMessagingException {
		Device d = (Device) s.devicesOf(held.getId()).get(uniqueId);
		if (d == null)
			throw new ControlMessagingException("Messages.UI.could-not-retrieve-device-from-cdp", uniqueId);
		return d;
	}

	public static void requestEnableDiskSafeDeviceOnCDP(CDP cdp, DiskSafe ds, String uniqueId)
			throws RemoteException, ControlMessagingException {
		StandInCDPServer s = server(cdp);
		DiskSafe held = heldDiskSafe(s, ds);
		heldDevice(s, held, uniqueId).setDeviceState(Device.DeviceState.ENABLED);
		saveDevices(s, held);
	}

	public static void requestDisableDiskSafeDeviceOnCDP(CDP cdp, DiskSafe ds, String uniqueId)
			throws RemoteException, ControlMessagingException {
		StandInCDPServer s = server(cdp);
		DiskSafe held = heldDiskSafe(s, ds);
		heldDevice(s, held, uniqueId).setDeviceState(Device.DeviceState.DISABLED);
		saveDevices(s, held);
	}

	/** Removes the device from the disk safe. */
	public static void requestDeleteDiskSafeDeviceOnCDP(CDP cdp, DiskSafe ds, String uniqueId)
			throws RemoteException, ControlMessagingException {
		StandInCDPServer s = server(cdp);
		DiskSafe held = heldDiskSafe(s, ds);
		heldDevice(s, held, uniqueId);
		s.devicesOf(held.getId()).remove(uniqueId);
		saveDevices(s, held);
	}

	// ------------------------------------------------------------------ volumes

	/** The volume as the CDP server holds it, with the size its folder takes on disk now. */
	public static VolumeCachePOJO requestVolumeFromCDP(CDP cdp, UUID volumeId) throws RemoteException, ControlMessagingException {
		StandInCDPServer s = server(cdp);
		VolumeCachePOJO held = s.get(VolumeCachePOJO.class, volumeId);
		if (held == null)
			throw new ControlMessagingException("Messages.UI.volume-not-found-on-cdp", String.valueOf(volumeId));
		VolumeCachePOJO v = StandInCDPServer.copyOf(held);
		v.setOnDiskSize(FolderStats.of(held.getVolumePath()).bytes);
		return v;
	}

	/** Creates the volume; its folder is made when missing. */
	public static void requestCreateVolume(VolumeCachePOJO volume)
			throws RemoteUnrecognizedException, RemoteVolumeException, ControlMessagingException {
		StandInCDPServer s = volumeServer(volume.getCdp());
		File folder = checkVolume(s, volume);
		if (!folder.isDirectory() && !folder.mkdirs())
			throw new RemoteVolumeException("Messages.UI.could-not-create-volume-folder", folder.getPath());
		storeNewVolume(s, volume, folder);
	}

	/**
	 * Adds a volume whose folder exists already on the CDP server's machine; a volume the server
	 * still holds there after its removal from the console is taken back under its id.
	 */
	public static void requestImportVolume(VolumeCachePOJO volume)
			throws RemoteUnrecognizedException, RemoteVolumeException, ControlMessagingException {
		StandInCDPServer s = volumeServer(volume.getCdp());
		for (VolumeCachePOJO held : s.list(VolumeCachePOJO.class))
			if (held.getVolumePath().equals(volume.getVolumePath()) && dao().findById(Volume.class, held.getId()) == null)
				volume.setId(held.getId());
		File folder = checkVolume(s, volume);
		if (!folder.isDirectory())
			throw new RemoteVolumeException("Messages.UI.volume-path-does-not-exist", folder.getPath());
		storeNewVolume(s, volume, folder);
	}

	/** Changes the volume; a new path is made when missing. */
	public static void requestEditVolume(VolumeCachePOJO volume)
			throws RemoteUnrecognizedException, RemoteVolumeException, ControlMessagingException {
		StandInCDPServer s = volumeServer(volume.getCdp());
		if (volume.getId() == null || s.get(VolumeCachePOJO.class, volume.getId()) == null)
			throw new ControlMessagingException("Messages.UI.volume-not-found-on-cdp", volume.getName());
		File folder = checkVolume(s, volume);
		if (!folder.isDirectory() && !folder.mkdirs())
			throw new RemoteVolumeException("Messages.UI.could-not-create-volume-folder", folder.getPath());
		volume.setVolumePath(folder.getPath());
		s.put(VolumeCachePOJO.class, volume.getId(), StandInCDPServer.copyOf(volume));
		Volume record = dao().findById(Volume.class, volume.getId());
		if (record == null)
			record = new Volume();
		StandInCDPServer.copyProperties(volume, record);
		dao().save(record);
		EventFacade.fire(record, EventFacade.UPDATED);
	}

	private static File checkVolume(StandInCDPServer s, VolumeCachePOJO volume) throws ControlMessagingException {
		if (volume.getName() == null || volume.getName().trim().isEmpty())
			throw new ControlMessagingException("Errors.UI.name-cannot-be-empty", "");
		for (VolumeCachePOJO other : s.list(VolumeCachePOJO.class)) {
			if (!other.getId().equals(volume.getId()) && other.getName().equalsIgnoreCase(volume.getName().trim()))
				throw new ControlMessagingException("Messages.UI.volume-name-already-exists", volume.getName());
		}
		String path = volume.getVolumePath();
		if (path == null || path.trim().isEmpty())
			throw new ControlMessagingException("Errors.UI.path-cannot-be-empty", volume.getName());
		File f = new File(path.trim());
		if (!f.isAbsolute())
			throw new ControlMessagingException("Errors.UI.path-must-be-absolute", path);
		if (f.exists() && !f.isDirectory())
			throw new ControlMessagingException("Messages.UI.volume-path-is-not-a-folder", path);
		return f.getAbsoluteFile();
	}

	private static void storeNewVolume(StandInCDPServer s, VolumeCachePOJO volume, File folder) {
		if (volume.getId() == null)
			volume.setId(UUID.randomUUID());
		volume.setVolumePath(folder.getPath());
		s.put(VolumeCachePOJO.class, volume.getId(), StandInCDPServer.copyOf(volume));
		Volume record = StandInCDPServer.copyProperties(volume, new Volume());
		dao().save(record);
		EventFacade.fire(record, EventFacade.CREATED);
	}
}
