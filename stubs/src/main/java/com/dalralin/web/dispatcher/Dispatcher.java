/* Stand-in for the web dispatcher: the console's calls to CDP servers and their agents, answered by the stand-in CDP server (see README). */
package com.dalralin.web.dispatcher;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import com.dalralin.backup.server.message.StandInCDPServer;
import com.dalralin.backup.server.net.RestoreProto;
import com.dalralin.backup.server.om.entity.ArchiveScheduleInfo;
import com.dalralin.backup.server.om.entity.CrontabEntry;
import com.dalralin.backup.server.om.pojo.MergeSchedule;
import com.dalralin.backup.server.om.uuid.UUID;
import com.dalralin.control.cache.VolumeCachePOJO;
import com.dalralin.control.dao.hibernate.HibernateDAO;
import com.dalralin.control.dao.hibernate.entity.Policy.PolicyFrequencyType;
import com.dalralin.control.dao.hibernate.entity.Policy.PolicyState;
import com.dalralin.control.dao.pojo.Agent;
import com.dalralin.control.dao.pojo.CDP;
import com.dalralin.control.dao.pojo.DiskSafe;
import com.dalralin.control.dao.pojo.Volume;
import com.dalralin.control.facade.EventFacade;
import com.dalralin.control.task.CrontabEntryBuilder;
import com.dalralin.web.dispatcher.pojo.Policy;

/**
 * Calls from the console to a CDP server or to an agent through it. Each call goes to the stand-in
 * CDP server of the CDP involved; an agent answers only when its host name resolves to this
 * machine, and then describes this machine (its disks and files). Policies live on the servers (see
 * {@link StandInCDPServer}); the Control Server's record of a policy is kept in HibernateDAO, with
 * an event for each change. Every failure is a {@link DispatcherException} whose key tells the step.
 */
public class Dispatcher {

	/** The applications a dispatcher serves. */
	public enum Application {
		DCC
	}

	private final Application application;

	Dispatcher(Application application) {
		this.application = application;
	}

	public Application getApplication() {
		return application;
	}

	private static HibernateDAO dao() {
		return new HibernateDAO();
	}

	private static CDP cdp(UUID cdpId) throws DispatcherException {
		CDP cdp = cdpId == null ? null : dao().findById(CDP.class, cdpId);
		if (cdp == null)
			throw new DispatcherException("Messages.ControlMain.error-cdp-not-registered", String.valueOf(cdpId));
		if (Boolean.FALSE.equals(cdp.isEnabled()))
			throw new DispatcherException("Messages.ControlMain.cdp-server-not-enabled", cdp.getName());
		return cdp;
	}

	private static StandInCDPServer server(CDP cdp) throws DispatcherException {
		StandInCDPServer s = StandInCDPServer.forCDP(cdp);
		if (s == null)
			throw new DispatcherException("Messages.ControlMain.cdp-server-unreachable", cdp.getName());
		return s;
	}

	/** The agent, its server holding it and answering (host name of this machine). */
	private static Agent reachableAgent(UUID agentId) throws DispatcherException {
		Agent agent = agentId == null ? null : dao().findById(Agent.class, agentId);
		if (agent == null)
			throw new DispatcherException("Messages.Main.invalid-agent-id", String.valueOf(agentId));
		StandInCDPServer s = server(cdp(agent.getCdp() == null ? null : agent.getCdp().getId()));
		if (s.get(Agent.class, agentId) == null)
			throw new DispatcherException("Messages.UI.agent-not-found-on-cdp", agent.getHostname());
		requireThisMachine(agent.getHostname());
		return agent;
	}

	private static void requireThisMachine(String hostname) throws DispatcherException {
		try {
			if (!StandInCDPServer.isThisMachine(hostname))
				throw new DispatcherException("Messages.UI.failed-to-properly-communicate-with-agent", hostname);
		} catch (UnknownHostException e) {
			throw new DispatcherException(e, "Messages.UI.failed-to-resolve", hostname);
		}
	}

