package com.dalralin.control.web.jobs;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.openqa.selenium.By;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.WebElement;

import com.dalralin.backup.server.message.StandInCDPServer;
import com.dalralin.control.dao.pojo.CDP;
import com.dalralin.control.facade.CDPFacade;

/** Helpers of the volume and disk safe screen tests: a CDP at 127.0.0.1, real folders. */
public abstract class VolumeBase extends ConsoleTestBase {
	/**
	 * Only read or bumped inside the synchronized unique.
	 */
	private static int counter;
	/**
	 * Made on the first call to folder and kept for the rest of the JVM.
	 */
	private static File tempRoot;

	/** A name unique in this run, prefixed "vol-". */
	protected static synchronized String unique(String what) {
		// Same scheme as the user tests' names, with the vol- prefix: the counter keeps names
		// distinct within the JVM, and the nanoTime part varies between runs.
		return "vol-" + what + "-" + (++counter) + "-" + Long.toString(System.nanoTime() % 100000, 36);
	}

	/** A new real folder path under this run's temp directory (not made yet). */
	protected static synchronized String folder(String name) throws Exception {
		if (tempRoot == null)
			tempRoot = Files.createTempDirectory("vol-jobs").toFile();
		// Only the path is built; the volume dialog or the test itself (mkdirs) creates the
		// folder.
		return new File(tempRoot, name).getAbsolutePath();
	}

	/**
	 * The CDP registered at 127.0.0.1 on the stand-in's port, registered here (as the CDP screens
	 * would) when none is. The stand-in's settings are set only where no one set them before, and
	 * its features include volumes.
	 */
	private static CDP cdp;

	@Before
	public void cdpFixture() throws Exception {
		// Calling cdp() before every test reapplies the properties even when the CDP is already
		// cached.
		cdp();
	}

	protected static synchronized CDP cdp() throws Exception {
		// Other tests of the run set the stand-in's settings too: the features these screens need are
		// made sure of before every test.
		setIfUnset("cdp.user", "admin");
		setIfUnset("cdp.password", "vol-cdp-secret");
		setIfUnset("cdp.productType", "ENTERPRISE");
		setIfUnset("cdp.productPreset", "ENTERPRISE");
		// Adds each needed feature missing from the comma list, so for example VOLUMES becomes
		// VOLUMES,CONTROL_PANELS,GROUPS,POWER_USERS,SUB_USERS. The check is a case-insensitive
		// substring test.
		String features = System.getProperty("cdp.features", "");
		for (String f : new String[] { "VOLUMES", "CONTROL_PANELS", "GROUPS", "POWER_USERS", "SUB_USERS" })
			if (!features.toUpperCase().contains(f))
				features = features.isEmpty() ? f : features + "," + f;
		System.setProperty("cdp.features", features);
		// The cached CDP is reused only while the database still holds it, and it is reloaded so
		// callers get current data.
		if (cdp != null && CDPFacade.getCDPById(cdp.getId()) != null)
			return CDPFacade.getCDPById(cdp.getId());
		// Otherwise the CDP is looked up by host and API port and registered only when none
		// exists, using the user and password from the properties set above.
		int port = StandInCDPServer.apiPort(false);
		cdp = CDPFacade.getCDPByHostnameAndAPIPort("127.0.0.1", port);
		if (cdp == null)
			cdp = CDPFacade.registerCDPServer("http://127.0.0.1:" + port, System.getProperty("cdp.user"),
					System.getProperty("cdp.password"), unique("cdp"), "", false);
		return cdp;
	}

	private static void setIfUnset(String name, String value) {
		// A value someone set earlier, for example on the command line, is never overwritten.
		if (System.getProperty(name) == null)
			System.setProperty(name, value);
	}


