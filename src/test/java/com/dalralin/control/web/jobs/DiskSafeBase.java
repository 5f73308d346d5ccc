package com.dalralin.control.web.jobs;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.openqa.selenium.By;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.WebElement;

import com.dalralin.backup.server.message.ControlMessagingFacade;
import com.dalralin.backup.server.om.uuid.UUID;
import com.dalralin.control.cache.VolumeCachePOJO;
import com.dalralin.control.dao.UserType;
import com.dalralin.control.dao.pojo.Agent;

/**
 * Helpers of the disk safe screen tests: the CDP at 127.0.0.1 of the volume tests, an
 * agent on this machine and a volume in a real folder, made through the stand-in facades as the
 * agent and volume screens make them, and a super user of these tests (so "admin" stays as it is).
 */
public abstract class DiskSafeBase extends VolumeBase {
	/**
	 * Password of the shared super user; tests that create users of their own reuse it.
	 */
	protected static final String PASSWORD = "ds-secret-1";
	private static String user;
	protected static Agent agent;
	protected static VolumeCachePOJO volume;

	@Before
	public void diskSafeFixtures() throws Exception {
		// Static fields keep the fixtures across test instances, which JUnit makes anew for each
		// test; the lock and the null checks make each fixture be created only once.
		synchronized (DiskSafeBase.class) {
			if (user == null) {
				// The clock modulo 100000 in base 36 gives at most four characters, e.g. 99999
				// becomes "255r", so names differ between runs.
				user = "ds-super-" + Long.toString(System.nanoTime() % 100000, 36);
				createUser(user, PASSWORD, UserType.SUPER_USER);
			}
			if (agent == null) {
				Agent a = new Agent();
				a.setHostname("127.0.0.1");
				// The port is taken from the clock into the range 20000 to 39999.
				a.setPortNumber(20000 + (int) (System.nanoTime() % 20000));
				a.setDescription("ds-agent-" + Long.toString(System.nanoTime() % 100000, 36));
				a.setCdp(cdp());
				ControlMessagingFacade.requestCreateAgent(a);
				// Stored only after the facade call returns, so a request that throws leaves the
				// field null and the next test tries again.
				agent = a;
			}
			if (volume == null) {
				VolumeCachePOJO v = new VolumeCachePOJO();
				v.setId(UUID.randomUUID());
				v.setName(unique("dsvol"));
				v.setVolumePath(folder(unique("dsvol")));
				v.setCdp(cdp());
				ControlMessagingFacade.requestCreateVolume(v);
				volume = v;
			}
		}
	}

	/** Logs the tests' super user in and opens the disk safe page. */
	protected void openDiskSafes() {
		login(user, PASSWORD);
		open("/DiskSafe/");
		// Fifty items per page keeps the freshly created disk safes on the first page for the row
		// lookups.
		type("itemsPerPage", "50");
	}

	protected JavascriptExecutor js() {
		return (JavascriptExecutor) driver;
	}

	/** The DOM node of the component with this id inside the window with that id. */
	protected WebElement in(String windowId, String id) {
		// Finds the window's widget, then the fellow with that id in the window's ID space via $f,
		// and returns its DOM node. It returns null when either is missing, so clickIn fails on a
		// missing component.
		return (WebElement) js().executeScript("var w = zk.Widget.$(jq('$" + windowId + "')[0]); var f = w && w.$f('" + id
				+ "'); return f ? f.$n() : null;");
	}

	protected void clickIn(String windowId, String id) {
		in(windowId, id).click();
		settle();
	}

