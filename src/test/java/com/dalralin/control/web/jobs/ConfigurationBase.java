/*
 * Gives the Configuration tests shared browser steps on top of ConsoleTestBase: openPanel logs in
 * as the admin and opens one panel, choose and value drive and read ZK comboboxes and inputs by
 * zul id, and freePort finds an unused loopback port for a local server. Each step that makes ZK
 * talk to the server is followed by settle, so the next lookup sees the updated page.
 */
package com.dalralin.control.web.jobs;

import static org.junit.Assert.fail;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;

/** Helpers of the Configuration section's job tests. */
public abstract class ConfigurationBase extends ConsoleTestBase {

	/** Logs in as the first super user and shows one Configuration panel. */
	protected void openPanel(String actionId) {
		login(ADMIN, ADMIN_PASSWORD);
		open("/Configuration/");
		click(actionId);
	}

	/** Picks the item with this label from a combobox. */
	protected void choose(String comboId, String label) {
		// The dropdown opens through its button, and settle waits for the list to render before
		// its items are searched.
		zk(comboId).findElement(By.cssSelector(".z-combobox-btn")).click();
		settle();
		// The selector matches combo items anywhere in the document, so only displayed ones count,
		// and the trimmed text must equal the label exactly; with no match the test fails with the
		// combobox's id.
		for (WebElement item : driver.findElements(By.cssSelector(".z-comboitem"))) {
			if (item.isDisplayed() && item.getText().trim().equals(label)) {
				item.click();
				settle();
				return;
			}
		}
		fail("no item " + label + " in " + comboId);
	}

	/** The value of a ZK input (input or textarea). */
	protected String value(String id) {
		WebElement node = zk(id);
		// A ZK component's node can be the input itself or a wrapper around it; in the wrapper
		// case the first input or textarea inside is used.
		if (!"input".equals(node.getTagName()) && !"textarea".equals(node.getTagName()))
			node = node.findElement(By.cssSelector("input,textarea"));
		return node.getAttribute("value");
	}

	protected static int freePort() throws IOException {
		// Port 0 lets the system pick an unused port on loopback; the socket is closed in finally
		// before the caller uses the number, so the caller's server can bind it.
		ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		try {
			return s.getLocalPort();
		} finally {
			s.close();
		}
	}
}
