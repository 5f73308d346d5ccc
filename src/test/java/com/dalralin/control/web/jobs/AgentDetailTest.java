/*
 * Creates an agent whose group holds full control, then opens its detail through the row's second
 * cell. The detail must show the description, host, port and CDP name. The group button on the
 * groups tab then leads to the group's own detail.
 */
package com.dalralin.control.web.jobs;

import static org.junit.Assert.*;

import org.junit.Test;
import org.openqa.selenium.By;

public class AgentDetailTest extends AgentTestBase {

	@Test
	public void showsTheDetailWithItsGroupsAndOpensTheGroupDetail() throws Exception {
		group("agdt-group");
		openAgents(ADMIN, ADMIN_PASSWORD);
		click("createItem");
		fillCreate("agdt-1", "localhost", 26101);
		click("agentSelectGroupsTab");
		choose("groups", "agdt-group");
		clickIn("agentCreateWindow", "addGroupButton");
		checkboxIn("agentCreateWindow", "groupFullControl").click();
		settle();
		submit("agentCreateWindow");
		closeMessagebox();

		row("agdt-1").findElements(By.cssSelector(".z-listcell")).get(1).click();
		settle();
		assertEquals("agdt-1", zk("detailDescription").getText());
		assertEquals("localhost", zk("detailHostname").getText());
		assertEquals("26101", zk("detailPort").getText());
		// The toolbar button in the detail carries the CDP's name, as set up by the fixture.
		assertEquals(cdp.getName(), zk("agentDetailsPanel").findElement(By.cssSelector(".z-toolbarbutton")).getText());

		click("agentDetailGroupsTab");
		zk("agentDetailsPanel").findElement(By.cssSelector(".groupDetailButton")).click();
		settle();
		// The group detail opens as a popup over the agent detail, so the newest detailName
		// component is read.
		assertEquals("agdt-group", last("detailName").getText());
	}
}
