/*
 * Drives the volume screens in a browser, mostly /Volume/ with helpers from VolumeBase, and checks
 * listing, filtering, create, import, edit, detail, remove, delete and the link to the CDP page.
 * Most tests make their volumes with `createVolume`, which calls `startCreate` to open the create
 * dialog and fill the common fields, then sets users, a recovery point limit and quotas on their
 * tabs before submitting and checking the confirmation. Some tests also check the local file
 * system for the volume folder. One test changes volumes through the Facade, outside the browser,
 * and waits for the open detail panel to show the change.
 */
package com.dalralin.control.web.jobs;

import static org.junit.Assert.*;

import java.io.File;
import java.time.Duration;
import java.util.Set;

import org.junit.Test;
import org.openqa.selenium.support.ui.WebDriverWait;

import com.dalralin.control.dao.UserType;
import com.dalralin.control.dao.pojo.Volume;
import com.dalralin.control.facade.Facade;
import com.dalralin.control.facade.FacadeUtil;

/** The volume screens, as the first super user with a CDP registered at 127.0.0.1. */
public class VolumeTest extends VolumeBase {

	@Test
	public void listsVolumesWithTheirLimitsAndUsers() throws Exception {
		// The power user must exist before createVolume can pick him on the users tab.
		String user = unique("power");
		createUser(user, "Power-pass-1", UserType.POWER_USER);
		login(ADMIN, ADMIN_PASSWORD);
		String a = createVolume(folder(unique("a")), "1", "2", "5", user);
		String b = createVolume(folder(unique("b")), "3", "4", null, null);
		open("/Volume/");
		// The row text doubles as the failure message, so a mismatch shows what the row actually
		// holds: "1 GB" for a and "4 GB" for b.
		assertTrue(rowText("volumesListbox", a), rowText("volumesListbox", a).contains("1 GB"));
		assertTrue(rowText("volumesListbox", b), rowText("volumesListbox", b).contains("4 GB"));
		type("itemsPerPage", "1");
		// Counts the rendered list items with jq; Selenium returns a whole JavaScript number as a
		// Long, hence 1L.
		assertEquals(1L, ((org.openqa.selenium.JavascriptExecutor) driver).executeScript("return jq('$volumesListbox').find('tr.z-listitem').length;"));
		type("itemsPerPage", "10");
		select("volumesListbox", a);
		assertTrue(listShows("volumeUsersGrid", user));
	}

	@Test
	public void filtersVolumesAndClearsTheFilter() throws Exception {
		login(ADMIN, ADMIN_PASSWORD);
		// These volumes have no quota, limit or user, since only their names and paths matter
		// here.
		String a = createVolume(folder(unique("fa")), null, null, null, null);
		String bPath = folder(unique("fb"));
		String b = createVolume(bPath, null, null, null, null);
		open("/Volume/");
		click("basicFilter");
		check("nameCheckbox", true);
		comboSelect("nameType", "Contains");
		type("name", a);
		click("filterButton");
		assertTrue(listShows("volumesListbox", a));
		assertFalse(listShows("volumesListbox", b));
		click("advancedFilter");
		check("pathCheckbox", true);
		comboSelect("pathType", "Ends with");
		// Only the last eight characters of b's path are typed, so "Ends with" must match on that
		// tail, and a must drop out.
		type("path", bPath.substring(bPath.length() - 8));
		click("filterButton");
		assertFalse(listShows("volumesListbox", a));
		click("clearFilter");
		assertTrue(listShows("volumesListbox", a));
		assertTrue(listShows("volumesListbox", b));
	}

	@Test
	public void createsAVolumeAfterAQuotaMistake() throws Exception {
		login(ADMIN, ADMIN_PASSWORD);
		String path = folder(unique("c"));
		String name = startCreate(path);
		tab("volumeLimitsTab");
		// A soft quota of 5 above a hard quota of 2 is refused with an error box; raising hard to
		// 6 lets the same dialog submit.
		type("softQuotaValue", "5");
		type("hardQuotaValue", "2");
		click("submitButton");
		assertTrue("soft above hard is refused", errorBoxShown());
		type("hardQuotaValue", "6");
		click("submitButton");
		assertTrue(closeMessagebox().contains(name));
		// The path is checked with java.io.File, so the created folder must exist on the machine
		// running the test.
		assertTrue(new File(path).isDirectory());
		assertTrue(rowText("volumesListbox", name).contains(name));
	}