	/** Picks the agent of these tests in the agent picker opened by selectAgentButton. */
	protected void pickAgent() {
		click("selectAgentButton");
		WebElement filter = in("agentSingleSelectListWindow", "filterTextbox");
		// Typing the description filters the picker; the wait then demands exactly one cell whose
		// trimmed text equals it.
		filter.sendKeys(agent.getDescription());
		settle();
		// The description is spliced into the script as a quoted literal in place of arguments[0],
		// because the script is run with no arguments.
		new org.openqa.selenium.support.ui.WebDriverWait(driver, java.time.Duration.ofSeconds(10)).until(d -> Boolean.TRUE.equals(js().executeScript(
				"var c = jq('$agentSingleSelectListWindow').find('.z-listcell').filter(function(){return jq(this).text().trim()==arguments[0];});"
						.replace("arguments[0]", "'" + agent.getDescription() + "'")
						+ " return c.length == 1;")));
		// Clicks the matching cell until submit turns enabled, up to ten tries 300 ms apart. A
		// stale cell or an interrupt only starts the next try, and once the tries run out it
		// submits anyway.
		for (int tries = 0; tries < 10 && !in("agentSingleSelectListWindow", "submitButton").isEnabled(); tries++) {
			try {
				Thread.sleep(300);
				for (WebElement cell : zk("agentSingleSelectListWindow").findElements(By.cssSelector(".z-listcell")))
					if (cell.getText().trim().equals(agent.getDescription())) {
						cell.click();
						break;
					}
			} catch (org.openqa.selenium.StaleElementReferenceException | InterruptedException e) {
				// the list was redrawn: look again
			}
			settle();
		}
		clickIn("agentSingleSelectListWindow", "submitButton");
	}

	/** Opens the create dialog, going past the best-practices tip when it shows. */
	protected void startCreate() {
		click("createItem");
		// The tip shows only for users who have not turned it off; its OK button leads on to the
		// create dialog.
		if (zk("diskSafeBestPracticesTip") != null)
			click("okButton");
		assertTrue(zk("diskSafeCreateWindow") != null);
	}

	/**
	 * Creates a disk safe through the dialog: on the volume of these tests (folder under its path),
	 * or at the given absolute path when path is not null; encrypted with Blowfish when passphrase
	 * is not null. Returns its name.
	 */
	protected String createDiskSafe(String path, String passphrase) {
		String name = unique("ds");
		startCreate();
		pickAgent();
		type("description", name);
		// A null path puts the disk safe on the shared volume; otherwise the volume box is
		// unticked and the typed location is used.
		if (path == null) {
			check("assignToVolumeCheckbox", true);
			comboSelect("volume", volume.getName());
		} else {
			check("assignToVolumeCheckbox", false);
			type("location", path);
		}
		if (passphrase != null) {
			tab("dataSettingsTab");
			comboSelect("encryptionType", "Blowfish");
		// The passphrase row becomes visible only after Blowfish is picked, so typing waits for
		// it.
		shown("encryptionPassphrase");
			type("encryptionPassphrase", passphrase);
			type("encryptionPassphraseConfirm", passphrase);
		}
		clickIn("diskSafeCreateWindow", "submitButton");
		// The success message must name the new disk safe; the message itself serves as the
		// assertion's failure text.
		String msg = closeMessagebox();
		assertTrue(msg, msg.contains(name));
		return name;
	}

	/** Waits until the input of the component with this id shows (a row made visible by the server). */
	protected void shown(String id) {
		new org.openqa.selenium.support.ui.WebDriverWait(driver, java.time.Duration.ofSeconds(10)).until(d -> input(id).isDisplayed());
	}

	/** The folder the console lists for the disk safe with this name. */
	protected File listedFolder(String name) {
		// Uses the first row matching the name and returns the first cell whose text begins with
		// File.separator.
		for (WebElement td : rows("listBox", name).get(0).findElements(By.tagName("td")))
			if (td.getText().startsWith(File.separator))
				return new File(td.getText().trim());
		throw new AssertionError("no folder listed for " + name);
	}

	protected static File tempFolder(String name) throws Exception {
		// The returned child of a fresh temporary directory does not exist yet; tests check that
		// it is a directory after a disk safe has been created there.
		return new File(Files.createTempDirectory("ds-jobs").toFile(), name);
	}
}
