/*
 * Vertical box of configuration actions. Each click handler posts a named setup event for another
 * part of the page to handle. On compose, it reads server.properties and opens the server options
 * setup if no external IP address is set, otherwise the server info view.
 */
package com.dalralin.control.web.configuration;

import com.dalralin.GlobalUtil;
import com.dalralin.control.ControlServerProperties;

import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.ext.AfterCompose;
import org.zkoss.zk.ui.util.ConventionWires;
import org.zkoss.zul.Vbox;

public class Actions extends Vbox implements  AfterCompose {
	static final long serialVersionUID = 1L;
	
	/**
	 * The path is built once, when the class loads, from the config directory plus
	 * "/server.properties".
	 */
	private static String serverPropertiesPath = new StringBuilder()
							.append(GlobalUtil.configDir).append("/")
							.append("server.properties")
							.toString();
	 
	
	public void afterCompose() {
		ConventionWires.wireVariables(this,this);
		ConventionWires.addForwards(this,this);
		
		try {
			ControlServerProperties controlServerProperties = new ControlServerProperties( serverPropertiesPath );
			// A missing external IP address is read as unconfigured, so the user is sent to the
			// options setup first.
			if( controlServerProperties.getExternalIPAddress() == null ) {
				Events.postEvent(new Event("onServerOptionsSetup",null,null));
			} else {
				Events.postEvent(new Event("onServerInfoSetup",null,null));
			}
		} catch( Exception e ) {}
	}

	public void onClick$serverInfo(Event event) {
		Events.postEvent(new Event("onServerInfoSetup", null, null ) );
	}
	
	public void onClick$serverOptions(Event event) {
		Events.postEvent(new Event("onServerOptionsSetup", null, null ) );
	}
	
	public void onClick$webServerOptions(Event event) {
		Events.postEvent(new Event("onWebServerOptionsSetup", null, null ) );
	}

	public void onClick$apiServerOptions(Event event) {
		Events.postEvent(new Event("onAPIServerOptionsSetup", null, null ) );
	}
	
	
	public void onClick$ldapAuthenticationActionItem(Event event) {
		Events.postEvent(new Event("onLDAPAuthenticationSetup", null, null ) );
	}

}
