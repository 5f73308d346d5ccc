/*
 * Handles the events of the configuration pages: each setup handler empties the desktop's center
 * panel and shows one options window, building it from its ZUL page on first use and re-adding the
 * cached instance after that. Save handlers read the entered values, persist them through a
 * facade, log an UPDATED activity, show a result box and clear the busy indicator. Saving web
 * server options takes several events: validate, show a restart prompt, then echo
 * onDoWebOptionsSave with "true" or "false", which either redirects to the restart page or echoes
 * onWebServerOptionsSetup to redisplay the options page.
 */
package com.dalralin.control.web.configuration;

import com.dalralin.backup.server.facade.APIServerProperties;
import com.dalralin.backup.server.facade.LoggingFacade;
import com.dalralin.backup.server.facade.ServerFacade;
import com.dalralin.backup.server.facade.WebServerProperties;
import com.dalralin.backup.server.i18n.I18NUtil;
import com.dalralin.backup.server.logging.ActivityType;
import com.dalralin.control.ControlServerProperties;
import com.dalralin.control.facade.CDPFacade;
import com.dalralin.control.facade.ControlServerFacade;
import com.dalralin.control.web.BaseController;
import com.dalralin.control.web.WebUtil;
import com.dalralin.control.web.session.SessionUtil;

import java.io.IOException;

import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.util.Clients;
import org.zkoss.zul.Center;
import org.zkoss.zul.Window;

public class Controller extends BaseController {
	static final long serialVersionUID = 1L;
	protected static final Integer PUSH_REFRESH_MILLIS = 1000;
	protected static final String SERVER_OPTIONS_URL = "/Configuration/server-options.zul";
	protected static final String WEB_SERVER_OPTIONS_URL = "/Configuration/web-server-options.zul";
	protected static final String API_SERVER_OPTIONS_URL = "/Configuration/api-server-options.zul";
	protected static final String SERVER_INFO_URL = "/Configuration/server-info.zul";
	protected static final String RESTART_PROMPT_URL = "/Configuration/restart-prompt.zul";
	protected static final String LDAP_AUTHENTICATION_URL = "/Configuration/ldap-authentication.zul";
	/**
	 * Each window field starts null, is set by its setup handler and is then reused, so a detached
	 * window keeps its widget values between visits to its page.
	 */
	protected ServerOptionsWindow serverOptionsWindow;
	protected WebServerOptionsWindow webServerOptionsWindow;
	protected APIServerOptionsWindow apiServerOptionsWindow;
	protected ServerInfoWindow serverInfoWindow;
	protected LDAPAuthenticationWindow ldapAuthenticationWindow;
	/**
	 * Set when the web options save asks about restarting; the without-restart path detaches it
	 * and sets it back to null.
	 */
	protected Window restartPrompt;

	public void onServerInfoSetup() {
		Center center = getCenterPanel();
		// Clearing first leaves only the requested window in the panel; a detached window survives
		// because its field still references it.
		center.getChildren().clear();
		if (serverInfoWindow == null) {
			// createComponents builds the page and attaches it to the center panel in one step;
			// the cast requires the page's root component to be a ServerInfoWindow, otherwise a
			// ClassCastException is thrown.
			serverInfoWindow = (ServerInfoWindow) Executions.createComponents(SERVER_INFO_URL, center, null);
		} else {
			center.getChildren().add(serverInfoWindow);
		}
	}

	public void onServerOptionsSetup() {
		Center center = getCenterPanel();
		center.getChildren().clear();
		if (serverOptionsWindow == null) {
			serverOptionsWindow = (ServerOptionsWindow) Executions.createComponents(SERVER_OPTIONS_URL, center, null);
		} else {
			center.getChildren().add(serverOptionsWindow);
		}
	}

	public Center getCenterPanel() {
		// Looks the panel up by the id "centerPanel" on this controller's desktop, so every setup
		// handler depends on that id being present.
		Center center = (Center) WebUtil.getComponentById(desktop, "centerPanel");
		return center;
	}

