/*
 * Covers the super user's CDP servers section from end to end. It registers servers, including on
 * a port where nothing answers and a server held by another console, and checks paging, sorting,
 * filters, the detail panel and editing. It also enables, disables, deletes, reloads and pushes,
 * follows the links to a CDP's own pages, and uses the CDP picker of the agent create dialog. Each
 * test takes fresh hosts from newHost, so CDPBase's cleanup removes what it registered, and list
 * changes are awaited with eventually.
 */
package com.dalralin.control.web.jobs;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.openqa.selenium.By;

import com.dalralin.backup.server.message.StandInCDPServer;
import com.dalralin.control.ControlServerProperties;
import com.dalralin.control.dao.pojo.CDP;
import com.dalralin.control.facade.CDPFacade;

/** The super user's CDP servers section. */
public class CDPTest extends CDPBase {

	@Test
	public void registersACDPServerAfterAPortWhereNoneAnswersShowsTheError() throws Exception {
		String host = newHost();
		openCDPs();
		// Nothing answers on port 9081, so registration fails and the error must name the host and
		// that port.
		fillRegister(host, 9081, System.getProperty("cdp.password"), "cdp-register-1");
		assertNotNull(zk("errorMessageWindow"));
		assertTrue(text("primaryCauseLabel"), text("primaryCauseLabel").contains(host + ":9081"));
		String box = text("errorMessageWindow");
		// indexOf equal to lastIndexOf means the primary cause appears only once in the whole
		// error window.
		assertEquals("each message once", box.indexOf(text("primaryCauseLabel")), box.lastIndexOf(text("primaryCauseLabel")));
		click("okButton");
		// The register dialog stays open after the error, so only the port is corrected before
		// registering again.
		type("apiPortIntbox", "9080");
		click("registerButton");
		assertNotNull(messageboxText());
		eventually(() -> row("cdp-register-1") != null);
		assertNotNull(CDPFacade.getCDPByHostnameAndAPIPort(host, 9080));
	}

	@Test
	public void listPagesSortsAndShowsStatus() throws Exception {
		openCDPs();
		register(newHost(), "cdp-list-b");
		register(newHost(), "cdp-list-a");
		// With one item per page only one CDP row shows, and reopening the page must keep that
		// size.
		type("itemsPerPage", "1");
		assertEquals(1, texts("cdpServerAnchor").size());
		open("/CDP/");
		assertEquals("1", input("itemsPerPage").getAttribute("value"));
		type("itemsPerPage", "25");
		// The first click must sort the names ascending and the second descending, each compared
		// with the same names sorted in Java.
		click("nameColumn");
		List<String> names = texts("cdpServerAnchor");
		List<String> sorted = new ArrayList<String>(names);
		Collections.sort(sorted);
		assertEquals(sorted, names);
		click("nameColumn");
		Collections.reverse(sorted);
		assertEquals(sorted, texts("cdpServerAnchor"));
		// The second cell, read here as the status, must not be blank.
		String status = row("cdp-list-a").findElements(By.cssSelector(".z-listcell")).get(1).getText().trim();
		assertFalse(status.isEmpty());
	}

	@Test
	public void basicAndAdvancedFiltersNarrowTheListAndClearShowsAll() throws Exception {
		String host = newHost();
		openCDPs();
		// cdp-filter-1 is registered while the licence settings are set and cdp-filter-2 after
		// they are cleared, so the licence filter can tell the two apart.
		reportLicence(true);
		register(host, "cdp-filter-1");
		reportLicence(false);
		register(newHost(), "cdp-filter-2");
		click("basicFilter");
		click("nameCheckbox");
		type("name", "filter-1");
		click("okButton");
		assertEquals(Collections.singletonList("cdp-filter-1"), texts("cdpServerAnchor"));
		click("clearFilter");
		assertTrue(texts("cdpServerAnchor").contains("cdp-filter-2"));
		click("advancedFilter");
		click("hostnameCheckbox");
		// Each host from newHost is unique, so filtering by it leaves one row.
		type("hostname", host);
		click("okButton");
		assertEquals(Collections.singletonList("cdp-filter-1"), texts("cdpServerAnchor"));
		click("clearFilter");
		// Other registered CDP servers may be listed as well, so only a lower bound holds.
		assertTrue(texts("cdpServerAnchor").size() >= 2);
		click("basicFilter");
		click("licenseCheckbox");
		click("valid");
		click("okButton");
		assertEquals(Collections.singletonList("cdp-filter-1"), texts("cdpServerAnchor"));
		click("clearFilter");
		click("advancedFilter");
		click("licenseCheckbox");
		click("invalid");
		click("okButton");
		// The invalid filter must keep cdp-filter-2 and drop cdp-filter-1; other rows may remain,
		// so contains is used.
		assertTrue(texts("cdpServerAnchor").contains("cdp-filter-2"));
		assertFalse(texts("cdpServerAnchor").contains("cdp-filter-1"));
		click("clearFilter");
	}

