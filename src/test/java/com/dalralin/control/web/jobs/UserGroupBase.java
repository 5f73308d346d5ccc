/*
 * Provides shared helpers for the user and group screen tests. They work on the ZK page through
 * Selenium and jQuery's '$' zul-id selector. Most row helpers build on rows, which finds rows by
 * an exact cell text; they act on the first match and fail with IndexOutOfBoundsException when
 * there is none. Each action is followed by settle before the next lookup, and unique gives names
 * that stay distinct across tests that share one database.
 */
package com.dalralin.control.web.jobs;

import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.WebElement;

/** Helpers of the user and group screen tests. */
public abstract class UserGroupBase extends ConsoleTestBase {
	/**
	 * Shared by every subclass and only read or bumped inside the synchronized unique.
	 */
	private static int counter;

	/** A name unique in this run, prefixed "ug-". */
	protected static synchronized String unique(String what) {
		// The counter alone keeps names distinct within one JVM, and the nanoTime part in base 36
		// varies between runs. For example, unique("x") with the counter at 3 and nanoTime ending
		// in 41234 gives ug-x-3-vte.
		return "ug-" + what + "-" + (++counter) + "-" + Long.toString(System.nanoTime() % 100000, 36);
	}


	/** The rows of the listbox (or grid) with this zul id that have a cell showing exactly text. */
	protected List<WebElement> rows(String listId, String text) {
		@SuppressWarnings("unchecked")
		List<WebElement> found = (List<WebElement>) ((JavascriptExecutor) driver).executeScript(
				"var t=arguments[0], r=[]; jq('$" + listId + "').find('tr.z-listitem, tr.z-row').each(function(){"
						+ " if (jq(this).children('td').filter(function(){return jq(this).text().trim()==t;}).length > 0) r.push(this);});"
						+ " return r;", text);
		return found;
	}

	/** Clicks the button with this style class in the first row of listId that shows text. */
	protected void rowButton(String listId, String text, String sclass) {
		// Uses WebElement.click, which needs the button to be visible, unlike the script clicks of
		// the report helpers.
		rows(listId, text).get(0).findElement(By.cssSelector("." + sclass)).click();
		settle();
	}

	protected boolean listShows(String listId, String text) {
		return !rows(listId, text).isEmpty();
	}

	/** Opens the combobox with this zul id and picks the item showing label. */
	protected void comboSelect(String id, String label) {
		zk(id).findElement(By.cssSelector(".z-combobox-btn")).click();
		settle();
		// The items of every combobox popup on the page are searched, and isDisplayed keeps only
		// those of the popup just opened.
		for (WebElement item : driver.findElements(By.cssSelector(".z-combobox-pp .z-comboitem"))) {
			if (item.isDisplayed() && item.getText().trim().equals(label)) {
				item.click();
				settle();
				return;
			}
		}
		throw new AssertionError("no item " + label + " in " + id);
	}

	/** Clicks the radio (or checkbox) of the component with this zul id whose label is label. */
	protected void choose(String id, String label) {
		// Clicking the label toggles the radio or checkbox it belongs to.
		for (WebElement l : zk(id).findElements(By.tagName("label"))) {
			if (l.getText().trim().equals(label)) {
				l.click();
				settle();
				return;
			}
		}
		throw new AssertionError("no choice " + label + " in " + id);
	}

	/** Clicks the row of listId that shows text (selecting it). */
	protected void selectRow(String listId, String text) {
		// Clicks the cell that shows the text rather than the row, so a button in another cell is
		// not hit.
		for (WebElement td : rows(listId, text).get(0).findElements(By.cssSelector("td")))
			if (td.getText().trim().equals(text)) {
				td.click();
				break;
			}
		settle();
	}

	/** Clicks the visible OK button of an information box. */
	protected void closeMessagebox() {
		// Returns quietly when no visible button exists, so it can follow actions that may not
		// show a box.
		for (WebElement b : driver.findElements(By.cssSelector(".z-messagebox-window .z-button, .z-messagebox-window button")))
			if (b.isDisplayed()) {
				b.click();
				settle();
				return;
			}
	}

	/** Creates a user through the create dialog of /User/ (the page must be open). */
	protected void createUserThroughDialog(String username, String typeLabel, String password) {
		click("createItem");
		type("username", username);
		type("name", "Name of " + username);
		type("emailAddress", username + "@example.org");
		type("password", password);
		type("confirmPassword", password);
		choose("userType", typeLabel);
		click("submitButton");
	}

	/** The texts of the given cell (0 = first) of every row of the listbox or grid with this zul id. */
	@SuppressWarnings("unchecked")
	protected List<String> column(String listId, int cell) {
		// The cell index counts only direct td children, and rows too short for it are skipped, so
		// the list can be shorter than the number of rows.
		return (List<String>) ((JavascriptExecutor) driver).executeScript(
				"var c=arguments[0], r=[]; jq('$" + listId + "').find('tr.z-listitem, tr.z-row').each(function(){"
						+ " var td=jq(this).children('td')[c]; if (td) r.push(jq(td).text().trim());}); return r;", cell);
	}

	/** Ticks the checkbox in the row of listId that shows text. */
	protected void tickRow(String listId, String text) {
		rows(listId, text).get(0).findElement(By.cssSelector("input[type=checkbox]")).click();
		settle();
	}

	/** Ticks the checkbox component with this zul id. */
	protected void tick(String id) {
		WebElement node = zk(id);
		("input".equals(node.getTagName()) ? node : node.findElement(By.tagName("input"))).click();
		settle();
	}


	/** The texts of every component with this zul id (in any id space), in page order. */
	@SuppressWarnings("unchecked")
	protected List<String> texts(String id) {
		return (List<String>) ((JavascriptExecutor) driver).executeScript(
				"var r=[]; jq('$" + id + "').each(function(){r.push(jq(this).text().trim());}); return r;");
	}

	/** Clicks the component with zul id id in the id space of the window with zul id windowId. */
	protected void clickIn(String windowId, String id) {
		((WebElement) ((JavascriptExecutor) driver).executeScript(
				"return zk.Widget.$(jq('$" + windowId + "')[0]).$f('" + id + "').$n();")).click();
		settle();
	}

	/** Types into the textbox with zul id id in the id space of the window with zul id windowId. */
	protected void typeIn(String windowId, String id, String text) {
		WebElement in = (WebElement) ((JavascriptExecutor) driver).executeScript(
				"return zk.Widget.$(jq('$" + windowId + "')[0]).$f('" + id + "').$n();");
		// The node is found the same way as in clickIn, then filled through typeInto.
		typeInto(in, text);
	}

	/** Opens a section's page showing up to 100 rows a page, so the rows a test makes are on the first one. */
	protected void openAll(String path) {
		open(path);
		type("itemsPerPage", "100");
	}
}