	@Test
	public void importsAnExistingVolume() throws Exception {
		login(ADMIN, ADMIN_PASSWORD);
		File existing = new File(folder(unique("imp")));
		// Import needs an existing folder, so one is made first; mkdirs returns true only if it
		// created the folder.
		assertTrue(existing.mkdirs());
		String name = unique("imported");
		open("/Volume/");
		click("importVolume");
		comboSelect("cdps", cdp().getName());
		type("name", name);
		type("volumePath", existing.getPath());
		tab("volumeLimitsTab");
		comboSelect("quotaTypeCombobox", "None");
		click("submitButton");
		assertTrue(closeMessagebox().contains(name));
		assertTrue(rowText("volumesListbox", name).contains(name));
	}

	@Test
	public void editsAVolume() throws Exception {
		login(ADMIN, ADMIN_PASSWORD);
		String name = createVolume(folder(unique("e")), "1", "2", "9", null);
		open("/Volume/");
		rowClick("volumesListbox", name, "Edit");
		// The edit dialog opens filled with the volume's current name.
		assertEquals(name, input("name").getAttribute("value"));
		type("description", "changed by edit");
		tab("volumeLimitsTab");
		type("hardQuotaValue", "7");
		// The limit of 9 set at creation leaves its box ticked; unticking it should clear the
		// limit, which the detail check after saving confirms.
		assertTrue("a set limit ticks its box", input("volumeRecoveryPointLimitCheckbox").isSelected());
		check("volumeRecoveryPointLimitCheckbox", false);
		click("submitButton");
		closeMessagebox();
		open("/Volume/");
		assertTrue(rowText("volumesListbox", name).contains("changed by edit"));
		// The new hard quota of 7 is what the row shows in GB.
		assertTrue(rowText("volumesListbox", name).contains("7 GB"));
		select("volumesListbox", name);
		assertNotEquals("the unticked limit is gone", "9", zk("recoveryPointLimitLabel").getText());
	}

	@Test
	public void showsAVolumesDetail() throws Exception {
		login(ADMIN, ADMIN_PASSWORD);
		String path = folder(unique("d"));
		String name = createVolume(path, null, null, "9", null);
		open("/Volume/");
		select("volumesListbox", name);
		assertEquals(path, zk("volumePathLabel").getText());
		// The detail shows the exact path and the limit of 9 given at creation.
		assertEquals("9", zk("recoveryPointLimitLabel").getText());
	}

	@Test
	public void aVolumesDetailStaysOpenWhenAVolumeItsUserCannotSeeChanges() throws Exception {
		String user = unique("power");
		createUser(user, "Power-pass-1", UserType.POWER_USER);
		login(ADMIN, ADMIN_PASSWORD);
		String seen = createVolume(folder(unique("s")), null, null, "4", user);
		String unseen = createVolume(folder(unique("u")), null, null, null, null);
		// Cookies are dropped to end the administrator's session before logging in as the power
		// user, who was added to the seen volume only.
		driver.manage().deleteAllCookies();
		login(user, "Power-pass-1");
		open("/Volume/");
		select("volumesListbox", seen);
		// The changes go straight through the Facade: first the volume the user was not added to,
		// then the one whose detail is open.
		Facade<Volume, com.dalralin.backup.server.om.uuid.UUID> volumes = FacadeUtil.getFacade(Volume.class);
		for (Volume volume : volumes.findAll()) {
			if (volume.getName().equals(unseen)) {
				volume.setDescription("changed elsewhere");
				volumes.merge(volume);
			}
		}
		// The limit of seen moves from 4 to 6 only after unseen has changed, so the wait shows the
		// open detail survives the first change and picks up the second.
		for (Volume volume : volumes.findAll()) {
			if (volume.getName().equals(seen)) {
				volume.setRecoveryPointLimit(6);
				volumes.merge(volume);
			}
		}
		// Polls for up to 30 seconds; zk is checked for null before its text is read, because the
		// label may be missing while the panel redraws.
		new WebDriverWait(driver, Duration.ofSeconds(30)).until(d -> zk("recoveryPointLimitLabel") != null
				&& "6".equals(zk("recoveryPointLimitLabel").getText()));
	}