	@Test
	public void detailShowsProductVersionLicenceAndFeatures() throws Exception {
		String host = newHost();
		openCDPs();
		reportLicence(true);
		register(host, "cdp-detail-1");
		// Clicking the fourth cell opens the detail panel.
		row("cdp-detail-1").findElements(By.cssSelector(".z-listcell")).get(3).click();
		settle();
		assertEquals(host, text("detailHostname"));
		// The version shown must equal what the server reports when contacted directly at the same
		// host and port.
		assertEquals(StandInCDPServer.connect(host, 9080, false).getVersion(), text("detailVersion"));
		assertFalse(text("detailProduct").isEmpty());
		assertFalse(text("detailPreset").isEmpty());
		// The agents line takes the form 0 / N, since no agents are on a newly registered server.
		assertTrue(text("detailAgents"), text("detailAgents").matches("0 / [0-9]+"));
		assertEquals("true", text("detailLicenseValid"));
		assertEquals("Enterprise", text("detailLicenseType"));
		assertTrue(text("detailLicenseExpires"), text("detailLicenseExpires").contains("2031"));
	}

	@Test
	public void aCDPServerOfAnotherConsoleShowsChangeRegistrationWhichMovesIt() throws Exception {
		String host = newHost();
		openCDPs();
		register(host, "cdp-owner-1");
		ControlServerProperties p = new ControlServerProperties(ControlServerProperties.getServerPropertiesPath());
		String address = p.getExternalIPAddress();
		p.setExternalIPAddress("127.0.0.2");
		p.save();
		try {
			clickInRow("cdp-owner-1", "deleteButton");
			click("okButton");
			assertNotNull(messageboxText());
			eventually(() -> row("cdp-owner-1") == null);
			// Registering the same host again must show the change registration row and relabel
			// the register button.
			fillRegister(host, 9080, System.getProperty("cdp.password"), "cdp-owner-2");
			assertTrue(zk("changeRegistrationRow").isDisplayed());
			assertEquals("Change registration", zk("registerButton").getText().trim());
			click("registerButton");
			assertNotNull(messageboxText());
			eventually(() -> row("cdp-owner-2") != null);
		} finally {
			p.setExternalIPAddress(address);
			p.save();
		}
	}

	@Test
	public void editRenamesTheCDPServerWhichTakesTheNewIdentity() throws Exception {
		String host = newHost();
		openCDPs();
		register(host, "cdp-edit-1");
		// The edit dialog renames the server and changes its description; the detail panel must
		// then show both.
		clickInRow("cdp-edit-1", "editButton");
		type("cdpNameTextbox", "cdp-edited-1");
		type("cdpDescTextbox", "renamed");
		click("okButton");
		assertNotNull(messageboxText());
		eventually(() -> row("cdp-edited-1") != null);
		row("cdp-edited-1").findElements(By.cssSelector(".z-listcell")).get(3).click();
		settle();
		assertEquals("renamed", text("detailDescription"));
		assertEquals("cdp-edited-1", zk("cdpDetailWindow").findElement(By.cssSelector(".z-toolbarbutton")).getText().trim());
	}

	@Test
	public void disablesAndEnablesOneAndMany() throws Exception {
		openCDPs();
		register(newHost(), "cdp-state-1");
		register(newHost(), "cdp-state-2");
		// Disabling from the row asks for confirmation, while enabling does not, so only the
		// disable is followed by okButton.
		clickInRow("cdp-state-1", "disableButton");
		click("okButton");
		assertNotNull(messageboxText());
		rowShows("cdp-state-1", "false");
		clickInRow("cdp-state-1", "enableButton");
		rowShows("cdp-state-1", "true");
		check("cdp-state-1");
		check("cdp-state-2");
		click("bulkDisableButton");
		click("okButton");
		assertNotNull(messageboxText());
		rowShows("cdp-state-1", "false");
		rowShows("cdp-state-2", "false");
		click("bulkEnableButton"); // the two rows are still checked
		rowShows("cdp-state-1", "true");
		rowShows("cdp-state-2", "true");
	}

