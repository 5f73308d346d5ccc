/*
 * Sets up what the report tests share: one GreenMail SMTP server per JVM on a free loopback port,
 * console SMTP settings rewritten before every test to point at it, and script-driven steps of the
 * report list and wizard. A test logs in through openReportsAsNewSuperUser, then uses startWizard,
 * the step helpers and submitWizard, or createReport for the whole path. The list helpers then
 * find a report's row by a cell that shows its name exactly. Every GreenMail call is made by
 * reflection on the one static instance.
 */
package com.dalralin.control.web.jobs;

import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import javax.mail.internet.MimeMessage;

import org.junit.Before;
import org.openqa.selenium.By;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.WebElement;

import com.dalralin.control.ControlServerProperties;
import com.dalralin.control.dao.UserType;
import com.dalralin.control.dao.pojo.Group;
import com.dalralin.control.dao.pojo.User;
import com.dalralin.control.facade.GroupFacade;
import com.dalralin.control.facade.UserFacade;

/**
 * Helpers of the e-mail report screen tests: a GreenMail SMTP server on a free loopback
 * port that the console's SMTP settings point at (written as the configuration screen stores
 * them), users and groups made through the stand-in (as the user and group screens make them), and
 * steps of the report wizard and list driven through the console. GreenMail is reached by
 * reflection only so that the tests compile on a classpath without it (it runs with it).
 */
public abstract class ReportingTestBase extends PolicyTestBase {
	/**
	 * Set once under the class lock and never cleared; receivedMail and waitForMail throw
	 * NullPointerException if pointSmtpAtGreenMail has not run.
	 */
	private static Object mail; // com.icegreen.greenmail.util.GreenMail
	/**
	 * The port GreenMail listens on, written together with mail and saved into the SMTP settings
	 * before each test.
	 */
	private static int smtpPort;
	protected static final String FROM = "reports@reporting-test.local";

	@Before
	public void pointSmtpAtGreenMail() throws Exception {
		// The lock stops two tests running at the same time from both starting a server; once mail
		// is set, later tests go straight to the settings.
		synchronized (ReportingTestBase.class) {
			if (mail == null) {
				int port;
				ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
				try {
					port = s.getLocalPort();
				} finally {
					s.close();
				}
				Class<?> setup = Class.forName("com.icegreen.greenmail.util.ServerSetup");
				// ServerSetup takes the port, the bind address and the protocol, here SMTP only.
				Object smtp = setup.getConstructor(int.class, String.class, String.class).newInstance(port, "127.0.0.1", "smtp");
				Object server = Class.forName("com.icegreen.greenmail.util.GreenMail").getConstructor(setup).newInstance(smtp);
				server.getClass().getMethod("start").invoke(server);
				mail = server;
				smtpPort = port;
				// Nothing else stops the server, so a shutdown hook stops it when the JVM exits.
				Runtime.getRuntime().addShutdownHook(new Thread() {
					public void run() {
						try {
							mail.getClass().getMethod("stop").invoke(mail);
						} catch (Exception e) {
							// the JVM is ending anyway
						}
					}
				});
			}
		}
		// other sections' tests may change the SMTP settings in the same run: set them each time
		ControlServerProperties props = new ControlServerProperties(ControlServerProperties.getServerPropertiesPath());
		props.setSmtpHost("127.0.0.1");
		props.setSmtpPort(String.valueOf(smtpPort));
		// No SMTP login is stored, so the console connects without credentials.
		props.setSmtpUsername(null);
		props.setSmtpPassword(null);
		// The return address is FROM, which ReportingRunTest compares with the sender of the
		// received mail.
		props.setSmtpDefaultReturnAddress(FROM);
		props.save();
	}

	/** The messages GreenMail has received so far. */
	protected static MimeMessage[] receivedMail() throws Exception {
		return (MimeMessage[]) mail.getClass().getMethod("getReceivedMessages").invoke(mail);
	}

	/** Waits until GreenMail holds at least count messages; false on timeout. */
	protected static boolean waitForMail(long timeoutMillis, int count) throws Exception {
		// waitForIncomingEmail counts every message received so far, so count must include mail
		// that was already there; the result is unboxed from Boolean.
		return (Boolean) mail.getClass().getMethod("waitForIncomingEmail", long.class, int.class).invoke(mail, timeoutMillis, count);
	}

