/*
 * Exercises the disk safe screens end to end through the browser. It covers creating on the shared
 * volume and at a path, encryption and passphrase changes, the best-practices tip, and listing,
 * paging, sorting and filtering. It also covers close and open, vacuum, detach and attach, remove
 * and delete, devices, the detail panel and the single-pick list. Each test creates its own
 * uniquely named disk safes through createDiskSafe and finds them by name in listBox, so no test
 * depends on another's rows. The private helpers at the end act on the first row matching a name.
 */
package com.dalralin.control.web.jobs;

import static org.junit.Assert.*;

import java.io.File;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;

import com.dalralin.control.dao.UserType;

/** The disk safe screens with a CDP, a volume and an agent at 127.0.0.1. */
public class DiskSafeTest extends DiskSafeBase {

	@Test
	public void createsDiskSafesOnAVolumeAndAtAPath() throws Exception {
		openDiskSafes();
		String onVolume = createDiskSafe(null, null);
		File path = tempFolder("plain");
		String atPath = createDiskSafe(path.getPath(), null);
		// The volume-backed safe must sit in a real folder under the volume path, while the
		// path-backed one is listed at exactly the absolute path typed.
		File folder = listedFolder(onVolume);
		assertTrue(folder.getPath(), folder.isDirectory());
		assertTrue(folder.getPath().startsWith(new File(volume.getVolumePath()).getAbsolutePath()));
		assertEquals(path.getAbsolutePath(), listedFolder(atPath).getPath());
		assertTrue(path.isDirectory());

		String again = unique("ds");
		startCreate();
		pickAgent();
		type("description", again);
		check("assignToVolumeCheckbox", false);
		type("location", path.getPath()); // holds a disk safe already: refused
		clickIn("diskSafeCreateWindow", "submitButton");
		// Closing the error window leaves the create dialog with its fields, so only the volume
		// choice changes before submitting again.
		clickIn("errorMessageWindow", "okButton");
		check("assignToVolumeCheckbox", true);
		comboSelect("volume", volume.getName());
		clickIn("diskSafeCreateWindow", "submitButton");
		assertTrue(closeMessagebox().contains(again));
		assertTrue(listedFolder(again).getPath().startsWith(new File(volume.getVolumePath()).getAbsolutePath()));
	}

	@Test
	public void createsAnEncryptedDiskSafeAfterMismatchedPassphrases() throws Exception {
		openDiskSafes();
		String name = unique("enc");
		startCreate();
		pickAgent();
		type("description", name);
		check("assignToVolumeCheckbox", false);
		type("location", tempFolder("enc").getPath());
		tab("dataSettingsTab");
		comboSelect("encryptionType", "Blowfish");
		shown("encryptionPassphrase");
		type("encryptionPassphrase", "first-pass");
		// A confirm text that differs makes the first submit fail; the dialog must stay open with
		// the confirm field visible so it can be retyped.
		type("encryptionPassphraseConfirm", "other-pass");
		clickIn("diskSafeCreateWindow", "submitButton");
		assertTrue("mismatched passphrases are refused", errorBoxShown());
		assertTrue(input("encryptionPassphraseConfirm").isDisplayed());
		type("encryptionPassphraseConfirm", "first-pass");
		clickIn("diskSafeCreateWindow", "submitButton");
		assertTrue(closeMessagebox().contains(name));
		// The row text doubles as the failure message; the encryption column must read Blowfish.
		assertTrue(rowText("listBox", name), rowText("listBox", name).contains("Blowfish"));
	}