	public void onServerOptionsSave(final Event evt) {
		// Save handlers require the matching setup handler to have run first, since they depend on
		// the cached window.
		if (serverOptionsWindow == null) {
			throw new IllegalStateException("ServerOptionsWindow object is not available");
		}

		// The event data must be a ControlServerProperties instance, or the cast fails.
		ControlServerProperties properties = (ControlServerProperties) evt.getData();
		try {
			CDPFacade.saveServerProperties(properties);

			LoggingFacade.getInstance().log(SessionUtil.buildActivitySource(), ActivityType.UPDATED, ControlServerFacade.class,
					I18NUtil.getLocalizedMessage("Messages.UI.successfully-updated-server-options"));
			WebUtil.showSuccessBox("Messages.UI.successfully-updated-server-options");
		} catch (IOException ex) {
			WebUtil.showErrorBox(ex, "Messages.UI.could-not-save-changes-to-server-options");
			// This return still runs the finally block, so the busy indicator is cleared on both
			// success and failure.
			return;
		} finally {
			Clients.clearBusy();
		}

	}

	public void onWebServerOptionsSetup() {
		Center center = getCenterPanel();
		center.getChildren().clear();

		if (webServerOptionsWindow == null) {
			webServerOptionsWindow = (WebServerOptionsWindow) Executions.createComponents(WEB_SERVER_OPTIONS_URL, center, null);
		} else {
			center.getChildren().add(webServerOptionsWindow);
		}

	}

	public void onWebServerOptionsSave(final Event evt) {
		if (webServerOptionsWindow == null) {
			throw new IllegalStateException("Web server options window is not available");
		}
		// If a constraint fails, validate throws and no restart prompt is created.
		webServerOptionsWindow.validate();
		// A null parent makes the prompt a top-level window, and doHighlighted shows it above the
		// page.
		restartPrompt = (Window) Executions.createComponents(RESTART_PROMPT_URL, null, null);
		restartPrompt.setMaximizable(true);
		restartPrompt.doHighlighted();
	}

	public void onWebOptionsSaveWithRestart(Event evt) {
		// The data string "true" reaches onDoWebOptionsSave, which parses it into the restart
		// flag.
		Events.echoEvent("onDoWebOptionsSave", webServerOptionsWindow, "true");
	}

	public void onWebOptionsSaveWithoutRestart(Event evt) {
		// The prompt is removed before the save is echoed, so the "false" path returns straight to
		// the page.
		restartPrompt.detach();
		restartPrompt = null;
		Clients.clearBusy();
		Events.echoEvent("onDoWebOptionsSave", webServerOptionsWindow, "false");
	}

	public void onDoWebOptionsSave(final Event evt) {
		// Evaluates to true only for the text "true", ignoring case; "false" or any other text
		// gives false. The data must be non-null because toString is called on it.
		Boolean restart = Boolean.parseBoolean(evt.getData().toString());
		WebServerProperties properties = getWebPropertiesFromWindow();
		try {
			ServerFacade.changeWebServerProperties(properties, restart);
			LoggingFacade.getInstance().log(SessionUtil.buildActivitySource(), ActivityType.UPDATED, ControlServerFacade.class,
					I18NUtil.getLocalizedMessage("Messages.UI.successfully-updated-web-server-options"));
		} catch (IOException e) {
			WebUtil.showErrorBox(e, "Messages.UI.could-not-save-changes-to-server-options");
			// No finally block here, so the busy indicator is cleared on the error path before
			// returning and again after a successful save.
			Clients.clearBusy();
			return;
		}
		Clients.clearBusy();

		if (restart) {
			// With restart requested, the browser is sent to the restart page and the options page
			// is not redisplayed.
			Executions.sendRedirect("/restart.zul");
		} else {
			// Echoing setup rebuilds the center panel, which re-adds the cached web server options
			// window.
			Events.echoEvent("onWebServerOptionsSetup", evt.getTarget(), null);
		}
	}