	// ------------------------------------------------------------------ agents

	/**
	 * Tests a registered agent in three steps: its host name resolves, it answers (this machine),
	 * and it authenticates with the key its server holds for it.
	 */
	public void testAgent(UUID agentId) throws DispatcherException {
		Agent agent = agentId == null ? null : dao().findById(Agent.class, agentId);
		if (agent == null)
			throw new DispatcherException("Messages.Main.invalid-agent-id", String.valueOf(agentId));
		StandInCDPServer s = server(cdp(agent.getCdp() == null ? null : agent.getCdp().getId()));
		requireThisMachine(agent.getHostname());
		if (s.get(Agent.class, agentId) == null || s.getValue("agentKey", agentId) == null)
			throw new DispatcherException("Alerts.Main.authenticate-agent-failed", agent.getHostname());
	}

	/** Tests an agent not registered yet: its host name resolves and it answers at that port. */
	public void testAgent(String hostname, Integer port, UUID cdpId) throws DispatcherException {
		server(cdp(cdpId));
		requireThisMachine(hostname);
		if (port == null || port < 1 || port > 65535)
			throw new DispatcherException("Messages.UI.failed-to-properly-communicate-with-agent", hostname);
	}

	/** Gives the agent a new key on its server (an agent it lost the key of authenticates again). */
	public void resetAgentPublicKey(UUID agentId) throws DispatcherException {
		Agent agent = reachableAgent(agentId);
		server(agent.getCdp()).setValue("agentKey", agentId, UUID.randomUUID().toString());
	}

	/** The file system roots of the agent's machine (this machine). */
	public List<String> getRootFileSystemPaths(UUID agentId) throws DispatcherException {
		reachableAgent(agentId);
		List<String> roots = new ArrayList<String>();
		for (File root : File.listRoots())
			roots.add(root.getPath());
		return roots;
	}

	/** The entries of a folder on the agent's machine (this machine). */
	public List<RestoreProto.FileInfo> getFileInfoList(UUID agentId, String path) throws DispatcherException {
		reachableAgent(agentId);
		File dir = new File(path == null ? "" : path);
		File[] files = dir.listFiles();
		if (files == null)
			throw new DispatcherException("Messages.UI.could-not-retrieve-file-list-from-agent", path);
		List<RestoreProto.FileInfo> list = new ArrayList<RestoreProto.FileInfo>();
		for (File f : files) {
			try {
				list.add(RestoreProto.FileInfo.of(f));
			} catch (IOException e) {
				// vanished or unreadable entry: not listed
			}
		}
		return list;
	}

	/**
	 * Checks that the control panel of this type is installed on the agent's machine: the
	 * panel's own folder exists (Linux and custom panels need a Linux machine).
	 */
	public void verifyControlPanelInstance(UUID agentId, UUID controlPanelInstanceId, Policy.ControlPanelInstanceType type,
			String virtuozzoContainerId) throws DispatcherException {
		Agent agent = reachableAgent(agentId);
		if (type == null)
			throw new DispatcherException("Errors.Main.failed-to-verify-control-panel-instance", agent.getHostname());
		String marker;
		switch (type) {
		case CPANEL:
			marker = "/usr/local/cpanel";
			break;
		case PLESK:
		case PARALLELSPRO:
			marker = "/usr/local/psa";
			break;
		case VIRTUOZZO:
			marker = virtuozzoContainerId == null || virtuozzoContainerId.trim().isEmpty() ? "/vz" : "/vz/root/" + virtuozzoContainerId.trim();
			break;
		case INTERWORX:
			marker = "/usr/local/interworx";
			break;
		case DIRECTADMIN:
			marker = "/usr/local/directadmin";
			break;
		case PARALLELS_H_SPHERE:
			marker = "/hsphere";
			break;
		default:
			marker = "/etc/passwd";
		}
		if (!new File(marker).exists())
			throw new DispatcherException("Errors.Main.failed-to-verify-control-panel-instance", agent.getHostname());
	}

