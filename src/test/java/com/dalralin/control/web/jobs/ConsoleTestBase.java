/*
 * Starts the web app once per JVM in embedded Jetty, together with one headless Chromium driver,
 * and gives the tests small steps on top of Selenium. Every step that makes ZK talk to the server
 * ends in settle, which waits until the page has loaded and ZK has no request in flight.
 * Components are found by zul id through the page's jq. The server, driver and base URL are static
 * and shared by all tests, and each test starts with its cookies cleared so no session carries
 * over.
 */
package com.dalralin.control.web.jobs;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.Before;

import com.dalralin.control.dao.UserType;
import com.dalralin.control.dao.pojo.User;
import com.dalralin.control.facade.UserFacade;
import org.openqa.selenium.By;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.Keys;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.chrome.ChromeDriver;
import org.openqa.selenium.chrome.ChromeDriverService;
import org.openqa.selenium.chrome.ChromeOptions;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Starts the real web app once per test run (embedded Jetty on a free loopback port, the real
 * web.xml and pages) and drives it with headless Debian chromium. A ZK component is found by its
 * zul id with jq('$id').
 */
public abstract class ConsoleTestBase {
	/**
	 * The super user the app starts with; startConsole passes these to it as system properties.
	 */
	protected static final String ADMIN = "admin";
	protected static final String ADMIN_PASSWORD = "admin-secret-1";

	protected static String baseUrl;
	protected static WebDriver driver;
	/**
	 * Null until the first test starts the app; startConsole's null check relies on this, and the
	 * shutdown hook stops it.
	 */
	private static Server server;

	@Before
	public void startConsole() throws Exception {
		// Locking on the class means the app and browser are started only once, even if tests run
		// on several threads.
		synchronized (ConsoleTestBase.class) {
			if (server == null) {
				// These properties are set before server.start, so the app starts with a fresh
				// temp config directory and this admin account.
				System.setProperty("control.config.dir", Files.createTempDirectory("control-config").toString());
				System.setProperty("control.admin.username", ADMIN);
				System.setProperty("control.admin.password", ADMIN_PASSWORD);
				// Port 0 takes a free loopback port; the real number is read from the first
				// connector after start to build baseUrl.
				server = new Server(new InetSocketAddress("127.0.0.1", 0));
				WebAppContext context = new WebAppContext("src/main/webapp", "/");
				// With parent loader priority the webapp uses the test classpath's classes first,
				// so the tests and the app share the same static facades.
				context.setParentLoaderPriority(true);
				server.setHandler(context);
				server.start();
				baseUrl = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
				ChromeOptions options = new ChromeOptions();
				options.setBinary("/usr/bin/chromium");
				options.addArguments("--headless=new", "--no-sandbox", "--disable-gpu", "--disable-dev-shm-usage",
						"--disable-quic", "--no-first-run", "--disable-background-networking",
						"--disable-component-update", "--disable-sync", "--window-size=1400,1000");
				ChromeDriverService service = new ChromeDriverService.Builder()
						.usingDriverExecutable(new File("/usr/bin/chromedriver")).build();
				driver = new ChromeDriver(service, options);
				// The shared browser and server outlive every single test, so they are quit and
				// stopped when the JVM exits.
				Runtime.getRuntime().addShutdownHook(new Thread() {
					public void run() {
						driver.quit();
						try {
							server.stop();
						} catch (Exception e) {
							// the JVM is ending anyway
						}
					}
				});
			}
		}
		// Runs before every test, not only after the first start.
		driver.manage().deleteAllCookies();
	}

	protected void open(String path) {
		driver.get(baseUrl + path);
		settle();
	}

