/* Stand-in for the backup server's LDAP settings: kept in GlobalUtil.configDir/ldap.properties (see ServerFacade). */
package com.dalralin.backup.server.facade;

import java.io.Serializable;
import java.util.Properties;

/**
 * Where and how users are authenticated against an LDAP server. LDAP authentication is on when a
 * server host name is set.
 */
public class LDAPProperties implements Serializable {
	private static final long serialVersionUID = 1L;

	/** The stored password of a user who authenticates through LDAP (no local password). */
	public static final String ENCRYPTED_LDAP_AUTHENTICATION_PASSWORD_TOKEN = "{LDAP}";

	protected String serverHostname = "";
	protected Integer serverPortNumber = 389;
	/** JNDI authentication mechanism: "simple", or a SASL mechanism such as "DIGEST-MD5". */
	protected String authenticationType = "simple";
	protected String baseDN = "";
	protected String bindAttribute = "uid";
	protected boolean usingSSL = false;

	public boolean isEnabled() {
		return serverHostname != null && serverHostname.trim().length() > 0;
	}

	public String getServerHostname() {
		return serverHostname;
	}

	public void setServerHostname(String serverHostname) {
		this.serverHostname = serverHostname;
	}

	public Integer getServerPortNumber() {
		return serverPortNumber;
	}

	public void setServerPortNumber(Integer serverPortNumber) {
		this.serverPortNumber = serverPortNumber;
	}

	public String getAuthenticationType() {
		return authenticationType;
	}

	public void setAuthenticationType(String authenticationType) {
		this.authenticationType = authenticationType;
	}

	public String getBaseDN() {
		return baseDN;
	}

	public void setBaseDN(String baseDN) {
		this.baseDN = baseDN;
	}

	public String getBindAttribute() {
		return bindAttribute;
	}

	public void setBindAttribute(String bindAttribute) {
		this.bindAttribute = bindAttribute;
	}

	public boolean isUsingSSL() {
		return usingSSL;
	}

	public void setUsingSSL(boolean usingSSL) {
		this.usingSSL = usingSSL;
	}

	/** Writes the settings to the file at path. */
	public void save(String path) throws java.io.IOException {
		Properties p = new Properties();
		ServerFacade.put(p, "serverHostname", serverHostname);
		ServerFacade.put(p, "serverPortNumber", serverPortNumber);
		ServerFacade.put(p, "authenticationType", authenticationType);
		ServerFacade.put(p, "baseDN", baseDN);
		ServerFacade.put(p, "bindAttribute", bindAttribute);
		ServerFacade.put(p, "usingSSL", usingSSL);
		ServerFacade.write(p, path, "LDAP authentication settings");
	}

	void load(Properties p) {
		serverHostname = p.getProperty("serverHostname", serverHostname);
		serverPortNumber = ServerFacade.integer(p, "serverPortNumber", serverPortNumber);
		authenticationType = p.getProperty("authenticationType", authenticationType);
		baseDN = p.getProperty("baseDN", baseDN);
		bindAttribute = p.getProperty("bindAttribute", bindAttribute);
		usingSSL = ServerFacade.bool(p, "usingSSL", usingSSL);
	}
}
