/*
 * Drives the super user's Configuration panels end to end in the browser and checks both the page
 * and the stored state. Each test opens one panel with openPanel and changes fields through the
 * base class helpers. It then verifies the result through the server facades, the properties file
 * on disk, a downloaded zip or a local GreenMail SMTP server. Several tests reopen /Configuration/
 * and the panel afterwards, so the values shown are read back from the server and are not left
 * over from the form.
 */
package com.dalralin.control.web.jobs;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.mail.internet.MimeMessage;

import org.junit.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.chromium.ChromiumDriver;
import org.openqa.selenium.support.ui.WebDriverWait;

import com.dalralin.GlobalUtil;
import com.dalralin.backup.server.facade.ServerFacade;
import com.dalralin.control.ControlServerProperties;
import com.dalralin.util.Log4JConfiguration;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

/** The super user's Configuration section: server info, tech support data, server options, test e-mail, web and API server options. */
public class ConfigurationTest extends ConfigurationBase {

	@Test
	public void serverInfoShowsTheServerAndItsKeyAndChangesTheLogLevel() {
		openPanel("serverInfo");
		// The level must start as INFO, the level the app was set up with.
		assertEquals("the level set up at start", "INFO", value("loglevel"));
		assertFalse(zk("hostnameLabel").getText().trim().isEmpty());
		// The key's text is passed as the failure message, so a wrong value shows up in the
		// report.
		assertTrue(value("publicKeyTextbox"), value("publicKeyTextbox").startsWith("MII"));
		choose("loglevel", "ERROR");
		// Choosing an item must change both the app's current level and log4j's root logger
		// straight away, with no save step.
		assertEquals(Log4JConfiguration.Level.ERROR, Log4JConfiguration.current);
		assertEquals(org.apache.log4j.Level.ERROR, org.apache.log4j.LogManager.getRootLogger().getLevel());
		// Reopening the panel shows the level as the server now holds it.
		open("/Configuration/");
		click("serverInfo");
		assertEquals("ERROR", value("loglevel"));
	}

	@Test
	public void techSupportDataDownloadsTheLogAndDumpFilesAsZips() throws Exception {
		// A small file named like a heap dump goes into the config dir's dumps folder, so the dump
		// zip has a known entry to look for.
		Files.write(new File(GlobalUtil.configDir, "dumps/java_pid4242.hprof").toPath(), "a heap dump".getBytes(StandardCharsets.UTF_8));
		File downloads = Files.createTempDirectory("configuration-downloads").toFile();
		Map<String, Object> behaviour = new HashMap<String, Object>();
		behaviour.put("behavior", "allow");
		behaviour.put("downloadPath", downloads.getAbsolutePath());
		((ChromiumDriver) driver).executeCdpCommand("Browser.setDownloadBehavior", behaviour);
		openPanel("serverInfo");
		click("logFilesButton");
		// Entries are compared by file name only, because zipEntries drops their directory part.
		List<String> logFiles = zipEntries(downloaded(downloads, "dalralin-support-log-files.zip"));
		assertTrue("the log written from start", logFiles.contains("server.log"));
		assertTrue("the settings", logFiles.contains("log4j.properties"));
		click("dumpFilesButton");
		assertTrue(zipEntries(downloaded(downloads, "dalralin-support-dump-files.zip")).contains("java_pid4242.hprof"));
	}

	private File downloaded(final File dir, String name) {
		final File file = new File(dir, name);
		// A download counts as finished when the file exists and Chromium's partial .crdownload
		// file for it is gone; the wait gives up after 20 seconds.
		new WebDriverWait(driver, Duration.ofSeconds(20)).until(d -> file.isFile() && !new File(dir, name + ".crdownload").exists());
		return file;
	}

	/** The last path segments of the zip's file entries. */
	private List<String> zipEntries(File zip) throws IOException {
		List<String> names = new ArrayList<String>();
		ZipInputStream in = new ZipInputStream(new FileInputStream(zip));
		try {
			// Directory entries are skipped. For logs/server.log the name kept is server.log; a
			// name without a slash is kept whole, because lastIndexOf gives -1 and substring(0)
			// returns the whole name.
			for (ZipEntry e = in.getNextEntry(); e != null; e = in.getNextEntry())
				if (!e.isDirectory())
					names.add(e.getName().substring(e.getName().lastIndexOf('/') + 1));
		} finally {
			in.close();
		}
		return names;
	}

