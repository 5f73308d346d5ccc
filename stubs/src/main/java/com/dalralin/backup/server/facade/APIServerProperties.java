/* Stand-in for the backup server's API server settings: HTTP/SSL listeners, kept in GlobalUtil.configDir (see ServerFacade). */
package com.dalralin.backup.server.facade;

import java.io.Serializable;
import java.util.Properties;

/**
 * The API server's HTTP and SSL listener settings. The stand-in only stores them; they take effect when the
 * server that reads them is (re)started.
 */
public class APIServerProperties implements Serializable {
	private static final long serialVersionUID = 1L;

	protected Boolean httpEnabled = Boolean.TRUE;
	protected Integer httpPort = 8081;
	protected Integer httpMaxConnections = 100;
	protected Boolean sslEnabled = Boolean.FALSE;
	protected Integer sslPort = 8444;
	protected Integer sslMaxConnections = 100;
	protected String sslKeystorePath = "";

	public Boolean isHttpEnabled() {
		return httpEnabled;
	}

	public void setHttpEnabled(Boolean httpEnabled) {
		this.httpEnabled = httpEnabled == null ? Boolean.FALSE : httpEnabled;
	}

	public Integer getHttpPort() {
		return httpPort;
	}

	public void setHttpPort(Integer httpPort) {
		this.httpPort = httpPort;
	}

	public Integer getHttpMaxConnections() {
		return httpMaxConnections;
	}

	public void setHttpMaxConnections(Integer httpMaxConnections) {
		this.httpMaxConnections = httpMaxConnections;
	}

	public Boolean isSslEnabled() {
		return sslEnabled;
	}

	public void setSslEnabled(Boolean sslEnabled) {
		this.sslEnabled = sslEnabled == null ? Boolean.FALSE : sslEnabled;
	}

	public Integer getSslPort() {
		return sslPort;
	}

	public void setSslPort(Integer sslPort) {
		this.sslPort = sslPort;
	}

	public Integer getSslMaxConnections() {
		return sslMaxConnections;
	}

	public void setSslMaxConnections(Integer sslMaxConnections) {
		this.sslMaxConnections = sslMaxConnections;
	}

	public String getSslKeystorePath() {
		return sslKeystorePath;
	}

	public void setSslKeystorePath(String sslKeystorePath) {
		this.sslKeystorePath = sslKeystorePath;
	}

	void load(Properties p) {
		httpEnabled = ServerFacade.bool(p, "httpEnabled", httpEnabled);
		httpPort = ServerFacade.integer(p, "httpPort", httpPort);
		httpMaxConnections = ServerFacade.integer(p, "httpMaxConnections", httpMaxConnections);
		sslEnabled = ServerFacade.bool(p, "sslEnabled", sslEnabled);
		sslPort = ServerFacade.integer(p, "sslPort", sslPort);
		sslMaxConnections = ServerFacade.integer(p, "sslMaxConnections", sslMaxConnections);
		sslKeystorePath = p.getProperty("sslKeystorePath", sslKeystorePath);
	}

	void store(Properties p) {
		ServerFacade.put(p, "httpEnabled", httpEnabled);
		ServerFacade.put(p, "httpPort", httpPort);
		ServerFacade.put(p, "httpMaxConnections", httpMaxConnections);
		ServerFacade.put(p, "sslEnabled", sslEnabled);
		ServerFacade.put(p, "sslPort", sslPort);
		ServerFacade.put(p, "sslMaxConnections", sslMaxConnections);
		ServerFacade.put(p, "sslKeystorePath", sslKeystorePath);
	}
}