	@Test
	public void showsTheBestPracticesTipUntilTurnedOff() throws Exception {
		String user = unique("tipuser");
		// A new user is needed so that the tip has not yet been turned off for them.
		createUser(user, PASSWORD, UserType.SUPER_USER);
		login(user, PASSWORD);
		open("/DiskSafe/");
		click("createItem");
		assertNotNull(zk("diskSafeBestPracticesTip"));
		// Ticking the box before OK turns the tip off for this user, so the second create below
		// goes straight to the dialog.
		check("dontShowAgainCheckbox", true);
		click("okButton");
		assertNotNull("the create dialog follows the tip", zk("diskSafeCreateWindow"));
		open("/DiskSafe/");
		click("createItem");
		assertNull(zk("diskSafeBestPracticesTip"));
		assertNotNull(zk("diskSafeCreateWindow"));
	}

	@Test
	public void listsPagesAndSortsDiskSafes() throws Exception {
		openDiskSafes();
		String a = createDiskSafe(null, null);
		String b = createDiskSafe(null, null);
		// One item per page must leave a single row even with both new safes listed.
		type("itemsPerPage", "1");
		assertEquals(1, driver.findElements(By.cssSelector(".z-listitem")).size());
		type("itemsPerPage", "50");
		click("selectNameColumn");
		// Positions after one sort are compared with those after the reverse sort, and a and b
		// must swap. E.g. ia=0 and ib=1 make ia<ib true, so after the second click rowIndex(a)
		// must exceed rowIndex(b).
		int ia = rowIndex(a), ib = rowIndex(b);
		click("selectNameColumn");
		assertTrue(ia >= 0 && ib >= 0);
		assertEquals(ia < ib, rowIndex(a) > rowIndex(b));
		// Each remaining column header is clicked only to check that sorting by it still lists a.
		for (String col : new String[] { "selectAgentColumn", "selectCDPColumn", "selectVolumeColumn", "selectPathColumn",
				"selectCompressionColumn", "selectEncryptionColumn" }) {
			click(col);
			assertTrue(col, listShows("listBox", a));
		}
	}

	@Test
	public void listsTheAgentsDiskSafesOnItsDetailTab() throws Exception {
		openDiskSafes();
		String name = createDiskSafe(null, null);
		open("/Agent/");
		// The agent list may also hold agents made elsewhere, hence a page of 100 before selecting
		// the shared one.
		type("itemsPerPage", "100");
		select("listBox", agent.getDescription());
		click("diskSafesTab");
		assertTrue(listShows("listBox", name));
	}

	@Test
	public void filtersDiskSafesAndClearsTheFilter() throws Exception {
		openDiskSafes();
		String a = createDiskSafe(null, null);
		File bPath = tempFolder("filtered");
		String b = createDiskSafe(bPath.getPath(), null);
		click("basicFilter");
		check("nameCheckbox", true);
		type("name", a);
		click("filterButton");
		assertTrue(listShows("listBox", a));
		assertFalse(listShows("listBox", b));
		click("advancedFilter");
		check("pathCheckbox", true);
		comboSelect("pathType", "Ends with");
		type("path", bPath.getName());
		click("filterButton");
		assertFalse(listShows("listBox", a));
		assertTrue(listShows("listBox", b));
		click("clearFilter");
		assertTrue(listShows("listBox", a));
		assertTrue(listShows("listBox", b));
	}

	@Test
	public void detachesADiskSafeAndAttachesItAgain() throws Exception {
		openDiskSafes();
		File path = tempFolder("attach");
		String name = createDiskSafe(path.getPath(), null);
		// The safe is closed first, then removed. Removing only detaches it, so its folder stays
		// and attach reuses that folder under a new description.
		rowClick("listBox", name, "Close");
		clickIn("diskSafeCloseWindow", "submitButton");
		closeMessagebox();
		rowClick("listBox", name, "Remove");
		clickIn("diskSafeRemoveWindow", "submitButton");
		assertTrue(closeMessagebox().contains("detached"));
		assertFalse(listShows("listBox", name));
		assertTrue("the folder stays", path.isDirectory());
		click("attachDiskSafe");
		pickAgent();
		type("description", name + "-again");
		type("location", path.getPath());
		clickIn("diskSafeOpenWindow", "submitButton");
		closeMessagebox();
		assertTrue(listShows("listBox", name + "-again"));
	}

