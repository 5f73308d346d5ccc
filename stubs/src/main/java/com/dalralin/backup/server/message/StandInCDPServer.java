/* Stand-in for a CDP backup server: an in-process server per loopback host:port that keeps what the console sends it (see README). */
package com.dalralin.backup.server.message;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import org.apache.log4j.Logger;

import com.dalralin.GlobalUtil;
import com.dalralin.backup.server.om.entity.ArchiveScheduleInfo;
import com.dalralin.backup.server.om.entity.ArchiveType;
import com.dalralin.backup.server.om.entity.CrontabEntry;
import com.dalralin.backup.server.om.pojo.FileBrowserSelection;
import com.dalralin.backup.server.om.pojo.FileBrowserSelectionModel;
import com.dalralin.backup.server.om.pojo.FileExclusion;
import com.dalralin.backup.server.om.pojo.TriState;
import com.dalralin.backup.server.om.uuid.UUID;
import com.dalralin.control.dao.pojo.CDP;
import com.dalralin.control.dao.pojo.Device;
import com.dalralin.control.dao.pojo.DevicePK;
import com.dalralin.control.dao.pojo.DiskSafe;
import com.dalralin.util.tree.SerializableTreeNode;
import com.dalralin.util.tree.Tree;
import com.dalralin.util.tree.TreeNode;
import com.dalralin.web.dispatcher.pojo.Policy;

/**
 * The stand-in CDP server. There is one instance per host:port for the life of the JVM, and only
 * for a host that resolves to a loopback address and the API port of the settings; every other
 * address is refused with a {@link RemoteException}.
 * <p>
 * Settings: file {@code cdp.properties} in {@link GlobalUtil#configDir}, each overridable by a
 * system property of the same name: cdp.port (9080), cdp.sslPort (9443), cdp.user ("admin"),
 * cdp.password (no default: every login is refused while unset), cdp.productType,
 * cdp.productPreset, cdp.features (comma separated NAME or NAME=value), cdp.version, and the licence
 * it reports (only reported, nothing is unlocked by it): cdp.licenseValid (false), cdp.licenseType
 * (none), cdp.licenseExpires (yyyy-MM-dd, none).
 * <p>
 * Each instance remembers the console (its external address and port) that registered it and
 * refuses a registration from another console unless it is an update; the registering console's
 * deletion of the CDP frees it.
 * <p>
 * Each instance keeps the objects the console sends it (agents, volumes, disk safes, devices) in
 * memory, keyed by their UUID. Policies are kept for all servers in {@code policies.properties} in
 * the settings folder in a plain properties format (see README), read at start (and again when the
 * file is edited) and written back on each change.
 */
public class StandInCDPServer {
	private static final Logger log = Logger.getLogger(StandInCDPServer.class);

	public static final String SETTINGS_FILE = "cdp.properties";
	public static final String POLICIES_FILE = "policies.properties";

	private static final Map<String, StandInCDPServer> SERVERS = new HashMap<String, StandInCDPServer>();

	private final String host;
	private final int port;
	private final boolean ssl;
	private boolean loggedIn;
	/** kind of object -> (id -> object) */
	private final Map<Class<?>, Map<UUID, Object>> store = new HashMap<Class<?>, Map<UUID, Object>>();
	/** disk safe id -> (device unique id -> device) */
	private final Map<UUID, Map<String, Object>> devices = new HashMap<UUID, Map<String, Object>>();
	/** per-object text values: passphrase hashes, agent keys, ... ("kind:id" -> value) */
	private final Map<String, String> values = new HashMap<String, String>();
	private Integer statsFrequency;
	/** the console (external address:port) that registered this server, or null */
	private String registeredTo;

	private StandInCDPServer(String host, int port, boolean ssl) {
		this.host = host;
		this.port = port;
		this.ssl = ssl;
	}

	// ------------------------------------------------------------------ settings

	/** The settings file overlaid with the system properties of the same names. */
	public static Properties settings() {
		Properties p = new Properties();
		File f = new File(GlobalUtil.configDir, SETTINGS_FILE);
		if (f.isFile()) {
			InputStream in = null;
			try {
				in = new FileInputStream(f);
				p.load(in);
			} catch (IOException e) {
				log.warn("could not read " + f + ": " + e);
			} finally {
				closeQuietly(in);
			}
		}
		for (String name : System.getProperties().stringPropertyNames()) {
			if (name.startsWith("cdp."))
				p.setProperty(name, System.getProperty(name));
		}
		return p;
	}

	private static String setting(String name, String def) {
		String v = settings().getProperty(name);
		return v == null || v.trim().isEmpty() ? def : v.trim();
	}

