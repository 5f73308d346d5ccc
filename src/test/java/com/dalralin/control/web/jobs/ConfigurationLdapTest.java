/*
 * Checks the LDAP panel of Configuration against an UnboundID in-memory directory on loopback that
 * holds one user. ldap() starts that directory once per JVM, and typeLdapSettings fills the panel
 * with its host, port, base DN and bind attribute. One test saves these settings, reads them back
 * from the server and then logs in through the directory; the other uses the test-connection
 * dialog first with a wrong and then with the right password.
 */
package com.dalralin.control.web.jobs;

import static org.junit.Assert.*;

import java.net.InetAddress;

import org.junit.Test;

import com.dalralin.backup.server.facade.LDAPProperties;
import com.dalralin.backup.server.facade.ServerFacade;
import com.dalralin.control.dao.UserType;
import com.dalralin.control.dao.pojo.User;
import com.dalralin.control.facade.UserFacade;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

/** The LDAP jobs of the Configuration section, against an in-memory LDAP server on loopback. */
public class ConfigurationLdapTest extends ConfigurationBase {
	private static final String LDAP_BASE = "ou=people,dc=example,dc=com";
	/**
	 * Shared by every test in the JVM; ldap() creates it on first use and nothing here stops it.
	 */
	private static InMemoryDirectoryServer ldap;

	/** An in-memory LDAP server on loopback holding the user ldap-user-1 (password ldap-secret-1). */
	protected static synchronized InMemoryDirectoryServer ldap() throws Exception {
		// Being synchronized together with this null check means the entries are added and the
		// listener started only once, however many tests call it.
		if (ldap == null) {
			InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=example,dc=com");
			// Port 0 lets the listener take any free loopback port, which typeLdapSettings reads
			// back through getListenPort.
			config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("loopback", InetAddress.getLoopbackAddress(), 0, null));
			ldap = new InMemoryDirectoryServer(config);
			// Entries go in parent first (domain root, then the people unit, then the user),
			// because an entry's parent must exist before the entry can be added.
			ldap.add("dn: dc=example,dc=com", "objectClass: top", "objectClass: domain", "dc: example");
			ldap.add("dn: " + LDAP_BASE, "objectClass: top", "objectClass: organizationalUnit", "ou: people");
			ldap.add("dn: uid=ldap-user-1," + LDAP_BASE, "objectClass: top", "objectClass: inetOrgPerson", "uid: ldap-user-1",
					"cn: LDAP User", "sn: User", "userPassword: ldap-secret-1");
			ldap.startListening();
		}
		return ldap;
	}

	/** Types the in-memory LDAP server's settings into the LDAP panel. */
	protected void typeLdapSettings() throws Exception {
		openPanel("ldapAuthenticationActionItem");
		type("serverHostnameTextbox", "127.0.0.1");
		// This is also where the directory is started if no test has started it yet.
		type("portNumberIntbox", String.valueOf(ldap().getListenPort()));
		type("baseDNTextbox", LDAP_BASE);
		type("bindAttributeTextbox", "uid");
	}

	@Test
	public void ldapSettingsAreSavedAndAnLdapUserLogsInByLdap() throws Exception {
		typeLdapSettings();
		click("saveButton");
		assertNotNull(messageboxText());
		// The values are read from ServerFacade, so the check covers what was stored and not only
		// what the form shows.
		LDAPProperties saved = ServerFacade.getLDAPProperties();
		assertEquals("127.0.0.1", saved.getServerHostname());
		assertEquals(LDAP_BASE, saved.getBaseDN());
		User user = createUser("ldap-user-1", "unused-local-1", UserType.POWER_USER);
		// The local hash that createUser set is replaced with the LDAP token, so the login below
		// uses the directory password ldap-secret-1 and never unused-local-1.
		user.setPassword(LDAPProperties.ENCRYPTED_LDAP_AUTHENTICATION_PASSWORD_TOKEN);
		UserFacade.getInstance().merge(user);
		follow("logoutLink");
		login("ldap-user-1", "ldap-secret-1");
		// Landing on the root path with the user's name shown is what counts as a successful login
		// here.
		assertEquals("/", path());
		assertEquals("ldap-user-1", zk("currentUsername").getText());
	}

	@Test
	public void ldapTestConnectionShowsFailureAndSuccess() throws Exception {
		typeLdapSettings();
		click("testSettingsButton");
		type("usernameTextbox", "ldap-user-1");
		type("passwordTextbox", "wrong-password");
		click("testButton");
		// A wrong password must bring up the error window; its OK closes it before the retry in
		// the same dialog.
		assertNotNull(zk("errorMessageWindow"));
		click("okButton");
		type("passwordTextbox", "ldap-secret-1");
		click("testButton");
		assertNotNull(messageboxText());
		// After a successful test the dialog must be gone, and messageboxText has already closed
		// the message box.
		assertNull(zk("ldapTestConnectionWindow"));
	}
}