	@Test
	public void editsADiskSafeAndChangesItsPassphrase() throws Exception {
		openDiskSafes();
		String name = createDiskSafe(tempFolder("edit").getPath(), "old-pass");
		rowClick("listBox", name, "Edit");
		// The edit dialog opens filled with the current description.
		assertEquals(name, input("description").getAttribute("value"));
		type("description", name + "-edited");
		tab("dataSettingsTab");
		click("changePassphrase");
		// A wrong current passphrase must raise an error naming the passphrase; after OK the
		// change dialog is opened again for the right one.
		typeIn("changePassphraseWindow", "encryptionCurrentPassphrase", "wrong-pass");
		typeIn("changePassphraseWindow", "encryptionPassphrase", "new-pass");
		typeIn("changePassphraseWindow", "encryptionPassphraseConfirm", "new-pass");
		clickIn("changePassphraseWindow", "changePassphrase");
		String error = in("errorMessageWindow", "primaryCauseLabel").getText();
		assertTrue(error, error.toLowerCase().contains("passphrase"));
		clickIn("errorMessageWindow", "okButton");
		click("changePassphrase");
		typeIn("changePassphraseWindow", "encryptionCurrentPassphrase", "old-pass");
		typeIn("changePassphraseWindow", "encryptionPassphrase", "new-pass");
		typeIn("changePassphraseWindow", "encryptionPassphraseConfirm", "new-pass");
		clickIn("changePassphraseWindow", "changePassphrase");
		closeMessagebox();
		comboSelect("compressionType", "zlib");
		// The level combobox is waited for because it becomes visible only once zlib is chosen.
		shown("compressionLevel");
		comboSelect("compressionLevel", "High");
		clickIn("diskSafeEditWindow", "submitButton");
		closeMessagebox();
		assertTrue(listShows("listBox", name + "-edited"));
		rowClick("listBox", name + "-edited", "Edit");
		// Saving again with no changes must keep the High level, which is checked by reopening the
		// dialog.
		clickIn("diskSafeEditWindow", "submitButton");
		closeMessagebox();
		rowClick("listBox", name + "-edited", "Edit");
		tab("dataSettingsTab");
		assertEquals("saved without touching the level", "High", input("compressionLevel").getAttribute("value"));
		clickIn("diskSafeEditWindow", "cancelButton");
	}

	@Test
	public void bulkEditsTheCheckedDiskSafes() throws Exception {
		openDiskSafes();
		String a = createDiskSafe(null, null);
		String b = createDiskSafe(null, null);
		checkRow(a);
		checkRow(b);
		click("bulkEditButton");
		tab("limitsTab");
		check("quotaTypeCheckbox", true);
		// Turning the quota box on, off and on again checks that the combobox is re-enabled after
		// having been disabled.
		check("quotaTypeCheckbox", false);
		check("quotaTypeCheckbox", true);
		assertNull("the quota type can be chosen again", input("quotaTypeCombobox").getAttribute("disabled"));
		comboSelect("quotaTypeCombobox", "Delta quota");
		check("quotaTypeCheckbox", false); // the quota is left out, so its empty values don't count
		tab("settingsTab");
		check("compressionTypeCheckbox", true);
		comboSelect("compressionTypeCombobox", "zlib");
		assertTrue(zk("compressionLevelRow").isDisplayed());
		comboSelect("compressionTypeCombobox", "None");
		assertFalse("the level row follows the type", zk("compressionLevelRow").isDisplayed());
		comboSelect("compressionTypeCombobox", "QuickLZ");
		// QuickLZ is applied to both ticked rows. The result is checked loosely by finding "2" in
		// the page text, then the list is reloaded to confirm that both rows read QuickLZ.
		clickIn("bulkEditWindow", "submitButton");
		assertFalse(errorBoxShown());
		assertTrue(pageText().contains("2"));
		open("/DiskSafe/");
		type("itemsPerPage", "50");
		assertTrue(rowText("listBox", a).contains("QuickLZ"));
		assertTrue(rowText("listBox", b).contains("QuickLZ"));
	}