	/**
	 * Copies the current widget values into a fresh WebServerProperties without validating them;
	 * callers run validate first.
	 */
	protected WebServerProperties getWebPropertiesFromWindow() {
		if (webServerOptionsWindow == null) {
			throw new IllegalStateException("Web server options window is not available");
		}
		WebServerProperties properties = new WebServerProperties();
		properties.setHttpEnabled(webServerOptionsWindow.getHttpEnabled());
		properties.setHttpPort(webServerOptionsWindow.getHttpPort());
		properties.setHttpMaxConnections(webServerOptionsWindow.getHttpMaxConnections());
		properties.setSslEnabled(webServerOptionsWindow.getSslEnabled());
		properties.setSslRedirect(webServerOptionsWindow.getSslRedirect());
		properties.setSslPort(webServerOptionsWindow.getSslPort());
		properties.setSslMaxConnections(webServerOptionsWindow.getSslMaxConnections());
		properties.setSslKeystorePath(webServerOptionsWindow.getSslKeystore());
		return properties;
	}

	public void onAPIServerOptionsSetup() {
		Center center = getCenterPanel();
		center.getChildren().clear();
		if (apiServerOptionsWindow == null) {
			apiServerOptionsWindow = (APIServerOptionsWindow) Executions.createComponents(API_SERVER_OPTIONS_URL, center, null);
		} else {
			center.getChildren().add(apiServerOptionsWindow);
		}
	}

	/**
	 * Same copying as the web variant, except that no SSL redirect value is read.
	 */
	protected APIServerProperties getAPIPropertiesFromWindow() {
		if (apiServerOptionsWindow == null) {
			throw new IllegalStateException("API server options window is not available");
		}
		APIServerProperties properties = new APIServerProperties();
		properties.setHttpEnabled(apiServerOptionsWindow.getHttpEnabled());
		properties.setHttpPort(apiServerOptionsWindow.getHttpPort());
		properties.setHttpMaxConnections(apiServerOptionsWindow.getHttpMaxConnections());
		properties.setSslEnabled(apiServerOptionsWindow.getSslEnabled());
		properties.setSslPort(apiServerOptionsWindow.getSslPort());
		properties.setSslMaxConnections(apiServerOptionsWindow.getSslMaxConnections());
		properties.setSslKeystorePath(apiServerOptionsWindow.getSslKeystore());
		return properties;
	}

	public void onAPIServerOptionsSave(Event evt) {
		if (apiServerOptionsWindow == null) {
			throw new IllegalStateException("API server options window is not available");
		}
		// Validation runs before the values are read, so a constraint failure stops the save
		// before the facade is called.
		apiServerOptionsWindow.validate();
		APIServerProperties properties = getAPIPropertiesFromWindow();
		try {
			// Passes false for the flag that onDoWebOptionsSave fills from the user's restart
			// choice.
			ServerFacade.changeAPIServerProperties(properties, false);
			LoggingFacade.getInstance().log(SessionUtil.buildActivitySource(), ActivityType.UPDATED, ControlServerFacade.class,
					I18NUtil.getLocalizedMessage("Messages.UI.successfully-updated-api-server-options"));
			WebUtil.showSuccessBox("Messages.UI.successfully-updated-api-server-options");
		} catch (IOException ex) {
			WebUtil.showErrorBox(ex, "Messages.UI.could-not-save-changes-to-api-server-options");
			return;
		} finally {
			Clients.clearBusy();
		}

	}

	public void onLDAPAuthenticationSetup(Event event) {
		Center center = getCenterPanel();
		center.getChildren().clear();
		if (ldapAuthenticationWindow == null) {
			ldapAuthenticationWindow = (LDAPAuthenticationWindow) Executions.createComponents(LDAP_AUTHENTICATION_URL, center,
					null);
		} else {
			center.getChildren().add(ldapAuthenticationWindow);
		}
	}
}