	/** Waits until the page is loaded and ZK has no request in flight. */
	protected void settle() {
		try {
			Thread.sleep(300); // ZK sends an event's request a moment after the click
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		// Pages without ZK have no zAu, and then only readyState counts; the wait gives up after
		// 20 seconds.
		new WebDriverWait(driver, Duration.ofSeconds(20)).until(d -> Boolean.TRUE.equals(((JavascriptExecutor) d)
				.executeScript("return document.readyState == 'complete' && (!window.zAu || !zAu.processing());")));
	}

	/** The DOM node of the ZK component with this zul id, or null. */
	protected WebElement zk(String id) {
		// executeScript returns the JavaScript array as a List of elements; when jq is not loaded
		// the empty list makes this return null.
		@SuppressWarnings("unchecked")
		List<WebElement> found = (List<WebElement>) ((JavascriptExecutor) driver)
				.executeScript("return window.jq ? jq('$" + id + "').toArray() : [];");
		return found.isEmpty() ? null : found.get(0);
	}

	/** The input element of a ZK textbox (the node itself, or the input inside it). */
	protected WebElement input(String id) {
		WebElement node = zk(id);
		// Throws a NullPointerException when the id is not on the page, because zk then returns
		// null.
		return "input".equals(node.getTagName()) ? node : node.findElement(By.tagName("input"));
	}

	protected void type(String id, String text) {
		typeInto(input(id), text);
	}

	/**
	 * Replaces the input's text and leaves it: one change only (WebElement.clear would send a change
	 * of its own, and a list's busy mask from it can cover the input before the text is typed).
	 */
	protected void typeInto(WebElement in, String text) {
		// Select all followed by Delete empties the field within the same typing as the new text,
		// and the blur then makes ZK send the change.
		in.sendKeys(Keys.chord(Keys.CONTROL, "a"), Keys.DELETE, text);
		((JavascriptExecutor) driver).executeScript("arguments[0].blur();", in);
		settle();
	}

	protected void click(String id) {
		// Like input, this throws when the id is not on the page.
		zk(id).click();
		settle();
	}

	protected void login(String username, String password) {
		open("/login.zul");
		// The fields are typed without blur, and follow's click on the button then submits and
		// waits for the next page.
		input("username").sendKeys(username);
		input("password").sendKeys(password);
		follow("loginButton");
	}

	/** Clicks a component that loads another page and waits for that page. */
	protected void follow(String id) {
		JavascriptExecutor js = (JavascriptExecutor) driver;
		// A new page load drops this marker, so waiting until it reads null proves that a
		// navigation happened and not just a ZK update.
		js.executeScript("window.oldPage = true;");
		zk(id).click();
		new WebDriverWait(driver, Duration.ofSeconds(20))
				.until(d -> ((JavascriptExecutor) d).executeScript("return window.oldPage;") == null);
		settle();
	}

	/** A user made through the stand-in server, as the user screens would make one. */
	protected static User createUser(String username, String password, UserType type) throws Exception {
		User user = new User();
		user.setUsername(username);
		user.setName(username);
		user.setUserType(type);
		user.setEnabled(true);
		// The password is hashed through UserFacade before create, as the app stores it.
		user.setPassword(UserFacade.getInstance().hashPassword(password));
		return UserFacade.getInstance().create(user);
	}

	/** The stand-in CDP server's settings of the CDP, dashboard and policy tests, unless a test set them already. */
	public static void standInCDPSettings() {
		// A set cdp.password is taken to mean the settings already exist, so values that a test
		// set itself are kept.
		if (System.getProperty("cdp.password") == null) {
			System.setProperty("cdp.port", "9080");
			System.setProperty("cdp.user", "admin");
			System.setProperty("cdp.password", "cdp-secret-1");
			System.setProperty("cdp.productType", "ENTERPRISE");
			System.setProperty("cdp.productPreset", "ENTERPRISE");
			System.setProperty("cdp.features", "");
		}
	}

	/** A group, as the group screens make one. */
	protected static com.dalralin.control.dao.pojo.Group group(String name) throws Exception {
		com.dalralin.control.dao.pojo.Group g = new com.dalralin.control.dao.pojo.Group();
		g.setName(name);
		g.setDescription(name);
		return (com.dalralin.control.dao.pojo.Group) com.dalralin.control.facade.FacadeUtil.getFacade(
				com.dalralin.control.dao.pojo.Group.class).create(g);
	}

	/** The text of the message box showing, or null; its OK closes it. */
	protected String messageboxText() {
		// Only the first message box is read, and its first button is clicked to close it so it
		// does not cover later clicks.
		List<WebElement> boxes = driver.findElements(By.cssSelector(".z-messagebox-window"));
		if (boxes.isEmpty())
			return null;
		String text = boxes.get(0).findElement(By.cssSelector(".z-messagebox")).getText();
		boxes.get(0).findElement(By.cssSelector(".z-messagebox-btn")).click();
		settle();
		return text;
	}

	/** True when a ZK error box (a field's wrong value) is showing. */
	protected boolean errorBoxShown() {
		return !driver.findElements(By.cssSelector(".z-errbox")).isEmpty();
	}

	protected String path() {
		return driver.getCurrentUrl().replace(baseUrl, "");
	}
}
