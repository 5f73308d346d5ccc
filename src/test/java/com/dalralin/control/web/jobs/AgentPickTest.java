/*
 * Opens the single-agent picker page by itself, narrows it by typed text and flips its order. The
 * submit button must be enabled only once a row is selected, and submitting must close the picker.
 */
package com.dalralin.control.web.jobs;

import static org.junit.Assert.*;

import org.junit.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;

public class AgentPickTest extends AgentTestBase {

	@Test
	public void searchesOrdersAndChoosesOneAgent() {
		openAgents(ADMIN, ADMIN_PASSWORD);
		createAgent("agpick-1", "localhost", 26301);
		createAgent("agpick-2", "localhost", 26302);
		open("/Agent/agent-single-list.zul");
		input("filterTextbox").sendKeys("agpick");
		// The list refreshes some time after typing, so this waits up to 10 seconds for the two
		// matching rows.
		new org.openqa.selenium.support.ui.WebDriverWait(driver, java.time.Duration.ofSeconds(10))
				.until(d -> rowTexts().size() == 2);
		assertEquals(2, rowTexts().size());
		assertTrue(rowIndex("agpick-1") < rowIndex("agpick-2"));
		// The default order is ascending; choosing Descending swaps the two rows.
		choose("orderCombobox", "Descending");
		assertTrue(rowIndex("agpick-2") < rowIndex("agpick-1"));
		assertNotNull(zk("listPager"));

		assertFalse(zk("submitButton").isEnabled());
		row("agpick-1").click();
		settle();
		WebElement submit = zk("submitButton");
		assertTrue(submit.isEnabled());
		submit.click();
		settle();
		assertTrue("the picker closes with the choice", driver.findElements(By.cssSelector(".z-listitem")).isEmpty());
	}
}
