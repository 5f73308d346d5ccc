package com.dalralin.control.web.jobs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.file.Files;
import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.WebElement;

import com.dalralin.GlobalUtil;
import com.dalralin.backup.server.message.ControlMessagingFacade;
import com.dalralin.backup.server.message.StandInCDPServer;
import com.dalralin.backup.server.om.uuid.UUID;
import com.dalralin.control.dao.UserType;
import com.dalralin.control.dao.pojo.Agent;
import com.dalralin.control.dao.pojo.CDP;
import com.dalralin.control.dao.pojo.DiskSafe;
import com.dalralin.control.facade.CDPFacade;

/**
 * Helpers of the policy screen tests: a CDP server, agent and disk safe at 127.0.0.1
 * made through the stand-in facades (as the other screens make them), and policies written into
 * the stand-in CDP server's policies file in its plain format.
 */
public abstract class PolicyTestBase extends ConsoleTestBase {
	protected static final String PASSWORD = "policy-secret-1";
	/**
	 * Counter shared by all subclasses, read and incremented only inside the synchronized
	 * unique().
	 */
	private static int serial;

	protected static synchronized String unique(String prefix) {
		// The clock part alone repeats within a millisecond and every 100000 ms, so the counter
		// makes names differ within the JVM: at time ...123456789 ms with serial 6,
		// unique("pol-a") gives "pol-a-56789-7".
		return prefix + "-" + System.currentTimeMillis() % 100000 + "-" + (++serial);
	}

	/** The CDP server registered at 127.0.0.1 (registered here when no test did it yet). */
	protected static CDP cdp() throws Exception {
		standInCDPSettings();
		CDP cdp = CDPFacade.getCDPByHostnameAndAPIPort("127.0.0.1", StandInCDPServer.apiPort(false));
		// When absent it is registered with the cdp.user and cdp.password system properties; when
		// present with enabled false or null it is enabled, since Boolean.TRUE.equals treats null
		// as not enabled.
		if (cdp == null)
			cdp = CDPFacade.registerCDPServer("http://127.0.0.1:" + StandInCDPServer.apiPort(false),
					System.getProperty("cdp.user"), System.getProperty("cdp.password"), "Policy CDP", "", false);
		else if (!Boolean.TRUE.equals(cdp.isEnabled()))
			cdp = CDPFacade.enable(cdp.getId());
		return cdp;
	}

	/** A new disk safe of a new agent (this machine) on the CDP server. */
	protected static DiskSafe diskSafe() throws Exception {
		CDP cdp = cdp();
		Agent agent = new Agent();
		agent.setHostname("127.0.0.1");
		agent.setPortNumber(1024 + (int) (System.nanoTime() % 50000));
		agent.setDescription(unique("policy-agent"));
		agent.setCdp(cdp);
		// The agent is created before the disk safe that refers to it.
		ControlMessagingFacade.requestCreateAgent(agent);
		DiskSafe ds = new DiskSafe();
		ds.setName(unique("policy-ds"));
		ds.setAgent(agent);
		ds.setCdp(cdp);
		// Each disk safe gets a path ds inside a new temporary directory; the temporary directory
		// exists, ds itself is not created here.
		ds.setPath(new File(Files.createTempDirectory("policy-ds").toFile(), "ds").getPath());
		ds.setControlPanels(true);
		ds.setFileExcludes(true);
		ControlMessagingFacade.requestCreateDiskSafe(ds);
		return ds;
	}

	/**
	 * Adds a policy of the disk safe to the policies file (plain format, see README), as one would
	 * by hand; extra lines are "property=value" of the same policy. Returns its id.
	 */
	protected static UUID writePolicy(String name, DiskSafe ds, boolean enabled, String... extra) throws Exception {
		UUID id = UUID.randomUUID();
		// The block opens with a newline so its first key starts a line even when the file does
		// not end with one.
		StringBuilder sb = new StringBuilder("\n");
		String p = "policy." + id + ".";
		sb.append(p).append("name=").append(name).append('\n');
		sb.append(p).append("description=Test policy ").append(name).append('\n');
		sb.append(p).append("diskSafeId=").append(ds.getId()).append('\n');
		sb.append(p).append("enabled=").append(enabled).append('\n');
		sb.append(p).append("frequencyType=DAILY\n");
		sb.append(p).append("crontabEntry=0 30 2 * * ? *\n");
		// Extras follow the defaults under the same prefix: "run.state=ALERT" becomes
		// policy.<id>.run.state=ALERT, and a repeated key such as frequencyType=YEARLY comes after
		// the DAILY default.
		for (String e : extra)
			sb.append(p).append(e).append('\n');
		File f = new File(GlobalUtil.configDir, StandInCDPServer.POLICIES_FILE);
		// Only the directory needs creating: the stream in append mode creates the file and keeps
		// the policies written by earlier calls and tests.
		f.getParentFile().mkdirs();
		Writer w = new OutputStreamWriter(new FileOutputStream(f, true), "ISO-8859-1");
		try {
			w.write(sb.toString());
		} finally {
			w.close();
		}
		return id;
	}

