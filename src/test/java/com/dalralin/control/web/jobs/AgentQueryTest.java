/*
 * Runs the agent connection test from a row, from the create dialog and from the edit dialog. It
 * uses one agent on localhost and one whose host cannot resolve, and reads the outcome from the
 * test window's step labels.
 */
package com.dalralin.control.web.jobs;

import static org.junit.Assert.*;

import org.junit.Test;

public class AgentQueryTest extends AgentTestBase {

	/**
	 * Returns the newest text of the processing, resolve, connect and auth labels joined by '|',
	 * with an empty entry for a label not on the page. The processing label comes first, so
	 * startsWith checks the overall outcome.
	 */
	private String steps() {
		return (String) js().executeScript("var t=[]; ['processingImageLabel','resolveImageLabel','connectImageLabel','authImageLabel']"
				+ ".forEach(function(i){var n=jq('$'+i); t.push(n.length ? n.last().text() : '');}); return t.join('|');");
	}

	/**
	 * Dialogs may be stacked with several cancel buttons; the newest belongs to the test window.
	 */
	private void closeQuery() {
		((org.openqa.selenium.WebElement) js().executeScript("return jq('$cancelButton').last()[0];")).click();
		settle();
	}

	@Test
	public void testsAnAgentFromARowFromCreateAndFromEdit() {
		openAgents(ADMIN, ADMIN_PASSWORD);
		createAgent("agq-here", "localhost", 22001);
		createAgent("agq-nowhere", "agq-nowhere.invalid", 22002);

		clickInRow("agq-here", "testAgentConnection");
		String here = steps();
		assertTrue(here, here.startsWith("Successfully communicated"));
		assertTrue(here, here.contains("Resolved") && here.contains("connected") && here.contains("Authenticated"));
		closeQuery();

		clickInRow("agq-nowhere", "testAgentConnection");
		String nowhere = steps();
		assertTrue(nowhere, nowhere.startsWith("Failed"));
		// The host cannot resolve, so the test fails at the resolve step.
		assertTrue(nowhere, nowhere.contains("resolve"));
		closeQuery();

		click("createItem");
		fillCreate("agq-new", "localhost", 22003);
		clickIn("agentCreateWindow", "testAgentConnection");
		assertTrue(steps(), steps().startsWith("Successfully communicated"));
		closeQuery();
		// Closing the test window leaves the create dialog open, and it is cancelled so no agent
		// is saved.
		clickIn("agentCreateWindow", "cancelButton");

		clickInRow("agq-nowhere", "editItem");
		clickIn("agentEditWindow", "testAgentConnection");
		assertTrue(steps(), steps().startsWith("Failed"));
		closeQuery();
	}
}
