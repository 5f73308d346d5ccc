/* Stand-in for the backup server's web server settings: HTTP/SSL listeners, kept in GlobalUtil.configDir (see ServerFacade). */
package com.dalralin.backup.server.facade;

import java.util.Properties;

/**
 * The web server's HTTP and SSL listener settings: the same listeners as the API server's, on their own
 * default ports, plus the redirect of plain HTTP to SSL. The stand-in only stores them; they take effect
 * when the server that reads them is (re)started.
 */
public class WebServerProperties extends APIServerProperties {
	private static final long serialVersionUID = 1L;

	protected Boolean sslRedirect = Boolean.FALSE;

	public WebServerProperties() {
		httpPort = 8080;
		sslPort = 8443;
	}

	public Boolean getSslRedirect() {
		return sslRedirect;
	}

	public void setSslRedirect(Boolean sslRedirect) {
		this.sslRedirect = sslRedirect == null ? Boolean.FALSE : sslRedirect;
	}

	@Override
	void load(Properties p) {
		super.load(p);
		sslRedirect = ServerFacade.bool(p, "sslRedirect", sslRedirect);
	}

	@Override
	void store(Properties p) {
		super.store(p);
		ServerFacade.put(p, "sslRedirect", sslRedirect);
	}
}