	/** Logs a new super user in and opens the policies page, 100 rows a page (other tests' policies are listed too). */
	protected void openPoliciesAsNewSuperUser() throws Exception {
		String name = unique("policy-super");
		createUser(name, PASSWORD, UserType.SUPER_USER);
		login(name, PASSWORD);
		open("/Policy/");
		// 100 rows a page so a new policy still shows among other tests' policies on the first
		// page.
		type("itemsPerPage", "100");
	}

	/** The rows of the listbox (or grid) with this zul id whose text contains text. */
	@SuppressWarnings("unchecked")
	protected List<WebElement> rows(String listId, String text) {
		// Matches rows of a listbox or a grid by textContent with indexOf, so an empty text
		// matches every row and a name matches any row containing it.
		return (List<WebElement>) ((JavascriptExecutor) driver).executeScript(
				"var r=[], t=arguments[0]; jq('$" + listId + "').find('tr.z-listitem, tr.z-row').each(function(){"
						+ " if (this.textContent.indexOf(t) >= 0) r.push(this);}); return r;", text);
	}

	protected boolean listShows(String text) {
		return !rows("listBox", text).isEmpty();
	}

	/** Clicks the element with this style class in the policy list's row that shows text. */
	protected void rowClick(String text, String sclass) {
		// The first matching row is used; when none is listed, get(0) throws
		// IndexOutOfBoundsException, so the row must be on the current page.
		WebElement e = rows("listBox", text).get(0).findElement(By.cssSelector("." + sclass));
		((JavascriptExecutor) driver).executeScript("arguments[0].click();", e);
		settle();
	}

	/** The text of the row of the policy list that shows text. */
	protected String rowText(String text) {
		return rows("listBox", text).get(0).getText();
	}

	/** Checks the row's checkbox. */
	protected void check(String text) {
		// Unlike rowClick, the checkbox is clicked through WebDriver rather than by script.
		rows("listBox", text).get(0).findElement(By.cssSelector("input[type=checkbox]")).click();
		settle();
	}

	/** The text of the open message box or error box, closing it with its first button; null when none shows. */
	protected String closeMessageBox() {
		for (WebElement b : driver.findElements(By.cssSelector(".z-messagebox-window, .z-window-modal"))) {
			// A visible modal window is taken only when it carries the messagebox class, holds a
			// .z-messagebox, or its text contains "Error"; other windows are skipped.
			if (!b.isDisplayed() || !(b.getAttribute("class").contains("messagebox")
					|| !b.findElements(By.cssSelector(".z-messagebox")).isEmpty() || b.getText().contains("Error")))
				continue;
			// The text is read before the button is clicked, while the box still shows.
			String text = b.getText();
			WebElement ok = b.findElement(By.cssSelector(".z-messagebox-btn, .z-button, .z-button-os"));
			((JavascriptExecutor) driver).executeScript("arguments[0].click();", ok);
			settle();
			return text;
		}
		return null;
	}

	/** Replaces window.open so that a page the console opens in a new window is only recorded. */
	protected void recordOpenedWindows() {
		((JavascriptExecutor) driver).executeScript("window.opened=[]; window.open=function(u){window.opened.push(String(u)); return null;};");
	}

	/** The addresses the console opened in new windows since recordOpenedWindows. */
	protected String openedWindows() {
		// window.opened exists only after recordOpenedWindows on the current page; after a reload
		// the script fails.
		return String.valueOf(((JavascriptExecutor) driver).executeScript("return window.opened.join(' ');"));
	}

	/** The text of the component with this zul id, also when it sits in a hidden tab. */
	protected String text(String id) {
		// textContent also includes text of hidden elements, whereas WebElement.getText returns
		// only rendered text.
		return String.valueOf(((JavascriptExecutor) driver).executeScript("return jq('$" + id + "')[0].textContent;"));
	}

	/** Ticks the checkbox with this zul id (by script: popups may sit partly below the fold). */
	protected void tick(String id) {
		((JavascriptExecutor) driver).executeScript("jq('$" + id + "').find('input')[0].click();");
		settle();
	}

	/** Clicks the component with this zul id by script (a popup's button may sit below the fold). */
	protected void press(String id) {
		((JavascriptExecutor) driver).executeScript("jq('$" + id + "')[0].click();");
		settle();
	}

}
