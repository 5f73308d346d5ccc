/* Stand-in for the Control Server's CDP facade: registered CDP servers in the in-memory store, reached only through StandInCDPServer (see README). */
package com.dalralin.control.facade;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

import com.dalralin.backup.server.message.RemoteException;
import com.dalralin.backup.server.message.StandInCDPServer;
import com.dalralin.backup.server.om.query.QueryComparisonOperator;
import com.dalralin.backup.server.om.query.QueryLogicalOperator;
import com.dalralin.backup.server.om.query.QueryParameter;
import com.dalralin.backup.server.om.uuid.UUID;
import com.dalralin.control.ControlServerProperties;
import com.dalralin.control.dao.hibernate.HibernateDAO;
import com.dalralin.control.dao.hibernate.entity.CDP.CDPProductType;
import com.dalralin.control.dao.hibernate.entity.OSType;
import com.dalralin.control.dao.pojo.Agent;
import com.dalralin.control.dao.pojo.CDP;
import com.dalralin.control.dao.pojo.Group;
import com.dalralin.control.dao.pojo.POJO;
import com.dalralin.control.dao.pojo.User;

/**
 * The CDP servers registered with this console. Registration connects and logs in to the server
 * at the given address; only an enterprise edition server is accepted, and only one that no other
 * console (another external address and port) holds, unless it is an update.
 */
public class CDPFacade {
	private static final Logger LOG = Logger.getLogger(CDPFacade.class);
	private static final HibernateDAO DAO = new HibernateDAO();

	private CDPFacade() {
	}

	/** @return the CDP, or null */
	public static CDP getCDPById(UUID id) {
		return id == null ? null : DAO.findById(CDP.class, id);
	}

	public static List<CDP> getAllCDPs() {
		return DAO.findAll(CDP.class);
	}

	/** CDPs the user may see: all for a super user, else those holding an agent or volume of his. */
	public static List<CDP> getByUser(User user) {
		List<CDP> result = new ArrayList<CDP>();
		for (CDP cdp : getAllCDPs()) {
			if (UserFacade.getInstance().canUserAccessCDP(user, cdp)) {
				result.add(cdp);
			}
		}
		return result;
	}

	/** @return the CDP at that host (case ignored) whose API port is port, or null */
	public static CDP getCDPByHostnameAndAPIPort(String hostname, Integer port) {
		for (CDP cdp : getAllCDPs()) {
			if (hostname != null && hostname.trim().equalsIgnoreCase(cdp.getIpHost()) && port != null
					&& port.equals(cdp.getApiPort())) {
				return cdp;
			}
		}
		return null;
	}

	/** @return the CDP at that host (case ignored) whose API SSL port is port, or null */
	public static CDP getCDPByHostnameAndAPISSLPort(String hostname, Integer port) {
		for (CDP cdp : getAllCDPs()) {
			if (hostname != null && hostname.trim().equalsIgnoreCase(cdp.getIpHost()) && port != null
					&& port.equals(cdp.getApiSSLPort())) {
				return cdp;
			}
		}
		return null;
	}

