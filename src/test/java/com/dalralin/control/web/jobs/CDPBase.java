/*
 * Hands out unique loopback hosts and remembers them per test, registers through the console's
 * register dialog, and waits for rows that arrive by server push. After each test it clears the
 * licence settings and deletes every CDP registered at those hosts. A test calls openCDPs first,
 * then register or fillRegister with a host from newHost, and reads rows with row, texts and text.
 */
package com.dalralin.control.web.jobs;

import static org.junit.Assert.*;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.junit.After;
import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.ui.WebDriverWait;

import com.dalralin.control.ControlServerProperties;
import com.dalralin.control.dao.pojo.CDP;
import com.dalralin.control.facade.CDPFacade;

/** Helpers of the CDP servers and Disk Usage job tests: the stand-in CDP server's settings, registering, rows. */
public abstract class CDPBase extends ConsoleTestBase {
	static {
		// Runs once when the class is loaded, so its settings hold before any fixture or test
		// method.
		standInCDPSettings();
	}

	/** The licence the stand-in CDP server reports while reportLicence(true) holds: setting, value. */
	protected static final String[] LICENCE = { "cdp.licenseValid", "true", "cdp.licenseType", "Enterprise",
			"cdp.licenseExpires", "2031-01-31" };

	/**
	 * Static and only incremented, so hosts stay distinct across test classes; the first host
	 * handed out is 127.0.0.21.
	 */
	private static int hostSerial = 20;
	/**
	 * JUnit makes one instance per test method, so this holds only the current test's hosts for
	 * the cleanup.
	 */
	private final List<String> hosts = new ArrayList<String>();

	/** A loopback host no other test registers at (127.0.0.20 and up). */
	protected synchronized String newHost() {
		String host = "127.0.0." + (++hostSerial);
		hosts.add(host);
		return host;
	}

	/** Sets the licence settings of LICENCE, or with false clears them (the stand-in then reports no valid licence). */
	protected static void reportLicence(boolean valid) {
		// LICENCE is read in pairs. The even index names the property and the next holds its
		// value; clearing removes the property rather than setting it to false.
		for (int i = 0; i < LICENCE.length; i += 2) {
			if (valid)
				System.setProperty(LICENCE[i], LICENCE[i + 1]);
			else
				System.clearProperty(LICENCE[i]);
		}
	}

	/** Keeps the list short for the next test: the CDP servers this test registered go, and so does its licence. */
	@After
	public void deleteRegisteredCDPs() throws Exception {
		// Cleared first, so the next test starts without a licence even when this one set it.
		reportLicence(false);
		for (String host : hosts) {
			// Registrations use API port 9080, so each host is looked up at that port; a host
			// whose registration failed finds nothing and is skipped.
			CDP cdp = CDPFacade.getCDPByHostnameAndAPIPort(host, 9080);
			if (cdp != null)
				CDPFacade.deleteCDPCascade(cdp.getId());
		}
	}

	/** Logs in as the first super user, with the console's external address saved, and opens the CDP list. */
	protected void openCDPs() throws Exception {
		ControlServerProperties p = new ControlServerProperties(ControlServerProperties.getServerPropertiesPath());
		// The address is filled in only when unset, so a saved one is kept.
		if (p.getExternalIPAddress() == null) {
			p.setExternalIPAddress("127.0.0.1");
			p.save();
		}
		login(ADMIN, ADMIN_PASSWORD);
		open("/CDP/");
	}

	/** Fills the register dialog (opening it first) and presses Register. */
	protected void fillRegister(String host, int port, String password, String name) {
		click("registerNewCDPServerButton");
		type("hostnameTextbox", host);
		type("apiPortIntbox", String.valueOf(port));
		type("usernameTextbox", System.getProperty("cdp.user"));
		type("passwordTextbox", password);
		type("cdpNameTextbox", name);
		type("cdpDescTextbox", name + " description");
		click("registerButton");
	}

	/** Registers the stand-in CDP server at host through the register dialog; the success box is closed. */
	protected void register(String host, String name) {
		// The success box must appear; the row is then awaited, since it arrives by push.
		fillRegister(host, 9080, System.getProperty("cdp.password"), name);
		assertNotNull("registered " + name, messageboxText());
		eventually(() -> row(name) != null);
	}

	/** Waits (up to 20 s) until the condition holds: list changes arrive by server push. */
	protected void eventually(Supplier<Boolean> condition) {
		// RuntimeExceptions, such as those from elements replaced during a refresh, are ignored. A
		// null result counts as false, because only Boolean.TRUE passes.
		new WebDriverWait(driver, Duration.ofSeconds(20)).ignoring(RuntimeException.class)
				.until(d -> Boolean.TRUE.equals(condition.get()));
	}

	/** Waits until the row showing name contains text. */
	protected void rowShows(String name, String text) {
		eventually(() -> row(name) != null && row(name).getText().contains(text));
	}

	/** The list row showing this text, or null. */
	protected WebElement row(String text) {
		// Only displayed rows count. The first whose text contains the given text wins, so a name
		// that is a prefix of another can match the wrong row.
		for (WebElement r : driver.findElements(By.cssSelector(".z-listitem")))
			if (r.isDisplayed() && r.getText().contains(text))
				return r;
		return null;
	}

	protected void clickInRow(String text, String cssClass) {
		WebElement r = row(text);
		// A missing row fails with its text instead of a NullPointerException.
		assertNotNull("row " + text, r);
		r.findElement(By.cssSelector("." + cssClass)).click();
		settle();
	}

	/** Ticks the row's check box. */
	protected void check(String text) {
		// Passing "cdpCheckbox input" builds the selector ".cdpCheckbox input", the input inside
		// the row's check box.
		clickInRow(text, "cdpCheckbox input");
	}

	/** The texts of the visible rows' elements of this CSS class. */
	protected List<String> texts(String cssClass) {
		List<String> texts = new ArrayList<String>();
		// Collects from every row currently shown, in page order, skipping hidden elements.
		for (WebElement e : driver.findElements(By.cssSelector(".z-listitem ." + cssClass)))
			if (e.isDisplayed())
				texts.add(e.getText().trim());
		return texts;
	}

	protected String text(String id) {
		return zk(id).getText().trim();
	}
}
