/*
 * Gives the dashboard and live-update tests fixtures and ways to read portlets. dashboardCDP,
 * dashboardVolume and dashboardPolicy create a registered CDP server, a volume and a policy
 * through the app's own facades, and loginNewSuperUser signs in a fresh super user. The count,
 * status and anchor readers run JavaScript that walks ZK's client widget tree inside a portlet.
 * secondBrowser and in let one test act in two sessions, by swapping the shared driver for the
 * duration of some steps.
 */
package com.dalralin.control.web.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.chrome.ChromeDriver;
import org.openqa.selenium.chrome.ChromeDriverService;
import org.openqa.selenium.chrome.ChromeOptions;
import org.openqa.selenium.support.ui.WebDriverWait;

import com.dalralin.backup.server.message.ControlMessagingFacade;
import com.dalralin.backup.server.message.StandInCDPServer;
import com.dalralin.backup.server.om.uuid.UUID;
import com.dalralin.control.cache.VolumeCachePOJO;
import com.dalralin.control.dao.UserType;
import com.dalralin.control.dao.hibernate.entity.Policy.PolicyState;
import com.dalralin.control.dao.pojo.CDP;
import com.dalralin.control.dao.pojo.Policy;
import com.dalralin.control.facade.CDPFacade;
import com.dalralin.control.facade.PolicyFacade;

/** Helpers of the dashboard and live-update tests: fixtures, a second browser, the portlets' counts. */
public abstract class DashboardBase extends ConsoleTestBase {
	protected static final String PASSWORD = "dash-secret-1";
	/**
	 * Counts the names handed out; unique is synchronized, so concurrent callers never get the
	 * same number.
	 */
	private static int serial;

	/** The CDP server registered at 127.0.0.1 (registered here when no test did it yet). */
	protected static CDP dashboardCDP() throws Exception {
		standInCDPSettings();
		// The lookup by host and API port makes repeated calls reuse one registration.
		CDP cdp = CDPFacade.getCDPByHostnameAndAPIPort("127.0.0.1", StandInCDPServer.apiPort(false));
		// When a server is found, isEnabled may be null, and Boolean.TRUE.equals treats null as
		// disabled, so such a server is enabled rather than registered again.
		if (cdp == null) {
			cdp = CDPFacade.registerCDPServer("http://127.0.0.1:" + StandInCDPServer.apiPort(false),
					System.getProperty("cdp.user"), System.getProperty("cdp.password"), "Dashboard CDP", "", false);
		} else if (!Boolean.TRUE.equals(cdp.isEnabled())) {
			cdp = CDPFacade.enable(cdp.getId());
		}
		return cdp;
	}

	/** A new volume (no quota, so OK) on the CDP server, made as the volume screens make one. */
	protected static VolumeCachePOJO dashboardVolume(CDP cdp) throws Exception {
		VolumeCachePOJO v = new VolumeCachePOJO();
		v.setId(UUID.randomUUID());
		v.setName(unique("dash-volume"));
		// Each volume path lies inside a new temp directory of its own, so no two volumes share a
		// path.
		v.setVolumePath(new File(Files.createTempDirectory("dash-volume").toFile(), "v").getPath());
		v.setCdp(cdp);
		ControlMessagingFacade.requestCreateVolume(v);
		return v;
	}

	/** A new enabled policy on the CDP server whose last run had the given result (as a run records it). */
	protected static Policy dashboardPolicy(CDP cdp, PolicyState lastRun) throws Exception {
		Policy p = new Policy();
		p.setName(unique("dash-policy"));
		p.setCdp(cdp);
		p.setEnabled(true);
		p.setState(lastRun);
		// The returned policy is used from here on, because its id is what ties the recorded run
		// to it.
		p = PolicyFacade.getInstance().create(p);
		StandInCDPServer.recordRun(p.getId(), "state", lastRun.name());
		return p;
	}

