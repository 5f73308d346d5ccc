package com.dalralin.control.web.jobs;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.openqa.selenium.By;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.ui.WebDriverWait;

import com.dalralin.backup.server.message.StandInCDPServer;
import com.dalralin.control.dao.UserType;
import com.dalralin.control.dao.pojo.CDP;
import com.dalralin.control.dao.pojo.User;
import com.dalralin.control.facade.UserFacade;
import com.dalralin.control.facade.CDPFacade;

/**
 * The agent screens' fixtures: a CDP server registered at 127.0.0.1 whose product offers power
 * users, sub users and groups (set for these tests only), and helpers that drive the agent
 * screens.
 */
public abstract class AgentTestBase extends ConsoleTestBase {
	/**
	 * Read in key, value pairs: even indexes are system property names, odd indexes their values.
	 */
	private static final String[] PRODUCT = { "cdp.productType", "ENTERPRISE", "cdp.productPreset", "CUSTOM",
			"cdp.features", "POWER_USERS,SUB_USERS,GROUPS" };
	/**
	 * One slot per pair, at index i / 2 for the key at i: cdp.productType in 0, cdp.productPreset
	 * in 1, cdp.features in 2.
	 */
	private final String[] saved = new String[PRODUCT.length / 2];

	/**
	 * Looked up or registered afresh before every test; fillCreate selects it in the picker by its
	 * name.
	 */
	protected CDP cdp;

	@Before
	public void agentProduct() throws Exception {
		// The default CDP port, user and password are set only when no password is configured, so
		// settings given to the run are kept.
		if (System.getProperty("cdp.password") == null) {
			System.setProperty("cdp.port", "9080");
			System.setProperty("cdp.user", "admin");
			System.setProperty("cdp.password", "cdp-secret-1");
		}
		for (int i = 0; i < PRODUCT.length; i += 2) {
			// The old value, null when unset, is kept so that restoreProduct can put it back.
			saved[i / 2] = System.getProperty(PRODUCT[i]);
			System.setProperty(PRODUCT[i], PRODUCT[i + 1]);
		}
		// An existing registration at this host and API port is reused. Otherwise one is
		// registered, and a disabled one is enabled again. Boolean.TRUE.equals treats a null
		// enabled flag as disabled too.
		cdp = CDPFacade.getCDPByHostnameAndAPIPort("127.0.0.1", StandInCDPServer.apiPort(false));
		if (cdp == null)
			cdp = CDPFacade.registerCDPServer("http://127.0.0.1:" + StandInCDPServer.apiPort(false),
					System.getProperty("cdp.user"), System.getProperty("cdp.password"), "Agent CDP", "", false);
		else if (!Boolean.TRUE.equals(cdp.isEnabled()))
			cdp = CDPFacade.enable(cdp.getId());
	}

	@After
	public void restoreProduct() {
		// A null saved value means the property was absent before. It is cleared rather than set,
		// since System.setProperty refuses a null value.
		for (int i = 0; i < PRODUCT.length; i += 2) {
			if (saved[i / 2] == null)
				System.clearProperty(PRODUCT[i]);
			else
				System.setProperty(PRODUCT[i], saved[i / 2]);
		}
	}

	protected JavascriptExecutor js() {
		return (JavascriptExecutor) driver;
	}

	/** The visible elements with this CSS selector. */
	protected List<WebElement> all(String css) {
		return driver.findElements(By.cssSelector(css));
	}

	/** The agent list's row (listitem) showing this text, or null. */
	protected WebElement row(String text) {
		// The current page is searched first, so a row already in view needs no paging.
		WebElement found = rowOnPage(text);
		// Without a pager the list is a single page, and the result stands, whether a row or null.
		if (found != null || zk("listPager") == null)
			return found;
		// Other tests' agents may fill the first pages: page on from the first until the row shows.
		js().executeScript("jq('$listPager').find('.z-paging-first').click();");
		settle();
		// At most 20 clicks on next, so the first page and up to 20 more are searched before null
		// is returned.
		for (int page = 0; (found = rowOnPage(text)) == null && page < 20; page++) {
			js().executeScript("jq('$listPager').find('.z-paging-next').click();");
			settle();
		}
		return found;
	}

	private WebElement rowOnPage(String text) {
		// Matching is by containment, so agd-1 would also match a row showing agd-10.
		for (WebElement tr : all(".z-listitem"))
			if (tr.getText().contains(text))
				return tr;
		return null;
	}

	/** Clicks the element with this CSS class inside the list row showing text. */
	protected void clickInRow(String text, String cssClass) {
		// If no row shows the text, row returns null and this throws a NullPointerException.
		row(text).findElement(By.cssSelector("." + cssClass)).click();
		settle();
	}

	protected void clickText(String css, String text) {
		for (WebElement e : all(css))
			if (e.getText().trim().equals(text) && e.isDisplayed()) {
				e.click();
				settle();
				return;
			}
		throw new AssertionError("no " + css + " reading " + text);
	}

	/** Closes the success/information message box and returns its text. */
	protected String closeMessagebox() {
		// Waits up to 10 seconds for a message box; the first one found is read and its first
		// button clicked.
		new WebDriverWait(driver, Duration.ofSeconds(10)).until(d -> !all(".z-messagebox-window").isEmpty());
		WebElement box = all(".z-messagebox-window").get(0);
		String text = box.getText();
		box.findElement(By.cssSelector(".z-button, button")).click();
		settle();
		return text;
	}

