/* Stand-in for the Control Server's main class: the console uses it as its logger category, and web.xml starts it with the web app. */
package com.dalralin;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

/**
 * Starts the stand-in server with the web app: loading GlobalUtil makes the settings folder and
 * sets log4j up from it.
 */
public final class ControlMain implements ServletContextListener {
	public ControlMain() {
	}

	public void contextInitialized(ServletContextEvent event) {
		org.apache.log4j.Logger.getLogger(ControlMain.class).info("Settings folder " + GlobalUtil.configDir);
	}

	public void contextDestroyed(ServletContextEvent event) {
	}
}