	protected static synchronized String unique(String prefix) {
		// The clock in milliseconds modulo 100000 plus the counter: at 1700000012345 ms on the
		// third call, dash-volume gives dash-volume-12345-3, and the counter keeps names apart
		// within one run even within one millisecond.
		return prefix + "-" + System.currentTimeMillis() % 100000 + "-" + (++serial);
	}

	/** Logs a new super user in (as a user would) and opens the dashboard. */
	protected String loginNewSuperUser() throws Exception {
		String name = unique("dash-super");
		createUser(name, PASSWORD, UserType.SUPER_USER);
		login(name, PASSWORD);
		open("/");
		return name;
	}

	private static Object js(WebDriver d, String script) {
		return ((JavascriptExecutor) d).executeScript(script);
	}

	/** The client widget with this id inside the portlet (each portlet is an ID space of its own). */
	private static String fellow(String portlet, String id) {
		// ZK ids are unique only within an ID space, so the expression searches the portlet
		// widget's descendants depth first for the given id and evaluates to null if none matches.
		return "(function f(w){for(var c=w.firstChild;c;c=c.nextSibling){if(c.id=='" + id
				+ "')return c;var r=f(c);if(r)return r;}return null;})(zk.Widget.$(jq('$" + portlet + "')[0]))";
	}

	/** The count that a portlet's anchor shows (ok, warning, error or unknown). */
	protected static int count(WebDriver d, String portlet, String status) {
		// The anchor's label holds the count as text; a label that is not a number makes parseInt
		// throw.
		return Integer.parseInt(String.valueOf(js(d, "return " + fellow(portlet, status + "Anchor") + ".getLabel();")));
	}

	protected int count(String portlet, String status) {
		return count(driver, portlet, status);
	}

	/** The status label, the message and the status image's src of a portlet. */
	protected String status(String portlet) {
		// The three parts are joined with " | ", so one string comparison checks all of them.
		return js(driver, "return " + fellow(portlet, "statusLabel") + ".getValue();") + " | "
				+ js(driver, "return " + fellow(portlet, "statusMessage") + ".getValue();") + " | "
				+ js(driver, "return " + fellow(portlet, "statusImage") + ".getSrc();");
	}

	/** The DOM node of a portlet's anchor. */
	protected WebElement anchor(String portlet, String status) {
		// $n() gives the widget's DOM node, which Selenium hands back as a WebElement.
		return (WebElement) js(driver, "return " + fellow(portlet, status + "Anchor") + ".$n();");
	}

	/** A second browser (its own session), with the options of the first; quit it when done. */
	protected static WebDriver secondBrowser() {
		// Uses the same options as startConsole; the shutdown hook does not quit this browser, so
		// the caller must.
		ChromeOptions options = new ChromeOptions();
		options.setBinary("/usr/bin/chromium");
		options.addArguments("--headless=new", "--no-sandbox", "--disable-gpu", "--disable-dev-shm-usage",
				"--disable-quic", "--no-first-run", "--disable-background-networking",
				"--disable-component-update", "--disable-sync", "--window-size=1400,1000");
		ChromeDriverService service = new ChromeDriverService.Builder()
				.usingDriverExecutable(new File("/usr/bin/chromedriver")).build();
		return new ChromeDriver(service, options);
	}

	/** Runs the steps in the other browser (the helpers of the base class act on it meanwhile). */
	protected void in(WebDriver other, ThrowingRunnable steps) throws Exception {
		WebDriver first = driver;
		// The shared static driver is swapped so the base class helpers act on the other browser,
		// and finally restores the first one even when a step fails.
		driver = other;
		try {
			steps.run();
		} finally {
			driver = first;
		}
	}

	protected interface ThrowingRunnable {
		void run() throws Exception;
	}

	/** Waits (without reloading) until the portlet's count is the expected one. */
	protected static void awaitCount(WebDriver d, String portlet, String status, int expected) {
		// Polls the live page without reloading, for up to 30 seconds.
		new WebDriverWait(d, Duration.ofSeconds(30)).until(x -> count(x, portlet, status) == expected);
	}
}
