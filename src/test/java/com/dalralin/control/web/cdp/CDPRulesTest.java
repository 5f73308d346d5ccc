/*
 * Checks the CDP screen converters on plain objects, then registers a CDP server over HTTP to
 * check the licence it reports and which console it is bound to. The registering tests change
 * shared state (system properties, the console's saved external address, registered servers) and
 * undo it in finally blocks.
 */
package com.dalralin.control.web.cdp;

import static org.junit.Assert.*;

import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.zkoss.zul.Label;

import com.dalralin.backup.server.message.ControlMessagingFacade;
import com.dalralin.backup.server.message.StandInCDPServer;
import com.dalralin.control.ControlServerProperties;
import com.dalralin.control.cache.Status;
import com.dalralin.control.dao.pojo.CDP;
import com.dalralin.control.facade.CDPException;
import com.dalralin.control.facade.CDPFacade;
import com.dalralin.control.web.nativedisk.NativeDiskStatusLabelConverter;

/** What the CDP screens compute: version checks, licence counts, status labels; the licence and registration a CDP server reports. */
public class CDPRulesTest {
	/**
	 * One Label serves as the component argument for every converter call.
	 */
	private final Label label = new Label();

	@BeforeClass
	public static void setUp() throws Exception {
		// A temporary configuration directory is created only when none is given, so a configured
		// run keeps its own.
		if (System.getProperty("control.config.dir") == null)
			System.setProperty("control.config.dir", Files.createTempDirectory("cdp-rules").toString());
		com.dalralin.control.web.jobs.ConsoleTestBase.standInCDPSettings();
	}

	/** Registers the stand-in CDP server at host (a loopback address) as the register dialog does. */
	private static CDP register(String host, boolean update) throws Exception {
		// The API address is built from host and StandInCDPServer.apiPort(false), and the
		// credentials come from the cdp.user and cdp.password system properties.
		return CDPFacade.registerCDPServer("http://" + host + ":" + StandInCDPServer.apiPort(false), System.getProperty("cdp.user"),
				System.getProperty("cdp.password"), host, "", update);
	}

	private static void console(ControlServerProperties p, String externalAddress) throws Exception {
		// Saves the address to the shared server properties, so it outlasts the test unless
		// restored.
		p.setExternalIPAddress(externalAddress);
		p.save();
	}

	private static SelectableCDP cdpOfVersion(String version) {
		CDP cdp = new CDP();
		cdp.setProductVersion(version);
		return new SelectableCDP(cdp);
	}

	@Test
	public void versionsAfter6_16_3AreValidAndTheReverseConverterSaysTheOpposite() {
		ValidVersionBooleanConverter valid = new ValidVersionBooleanConverter();
		ValidVersionReverseBooleanConverter reverse = new ValidVersionReverseBooleanConverter();
		// Versions are compared part by part as numbers: "6.16.10" and "10.0" are valid, although
		// as text they sort below "6.16.3".
		for (String v : new String[] { "6.17.0", "6.16.4", "6.16.10", "7.0", "10.0" }) {
			assertEquals(v, Boolean.TRUE, valid.coerceToUi(cdpOfVersion(v), label));
			assertEquals(v, Boolean.FALSE, reverse.coerceToUi(cdpOfVersion(v), label));
		}
		// 6.16.3 itself is the last invalid version, and "6.9.0" is below it because 9 < 16.
		for (String v : new String[] { "6.16.3", "6.16.2", "6.9.0", "5.0" }) {
			assertEquals(v, Boolean.FALSE, valid.coerceToUi(cdpOfVersion(v), label));
			assertEquals(v, Boolean.TRUE, reverse.coerceToUi(cdpOfVersion(v), label));
		}
	}

