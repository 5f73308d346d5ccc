/*
 * Checks that every dashboard converter maps a DashboardStatistics to one of four outputs, chosen
 * by its worst count. Errors win over warnings, warnings win over OK, and unknown counts never
 * raise the status above OK. The helpers build statistics through the increment methods and run
 * the same cases on every converter. Those cases are the null value, the read-back and the wrong
 * type, so each test line only supplies the expected outputs.
 */
package com.dalralin.control.web.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.util.Locale;

import org.junit.BeforeClass;
import org.junit.Test;
import org.zkoss.zkplus.databind.TypeConverter;

import com.dalralin.control.DashboardStatistics;

/** The dashboard converters: a portlet's status image, label, colour and message from its counts. */
public class DashboardConvertersTest {

	@BeforeClass
	public static void english() {
		Locale.setDefault(Locale.US); // the session locale falls back to the default
	}

	/** Statistics with these counts. */
	private static DashboardStatistics stats(int ok, int warning, int error, int unknown) {
		DashboardStatistics s = new DashboardStatistics();
		// OK, warning and error are added one call per count, while unknown is added in a single
		// call that takes the count.
		for (int i = 0; i < ok; i++)
			s.incrementOkCount();
		for (int i = 0; i < warning; i++)
			s.incrementWarningCount();
		for (int i = 0; i < error; i++)
			s.incrementErrorCount();
		s.incrementUnknownCount(unknown);
		return s;
	}

	/** What the converter shows for: no stats, errors (with warnings), warnings only, OK and unknown only, nothing. */
	private static void assertShows(TypeConverter c, String none, String error, String warning, String ok) {
		assertEquals(none, c.coerceToUi(null, null));
		assertEquals(error, c.coerceToUi(stats(3, 2, 1, 1), null));
		assertEquals(warning, c.coerceToUi(stats(3, 1, 0, 1), null));
		assertEquals(ok, c.coerceToUi(stats(3, 0, 0, 2), null));
		// All-zero statistics give the OK output, not the one for null.
		assertEquals(ok, c.coerceToUi(stats(0, 0, 0, 0), null));
		// The converters work one way only: coerceToBean gives null.
		assertNull(c.coerceToBean(stats(1, 0, 0, 0), null));
		try {
			// A string in place of statistics is refused with IllegalArgumentException.
			c.coerceToUi("not statistics", null);
			fail("a value that is not statistics is refused");
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void statusImageLabelAndColourFollowTheWorstCount() {
		// With no statistics the image is the unknown one, while the CSS class for that case is an
		// empty string.
		assertShows(new DashboardStatisticsStatusImageURLConverter(), "/images/xl/unknown.png", "/images/xl/error.png",
				"/images/xl/warning.png", "/images/xl/check.png");
		assertShows(new DashboardStatisticsStatusLabelConverter(), "Unknown", "Error", "Warning", "OK");
		assertShows(new DashboardStatisticsStatusTextCSSClassConverter(), "", "r1-bold-red", "r1-bold-yellow", "r1-bold-green");
	}

	@Test
	public void eachPortletHasItsOwnMessage() {
		assertShows(new CDPsPanelStatusMessageConverter(), "", "One or more CDP servers are offline.",
				"One or more CDP servers are in a warning state.", "All CDP servers are online.");
		assertShows(new DiskUsagesPanelStatusMessageConverter(), "", "One or more disks have reached their disk space limit.",
				"One or more disks are exceeding their disk space warning threshold.", "All disks are OK.");
		// Unlike the other panels, the policies message for missing statistics is "Unknown" rather
		// than empty.
		assertShows(new PoliciesPanelStatusMessageConverter(), "Unknown", "One or more policies are failing",
				"One or more policies are completing with alerts", "All policies are OK");
		assertShows(new VolumesPanelStatusMessageConverter(), "", "One or more volumes have reached their hard quota.",
				"One or more volumes are exceeding their soft quota.", "All volumes are OK.");
	}
}