	/** The rows of the listbox or grid with this zul id that have a cell showing exactly text. */
	protected List<WebElement> rows(String listId, String text) {
		@SuppressWarnings("unchecked")
		List<WebElement> found = (List<WebElement>) ((JavascriptExecutor) driver).executeScript(
				"var t=arguments[0], r=[]; jq('$" + listId + "').find('tr.z-listitem, tr.z-row').each(function(){"
						+ " if (jq(this).children('td').filter(function(){return jq(this).text().trim()==t;}).length > 0) r.push(this);});"
						+ " return r;", text);
		return found;
	}

	protected boolean listShows(String listId, String text) {
		return !rows(listId, text).isEmpty();
	}

	/** The texts of the cells of the first row of listId that shows text. */
	protected String rowText(String listId, String text) {
		pageTo(listId, text);
		return rows(listId, text).get(0).getText();
	}

	/** Other tests' rows may fill the first pages: pages on from the first until the row shows. */
	private void pageTo(String listId, String text) {
		// Returns at once when the row is already shown. Otherwise it goes to the first page, then
		// clicks next up to 20 times and stops as soon as the row appears; every pager with the
		// listPager id receives the clicks.
		if (!rows(listId, text).isEmpty())
			return;
		((JavascriptExecutor) driver).executeScript("jq('$listPager').find('.z-paging-first').click();");
		settle();
		for (int page = 0; rows(listId, text).isEmpty() && page < 20; page++) {
			((JavascriptExecutor) driver).executeScript("jq('$listPager').find('.z-paging-next').click();");
			settle();
		}
	}

	/** Clicks the button (or link) labelled label in the first row of listId that shows text. */
	protected void rowClick(String listId, String text, String label) {
		pageTo(listId, text);
		// Searches buttons and links of the row and matches on their visible label, for example
		// Edit, Remove, Delete or CDP.
		for (WebElement e : rows(listId, text).get(0).findElements(By.cssSelector(".z-button, button, a"))) {
			if (e.isDisplayed() && e.getText().trim().equals(label)) {
				e.click();
				settle();
				return;
			}
		}
		throw new AssertionError("no " + label + " in the row of " + text);
	}

	/** Selects the first row of listId that shows text. */
	protected void select(String listId, String text) {
		pageTo(listId, text);
		// Clicks the cell at index 1, so the row must have at least two cells.
		rows(listId, text).get(0).findElements(By.tagName("td")).get(1).click();
		settle();
	}

	/** Opens the combobox with this zul id and picks the item showing label. */
	protected void comboSelect(String id, String label) {
		zk(id).findElement(By.cssSelector(".z-combobox-btn")).click();
		settle();
		for (WebElement item : driver.findElements(By.cssSelector(".z-combobox-pp .z-comboitem"))) {
			// Matches on the start of the item text, not the whole text, so an item that shows
			// more after the label still matches.
			if (item.isDisplayed() && item.getText().trim().startsWith(label)) {
				item.click();
				settle();
				return;
			}
		}
		throw new AssertionError("no item " + label + " in " + id);
	}

	/** Ticks or unticks the checkbox with this zul id. */
	protected void check(String id, boolean on) {
		WebElement box = zk(id).findElement(By.tagName("input"));
		// Clicks only when the state differs from on, so calling it again with the same value
		// changes nothing.
		if (box.isSelected() != on) {
			box.click();
			settle();
		}
	}

	/** Selects the tab with this zul id. */
	protected void tab(String id) {
		click(id);
	}

	/** The text of the open Messagebox, then closes it with its OK button. */
	protected String closeMessagebox() {
		// findElement throws when no message box is open; the text is read before the click
		// because closing removes the box.
		WebElement box = driver.findElement(By.cssSelector(".z-messagebox-window"));
		String text = box.getText();
		// Clicks the first visible button, whatever its label.
		for (WebElement b : box.findElements(By.cssSelector(".z-messagebox-btn, .z-button"))) {
			if (b.isDisplayed()) {
				b.click();
				break;
			}
		}
		settle();
		return text;
	}

	/** The text of the page body (everything the user sees). */
	protected String pageText() {
		return driver.findElement(By.tagName("body")).getText();
	}
}