	@Test
	public void closesAndReopensOneAndMany() throws Exception {
		openDiskSafes();
		String a = createDiskSafe(null, null);
		String b = createDiskSafe(null, null);
		rowClick("listBox", a, "Close");
		clickIn("diskSafeCloseWindow", "submitButton");
		assertTrue(closeMessagebox().contains("closed"));
		rowClick("listBox", a, "Open");
		assertTrue(closeMessagebox().contains("opened"));
		checkRow(a);
		checkRow(b);
		click("bulkCloseButton");
		clickIn("diskSafeCloseManyWindow", "submitButton");
		open("/DiskSafe/");
		type("itemsPerPage", "50");
		// A closed safe offers Open and an open one offers Close, so the visible button tells the
		// state after each bulk action and reload.
		assertTrue(hasButton(a, "Open") && hasButton(b, "Open"));
		checkRow(a);
		checkRow(b);
		click("bulkOpenButton");
		open("/DiskSafe/");
		type("itemsPerPage", "50");
		assertTrue(hasButton(a, "Close") && hasButton(b, "Close"));
	}

	@Test
	public void vacuumsOneAndMany() throws Exception {
		openDiskSafes();
		String a = createDiskSafe(null, null);
		String b = createDiskSafe(null, null);
		rowClick("listBox", a, "Vacuum");
		// The vacuum dialog names the chosen safe before it is confirmed.
		assertEquals(a, zk("vacuumDiskSafeName").getText());
		clickIn("vacuumWindow", "submitButton");
		assertTrue(closeMessagebox().toLowerCase().contains("vacuum"));
		checkRow(a);
		checkRow(b);
		click("bulkVacuumButton");
		clickIn("diskSafeVacuumManyWindow", "submitButton");
		// Bulk vacuum must finish with no message box left open.
		assertTrue(driver.findElements(By.cssSelector(".z-messagebox-window")).isEmpty());
	}

	@Test
	public void removesManyAndDeletesOne() throws Exception {
		openDiskSafes();
		String a = createDiskSafe(null, null);
		String b = createDiskSafe(null, null);
		File cPath = tempFolder("deleted");
		String c = createDiskSafe(cPath.getPath(), null);
		// All three safes are closed first. Then a and b are removed in bulk, with the results
		// window counting 2, and c is deleted, which must also remove its folder at cPath.
		for (String n : new String[] { a, b, c }) {
			rowClick("listBox", n, "Close");
			clickIn("diskSafeCloseWindow", "submitButton");
			closeMessagebox();
		}
		checkRow(a);
		checkRow(b);
		click("bulkRemoveButton");
		clickIn("bulkRemoveWindow", "submitButton");
		assertEquals("2", in("bulkResultsWindow", "entityCount").getText().trim());
		clickIn("bulkResultsWindow", "okButton");
		assertFalse(listShows("listBox", a));
		assertFalse(listShows("listBox", b));
		rowClick("listBox", c, "Delete");
		clickIn("diskSafeDeleteWindow", "submitButton");
		assertTrue(closeMessagebox().contains("deleted"));
		assertFalse(listShows("listBox", c));
		assertFalse("its folder is gone", cPath.exists());
	}

