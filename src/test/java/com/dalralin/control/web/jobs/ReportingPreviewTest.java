/*
 * Checks that previewing a report shows the report's name and an HTML body that contains a policy
 * written before login, and that Cancel removes the preview window.
 */
package com.dalralin.control.web.jobs;

import static org.junit.Assert.*;

import org.junit.Test;

/** E-mail reports: the preview shows the report's HTML with the owner's policies. */
public class ReportingPreviewTest extends ReportingTestBase {

	@Test
	public void previewShowsTheReportWithThePolicies() throws Exception {
		String policy = unique("rep-preview-policy");
		writePolicy(policy, diskSafe(), true);
		openReportsAsNewSuperUser();
		open("/Policy/"); // the policies screen reads the policies file
		open("/Reporting/");
		String name = unique("rep-preview");
		createReport(name, "preview@reporting-test.local");

		// previewReport is the style class of the row's preview control, and reportRowClick clicks
		// it by script.
		reportRowClick(name, "previewReport");
		assertEquals(name, text("previewName"));
		String html = text("previewHtml");
		assertTrue(html, html.contains(policy));
		press("cancelButton");
		assertNull(zk("previewWindow"));
	}
}