	@Test
	public void licenceCountsShowCurrentOverAllowedAndMarkOnlyAnExceededLimit() {
		Map<String, String> config = new HashMap<String, String>();
		config.put(LicenseInfoSpec.LICENSE_AGENT_COUNT_KEY, "5");
		config.put(LicenseInfoSpec.AGENT_COUNT_KEY, "6");
		config.put(LicenseInfoSpec.LICENSE_VIRTUAL_AGENT_COUNT_KEY, "2");
		config.put(LicenseInfoSpec.VIRTUAL_AGENT_COUNT_KEY, "2");
		LicenseInfoSpec spec = new LicenseInfoSpec(config);
		// 6 current over 5 allowed exceeds the limit and gets the "r1-red" style.
		assertEquals("6 / 5", new LicenseInfoSpecCurrentAndAllowedAgentsCountsLabelConverter().coerceToUi(spec, label));
		assertEquals("r1-red", new LicenseInfoAgentFeatureStatusStyleConverter().coerceToUi(spec, label));
		assertEquals("2 / 2", new LicenseInfoSpecCurrentAndAllowedVirtualAgentsCountsLabelConverter().coerceToUi(spec, label));
		// 2 over 2 only reaches the limit, so no style is set.
		assertEquals("", new LicenseInfoVirtualAgentFeatureStatusStyleConverter().coerceToUi(spec, label));

		LicenseInfoSpec none = new LicenseInfoSpec(new HashMap<String, String>());
		// Missing keys read as 0 current and 1 allowed, which is not exceeded.
		assertEquals("0 / 1", new LicenseInfoSpecCurrentAndAllowedAgentsCountsLabelConverter().coerceToUi(none, label));
		assertFalse(none.getHasExceededMaxAgentCount());
		assertFalse(none.getHasExceededMaxVirtualAgentCount());
	}

	@Test
	public void statusLabelsNameEachStateAndNullShowsBlank() {
		CDPStatusLabelConverter cdp = new CDPStatusLabelConverter();
		assertEquals("The CDP server is online.", cdp.coerceToUi(Status.OK, label));
		assertEquals("The CDP server is in a warning state.", cdp.coerceToUi(Status.WARNING, label));
		assertNotEquals(cdp.coerceToUi(Status.ERROR, label), cdp.coerceToUi(Status.UNKNOWN, label));
		// Null shows a single space, not an empty string.
		assertEquals(" ", cdp.coerceToUi(null, label));
		NativeDiskStatusLabelConverter disk = new NativeDiskStatusLabelConverter();
		for (Status s : Status.values())
			assertFalse(s.name(), String.valueOf(disk.coerceToUi(s, label)).trim().isEmpty());
		assertNotEquals(disk.coerceToUi(Status.OK, label), disk.coerceToUi(Status.ERROR, label));
	}

	@Test
	public void theLicenceIsReportedFromTheSettingsAndUnsetIsNoValidLicence() throws Exception {
		CDP cdp = register("127.0.2.1", false);
		// A fresh registration reports no valid licence and no licence type.
		assertEquals(Boolean.FALSE, cdp.getLicenseValid());
		assertNull(cdp.getLicenseType());
		System.setProperty("cdp.licenseValid", "true");
		System.setProperty("cdp.licenseType", "Enterprise");
		System.setProperty("cdp.licenseExpires", "2031-01-31");
		try {
			CDP info = ControlMessagingFacade.requestCDPInfoFromCDP(cdp);
			assertEquals(Boolean.TRUE, info.getLicenseValid());
			assertEquals("Enterprise", info.getLicenseType());
			assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse("2031-01-31"), info.getLicenseExpires());
		} finally {
			// The properties are cleared and the server is deleted even when an assertion fails,
			// so other tests see no licence and no registration.
			System.clearProperty("cdp.licenseValid");
			System.clearProperty("cdp.licenseType");
			System.clearProperty("cdp.licenseExpires");
			CDPFacade.deleteCDPCascade(cdp.getId());
		}
	}

	@Test
	public void aCDPServerOfAnotherConsoleIsRefusedUnlessUpdatedAndOnlyItsConsolesDeleteFreesIt() throws Exception {
		ControlServerProperties p = CDPFacade.getServerProperties();
		String address = p.getExternalIPAddress();
		try {
			console(p, "10.0.0.1");
			CDP cdp = register("127.0.2.2", false);
			console(p, "10.0.0.2");
			// Deleting from the second console does not free a server that is bound to the first.
			CDPFacade.deleteCDPCascade(cdp.getId());
			try {
				register("127.0.2.2", false);
				fail("still registered to the first console");
			} catch (CDPException e) {
				// The refusal is wrapped: the message key is on the cause, not on the
				// CDPException.
				assertEquals("Messages.API.cdp-server-is-already-registered-to-different-data-center-console", e.getCause().getMessage());
			}
			// With update, the second console takes the server over and its own delete then frees
			// it, so the first console can register it again without update.
			CDPFacade.deleteCDPCascade(register("127.0.2.2", true).getId());
			console(p, "10.0.0.1");
			CDPFacade.deleteCDPCascade(register("127.0.2.2", false).getId());
		} finally {
			console(p, address);
		}
	}
}