	private static int intSetting(String name, int def) {
		try {
			return Integer.parseInt(setting(name, String.valueOf(def)));
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** The API port the stand-in listens on (cdp.sslPort for SSL, else cdp.port). */
	public static int apiPort(boolean ssl) {
		return ssl ? intSetting("cdp.sslPort", 9443) : intSetting("cdp.port", 9080);
	}

	// ------------------------------------------------------------------ connecting

	/**
	 * The server at host:port. Succeeds only when the host resolves to a loopback address and the
	 * port is the settings' API port for the protocol.
	 */
	public static StandInCDPServer connect(String host, int port, boolean ssl) throws RemoteException {
		if (host == null || host.trim().isEmpty())
			throw new RemoteException("Messages.ControlMain.cdp-server-unreachable", String.valueOf(host));
		String h = host.trim();
		if (h.startsWith("[") && h.endsWith("]"))
			h = h.substring(1, h.length() - 1);
		InetAddress[] addresses;
		try {
			addresses = InetAddress.getAllByName(h);
		} catch (UnknownHostException e) {
			throw new RemoteException(e, "Messages.ControlMain.cdp-server-unreachable", host);
		}
		boolean loopback = addresses.length > 0;
		for (InetAddress a : addresses)
			loopback &= a.isLoopbackAddress();
		if (!loopback || port != apiPort(ssl))
			throw new RemoteException("Messages.ControlMain.cdp-server-unreachable", host + ":" + port);
		String key = h.toLowerCase() + ":" + port;
		synchronized (SERVERS) {
			StandInCDPServer s = SERVERS.get(key);
			if (s == null) {
				s = new StandInCDPServer(h, port, ssl);
				SERVERS.put(key, s);
			}
			return s;
		}
	}

	/** Logs in with the settings' cdp.user and cdp.password; refused while no password is set. */
	public void login(String user, String password) throws RemoteException {
		String expectedUser = setting("cdp.user", "admin");
		String expectedPassword = settings().getProperty("cdp.password");
		if (expectedPassword == null || expectedPassword.isEmpty() || user == null || password == null
				|| !expectedUser.equals(user) || !expectedPassword.equals(password)) {
			throw new RemoteException("Messages.UI.could-not-log-into-cdp", host);
		}
		synchronized (this) {
			loggedIn = true;
		}
	}

	/** Whether a login has succeeded on this server. */
	public synchronized boolean isLoggedIn() {
		return loggedIn;
	}

	/** The server of a registered CDP, or null when it can't be reached (wrong host or port). */
	public static StandInCDPServer forCDP(CDP cdp) {
		if (cdp == null)
			return null;
		boolean ssl = Boolean.TRUE.equals(cdp.getIsSSL());
		Integer p = ssl ? cdp.getApiSSLPort() : cdp.getApiPort();
		if (p == null)
			return null;
		try {
			return connect(cdp.getIpHost(), p, ssl);
		} catch (RemoteException e) {
			return null;
		}
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}

	public boolean isSSL() {
		return ssl;
	}

	// ------------------------------------------------------------------ product

	/** cdp.productType (default ADVANCED, the smaller edition). */
	public String getProductType() {
		return setting("cdp.productType", "ADVANCED");
	}

	/** cdp.productPreset (default CUSTOM: only the features of cdp.features). */
	public String getProductPreset() {
		return setting("cdp.productPreset", "CUSTOM");
	}

	/** cdp.features parsed as NAME or NAME=value, comma separated (a bare NAME means "true"). */
	public Map<String, String> getFeatureMap() {
		Map<String, String> m = new LinkedHashMap<String, String>();
		String features = setting("cdp.features", "");
		for (String part : features.split(",")) {
			String t = part.trim();
			if (t.isEmpty())
				continue;
			int eq = t.indexOf('=');
			if (eq < 0)
				m.put(t, "true");
			else
				m.put(t.substring(0, eq).trim(), t.substring(eq + 1).trim());
		}
		return m;
	}

	/** cdp.version (default 6.17.0). */
	public String getVersion() {
		return setting("cdp.version", "6.17.0");
	}

	/** Fills in the licence of the settings: cdp.licenseValid (default false), cdp.licenseType, cdp.licenseExpires (yyyy-MM-dd). */
	public void reportLicense(CDP cdp) {
		cdp.setLicenseValid(Boolean.valueOf(setting("cdp.licenseValid", "false")));
		cdp.setLicenseType(setting("cdp.licenseType", null));
		String expires = setting("cdp.licenseExpires", null);
		try {
			cdp.setLicenseExpires(expires == null ? null : new SimpleDateFormat("yyyy-MM-dd").parse(expires));
		} catch (ParseException e) {
			log.warn("unreadable cdp.licenseExpires in the settings: " + expires);
			cdp.setLicenseExpires(null);
		}
	}

	// ------------------------------------------------------------------ registration

	/** Registers the server to the console; false when another console holds it and update is not set. */
	public synchronized boolean register(String console, boolean update) {
		if (registeredTo != null && !registeredTo.equals(console) && !update)
			return false;
		registeredTo = console;
		return true;
	}

	/** Frees the server when the console that registered it deletes it. */
	public synchronized void unregister(String console) {
		if (console.equals(registeredTo))
			registeredTo = null;
	}

	// ------------------------------------------------------------------ the server's records

	/** The object of this kind with this id, or null. */
	public synchronized <T> T get(Class<T> kind, UUID id) {
		Map<UUID, Object> m = store.get(kind);
		return m == null || id == null ? null : kind.cast(m.get(id));
	}

	/** Keeps the object under its id (replacing the one there). */
	public synchronized void put(Class<?> kind, UUID id, Object o) {
		Map<UUID, Object> m = store.get(kind);
		if (m == null) {
			m = new LinkedHashMap<UUID, Object>();
			store.put(kind, m);
		}
		m.put(id, o);
	}

	public synchronized void remove(Class<?> kind, UUID id) {
		Map<UUID, Object> m = store.get(kind);
		if (m != null)
			m.remove(id);
		devices.remove(id);
	}

	/** Every object of this kind, in the order they were sent. */
	public synchronized <T> List<T> list(Class<T> kind) {
		List<T> l = new ArrayList<T>();
		Map<UUID, Object> m = store.get(kind);
		if (m != null)
			for (Object o : m.values())
				l.add(kind.cast(o));
		return l;
	}

	/** The devices of a disk safe, keyed by their unique id (a live, modifiable map). */
	public synchronized Map<String, Object> devicesOf(UUID diskSafeId) {
		Map<String, Object> m = devices.get(diskSafeId);
		if (m == null) {
			m = new LinkedHashMap<String, Object>();
			devices.put(diskSafeId, m);
		}
		return m;
	}

	public synchronized String getValue(String kind, UUID id) {
		return values.get(kind + ":" + id);
	}

	public synchronized void setValue(String kind, UUID id, String value) {
		if (value == null)
			values.remove(kind + ":" + id);
		else
			values.put(kind + ":" + id, value);
	}

	public synchronized Integer getStatsFrequency() {
		return statsFrequency;
	}

	public synchronized void setStatsFrequency(Integer statsFrequency) {
		this.statsFrequency = statsFrequency;
	}

	/** Every server connected so far. */
	public static List<StandInCDPServer> all() {
		synchronized (SERVERS) {
			return new ArrayList<StandInCDPServer>(SERVERS.values());
		}
	}

	// ------------------------------------------------------------------ this machine

	/**
	 * Whether the host name resolves to this machine (a loopback address or an address of one of
	 * its network interfaces). Throws UnknownHostException when it does not resolve at all.
	 */
	public static boolean isThisMachine(String hostname) throws UnknownHostException {
		if (hostname == null || hostname.trim().isEmpty())
			throw new UnknownHostException(String.valueOf(hostname));
		InetAddress[] addresses = InetAddress.getAllByName(hostname.trim());
		for (InetAddress a : addresses) {
			try {
				if (!(a.isLoopbackAddress() || a.isAnyLocalAddress() || NetworkInterface.getByInetAddress(a) != null))
					return false;
			} catch (IOException e) {
				return false;
			}
		}
		return addresses.length > 0;
	}

	/**
	 * This machine's disks as devices of the disk safe (null: not in a disk safe yet): on Linux the
	 * block devices and file systems of /proc/mounts, elsewhere the file system roots. A device's
	 * unique id is derived from its device name; sizes come from its FileStore.
	 */
	public static List<Device> liveDevices(DiskSafe ds) {
		Map<String, List<String>> mounts = new LinkedHashMap<String, List<String>>();
		Map<String, String> types = new HashMap<String, String>();
		File procMounts = new File("/proc/mounts");
		if (procMounts.isFile()) {
			try {
				for (String line : java.nio.file.Files.readAllLines(procMounts.toPath())) {
					String[] f = line.split("\\s+");
					if (f.length < 3)
						continue;
					String mountPoint = f[1].replace("\\040", " ");
					if (!f[0].startsWith("/dev/") && !Device.ContentType.fromFileSystemName(f[2]).isFileSystem())
						continue;
					if (!new File(mountPoint).isDirectory())
						continue;
					if (!mounts.containsKey(f[0]))
						mounts.put(f[0], new ArrayList<String>());
					mounts.get(f[0]).add(mountPoint);
					types.put(f[0], f[2]);
				}
			} catch (IOException e) {
				log.warn("could not read /proc/mounts: " + e);
			}
		} else {
			for (File root : File.listRoots()) {
				String type = "unknown";
				try {
					type = java.nio.file.Files.getFileStore(root.toPath()).type();
				} catch (IOException e) {
					// unreadable root (e.g. an empty drive): listed with unknown content
				}
				mounts.put(root.getPath(), new ArrayList<String>(Collections.singletonList(root.getPath())));
				types.put(root.getPath(), type);
			}
		}
		List<Device> devices = new ArrayList<Device>();
		for (Map.Entry<String, List<String>> e : mounts.entrySet()) {
			String name = e.getKey();
			Device d = new Device(ds, java.util.UUID.nameUUIDFromBytes(name.getBytes()).toString());
			d.setDeviceType(types.get(name));
			d.setContentType(Device.ContentType.fromFileSystemName(types.get(name)));
			d.setLastDevicePath(name);
			d.setMountPoints(e.getValue());
			Device.FileSystemProperties fs = new Device.FileSystemProperties();
			fs.setMountPointsList(e.getValue());
			try {
				java.nio.file.FileStore store = java.nio.file.Files.getFileStore(new File(e.getValue().get(0)).toPath());
				fs.setTotalBytes(store.getTotalSpace());
				fs.setFreeBytes(store.getUnallocatedSpace());
				d.setLastDeviceSize(store.getTotalSpace());
				d.setLastDiskInfo(name + " (" + store.type() + ", " + store.getTotalSpace() + " bytes)");
			} catch (IOException ex) {
				d.setLastDiskInfo(name);
			}
			d.setLastFileSystemProperties(fs);
			devices.add(d);
		}
		return devices;
	}

	/** A copy of the device as a device of the disk safe. */
	public static Device copyFor(DiskSafe ds, Device live) {
		Device d = new Device(ds, live.getUniqueId());
		copyProperties(live, d);
		d.setId(new DevicePK(ds, live.getUniqueId()));
		return d;
	}

	// ------------------------------------------------------------------ disk safe folders

	/** Name of the file that marks a folder as a disk safe and holds its identity. */
	public static final String DISK_SAFE_MARKER = "disksafe.properties";

	/** The marker file of the disk safe in this folder. */
	public static File diskSafeMarker(String folder) {
		return new File(folder, DISK_SAFE_MARKER);
	}

	/** The marker's values (id, name, agent, passphrase hash, ...), or null when the folder holds no disk safe. */
	public static Properties readDiskSafeMarker(String folder) {
		File f = diskSafeMarker(folder);
		if (!f.isFile())
			return null;
		Properties p = new Properties();
		InputStream in = null;
		try {
			in = new FileInputStream(f);
			p.load(in);
			return p;
		} catch (IOException e) {
			log.warn("could not read " + f + ": " + e);
			return null;
		} finally {
			closeQuietly(in);
		}
	}

	/** Writes the marker of the disk safe folder (the folder must exist). */
	public static void writeDiskSafeMarker(String folder, Properties values) throws IOException {
		OutputStream out = new FileOutputStream(diskSafeMarker(folder));
		try {
			values.store(out, "Disk safe of the stand-in CDP server");
		} finally {
			closeQuietly(out);
		}
	}

	/** A salted SHA-256 hash of a passphrase, as "salt:hash" in hex; check with passphraseMatches. */
	public static String hashPassphrase(String passphrase) {
		byte[] salt = new byte[8];
		new java.security.SecureRandom().nextBytes(salt);
		return hex(salt) + ":" + hex(sha256(salt, passphrase));
	}

	public static boolean passphraseMatches(String stored, String passphrase) {
		if (stored == null || passphrase == null || stored.indexOf(':') < 0)
			return false;
		String saltHex = stored.substring(0, stored.indexOf(':'));
		byte[] salt = new byte[saltHex.length() / 2];
		for (int i = 0; i < salt.length; i++)
			salt[i] = (byte) Integer.parseInt(saltHex.substring(2 * i, 2 * i + 2), 16);
		return java.security.MessageDigest.isEqual(stored.substring(stored.indexOf(':') + 1).getBytes(),
				hex(sha256(salt, passphrase)).getBytes());
	}

	private static byte[] sha256(byte[] salt, String text) {
		try {
			java.security.MessageDigest md = java.security.MessageDigest.getInstance("SHA-256");
			md.update(salt);
			return md.digest(text.getBytes("UTF-8"));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String hex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes)
			sb.append(String.format("%02x", b & 0xff));
		return sb.toString();
	}

	// ------------------------------------------------------------------ bean copies

	/**
	 * Copies every property that dst can set (setX with one parameter) and src can read (getX or
	 * isX, assignable type) from src to dst; collections and related objects are shared. With
	 * skipNulls, null values leave dst's value as it is. Returns dst.
	 */
	public static <T> T copyProperties(Object src, T dst, boolean skipNulls) {
		try {
			for (Method w : dst.getClass().getMethods()) {
				if (!w.getName().startsWith("set") || w.getName().length() < 4 || w.getParameterTypes().length != 1)
					continue;
				String prop = w.getName().substring(3);
				Method r = readMethod(src.getClass(), prop);
				Class<?> target = w.getParameterTypes()[0];
				if (r == null || !box(target).isAssignableFrom(box(r.getReturnType())))
					continue;
				Object v = r.invoke(src);
				if (v == null && (skipNulls || target.isPrimitive()))
					continue;
				w.invoke(dst, v);
			}
		} catch (Exception e) {
			throw new IllegalStateException("could not copy " + src.getClass().getName(), e);
		}
		return dst;
	}

	public static <T> T copyProperties(Object src, T dst) {
		return copyProperties(src, dst, false);
	}

	private static Method readMethod(Class<?> cls, String prop) {
		for (String prefix : new String[] { "get", "is" }) {
			try {
				Method m = cls.getMethod(prefix + prop);
				if (m.getReturnType() != void.class)
					return m;
			} catch (NoSuchMethodException e) {
				// try the next form
			}
		}
		return null;
	}

	private static Class<?> box(Class<?> c) {
		if (!c.isPrimitive())
			return c;
		if (c == boolean.class)
			return Boolean.class;
		if (c == int.class)
			return Integer.class;
		if (c == long.class)
			return Long.class;
		if (c == double.class)
			return Double.class;
		if (c == float.class)
			return Float.class;
		if (c == short.class)
			return Short.class;
		if (c == byte.class)
			return Byte.class;
		return Character.class;
	}

	/** A new object of the source's class with the same properties (see copyProperties). */
	@SuppressWarnings("unchecked")
	public static <T> T copyOf(T src) {
		if (src == null)
			return null;
		try {
			return copyProperties(src, (T) src.getClass().newInstance());
		} catch (InstantiationException e) {
			throw new IllegalStateException(e);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	// ------------------------------------------------------------------ policies

	private static final Map<UUID, Policy> POLICIES = new LinkedHashMap<UUID, Policy>();
	/** policy id -> its run records (lastRunTime, lastRunResult, lastArchiveTime, ...) */
	private static final Map<UUID, Map<String, String>> RUNS = new HashMap<UUID, Map<String, String>>();

	static {
		refreshPolicies();
	}

	/** A deep copy of the stored policy with this id, or null. */
	public static Policy getPolicy(UUID id) {
		synchronized (POLICIES) {
			refreshPolicies();
			Policy p = POLICIES.get(id);
			return p == null ? null : deepCopy(p);
		}
	}

	/** Every stored policy (copies). */
	public static List<Policy> listPolicies() {
		synchronized (POLICIES) {
			refreshPolicies();
			List<Policy> l = new ArrayList<Policy>();
			for (Policy p : POLICIES.values())
				l.add(deepCopy(p));
			return l;
		}
	}

	/** Stores a copy of the policy under its id and writes the policies file. */
	public static void putPolicy(Policy policy) {
		synchronized (POLICIES) {
			refreshPolicies();
			POLICIES.put(policy.getId(), deepCopy(policy));
			savePolicies();
		}
	}

	public static void removePolicy(UUID id) {
		synchronized (POLICIES) {
			refreshPolicies();
			POLICIES.remove(id);
			RUNS.remove(id);
			savePolicies();
		}
	}

	/** Records a run value of the policy (e.g. lastRunTime) and writes the policies file. */
	public static void recordRun(UUID id, String name, String value) {
		synchronized (POLICIES) {
			refreshPolicies();
			Map<String, String> r = RUNS.get(id);
			if (r == null) {
				r = new TreeMap<String, String>();
				RUNS.put(id, r);
			}
			r.put(name, value);
			savePolicies();
		}
	}

	/** The run records of the policy (copy; empty when it never ran). */
	public static Map<String, String> getRunRecords(UUID id) {
		synchronized (POLICIES) {
			refreshPolicies();
			Map<String, String> r = RUNS.get(id);
			return r == null ? new TreeMap<String, String>() : new TreeMap<String, String>(r);
		}
	}

	private static Policy deepCopy(Policy p) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(p);
			out.close();
			return (Policy) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		} catch (Exception e) {
			log.debug("policy copied shallowly: " + e);
			Policy c = copyProperties(p, new Policy());
			c.setUUID(p.getId());
			return c;
		}
	}

	private static File policiesFile() {
		return new File(GlobalUtil.configDir, POLICIES_FILE);
	}

	/** lastModified and length of the policies file when it was last read or written. */
	private static String policiesStamp;

	private static String stampOf(File f) {
		return f.isFile() ? f.lastModified() + ":" + f.length() : "";
	}

	/** Reads the policies file again when it changed since it was last read or written (an edit by hand). */
	private static void refreshPolicies() {
		if (!stampOf(policiesFile()).equals(policiesStamp))
			loadPolicies();
	}

	/**
	 * Writes the policies in the plain format of {@link #POLICIES_FILE} (see README): per policy,
	 * "policy.ID.property=value" for its plain settings (text, numbers, true/false, enum names,
	 * ids, schedules as crontab text), numbered groups for the archive schedules, control panel
	 * and database instances, advanced excludes and selected paths, and "policy.ID.run.name" for
	 * its run records.
	 */
	private static void savePolicies() {
		Properties out = new Properties();
		try {
			for (Policy p : POLICIES.values()) {
				String prefix = "policy." + p.getId() + ".";
				writeBean(out, prefix, p);
				int n = 0;
				if (p.getArchiveSchedules() != null)
					for (ArchiveScheduleInfo a : p.getArchiveSchedules()) {
						String k = prefix + "archiveSchedule." + (++n) + ".";
						put(out, k + "id", a.getId());
						put(out, k + "type", a.getArchiveType());
						put(out, k + "schedule", a.getCrontabEntry());
						put(out, k + "retentionCount", a.getRetentionCount());
						put(out, k + "replicate", a.getReplicate());
					}
				n = 0;
				if (p.getControlPanelInstances() != null)
					for (Policy.ControlPanelInstance c : p.getControlPanelInstances()) {
						String k = prefix + "controlPanel." + (++n) + ".";
						writeBean(out, k, c);
						put(out, k + "id", c.getId());
						put(out, k + "listUsersScript", c.getListUsersString());
						if (c.getOptions() != null)
							for (Map.Entry<String, String> o : c.getOptions().entrySet())
								put(out, k + "option." + o.getKey(), o.getValue());
					}
				n = 0;
				if (p.getDatabaseInstances() != null)
					for (Policy.DatabaseInstance d : p.getDatabaseInstances())
						writeBean(out, prefix + "database." + (++n) + ".", d);
				n = 0;
				if (p.getAdvancedFileExcludes() != null)
					for (FileExclusion e : p.getAdvancedFileExcludes()) {
						String k = prefix + "advancedExclude." + (++n) + ".";
						put(out, k + "pattern", e.getExclusionPattern());
						put(out, k + "recursive", e.getIsRecursive());
						put(out, k + "advanced", e.getIsAdvanced());
					}
				if (p.getFileBrowserSelectionModel() != null)
					writeSelections(out, prefix + "selection.", p.getFileBrowserSelectionModel(), "", new int[1]);
				Map<String, String> runs = RUNS.get(p.getId());
				if (runs != null)
					for (Map.Entry<String, String> e : runs.entrySet())
						out.setProperty(prefix + "run." + e.getKey(), e.getValue());
			}
			// run records of policies the Control Server holds without a server's settings
			for (Map.Entry<UUID, Map<String, String>> r : RUNS.entrySet())
				if (!POLICIES.containsKey(r.getKey()))
					for (Map.Entry<String, String> e : r.getValue().entrySet())
						out.setProperty("policy." + r.getKey() + ".run." + e.getKey(), e.getValue());
		} catch (Exception e) {
			log.error("could not write the policies", e);
			return;
		}
		File f = policiesFile();
		f.getParentFile().mkdirs();
		OutputStream os = null;
		try {
			os = new FileOutputStream(f);
			out.store(os, "Policies of the stand-in CDP servers (plain format: see README)");
		} catch (IOException e) {
			log.error("could not write " + f, e);
		} finally {
			closeQuietly(os);
		}
		policiesStamp = stampOf(f);
	}

	private static void put(Properties out, String key, Object v) {
		if (v != null)
			out.setProperty(key, v instanceof Enum ? ((Enum<?>) v).name() : v.toString());
	}

	private static boolean isPlain(Class<?> t) {
		return t == String.class || t == Boolean.class || t == Integer.class || t == Long.class || t == UUID.class
				|| t == CrontabEntry.class || t.isEnum() || t.isPrimitive();
	}

	/** Writes the bean's plain readable properties (not its id) as prefix + name. */
	private static void writeBean(Properties out, String prefix, Object bean) throws Exception {
		for (PropertyDescriptor d : Introspector.getBeanInfo(bean.getClass()).getPropertyDescriptors()) {
			Method r = d.getReadMethod();
			if (r == null || d.getName().equals("class") || d.getName().equals("id") || !isPlain(r.getReturnType()))
				continue;
			put(out, prefix + d.getName(), r.invoke(bean));
		}
	}

	/** Sets the bean's property from its text; false when the bean has no such plain property. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static boolean readBean(Object bean, String prop, String value) throws Exception {
		for (PropertyDescriptor d : Introspector.getBeanInfo(bean.getClass()).getPropertyDescriptors()) {
			if (!d.getName().equals(prop) || d.getWriteMethod() == null)
				continue;
			Class<?> t = d.getWriteMethod().getParameterTypes()[0];
			if (!isPlain(t))
				return false;
			d.getWriteMethod().invoke(bean, (Object) plainValue(t, value));
			return true;
		}
		return false;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static Object plainValue(Class<?> t, String value) throws ParseException {
		String v = value.trim();
		if (t == String.class)
			return value;
		if (t == Boolean.class || t == boolean.class)
			return Boolean.valueOf(v);
		if (t == Integer.class || t == int.class)
			return Integer.valueOf(v);
		if (t == Long.class || t == long.class)
			return Long.valueOf(v);
		if (t == UUID.class)
			return UUID.fromString(v);
		if (t == CrontabEntry.class)
			return new CrontabEntry(v);
		if (t.isEnum())
			return Enum.valueOf((Class<Enum>) t, v);
		throw new IllegalArgumentException("not a plain type: " + t);
	}

	/** Each selected node as "selection.N.path" (components joined by '/'), ".state", ".folder", parents first. */
	private static void writeSelections(Properties out, String prefix, Tree<FileBrowserSelection> tree, String path, int[] n) {
		for (TreeNode<FileBrowserSelection> node : tree.getChildren()) {
			FileBrowserSelection s = node.getValue();
			if (s == null || s.getPath() == null)
				continue;
			String p = path.isEmpty() ? s.getPath() : path.endsWith("/") ? path + s.getPath() : path + "/" + s.getPath();
			String k = prefix + (++n[0]) + ".";
			out.setProperty(k + "path", p);
			put(out, k + "state", s.getState() == null ? TriState.NONE : s.getState());
			out.setProperty(k + "folder", String.valueOf(node.isTree()));
			if (node.isTree())
				writeSelections(out, prefix, (Tree<FileBrowserSelection>) node, p, n);
		}
	}

	/** Adds the selected path to the model, making the folders on its way. */
	private static void addSelection(FileBrowserSelectionModel model, String path, TriState state, boolean folder) {
		List<String> tokens = FileBrowserSelectionModel.tokenizePath(path);
		Tree<FileBrowserSelection> current = model;
		for (int i = 0; i < tokens.size(); i++) {
			boolean last = i == tokens.size() - 1;
			TreeNode<FileBrowserSelection> node = null;
			for (TreeNode<FileBrowserSelection> c : current.getChildren())
				if (c.getValue() != null && tokens.get(i).equals(c.getValue().getPath()))
					node = c;
			if (node == null) {
				node = last && !folder ? new SerializableTreeNode<FileBrowserSelection>() : new FileBrowserSelectionModel();
				node.setValue(new FileBrowserSelection(tokens.get(i), TriState.PARTIAL));
				node.setParentTree(current);
				current.addNode(node);
			}
			if (last)
				node.getValue().setState(state);
			else if (node.isTree())
				current = (Tree<FileBrowserSelection>) node;
			else
				return;
		}
	}

	/** Reads the policies file (plain format, see savePolicies) into POLICIES and RUNS. */
	private static void loadPolicies() {
		File f = policiesFile();
		POLICIES.clear();
		RUNS.clear();
		policiesStamp = stampOf(f);
		if (!f.isFile())
			return;
		Properties in = new Properties();
		InputStream is = null;
		try {
			is = new FileInputStream(f);
			in.load(is);
		} catch (IOException e) {
			log.warn("could not read " + f + ": " + e);
			return;
		} finally {
			closeQuietly(is);
		}
		// policy id -> (property -> value), then group -> (number -> (property -> value))
		Map<UUID, Map<String, String>> plain = new LinkedHashMap<UUID, Map<String, String>>();
		Map<UUID, Map<String, TreeMap<Integer, Map<String, String>>>> groups = new HashMap<UUID, Map<String, TreeMap<Integer, Map<String, String>>>>();
		List<String> names = new ArrayList<String>(in.stringPropertyNames());
		Collections.sort(names);
		for (String key : names) {
			String[] parts = key.split("\\.", 3);
			if (parts.length < 3 || !parts[0].equals("policy"))
				continue;
			UUID id;
			try {
				id = UUID.fromString(parts[1]);
			} catch (RuntimeException e) {
				log.warn("policies file: skipped " + key + ": not a policy id");
				continue;
			}
			if (!plain.containsKey(id)) {
				plain.put(id, new LinkedHashMap<String, String>());
				groups.put(id, new HashMap<String, TreeMap<Integer, Map<String, String>>>());
			}
			String prop = parts[2];
			String[] g = prop.split("\\.", 3);
			if (prop.startsWith("run.")) {
				if (!RUNS.containsKey(id))
					RUNS.put(id, new TreeMap<String, String>());
				RUNS.get(id).put(prop.substring(4), in.getProperty(key));
			} else if (g.length == 3 && g[1].matches("\\d+")) {
				if (!groups.get(id).containsKey(g[0]))
					groups.get(id).put(g[0], new TreeMap<Integer, Map<String, String>>());
				TreeMap<Integer, Map<String, String>> m = groups.get(id).get(g[0]);
				Integer n = Integer.valueOf(g[1]);
				if (!m.containsKey(n))
					m.put(n, new HashMap<String, String>());
				m.get(n).put(g[2], in.getProperty(key));
			} else {
				plain.get(id).put(prop, in.getProperty(key));
			}
		}
		for (Map.Entry<UUID, Map<String, String>> e : plain.entrySet()) {
			UUID id = e.getKey();
			if (e.getValue().isEmpty() && groups.get(id).isEmpty())
				continue; // only run records

			Policy p = new Policy();
			p.setUUID(id);
			for (Map.Entry<String, String> v : e.getValue().entrySet()) {
				try {
					if (!readBean(p, v.getKey(), v.getValue()))
						log.warn("policies file: skipped policy." + id + "." + v.getKey() + ": unknown setting");
				} catch (Exception ex) {
					log.warn("policies file: skipped policy." + id + "." + v.getKey() + ": " + ex);
				}
			}
			Map<String, TreeMap<Integer, Map<String, String>>> g = groups.get(id);
			try {
				readGroups(p, g);
			} catch (Exception ex) {
				log.warn("policies file: policy " + id + ": " + ex);
			}
			POLICIES.put(id, p);
		}
		log.info("read " + POLICIES.size() + " policies from " + f);
	}

	private static Map<Integer, Map<String, String>> group(Map<String, TreeMap<Integer, Map<String, String>>> g, String name) {
		return g.containsKey(name) ? g.get(name) : new TreeMap<Integer, Map<String, String>>();
	}

	private static void readGroups(Policy p, Map<String, TreeMap<Integer, Map<String, String>>> g) throws Exception {
		List<ArchiveScheduleInfo> archives = new ArrayList<ArchiveScheduleInfo>();
		for (Map<String, String> a : group(g, "archiveSchedule").values()) {
			archives.add(new ArchiveScheduleInfo(a.get("id") == null ? UUID.randomUUID() : UUID.fromString(a.get("id").trim()),
					ArchiveType.valueOf(a.get("type").trim()), new CrontabEntry(a.get("schedule")),
					a.get("retentionCount") == null ? null : Integer.valueOf(a.get("retentionCount").trim()),
					Boolean.valueOf(String.valueOf(a.get("replicate")).trim())));
		}
		p.setArchiveSchedules(archives);
		for (Map<String, String> c : group(g, "controlPanel").values()) {
			Policy.ControlPanelInstance cp = p.new ControlPanelInstance();
			for (Map.Entry<String, String> v : c.entrySet()) {
				if (v.getKey().equals("id"))
					cp.setUUID(UUID.fromString(v.getValue().trim()));
				else if (v.getKey().equals("listUsersScript"))
					cp.setListUsersScript(v.getValue());
				else if (v.getKey().startsWith("option."))
					cp.getOptions().put(v.getKey().substring(7), v.getValue());
				else
					readBean(cp, v.getKey(), v.getValue());
			}
			p.getControlPanelInstances().add(cp);
		}
		for (Map<String, String> d : group(g, "database").values()) {
			Policy.DatabaseInstance db = p.new DatabaseInstance();
			for (Map.Entry<String, String> v : d.entrySet())
				readBean(db, v.getKey(), v.getValue());
			p.getDatabaseInstances().add(db);
		}
		for (Map<String, String> x : group(g, "advancedExclude").values()) {
			p.getAdvancedFileExcludes().add(new FileExclusion(x.get("pattern"), Boolean.valueOf(String.valueOf(x.get("recursive")).trim()),
					x.get("advanced") == null ? Boolean.TRUE : Boolean.valueOf(x.get("advanced").trim())));
		}
		Map<Integer, Map<String, String>> selections = group(g, "selection");
		if (!selections.isEmpty()) {
			FileBrowserSelectionModel model = new FileBrowserSelectionModel();
			for (Map<String, String> s : selections.values())
				addSelection(model, s.get("path"), s.get("state") == null ? TriState.FULL : TriState.valueOf(s.get("state").trim()),
						Boolean.valueOf(String.valueOf(s.get("folder")).trim()));
			p.setFileBrowserSelectionModel(model);
		}
	}

	private static void closeQuietly(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				// nothing to do
			}
		}
	}
}