	/** A new super user, logged in, on the reports page with 25 rows a page. */
	protected String openReportsAsNewSuperUser() throws Exception {
		// Each call makes a fresh user name, so every test logs in as a super user of its own.
		String name = unique("rep-super");
		createUser(name, PASSWORD, UserType.SUPER_USER);
		login(name, PASSWORD);
		open("/Reporting/");
		// A page of 25 rows keeps the reports a test makes visible without paging.
		type("itemsPerPage", "25");
		return name;
	}

	/** A sub user with an e-mail address, as the user screens would make one. */
	protected static User userWithMail(String prefix) throws Exception {
		String name = unique(prefix);
		User u = createUser(name, PASSWORD, UserType.SUB_USER);
		// The address is the unique name at reporting-test.local, so each user's address is
		// distinct.
		u.setEmailAddress(name + "@reporting-test.local");
		// merge returns the stored user, and callers get that instance back.
		return UserFacade.getInstance().merge(u);
	}

	/** A group holding the users, as the group screens would make one. */
	protected static Group group(String prefix, User... users) throws Exception {
		Group g = new Group();
		g.setName(unique(prefix));
		g.setDescription("reporting test group");
		// The varargs are copied into a list because setUsers takes a List.
		List<User> list = new ArrayList<User>();
		for (User u : users)
			list.add(u);
		g.setUsers(list);
		return GroupFacade.getInstance().create(g);
	}

	// ---------------------------------------------------------------- the report list

	protected List<WebElement> reportRows(String text) {
		// rows matches only cells whose trimmed text equals text exactly, so a name that is a
		// prefix of another name does not match that other row.
		return rows("reportingListbox", text);
	}

	protected boolean reportListed(String name) {
		return !reportRows(name).isEmpty();
	}

	protected String reportRowText(String name) {
		// get(0) throws IndexOutOfBoundsException when no row shows the name, which fails the
		// test.
		return reportRows(name).get(0).getText();
	}

	/** Clicks the element with this style class in the report list's row that shows name. */
	protected void reportRowClick(String name, String sclass) {
		// The click goes through JavaScript on the element found by style class, so the element
		// receives it even if it is hidden or covered; settle follows before the next lookup.
		WebElement e = reportRows(name).get(0).findElement(By.cssSelector("." + sclass));
		((JavascriptExecutor) driver).executeScript("arguments[0].click();", e);
		settle();
	}

	protected void checkReport(String name) {
		// The checkbox is clicked by script, so a second call on the same row unticks it again.
		WebElement box = reportRows(name).get(0).findElement(By.cssSelector("input[type=checkbox]"));
		((JavascriptExecutor) driver).executeScript("arguments[0].click();", box);
		settle();
	}

	// ---------------------------------------------------------------- the wizard

	/** Picks the item with this label in the combobox with this zul id. */
	protected void choose(String comboId, String label) {
		JavascriptExecutor js = (JavascriptExecutor) driver;
		// Opening the popup first makes its items exist in the page under the widget's uuid with
		// the '-pp' suffix.
		js.executeScript("zk.Widget.$(jq('$" + comboId + "')[0]).open();");
		settle();
		// Returns the DOM node of the item whose trimmed text equals the label, or null. The label
		// goes through quote so that a quote or backslash in it cannot end the JavaScript string.
		WebElement item = (WebElement) js.executeScript("var w=zk.Widget.$(jq('$" + comboId + "')[0]), r=null;"
				+ "jq('#'+w.uuid+'-pp .z-comboitem').each(function(){ if (jq(this).text().trim()==" + quote(label) + ") r=this; });"
				+ "return r;");
		assertTrue("no item " + label + " in " + comboId, item != null);
		item.click();
		settle();
	}

	/** The text shown in the combobox with this zul id. */
	protected String comboText(String comboId) {
		// Reads the value attribute of the combobox's input, that is the text shown, not a
		// selected item.
		return input(comboId).getAttribute("value");
	}