	/** Picks a combobox item by its label. */
	protected void choose(String comboId, String label) {
		// The dropdown button opens the item list, which must settle before the item is looked up
		// by its label.
		zk(comboId).findElement(By.cssSelector(".z-combobox-btn")).click();
		settle();
		clickText(".z-comboitem", label);
	}

	protected void openAgents(String user, String password) {
		login(user, password);
		open("/Agent/");
	}

	/** Fills the create dialog (already open) with the CDP, host, name and port. */
	protected void fillCreate(String description, String hostname, int port) {
		click("selectCdpButton");
		// The CDP is matched by exact cell text. If no cell matches, nothing is selected and the
		// picker's submit is still pressed.
		for (WebElement cell : zk("cdpSingleSelectListWindow").findElements(By.cssSelector(".z-listcell")))
			if (cell.getText().trim().equals(cdp.getName())) {
				cell.click();
				settle();
				break;
			}
		clickIn("cdpSingleSelectListWindow", "submitButton");
		type("hostname", hostname);
		type("description", description);
		type("portNumber", String.valueOf(port));
	}

	/** Creates an agent through the create dialog as the logged-in user. */
	protected void createAgent(String description, String hostname, int port) {
		click("createItem");
		fillCreate(description, hostname, port);
		submit("agentCreateWindow");
		// The success box must appear, or closeMessagebox times out after 10 seconds.
		closeMessagebox();
	}

	/** The DOM node of the component with this id inside the window with that id. */
	protected WebElement in(String windowId, String id) {
		// Uses ZK's fellow lookup in the window's id space, so the same id in other windows is not
		// confused. Null is returned when the window or the component is absent, which makes
		// clickIn throw.
		return (WebElement) js().executeScript("var w = zk.Widget.$(jq('$" + windowId + "')[0]); var f = w && w.$f('" + id
				+ "'); return f ? f.$n() : null;");
	}

	protected void clickIn(String windowId, String id) {
		in(windowId, id).click();
		settle();
	}

	/** Clicks the submit button of the window with this id. */
	protected void submit(String windowId) {
		clickIn(windowId, "submitButton");
	}

	/** A power user and his sub user, as the user screens make them. */
	protected static User[] powerUserWithSubUser(String power, String sub, String password) throws Exception {
		User p = createUser(power, password, UserType.POWER_USER);
		User s = createUser(sub, password, UserType.SUB_USER);
		// The power user becomes the sub user's administrator, and the merged sub user is the one
		// returned.
		s.getAdministrators().add(p);
		s = UserFacade.getInstance().merge(s);
		return new User[] { p, s };
	}

	/** The texts of the list's rows, top to bottom. */
	protected List<String> rowTexts() {
		List<String> texts = new java.util.ArrayList<String>();
		// Reads the current page only; rows on other pages are left out.
		for (WebElement tr : all(".z-listitem"))
			texts.add(tr.getText());
		return texts;
	}

	/** Index of the first row containing text, or -1. */
	protected int rowIndex(String text) {
		List<String> texts = rowTexts();
		// Returns -1 for text that is only on another page too, because rowTexts sees one page.
		for (int i = 0; i < texts.size(); i++)
			if (texts.get(i).contains(text))
				return i;
		return -1;
	}

	protected void perPage(int n) {
		// The list keeps this size when the page is reopened, as AgentListTest checks.
		type("itemsPerPage", String.valueOf(n));
	}

	/** Ticks or clears a checkbox (by id, or by CSS class inside the window with windowId). */
	protected void tick(String id) {
		// Clicks the input inside the component with this id, so a box that is already ticked is
		// cleared.
		zk(id).findElement(By.tagName("input")).click();
		settle();
	}

	protected WebElement checkboxIn(String windowId, String cssClass) {
		// Returns the input inside the first element with this CSS class within the window,
		// without clicking it.
		return zk(windowId).findElement(By.cssSelector("." + cssClass + " input"));
	}

	/** The last component with this id on the desktop (the newest popup's). */
	protected WebElement last(String id) {
		// jq lists matches in document order, so .last() is the newest popup's; the script yields
		// null when none exists.
		return (WebElement) js().executeScript("return jq('$" + id + "').last()[0];");
	}

	protected void clickLast(String id) {
		last(id).click();
		settle();
	}

	/** Picks a user in the user picker open over the window with windowId (one user, or add and OK). */
	protected void pickUser(String username, boolean single) {
		WebElement name = in("userPickerWindow", "username");
		// The search field is cleared first so that a previous search does not prefix the name.
		name.clear();
		name.sendKeys(username);
		clickIn("userPickerWindow", "findButton");
		// Only an exact, trimmed username is selected. Single mode confirms at once; otherwise the
		// user is added to the chosen list and the picker is closed with OK.
		for (WebElement cell : zk("userPickerWindow").findElements(By.cssSelector(".z-listcell")))
			if (cell.getText().trim().equals(username)) {
				cell.click();
				settle();
				break;
			}
		if (single) {
			clickIn("userPickerWindow", "singleSelectButton");
		} else {
			clickIn("userPickerWindow", "addUserButton");
			clickIn("userPickerWindow", "okButton");
		}
	}
}