	/**
	 * Registers the CDP server at cdpURL ("http(s)://host:port"): connects, logs in with the
	 * given credentials and reads its product. A CDP already registered at that host and port is
	 * refused unless update is set, which replaces its registration; update also takes over a server
	 * registered by another console.
	 *
	 * @throws CDPException always with a cause; the cause's message names the reason
	 */
	public static CDP registerCDPServer(String cdpURL, String username, String password, String name,
			String description, boolean update) throws CDPException {
		String host;
		int port;
		boolean ssl;
		try {
			URI uri = new URI(cdpURL);
			ssl = "https".equalsIgnoreCase(uri.getScheme());
			host = uri.getHost();
			port = uri.getPort();
			if (host == null || port < 0 || !(ssl || "http".equalsIgnoreCase(uri.getScheme()))) {
				throw new URISyntaxException(cdpURL, "expected http(s)://host:port");
			}
		} catch (URISyntaxException ex) {
			throw new CDPException(ex, "Messages.UI.could-not-register-cdp-server-at", cdpURL);
		}

		StandInCDPServer server;
		String console;
		try {
			server = StandInCDPServer.connect(host, port, ssl);
			server.login(username, password);
			console = consoleAddress();
		} catch (RemoteException | IOException ex) {
			throw new CDPException(ex, "Messages.UI.could-not-register-cdp-server-at", cdpURL);
		}
		CDPProductType productType = CDPProductFeatures.byName(CDPProductType.class, server.getProductType());
		if (productType != CDPProductType.ENTERPRISE) {
			throw new CDPException(new Exception("Messages.UI.cdp-server-not-enterprise-edition"),
					"Messages.UI.cdp-server-not-enterprise-edition", name);
		}

		CDP cdp;
		boolean created;
		synchronized (Facade.LOCK) {
			CDP existing = ssl ? getCDPByHostnameAndAPISSLPort(host, port) : getCDPByHostnameAndAPIPort(host, port);
			if (existing != null && !update) {
				throw new CDPException(new Exception("Messages.UI.hostname-and-port-combination-is-already-registered"),
						"Messages.UI.hostname-and-port-combination-is-already-registered", cdpURL);
			}
			if (!server.register(console, update)) {
				throw new CDPException(new Exception("Messages.API.cdp-server-is-already-registered-to-different-data-center-console"),
						"Messages.API.cdp-server-is-already-registered-to-different-data-center-console", cdpURL);
			}
			created = existing == null;
			cdp = created ? new CDP() : existing;
			cdp.setName(name);
			cdp.setDescription(description);
			cdp.setIpHost(host);
			cdp.setIsSSL(ssl);
			cdp.setApiPort(StandInCDPServer.apiPort(false));
			cdp.setApiSSLPort(StandInCDPServer.apiPort(true));
			// the stand-in serves its (not rebuilt) web pages at its API ports
			cdp.setWebPort(StandInCDPServer.apiPort(false));
			cdp.setWebSSLPort(StandInCDPServer.apiPort(true));
			cdp.setUsername(username);
			cdp.setPassword(password);
			cdp.setProductType(productType);
			cdp.setProductVersion(server.getVersion());
			server.reportLicense(cdp);
			cdp.setOsType(thisMachinesOSType());
			cdp.setEnabled(Boolean.TRUE);
			DAO.save(cdp);
		}
		LOG.info((created ? "Registered" : "Re-registered") + " CDP server " + name + " at " + cdpURL);
		EventFacade.fire(cdp, created ? EventFacade.CREATED : EventFacade.UPDATED);
		return cdp;
	}

	/** The stand-in CDP servers run on this machine, so they report its operating system. */
	private static OSType thisMachinesOSType() {
		String os = System.getProperty("os.name", "").toLowerCase();
		if (os.contains("win")) {
			return OSType.WINDOWS;
		}
		if (os.contains("linux")) {
			return OSType.LINUX;
		}
		return OSType.UNKNOWN;
	}

	/** This console as its CDP servers know it: the external address and port of the server options. */
	private static String consoleAddress() throws IOException {
		ControlServerProperties p = getServerProperties();
		return p.getExternalIPAddress() + ":" + p.getExternalComPort();
	}

	public static CDP enable(UUID id) throws CDPException {
		return setEnabled(id, true);
	}

	public static CDP disable(UUID id) throws CDPException {
		return setEnabled(id, false);
	}

	private static CDP setEnabled(UUID id, boolean enabled) throws CDPException {
		CDP cdp;
		synchronized (Facade.LOCK) {
			cdp = getCDPById(id);
			if (cdp == null) {
				throw new CDPException(new Exception("Labels.Main.cdp-no-longer-registered-with-dcc"),
						"Labels.Main.cdp-no-longer-registered-with-dcc");
			}
			cdp.setEnabled(enabled);
			DAO.save(cdp);
		}
		EventFacade.fire(cdp, EventFacade.UPDATED);
		return cdp;
	}

	/** Stores the changes of a registered CDP (name, description, ...). */
	public static CDP mergeCDP(CDP cdp) throws CDPException {
		synchronized (Facade.LOCK) {
			if (cdp == null || getCDPById(cdp.getId()) == null) {
				throw new CDPException(new Exception("Labels.Main.cdp-no-longer-registered-with-dcc"),
						"Labels.Main.cdp-no-longer-registered-with-dcc");
			}
			DAO.save(cdp);
		}
		EventFacade.fire(cdp, EventFacade.UPDATED);
		return cdp;
	}