	/**
	 * Connects to the database server of the instance (the alternate host name, else the agent's
	 * host; its port, else the type's usual one). A MySQL server must greet with its handshake.
	 */
	public void testDatabaseConnection(UUID cdpId, UUID agentId, Policy.DatabaseInstance db) throws DispatcherException {
		server(cdp(cdpId));
		Agent agent = reachableAgent(agentId);
		if (db == null)
			throw new DispatcherException("Messages.UI.failed-to-connect-to-database", agent.getHostname());
		String host = Boolean.TRUE.equals(db.getUseAlternateHostName()) && db.getHostName() != null
				&& !db.getHostName().trim().isEmpty() ? db.getHostName().trim() : agent.getHostname();
		boolean mysql = db.getType() != Policy.DatabaseInstanceType.SQLSERVER;
		int port = db.getPortNumber() != null ? db.getPortNumber() : mysql ? 3306 : 1433;
		Socket socket = new Socket();
		try {
			socket.connect(new InetSocketAddress(host, port), 5000);
			socket.setSoTimeout(5000);
			if (mysql) {
				InputStream in = socket.getInputStream();
				byte[] header = new byte[5];
				int n = 0;
				while (n < header.length) {
					int r = in.read(header, n, header.length - n);
					if (r < 0)
						break;
					n += r;
				}
				// a MySQL greeting: 3-byte length, sequence 0, protocol version 10 (0xff = refused)
				if (n < 5 || header[3] != 0 || header[4] != 10)
					throw new DispatcherException("Messages.UI.failed-to-connect-to-database", host + ":" + port);
			}
		} catch (IOException e) {
			throw new DispatcherException(e, "Messages.UI.failed-to-connect-to-database", host + ":" + port);
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
				// closing only
			}
		}
	}

	// ------------------------------------------------------------------ disk safes

	/**
	 * Attaches the disk safe whose folder (path) holds one on the agent's machine. With addToVolume
	 * it joins the volume whose folder holds it.
	 */
	public void attachExistingDiskSafe(UUID agentId, String description, String path, Boolean addToVolume)
			throws DispatcherException {
		Agent agent = reachableAgent(agentId);
		StandInCDPServer s = server(agent.getCdp());
		if (path == null || path.trim().isEmpty())
			throw new DispatcherException("Errors.UI.path-cannot-be-empty", description);
		File folder = new File(path.trim()).getAbsoluteFile();
		Properties marker = StandInCDPServer.readDiskSafeMarker(folder.getPath());
		if (marker == null)
			throw new DispatcherException("Messages.UI.no-disk-safe-found-at-path", folder.getPath());
		UUID id;
		try {
			id = UUID.fromString(marker.getProperty("id"));
		} catch (RuntimeException e) {
			throw new DispatcherException("Messages.UI.no-disk-safe-found-at-path", folder.getPath());
		}
		if (s.get(DiskSafe.class, id) != null || dao().findById(DiskSafe.class, id) != null)
			throw new DispatcherException("Messages.UI.disk-safe-is-already-attached", description);
		DiskSafe ds = new DiskSafe();
		ds.setId(id);
		ds.setName(description == null || description.trim().isEmpty() ? marker.getProperty("name") : description.trim());
		ds.setPath(folder.getPath());
		ds.setAgent(agent);
		ds.setCdp(agent.getCdp());
		ds.setOpen(Boolean.TRUE);
		if (marker.getProperty("encryption") != null) {
			try {
				ds.setEncryptionType(com.dalralin.control.dao.hibernate.entity.DiskSafe.EncryptionType.valueOf(marker.getProperty("encryption")));
			} catch (IllegalArgumentException e) {
				// unknown type: left as created
			}
		}
		if (Boolean.TRUE.equals(addToVolume)) {
			for (VolumeCachePOJO v : s.list(VolumeCachePOJO.class)) {
				if (folder.getPath().startsWith(new File(v.getVolumePath()).getAbsolutePath() + File.separator)) {
					Volume record = dao().findById(Volume.class, v.getId());
					if (record != null)
						ds.setVolume(record);
				}
			}
		}
		marker.setProperty("agent", agent.getId().toString());
		marker.setProperty("name", ds.getName());
		try {
			StandInCDPServer.writeDiskSafeMarker(folder.getPath(), marker);
		} catch (IOException e) {
			throw new DispatcherException(e, "Messages.UI.no-disk-safe-found-at-path", folder.getPath());
		}
		s.put(DiskSafe.class, id, StandInCDPServer.copyOf(ds));
		dao().save(ds);
		EventFacade.fire(ds, EventFacade.CREATED);
	}

	/** Changes the passphrase of an encrypted disk safe; the current one must match. */
	public void changeDiskSafePassPhrase(UUID diskSafeId, String currentPassphrase, String newPassphrase)
			throws DispatcherException {
		DiskSafe ds = diskSafeId == null ? null : dao().findById(DiskSafe.class, diskSafeId);
		if (ds == null)
			throw new DispatcherException("Messages.Main.invalid-disk-safe-id", String.valueOf(diskSafeId));
		StandInCDPServer s = server(cdp(ds.getCdp() == null ? null : ds.getCdp().getId()));
		if (s.get(DiskSafe.class, diskSafeId) == null)
			throw new DispatcherException("Messages.UI.disk-safe-not-found-on-cdp", ds.getName());
		Properties marker = StandInCDPServer.readDiskSafeMarker(ds.getPath());
		if (marker == null)
			throw new DispatcherException("Messages.UI.disk-safe-folder-is-missing", ds.getName());
		if (marker.getProperty("passphrase") == null)
			throw new DispatcherException("Messages.UI.disk-safe-is-not-encrypted", ds.getName());
		if (!StandInCDPServer.passphraseMatches(marker.getProperty("passphrase"), currentPassphrase))
			throw new DispatcherException("Messages.UI.incorrect-passphrase-for-disk-safe", ds.getName());
		if (newPassphrase == null || newPassphrase.isEmpty())
			throw new DispatcherException("Messages.UI.passphrase-cannot-be-empty", ds.getName());
		marker.setProperty("passphrase", StandInCDPServer.hashPassphrase(newPassphrase));
		try {
			StandInCDPServer.writeDiskSafeMarker(ds.getPath(), marker);
		} catch (IOException e) {
			throw new DispatcherException(e, "Messages.UI.could-not-change-passphrase", ds.getName());
		}
	}

	// ------------------------------------------------------------------ policies

	private static Policy held(Policy p) throws DispatcherException {
		server(cdp(p.getCdpId()));
		Policy held = p.getId() == null ? null : StandInCDPServer.getPolicy(p.getId());
		if (held == null)
			throw new DispatcherException("Messages.UI.policy-not-found-on-cdp", String.valueOf(p.getName()));
		return held;
	}

	/** The policy with all its settings as its CDP server holds it. */
	public Policy requestPolicy(Policy policy) throws DispatcherException {
		Policy held = held(policy);
		if (held.getMergeFrequencyType() != null && held.getMergeCrontabEntry() != null) {
			held.setMergeSchedule(new MergeSchedule(held.getMergeFrequencyType(), held.getMergeCrontabEntry(), null,
					CrontabEntryBuilder.getNextRunTime(held.getMergeCrontabEntry(), new Date())));
		}
		return held;
	}

	/** Adds the policy of a disk safe to its CDP server and to the Control Server. */
	public void createPolicy(Policy policy) throws DispatcherException {
		CDP cdp = cdp(policy.getCdpId());
		DiskSafe ds = checkPolicy(server(cdp), policy);
		if (policy.getId() == null)
			policy.setUUID(UUID.randomUUID());
		StandInCDPServer.putPolicy(policy);
		scheduleNext(policy);
		com.dalralin.control.dao.pojo.Policy record = new com.dalralin.control.dao.pojo.Policy();
		record.setState(PolicyState.UNKNOWN);
		fill(record, policy, cdp, ds);
		dao().save(record);
		EventFacade.fire(record, EventFacade.CREATED);
	}

	/** Replaces the policy's settings. */
	public void savePolicy(Policy policy) throws DispatcherException {
		held(policy);
		CDP cdp = cdp(policy.getCdpId());
		DiskSafe ds = checkPolicy(server(cdp), policy);
		StandInCDPServer.putPolicy(policy);
		scheduleNext(policy);
		updateRecord(policy, cdp, ds);
	}

	/**
	 * Saves a policy edited in bulk. Archive schedules mode: -1 removes them all, 1 replaces them,
	 * any other value adds the given ones to those held.
	 */
	public void saveBulkPolicy(Policy policy) throws DispatcherException {
		Policy held = held(policy);
		Integer mode = policy.getArchiveSchedulesMode();
		if (mode != null) {
			List<ArchiveScheduleInfo> schedules = new ArrayList<ArchiveScheduleInfo>();
			if (mode.intValue() != -1) {
				if (mode.intValue() != 1 && held.getArchiveSchedules() != null)
					schedules.addAll(held.getArchiveSchedules());
				if (policy.getArchiveSchedules() != null)
					schedules.addAll(policy.getArchiveSchedules());
			}
			policy.setArchiveSchedules(schedules);
		}
		savePolicy(policy);
	}

	/** Removes the policy from its server and from the Control Server (the caller fires the event). */
	public void deletePolicy(Policy policy) throws DispatcherException {
		held(policy);
		StandInCDPServer.removePolicy(policy.getId());
		com.dalralin.control.dao.pojo.Policy record = dao().findById(com.dalralin.control.dao.pojo.Policy.class, policy.getId());
		if (record != null)
			dao().delete(record);
	}

	public void enablePolicy(Policy policy) throws DispatcherException {
		setEnabled(policy, true);
	}

	public void disablePolicy(Policy policy) throws DispatcherException {
		setEnabled(policy, false);
	}

	private void setEnabled(Policy policy, boolean enabled) throws DispatcherException {
		Policy held = held(policy);
		held.setEnabled(enabled);
		StandInCDPServer.putPolicy(held);
		scheduleNext(held);
		com.dalralin.control.dao.pojo.Policy record = dao().findById(com.dalralin.control.dao.pojo.Policy.class, policy.getId());
		if (record != null) {
			record.setEnabled(enabled);
			record.setLastEditedOn(new Date());
			dao().save(record);
			EventFacade.fire(record, EventFacade.UPDATED);
		}
	}

	/**
	 * Runs the enabled policy now and records the run's time and result: it succeeds when its disk
	 * safe is open, its folder is in place and the agent answers (this machine).
	 */
	public void runPolicy(Policy policy, String ipAddress, String hostName) throws DispatcherException {
		Policy held = held(policy);
		if (!Boolean.TRUE.equals(held.getEnabled()))
			throw new DispatcherException("Messages.UI.policy-is-disabled", held.getName());
		String failure = runFailure(held);
		UUID id = held.getId();
		StandInCDPServer.recordRun(id, "lastRunTime", String.valueOf(System.currentTimeMillis()));
		StandInCDPServer.recordRun(id, "state", failure == null ? PolicyState.SUCCESS.name() : PolicyState.FAILED.name());
		StandInCDPServer.recordRun(id, "errors", failure == null ? "" : failure);
		StandInCDPServer.recordRun(id, "lastRunRequestedBy", ipAddress + " (" + hostName + ")");
		com.dalralin.control.dao.pojo.Policy record = dao().findById(com.dalralin.control.dao.pojo.Policy.class, id);
		if (record != null) {
			record.setState(failure == null ? PolicyState.SUCCESS : PolicyState.FAILED);
			dao().save(record);
			EventFacade.fire(record, EventFacade.UPDATED);
		}
	}

	/** Archives the policy's disk safe now: needs archive schedules and an open disk safe; the time and result are recorded. */
	public void archiveNow(Policy policy, String ipAddress, String hostName) throws DispatcherException {
		Policy held = held(policy);
		if (held.getArchiveSchedules() == null || held.getArchiveSchedules().isEmpty())
			throw new DispatcherException("Messages.UI.policy-has-no-archive-schedules", held.getName());
		String failure = runFailure(held);
		StandInCDPServer.recordRun(held.getId(), "lastArchiveTime", String.valueOf(System.currentTimeMillis()));
		StandInCDPServer.recordRun(held.getId(), "lastArchiveResult", failure == null ? "SUCCESS" : "FAILED " + failure);
		StandInCDPServer.recordRun(held.getId(), "lastArchiveRequestedBy", ipAddress + " (" + hostName + ")");
		if (failure != null)
			throw new DispatcherException(failure, held.getName());
	}

	/** Records the policy's next scheduled run (none when disabled or run on demand only). */
	private static void scheduleNext(Policy p) {
		Date next = null;
		if (Boolean.TRUE.equals(p.getEnabled()) && p.getFrequencyType() != null
				&& p.getFrequencyType() != com.dalralin.backup.server.om.task.FrequencyType.NOW && p.getCrontabEntry() != null)
			next = CrontabEntryBuilder.getNextRunTime(p.getCrontabEntry(), new Date());
		StandInCDPServer.recordRun(p.getId(), "nextRunTime", next == null ? "" : String.valueOf(next.getTime()));
	}

	/** Why a run of the policy fails now (a message key), or null when it succeeds. */
	private static String runFailure(Policy p) {
		DiskSafe ds = p.getDiskSafeId() == null ? null : dao().findById(DiskSafe.class, p.getDiskSafeId());
		if (ds == null)
			return "Messages.UI.disk-safe-not-found-on-cdp";
		if (!Boolean.TRUE.equals(ds.getOpen()))
			return "Messages.UI.disk-safe-is-closed";
		if (StandInCDPServer.readDiskSafeMarker(ds.getPath()) == null)
			return "Messages.UI.disk-safe-folder-is-missing";
		try {
			if (ds.getAgent() == null || !StandInCDPServer.isThisMachine(ds.getAgent().getHostname()))
				return "Messages.UI.failed-to-properly-communicate-with-agent";
		} catch (UnknownHostException e) {
			return "Messages.UI.failed-to-resolve";
		}
		return null;
	}

	/** The policy's disk safe, held by the same server; the name is required. */
	private static DiskSafe checkPolicy(StandInCDPServer s, Policy policy) throws DispatcherException {
		if (policy.getName() == null || policy.getName().trim().isEmpty())
			throw new DispatcherException("Messages.UI.policy-name-cannot-be-empty", "");
		if (policy.getDiskSafeId() == null || s.get(DiskSafe.class, policy.getDiskSafeId()) == null)
			throw new DispatcherException("Messages.UI.disk-safe-not-found-on-cdp", policy.getName());
		for (Policy other : StandInCDPServer.listPolicies()) {
			if (!other.getId().equals(policy.getId()) && policy.getCdpId().equals(other.getCdpId())
					&& policy.getName().trim().equalsIgnoreCase(String.valueOf(other.getName()).trim()))
				throw new DispatcherException("Messages.UI.policy-name-already-exists", policy.getName());
		}
		return dao().findById(DiskSafe.class, policy.getDiskSafeId());
	}

	private static void updateRecord(Policy policy, CDP cdp, DiskSafe ds) {
		com.dalralin.control.dao.pojo.Policy record = dao().findById(com.dalralin.control.dao.pojo.Policy.class, policy.getId());
		boolean created = record == null;
		if (created) {
			record = new com.dalralin.control.dao.pojo.Policy();
			record.setState(PolicyState.UNKNOWN);
		}
		fill(record, policy, cdp, ds);
		dao().save(record);
		EventFacade.fire(record, created ? EventFacade.CREATED : EventFacade.UPDATED);
	}

	/**
	 * Brings the Control Server's policy records in line with the policies the CDP servers hold (the
	 * policies file, which may have been edited by hand): a held policy of a registered disk safe
	 * gets a record (its CDP defaults to the disk safe's) and its next run time, a changed one (its
	 * run record's state too) is updated, and the record of a policy that a server held and holds no
	 * more is removed.
	 */
	public static synchronized void syncPolicyRecords() {
		java.util.Set<UUID> held = new java.util.HashSet<UUID>();
		for (Policy p : StandInCDPServer.listPolicies()) {
			held.add(p.getId());
			SYNCED.add(p.getId());
			DiskSafe ds = p.getDiskSafeId() == null ? null : dao().findById(DiskSafe.class, p.getDiskSafeId());
			if (ds == null || p.getName() == null || p.getName().trim().isEmpty())
				continue;
			if (p.getCdpId() == null && ds.getCdp() != null) {
				p.setCdpId(ds.getCdp().getId());
				StandInCDPServer.putPolicy(p);
			}
			CDP cdp = p.getCdpId() == null ? null : dao().findById(CDP.class, p.getCdpId());
			if (cdp == null)
				continue;
			com.dalralin.control.dao.pojo.Policy record = dao().findById(com.dalralin.control.dao.pojo.Policy.class, p.getId());
			if (record != null && p.getName().trim().equals(record.getName()) && equal(p.getDescription(), record.getDescription())
					&& equal(p.getEnabled(), record.getEnabled()) && record.getDiskSafe() == ds && record.getCdp() == cdp
					&& runState(p, record.getState()) == record.getState())
				continue;
			scheduleNext(p);
			updateRecord(p, cdp, ds);
		}
		for (com.dalralin.control.dao.pojo.Policy record : dao().findAll(com.dalralin.control.dao.pojo.Policy.class)) {
			if (!held.contains(record.getId()) && SYNCED.remove(record.getId())) {
				dao().delete(record);
				EventFacade.firePolicyDeleted(record);
			}
		}
	}

	/** Ids of the policies seen held by a server. */
	private static final java.util.Set<UUID> SYNCED = new java.util.HashSet<UUID>();

	private static boolean equal(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}

	/** The state the policy's run record gives (run.state), else the given one. */
	private static PolicyState runState(Policy p, PolicyState otherwise) {
		String recorded = StandInCDPServer.getRunRecords(p.getId()).get("state");
		for (PolicyState s : PolicyState.values())
			if (recorded != null && s.name().equalsIgnoreCase(recorded.trim()))
				return s;
		return otherwise;
	}

	private static void fill(com.dalralin.control.dao.pojo.Policy record, Policy p, CDP cdp, DiskSafe ds) {
		record.setId(p.getId());
		record.setName(p.getName().trim());
		record.setDescription(p.getDescription());
		record.setEnabled(p.getEnabled());
		record.setState(runState(p, record.getState()));
		record.setCdp(cdp);
		record.setDiskSafe(ds);
		record.setLastEditedOn(new Date());
		PolicyFrequencyType type = PolicyFrequencyType.ON_DEMAND;
		if (p.getFrequencyType() != null) {
			try {
				type = PolicyFrequencyType.valueOf(p.getFrequencyType().name());
			} catch (IllegalArgumentException e) {
				// NOW and other one-off types: on demand
			}
		}
		record.setFrequencyType(type);
	}
}