	/** Ticks (or unticks) the checkbox labelled label inside the component with this zul id. */
	protected void tickLabelled(String containerId, String label) {
		JavascriptExecutor js = (JavascriptExecutor) driver;
		// Looks for a z-checkbox inside the container whose label text equals the label and
		// returns its input, so the click toggles whatever state the box had.
		WebElement box = (WebElement) js.executeScript("var r=null; jq('$" + containerId + "').find('.z-checkbox').each(function(){"
				+ " if (jq(this).find('label').text().trim()==" + quote(label) + ") r=jq(this).find('input')[0];}); return r;");
		assertTrue("no checkbox " + label + " in " + containerId, box != null);
		js.executeScript("arguments[0].click();", box);
		settle();
	}

	/** Whether the checkbox labelled label inside the component with this zul id is ticked. */
	protected boolean tickedLabelled(String containerId, String label) {
		// Boolean.TRUE.equals turns the script's null, when no checkbox has that label, into
		// false.
		return Boolean.TRUE.equals(((JavascriptExecutor) driver).executeScript("var r=null; jq('$" + containerId
				+ "').find('.z-checkbox').each(function(){ if (jq(this).find('label').text().trim()==" + quote(label)
				+ ") r=jq(this).find('input')[0].checked;}); return r;"));
	}

	protected boolean ticked(String id) {
		// Reads checked of the first input inside the component; the script throws when the
		// component is not on the page.
		return Boolean.TRUE.equals(((JavascriptExecutor) driver).executeScript("return jq('$" + id + "').find('input')[0].checked;"));
	}

	protected String value(String id) {
		return input(id).getAttribute("value");
	}

	/** Opens the wizard, skipping the introduction when it shows, and types the name. */
	protected void startWizard(String name) {
		click("createReport");
		// The introduction panel does not always show; when it does, one Next is needed before the
		// name field is reachable.
		if (zk("introductionPanel").isDisplayed())
			press("nextButton");
		type("nameTextbox", name);
	}

	/** Adds an e-mail address recipient on the wizard's recipients step. */
	protected void addAddress(String address) {
		press("addEmailAddressButton");
		type("emailAddressTextbox", address);
		press("addButton");
	}

	/** Ticks the rows showing these names in the open add-users or add-groups dialog and adds them. */
	protected void addPicked(String listId, String... names) {
		// Other tests' users and groups may fill the first page: the dialog's own page size (the
		// last itemsPerPage on the page) is raised so every row shows.
		@SuppressWarnings("unchecked")
		List<WebElement> sizes = (List<WebElement>) ((JavascriptExecutor) driver).executeScript("return jq('$itemsPerPage').toArray();");
		// jq('$itemsPerPage') returns every component with that zul id in any id space, in page
		// order, so the dialog's one is the last.
		WebElement size = sizes.get(sizes.size() - 1);
		typeInto(size, "50");
		for (String n : names) {
			// Clicks next on the last pager up to 20 times, stopping once a row shows n; if the
			// row never shows, get(0) below fails. The search for the next name starts from
			// whatever page this one ended on.
			for (int page = 0; rows(listId, n).isEmpty() && page < 20; page++) {
				((JavascriptExecutor) driver).executeScript("var p = jq('$listPager').toArray(); jq(p[p.length - 1]).find('.z-paging-next').click();");
				settle();
			}
			WebElement box = rows(listId, n).get(0).findElement(By.cssSelector("input[type=checkbox]"));
			((JavascriptExecutor) driver).executeScript("arguments[0].click();", box);
			settle();
		}
		// A single add covers all the names, after every box is ticked.
		press("addButton");
	}

	/** Submits the wizard and closes the success box; returns the box's text. */
	protected String submitWizard() {
		press("submitButton");
		String text = closeMessageBox();
		// A null text, meaning no box was read, fails here with this message.
		assertTrue("no message box after submit", text != null);
		return text;
	}

	/** An on-demand report with an e-mail address recipient, made through the wizard. */
	protected void createReport(String name, String address) {
		// Only the name and recipients steps are touched, so every other step keeps its defaults.
		startWizard(name);
		press("receipientsListItem");
		addAddress(address);
		submitWizard();
	}

	protected static String quote(String s) {
		// Backslashes are escaped before quotes so that the added escapes are not doubled; for
		// example O'Neil becomes 'O\'Neil' as a JavaScript literal.
		return "'" + s.replace("\\", "\\\\").replace("'", "\\'") + "'";
	}
}
