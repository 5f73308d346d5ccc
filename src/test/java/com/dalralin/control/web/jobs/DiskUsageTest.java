/*
 * Checks the Disk Usage section, which lists disks per CDP server, through the browser. Each test
 * first registers a new CDP server under a known name through the CDP screens, then finds its rows
 * on /DiskUsage/. rows() turns the visible list items into drive@server strings, so filters can be
 * checked on both parts at once.
 */
package com.dalralin.control.web.jobs;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;

/** The super user's Disk Usage section: the disks of every enabled CDP server. */
public class DiskUsageTest extends CDPBase {

	/** Registers a CDP server through the CDP screens and opens Disk Usage. */
	private void openDisksOf(String name) throws Exception {
		openCDPs();
		register(newHost(), name);
		open("/DiskUsage/");
		// The new server must appear among the server anchors before any of its rows is looked up.
		assertTrue(texts("cdpServerAnchor").contains(name));
	}

	/** The drive and CDP server name of each visible row. */
	private List<String> rows() {
		List<String> rows = new ArrayList<String>();
		// Only displayed rows are collected; each becomes e.g. "sda@disk-list-1" from its drive
		// cell and server anchor.
		for (WebElement r : driver.findElements(By.cssSelector(".z-listitem")))
			if (r.isDisplayed())
				rows.add(r.findElement(By.cssSelector(".diskDrive")).getText().trim() + "@"
						+ r.findElement(By.cssSelector(".cdpServerAnchor")).getText().trim());
		return rows;
	}

	@Test
	public void listsThisMachinesDisksPagedAndSorted() throws Exception {
		openDisksOf("disk-list-1");
		WebElement mine = row("disk-list-1");
		List<WebElement> cells = mine.findElements(By.cssSelector(".z-listcell"));
		assertFalse(cells.get(1).getText().trim().isEmpty()); // status
		assertFalse(cells.get(4).getText().trim().equals("--")); // capacity
		click("driveColumn");
		List<String> drives = texts("diskDrive");
		List<String> sorted = new ArrayList<String>(drives);
		Collections.sort(sorted);
		// After clicking the drive column, the drive texts must already be in ascending natural
		// string order.
		assertEquals(sorted, drives);
		type("itemsPerPage", "1");
		assertEquals(1, rows().size());
		open("/DiskUsage/");
		// A page size of 1 must survive reopening the page; the test then sets it back to 25.
		assertEquals("1", input("itemsPerPage").getAttribute("value"));
		type("itemsPerPage", "25");
	}

	@Test
	public void filtersBasicAndAdvancedClearsAndShowsTheDetailAndItsCDPServer() throws Exception {
		openDisksOf("disk-filter-1");
		String drive = row("disk-filter-1").findElement(By.cssSelector(".diskDrive")).getText().trim();
		click("basicFilter");
		click("cdpServerCheckbox");
		type("cdpServer", "disk-filter-1");
		click("okButton");
		// The check goes through eventually: rows must be non-empty and all must end in the chosen
		// server.
		eventually(() -> !rows().isEmpty() && rows().stream().allMatch(r -> r.endsWith("@disk-filter-1")));
		click("clearFilter");
		click("advancedFilter");
		click("driveCheckbox");
		type("drive", drive);
		click("okButton");
		// The drive filter matches by content, so every row must contain the drive and the new
		// server's own row must be among them.
		eventually(() -> rows().stream().allMatch(r -> r.contains(drive)) && rows().contains(drive + "@disk-filter-1"));
		click("clearFilter");
		row("disk-filter-1").findElement(By.cssSelector(".diskDrive")).click();
		settle();
		assertEquals(drive, text("detailDrive"));
		String panel = text("diskUsageDetailsPanel");
		// indexOf equals lastIndexOf only when the title appears at most once.
		assertEquals("the title shows once", panel.indexOf("Disk details"), panel.lastIndexOf("Disk details"));
		assertFalse(text("detailCapacity").equals("--"));
		click("viewCDPButton");
		assertNotNull(zk("cdpDetailWindow"));
		// The CDP detail opened from the disk must show the description that register gave the
		// server.
		assertEquals("disk-filter-1 description", text("detailDescription"));
	}
}