	@Test
	public void serverOptionsAreSavedAndSurviveAReloadButAnEmptyIntervalSavesNothing() throws Exception {
		openPanel("serverOptions");
		type("smtpHost", "mail.console-test.local");
		type("smtpPort", "2525");
		type("smtpDefaultReturnAddress", "console@console-test.local");
		type("externalIPAddress", "127.0.0.1");
		type("externalComPort", "8080");
		click("saveButton");
		assertNotNull(messageboxText());
		open("/Configuration/");
		click("serverOptions");
		assertEquals("mail.console-test.local", value("smtpHost"));
		assertEquals("2525", value("smtpPort"));
		assertEquals("127.0.0.1", value("externalIPAddress"));
		// Emptying the interval makes the form invalid, which the error box shows, so the host
		// typed after it must not be stored.
		type("cdpStatusUpdateInterval", "");
		type("smtpHost", "not-saved.console-test.local");
		assertTrue(errorBoxShown());
		click("saveButton");
		// No message box means the save was refused.
		assertNull(messageboxText());
		// The properties file is read afresh from disk, so the values are the stored ones and not
		// what the page holds.
		ControlServerProperties saved = new ControlServerProperties(ControlServerProperties.getServerPropertiesPath());
		assertEquals("mail.console-test.local", saved.getSmtpHost());
		assertNotNull(saved.getCdpStatusUpdateInterval());
		// Reset must bring the form back to the stored host.
		click("resetButton");
		assertEquals("mail.console-test.local", value("smtpHost"));
	}

	@Test
	public void aTestEmailArrivesAtTheSmtpServerAndItsLogShows() throws Exception {
		// GreenMail listens on a free loopback port, and stop in finally keeps a failed test from
		// leaving it listening.
		GreenMail smtp = new GreenMail(new ServerSetup(freePort(), "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		smtp.start();
		try {
			openPanel("serverOptions");
			type("smtpHost", "127.0.0.1");
			type("smtpPort", String.valueOf(smtp.getSmtp().getPort()));
			type("smtpDefaultReturnAddress", "console@console-test.local");
			click("sendTestEmailButton");
			type("toAddressTextbox", "someone@console-test.local");
			type("subjectTextbox", "Configuration test e-mail");
			choose("emailTypeCombobox", "HTML");
			click("sendButton");
			// Waits up to 10 seconds for one message to arrive.
			assertTrue(smtp.waitForIncomingEmail(10000, 1));
			MimeMessage message = smtp.getReceivedMessages()[0];
			assertEquals("Configuration test e-mail", message.getSubject());
			// The dialog's SMTP log must contain a 250 reply, SMTP's success code.
			assertTrue(value("emailLogTextbox"), value("emailLogTextbox").contains("250"));
		} finally {
			smtp.stop();
		}
	}

	@Test
	public void webServerOptionsAreSavedWithAndWithoutRestart() throws Exception {
		openPanel("webServerOptions");
		type("httpPort", "8181");
		click("saveButton");
		// Restart later stores the port without restarting, so it is checked in ServerFacade and
		// in the form while the app keeps running.
		click("restartLaterButton");
		assertEquals(Integer.valueOf(8181), ServerFacade.getWebServerProperties().getHttpPort());
		assertEquals("8181", value("httpPort"));
		type("httpMaxConnections", "150");
		// The SSL and redirect checkboxes have their input inside the ZK node, so the inner input
		// is clicked.
		zk("sslEnabled").findElement(By.tagName("input")).click();
		zk("sslRedirect").findElement(By.tagName("input")).click();
		type("sslKeystore", File.createTempFile("keystore", ".jks").getPath());
		click("saveButton");
		// Restart now loads another page, hence follow, and the browser must land on /restart.zul.
		follow("restartNowButton");
		assertEquals("/restart.zul", path());
		assertEquals(Integer.valueOf(150), ServerFacade.getWebServerProperties().getHttpMaxConnections());
		// Both flags are checked together because they were set in the same save.
		assertTrue("SSL and its redirect saved in one go", ServerFacade.getWebServerProperties().isSslEnabled() && ServerFacade.getWebServerProperties().getSslRedirect());
	}

	@Test
	public void apiServerOptionsAreSaved() throws Exception {
		openPanel("apiServerOptions");
		type("httpPort", "9181");
		click("saveButton");
		assertNotNull(messageboxText());
		// The port is checked first in the server's properties and then, after reopening the
		// panel, in the form.
		assertEquals(Integer.valueOf(9181), ServerFacade.getAPIServerProperties().getHttpPort());
		open("/Configuration/");
		click("apiServerOptions");
		assertEquals("9181", value("httpPort"));
	}
}