	@Test
	public void managesTheDevicesOfADiskSafe() throws Exception {
		openDiskSafes();
		String name = createDiskSafe(null, null);
		rowClick("listBox", name, "Devices");
		List<WebElement> live = zk("liveDevicesListbox").findElements(By.cssSelector(".z-listitem"));
		assertFalse("this machine's disks are listed", live.isEmpty());
		// The second cell of the first live device row holds its path, which then names the row in
		// the stored list and the detail panel.
		String device = live.get(0).findElements(By.tagName("td")).get(1).getText().trim();
		// The row's button moves the live device into the stored devices list checked next.
		live.get(0).findElement(By.cssSelector(".z-button, button")).click();
		settle();
		assertTrue(listShows("storedDevicesListbox", device));
		rowClick("storedDevicesListbox", device, "Disable");
		clickIn("disableDeviceWindow", "disableButton");
		assertTrue(rowText("storedDevicesListbox", device).contains("Disabled"));
		rowClick("storedDevicesListbox", device, "Enable");
		assertTrue(rowText("storedDevicesListbox", device).contains("Enabled"));
		select("storedDevicesListbox", device);
		assertEquals(device, zk("devicePath").getText());
		rowClick("storedDevicesListbox", device, "Remove");
		clickIn("removeDeviceWindow", "removeButton");
		assertFalse(listShows("storedDevicesListbox", device));
	}

	@Test
	public void showsTheDetailAndItsAgentVolumeAndCdp() throws Exception {
		openDiskSafes();
		String name = createDiskSafe(null, null);
		select("listBox", name);
		assertEquals(name, zk("detailName").getText());
		assertEquals(volume.getName(), zk("detailVolume").getText());
		assertEquals(agent.getDescription(), zk("detailAgent").getText());
		assertEquals("No limit", zk("detailRecoveryPointLimit").getText());
		click("viewAgentButton");
		assertTrue(pageText().contains(agent.getHostname()));
	}

	@Test
	public void opensTheCdpsDiskSafesAndRecoveryPointsPages() throws Exception {
		openDiskSafes();
		String name = createDiskSafe(null, null);
		// Each of these row actions must open exactly one new browser window, which is closed
		// before switching back to the original.
		for (String label : new String[] { "CDP", "Recovery points" }) {
			String here = driver.getWindowHandle();
			Set<String> before = driver.getWindowHandles();
			rowClick("listBox", name, label);
			Set<String> after = driver.getWindowHandles();
			assertEquals(label, before.size() + 1, after.size());
			for (String h : after)
				if (!before.contains(h))
					driver.switchTo().window(h).close();
			driver.switchTo().window(here);
		}
	}

	@Test
	public void picksOneDiskSafe() throws Exception {
		openDiskSafes();
		String name = createDiskSafe(null, null);
		open("/DiskSafe/disk-safe-single-list.zul");
		input("filterTextbox").sendKeys(name);
		settle();
		// Filtering alone selects nothing, so submit starts disabled; the loop retries the
		// selection up to ten times, 300 ms apart, while the list redraws after the search.
		assertFalse(zk("submitButton").isEnabled());
		for (int tries = 0; tries < 10 && !zk("submitButton").isEnabled(); tries++) {
			try {
				Thread.sleep(300);
				select("listBox", name);
			} catch (org.openqa.selenium.StaleElementReferenceException e) {
				// the list was redrawn after the search: look again
			}
		}
		assertTrue(zk("submitButton").isEnabled());
	}

	private void typeIn(String windowId, String id, String text) {
		typeInto(in(windowId, id), text);
	}

	private void checkRow(String name) {
		// Ticks the row's checkbox used by the bulk buttons, on the first row matching the name.
		rows("listBox", name).get(0).findElement(By.cssSelector("input[type=checkbox]")).click();
		settle();
	}

	private boolean hasButton(String name, String label) {
		// Hidden buttons are ignored, so only the action the row offers now counts, matched by its
		// exact trimmed label.
		for (WebElement e : rows("listBox", name).get(0).findElements(By.cssSelector(".z-button, button")))
			if (e.isDisplayed() && e.getText().trim().equals(label))
				return true;
		return false;
	}

	private int rowIndex(String name) {
		// Index among all list items on the page, matched by substring; -1 when no row contains
		// the name.
		List<WebElement> items = driver.findElements(By.cssSelector("tr.z-listitem"));
		for (int i = 0; i < items.size(); i++)
			if (items.get(i).getText().contains(name))
				return i;
		return -1;
	}

}