	/**
	 * Removes the CDP and everything the console keeps of it: the agents, disk safes, volumes,
	 * policies and any other object on that CDP. The CDP server is freed when this console registered it.
	 */
	public static void deleteCDPCascade(UUID id) throws CDPException {
		CDP cdp;
		List<POJO<?>> removed = new ArrayList<POJO<?>>();
		synchronized (Facade.LOCK) {
			cdp = getCDPById(id);
			if (cdp == null) {
				throw new CDPException(new Exception("Labels.Main.cdp-no-longer-registered-with-dcc"),
						"Labels.Main.cdp-no-longer-registered-with-dcc");
			}
			List<QueryParameter<?>> onCDP = new ArrayList<QueryParameter<?>>();
			onCDP.add(new QueryParameter<UUID>("cdp.id", "cdpId", id, QueryComparisonOperator.EQUAL));
			@SuppressWarnings({ "unchecked", "rawtypes" })
			List<POJO<?>> dependents = (List) DAO.find(POJO.class, QueryLogicalOperator.AND, onCDP, null, null);
			for (POJO<?> p : dependents) {
				if (!(p instanceof CDP)) {
					DAO.delete(p);
					removed.add(p);
				}
			}
			DAO.delete(cdp);
		}
		StandInCDPServer server = StandInCDPServer.forCDP(cdp);
		if (server != null) {
			try {
				server.unregister(consoleAddress());
			} catch (IOException ex) {
				LOG.warn("CDP server " + cdp.getName() + " not freed: " + ex);
			}
		}
		for (POJO<?> p : removed) {
			EventFacade.fire(p, EventFacade.DELETED);
		}
		EventFacade.fire(cdp, EventFacade.DELETED);
		LOG.info("Deleted CDP server " + cdp.getName() + " and " + removed.size() + " objects on it");
	}

	/**
	 * Asks the CDP server for its current state: its product version and type and its licence are
	 * read again and the CDP is stored. Nothing happens (but a warning) when the server can't be reached.
	 */
	public static void signalCDPServerToReload(CDP cdp) {
		StandInCDPServer server = StandInCDPServer.forCDP(cdp);
		if (server == null) {
			LOG.warn("CDP server " + (cdp == null ? null : cdp.getName()) + " can't be reached; no reload");
			return;
		}
		CDP stored;
		synchronized (Facade.LOCK) {
			stored = getCDPById(cdp.getId());
			if (stored == null) {
				return;
			}
			stored.setProductVersion(server.getVersion());
			stored.setProductType(CDPProductFeatures.byName(CDPProductType.class, server.getProductType()));
			server.reportLicense(stored);
			DAO.save(stored);
		}
		EventFacade.fire(stored, EventFacade.UPDATED);
	}

	/**
	 * Sends the CDP server the console's users and groups that have to do with it (the users of
	 * agents on it, and their groups); the server keeps them by id.
	 */
	public static void repushControlUsersAndGroupsToCDP(CDP cdp) {
		StandInCDPServer server = StandInCDPServer.forCDP(cdp);
		if (server == null) {
			LOG.warn("CDP server " + (cdp == null ? null : cdp.getName()) + " can't be reached; users not sent");
			return;
		}
		int users = 0;
		int groups = 0;
		UserFacade userFacade = UserFacade.getInstance();
		for (User user : userFacade.findAll()) {
			if (user.isSuperUser() || !userFacade.canUserAccessCDP(user, cdp)) {
				continue;
			}
			server.put(User.class, user.getId(), user);
			users++;
		}
		for (Agent agent : DAO.findAll(Agent.class)) {
			if (cdp.equals(agent.getCdp())) {
				for (com.dalralin.control.dao.pojo.GroupAgentPermission gap : agent.getGroups()) {
					Group group = gap.getGroup();
					if (group != null) {
						server.put(Group.class, group.getId(), group);
						groups++;
					}
				}
			}
		}
		LOG.info("Sent " + users + " users and " + groups + " group permissions to CDP server " + cdp.getName());
	}

	/** The server options (server.properties in the settings folder). */
	public static ControlServerProperties getServerProperties() throws IOException {
		return new ControlServerProperties(ControlServerProperties.getServerPropertiesPath());
	}

	/** Writes the server options to their file. */
	public static void saveServerProperties(ControlServerProperties properties) throws IOException {
		properties.save();
	}
}