	@Test
	public void removesAVolumeFromTheConsole() throws Exception {
		login(ADMIN, ADMIN_PASSWORD);
		String path = folder(unique("r"));
		String name = createVolume(path, null, null, null, null);
		open("/Volume/");
		rowClick("volumesListbox", name, "Remove");
		// The remove confirmation names the volume before it is submitted.
		assertEquals(name, zk("volumeName").getText());
		click("submitButton");
		assertTrue(closeMessagebox().contains(name));
		assertFalse(listShows("volumesListbox", name));
		// Remove takes the volume off the list but leaves its folder on disk.
		assertTrue("the folder stays", new File(path).isDirectory());

		// A new volume with the removed name is refused, and importing the old path under that
		// name succeeds again.
		startCreate(folder(unique("r2")));
		type("name", name);
		tab("volumeLimitsTab");
		comboSelect("quotaTypeCombobox", "None");
		click("submitButton");
		// The refusal is read from the page text, not from an error box.
		assertTrue("its CDP still holds it", pageText().contains("Volume name " + name + " already exists"));
		open("/Volume/");
		click("importVolume");
		comboSelect("cdps", cdp().getName());
		type("name", name);
		type("volumePath", path);
		tab("volumeLimitsTab");
		comboSelect("quotaTypeCombobox", "None");
		click("submitButton");
		assertTrue("it stays on its CDP and imports again", closeMessagebox().contains(name));
		assertTrue(rowText("volumesListbox", name).contains(name));
	}

	@Test
	public void deletesAVolumeOnItsCdp() throws Exception {
		login(ADMIN, ADMIN_PASSWORD);
		String name = createVolume(folder(unique("x")), null, null, null, null);
		open("/Volume/");
		rowClick("volumesListbox", name, "Delete");
		click("submitButton");
		assertTrue(closeMessagebox().contains(name));
		// The page is reopened so the absence check reads a fresh list.
		open("/Volume/");
		assertFalse(listShows("volumesListbox", name));
	}

	@Test
	public void opensTheCdpsVolumesPage() throws Exception {
		login(ADMIN, ADMIN_PASSWORD);
		String name = createVolume(folder(unique("o")), null, null, null, null);
		open("/Volume/");
		String here = driver.getWindowHandle();
		// Comparing handles before and after the CDP click proves exactly one new window opened;
		// it is closed and focus returned so later steps use the original window.
		Set<String> before = driver.getWindowHandles();
		rowClick("volumesListbox", name, "CDP");
		Set<String> after = driver.getWindowHandles();
		assertEquals(before.size() + 1, after.size());
		for (String h : after)
			if (!before.contains(h))
				driver.switchTo().window(h).close();
		driver.switchTo().window(here);
	}

	/** Opens the create dialog for the CDP and fills name, description and path; returns the name. */
	protected String startCreate(String path) throws Exception {
		String name = unique("v");
		open("/Volume/");
		click("createVolume");
		comboSelect("cdps", cdp().getName());
		click("selectButton");
		type("name", name);
		type("description", "desc of " + name);
		type("volumePath", path);
		return name;
	}

	/**
	 * Creates a volume through the dialogs: quotas in GB (none when soft is null), a recovery point
	 * limit (none when null) and a power user (none when null). Returns its name.
	 */
	protected String createVolume(String path, String softGB, String hardGB, String limit, String user) throws Exception {
		String name = startCreate(path);
		// The users tab is visited only when a user is given.
		if (user != null) {
			tab("volumeSelectUsersTab");
			comboSelect("users", user);
			click("addUserButton");
		}
		tab("volumeLimitsTab");
		// The limit box is ticked before its value is typed.
		if (limit != null) {
			check("volumeRecoveryPointLimitCheckbox", true);
			type("volumeRecoveryPointLimitIntbox", limit);
		}
		// A null softGB selects None and hardGB is ignored; otherwise both are typed, so hardGB
		// must be given whenever softGB is.
		if (softGB == null) {
			comboSelect("quotaTypeCombobox", "None");
		} else {
			type("softQuotaValue", softGB);
			type("hardQuotaValue", hardGB);
		}
		click("submitButton");
		String msg = closeMessagebox();
		// The message is also the assertion text, so a confirmation without the name is shown in
		// the failure.
		assertTrue(msg, msg.contains(name));
		return name;
	}
}