	@Test
	public void deletesOneAndManyWithEverythingHeldForThem() throws Exception {
		String host1 = newHost(), host2 = newHost(), host3 = newHost();
		openCDPs();
		register(host1, "cdp-delete-1");
		register(host2, "cdp-delete-2");
		register(host3, "cdp-delete-3");
		// cdp-delete-2's detail is opened first, to check that deleting another server leaves it
		// open.
		row("cdp-delete-2").findElements(By.cssSelector(".z-listcell")).get(3).click();
		settle();
		clickInRow("cdp-delete-1", "deleteButton");
		click("okButton");
		assertNotNull(messageboxText());
		eventually(() -> row("cdp-delete-1") == null);
		assertEquals("another CDP's delete leaves the detail open", host2, text("detailHostname"));
		assertNull(CDPFacade.getCDPByHostnameAndAPIPort(host1, 9080));
		check("cdp-delete-2");
		check("cdp-delete-3");
		click("bulkDeleteButton");
		click("okButton");
		eventually(() -> row("cdp-delete-2") == null);
		eventually(() -> row("cdp-delete-3") == null);
		// host3 is checked in the database, while cdp-delete-2's removal shows in the list.
		assertNull(CDPFacade.getCDPByHostnameAndAPIPort(host3, 9080));
	}

	@Test
	public void reloadsAllDataAndUsersAndGroupsOneAndMany() throws Exception {
		openCDPs();
		register(newHost(), "cdp-reload-1");
		register(newHost(), "cdp-reload-2");
		// Each single reload and push must answer with a message box; the bulk versions confirm
		// first with okButton.
		clickInRow("cdp-reload-1", "reloadButton");
		assertNotNull(messageboxText());
		clickInRow("cdp-reload-1", "repushButton");
		assertNotNull(messageboxText());
		check("cdp-reload-1");
		check("cdp-reload-2");
		click("bulkReloadAllDataButton");
		click("okButton");
		assertNotNull(messageboxText());
		click("bulkReloadUsersGroupsButton");
		click("okButton");
		assertNotNull(messageboxText());
	}

	@Test
	public void opensTheCDPServersOwnPagesInANewWindow() throws Exception {
		String host = newHost();
		openCDPs();
		register(host, "cdp-open-1");
		String console = driver.getWindowHandle();
		clickInRow("cdp-open-1", "dashboardButton");
		// Every button must open a page on the CDP's own host and port 9080. newWindowUrl closes
		// each window, so the next click again makes exactly two.
		assertTrue(newWindowUrl(console).startsWith("http://" + host + ":9080/"));
		row("cdp-open-1").findElements(By.cssSelector(".z-listcell")).get(3).click();
		settle();
		for (String button : new String[] { "volumesButton", "agentsButton", "usersButton", "policiesButton", "configurationButton" }) {
			click(button);
			assertTrue(button, newWindowUrl(console).startsWith("http://" + host + ":9080/"));
		}
		// Deleting the server while the page still shows it makes the dashboard button fail with
		// the error window.
		CDP cdp = CDPFacade.getCDPByHostnameAndAPIPort(host, 9080);
		CDPFacade.deleteCDPCascade(cdp.getId());
		click("dashboardButton");
		assertNotNull(zk("errorMessageWindow"));
	}

	/** The URL of the window the last click opened; the window is closed and the console selected again. */
	private String newWindowUrl(String console) {
		Set<String> handles = driver.getWindowHandles();
		// Exactly two windows are expected, the console and the one just opened; removing the
		// console's handle leaves the other.
		assertEquals(2, handles.size());
		handles.remove(console);
		driver.switchTo().window(handles.iterator().next());
		String url = driver.getCurrentUrl();
		driver.close();
		driver.switchTo().window(console);
		return url;
	}

	private List<String> pickerNames() {
		List<String> names = new ArrayList<String>();
		for (org.openqa.selenium.WebElement r : zk("cdpSingleSelectListWindow").findElements(By.cssSelector(".z-listitem")))
			names.add(r.findElements(By.cssSelector(".z-listcell")).get(0).getText().trim());
		return names;
	}

	@Test
	public void thePickerFindsAndPicksOneCDPServer() throws Exception {
		openCDPs();
		register(newHost(), "cdp-pick-1");
		open("/Agent/");
		click("createItem");
		click("selectCdpButton");
		// The picker filters as text is typed and the result arrives later, so the list is
		// awaited.
		input("filterTextbox").sendKeys("pick-1");
		settle();
		eventually(() -> pickerNames().equals(Collections.singletonList("cdp-pick-1")));
		// The click is retried inside eventually because the row may be replaced while the list
		// refreshes, and the exceptions this throws are ignored there.
		eventually(() -> {
			zk("cdpSingleSelectListWindow").findElement(By.cssSelector(".z-listitem .z-listcell")).click();
			return true;
		});
		// The submit button is found through the picker window's ZK fellow lookup, since other
		// windows may also hold a submitButton.
		settle();
		((org.openqa.selenium.WebElement) ((org.openqa.selenium.JavascriptExecutor) driver).executeScript(
				"return zk.Widget.$(jq('$cdpSingleSelectListWindow')[0]).$f('submitButton').$n();")).click();
		settle();
		// The picker window must be gone after submitting.
		assertNull(zk("cdpSingleSelectListWindow"));
	}
}
