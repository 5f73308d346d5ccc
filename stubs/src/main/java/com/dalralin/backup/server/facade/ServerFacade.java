/* Stand-in for the backup server's own settings facade: settings files in GlobalUtil.configDir, LDAP checks through JNDI. */
package com.dalralin.backup.server.facade;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Properties;

import javax.naming.AuthenticationException;
import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.directory.InitialDirContext;

import org.apache.log4j.Logger;
import org.springframework.security.authentication.BadCredentialsException;

import com.dalralin.GlobalUtil;

/**
 * Reads and writes the web server, API server, language and LDAP settings, each in its own file
 * of the settings folder: web-server.properties, api-server.properties, lang.properties,
 * ldap.properties. The stand-in stores listener settings only; they apply at the next start.
 */
public class ServerFacade {
	private static final Logger LOG = Logger.getLogger(ServerFacade.class);

	private ServerFacade() {
	}

	public static String getLDAPConfigFilePath() {
		return GlobalUtil.configDir + "/" + "ldap.properties";
	}

	public static LDAPProperties getLDAPProperties() throws IOException {
		LDAPProperties ldap = new LDAPProperties();
		ldap.load(read(getLDAPConfigFilePath()));
		return ldap;
	}

	/** @return true when LDAP settings with a server host name are saved */
	public static boolean isLDAPAuthenticationEnabled() {
		try {
			return getLDAPProperties().isEnabled();
		} catch (IOException ex) {
			LOG.warn("Could not read the LDAP settings", ex);
			return false;
		}
	}

	public static LangProperties getLangProperties() throws ServerException {
		try {
			LangProperties lang = new LangProperties();
			lang.load(read(GlobalUtil.configDir + "/" + "lang.properties"));
			return lang;
		} catch (IOException ex) {
			throw new ServerException(ex, "Messages.UI.could-not-load-server-properties-file");
		}
	}

	public static WebServerProperties getWebServerProperties() throws IOException {
		WebServerProperties web = new WebServerProperties();
		web.load(read(webServerPath()));
		return web;
	}

	/**
	 * Saves the web server settings. The stand-in can't restart the server that runs it: with
	 * restart set it logs that the settings apply at the next start.
	 */
	public static void changeWebServerProperties(WebServerProperties properties, Boolean restart) throws IOException {
		Properties p = new Properties();
		properties.store(p);
		write(p, webServerPath(), "Web server settings");
		if (Boolean.TRUE.equals(restart)) {
			LOG.info("Web server settings saved; they take effect when the server is started again");
		}
	}

	public static APIServerProperties getAPIServerProperties() throws IOException {
		APIServerProperties api = new APIServerProperties();
		api.load(read(apiServerPath()));
		return api;
	}

	public static void changeAPIServerProperties(APIServerProperties properties, boolean restart) throws IOException {
		Properties p = new Properties();
		properties.store(p);
		write(p, apiServerPath(), "API server settings");
		if (restart) {
			LOG.info("API server settings saved; they take effect when the server is started again");
		}
	}

	/** @return whether the path names an existing file or folder on this machine */
	public static boolean pathExistsOnServer(String path) {
		return path != null && path.trim().length() > 0 && new File(path.trim()).exists();
	}

	/**
	 * Binds to the LDAP server as the user: the bind name is bindAttribute=username,baseDN for
	 * "simple" authentication, the user name itself for a SASL mechanism.
	 *
	 * @throws BadCredentialsException when the server refuses the user or can't be reached
	 */
	public static void doLDAPAuthentication(String username, String password, String hostname, Integer port,
			String authenticationType, String baseDN, String bindAttribute, boolean useSSL) {
		if (username == null || username.trim().length() == 0 || password == null || password.length() == 0) {
			// an empty password would be an anonymous bind, which proves nothing
			throw new BadCredentialsException("A user name and password are required");
		}
		String mechanism = authenticationType == null || authenticationType.trim().length() == 0 ? "simple"
				: authenticationType.trim();
		if ("none".equalsIgnoreCase(mechanism)) {
			throw new BadCredentialsException("LDAP authentication type 'none' can't authenticate a user");
		}
		String principal;
		if ("simple".equalsIgnoreCase(mechanism)) {
			String attribute = bindAttribute == null || bindAttribute.trim().length() == 0 ? "uid" : bindAttribute.trim();
			principal = attribute + "=" + escapeDNValue(username.trim());
			if (baseDN != null && baseDN.trim().length() > 0) {
				principal += "," + baseDN.trim();
			}
		} else {
			principal = username.trim();
		}
		int ldapPort = port == null ? (useSSL ? 636 : 389) : port;
		Hashtable<String, String> env = new Hashtable<String, String>();
		env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
		env.put(Context.PROVIDER_URL, (useSSL ? "ldaps://" : "ldap://") + hostname + ":" + ldapPort);
		env.put(Context.SECURITY_AUTHENTICATION, mechanism);
		env.put(Context.SECURITY_PRINCIPAL, principal);
		env.put(Context.SECURITY_CREDENTIALS, password);
		env.put("com.sun.jndi.ldap.connect.timeout", "10000");
		env.put("com.sun.jndi.ldap.read.timeout", "10000");
		try {
			new InitialDirContext(env).close();
		} catch (AuthenticationException ex) {
			throw new BadCredentialsException("The LDAP server refused " + principal, ex);
		} catch (NamingException ex) {
			throw new BadCredentialsException("Could not authenticate against the LDAP server at " + hostname + ":"
					+ ldapPort + ": " + ex.getMessage(), ex);
		}
	}

	/** Escapes the special characters of an RDN value (RFC 4514). */
	static String escapeDNValue(String value) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (",+\"\\<>;=".indexOf(c) >= 0 || (i == 0 && (c == '#' || c == ' '))
					|| (i == value.length() - 1 && c == ' ')) {
				sb.append('\\');
			}
			sb.append(c);
		}
		return sb.toString();
	}

	private static String webServerPath() {
		return GlobalUtil.configDir + "/" + "web-server.properties";
	}

	private static String apiServerPath() {
		return GlobalUtil.configDir + "/" + "api-server.properties";
	}

	// ------------------------------------------------------------ helpers of the *Properties classes

	/** Reads a properties file; a missing file gives empty properties. */
	static Properties read(String path) throws IOException {
		Properties p = new Properties();
		File file = new File(path);
		if (file.isFile()) {
			InputStream in = new FileInputStream(file);
			try {
				p.load(in);
			} finally {
				in.close();
			}
		}
		return p;
	}

	static void write(Properties p, String path, String comment) throws IOException {
		File file = new File(path);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		OutputStream out = new FileOutputStream(file);
		try {
			p.store(out, comment);
		} finally {
			out.close();
		}
	}

	static void put(Properties p, String key, Object value) {
		if (value == null) {
			p.remove(key);
		} else {
			p.setProperty(key, value.toString());
		}
	}

	static Boolean bool(Properties p, String key, Boolean def) {
		String v = p.getProperty(key);
		return v == null || v.trim().length() == 0 ? def : Boolean.valueOf(v.trim());
	}

	static Integer integer(Properties p, String key, Integer def) {
		String v = p.getProperty(key);
		if (v == null || v.trim().length() == 0) {
			return def;
		}
		try {
			return Integer.valueOf(v.trim());
		} catch (NumberFormatException ex) {
			return def;
		}
	}
}
