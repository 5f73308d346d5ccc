package com.dalralin.control.web.jobs;

import org.openqa.selenium.Keys;
import org.openqa.selenium.WebElement;

/** Typing into an input node the test already holds. */
final class AgentTyping {
	private AgentTyping() {
	}

	static void retype(WebElement input, String text) {
		input.sendKeys(Keys.chord(Keys.CONTROL, "a"), text, Keys.TAB);
	}
}
