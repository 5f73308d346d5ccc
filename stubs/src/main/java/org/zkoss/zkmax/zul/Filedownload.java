/* Stand-in for the ZK PE/EE Filedownload class: hands on to ZK CE's org.zkoss.zul.Filedownload (see README). */
package org.zkoss.zkmax.zul;

import java.io.InputStream;

/**
 * Sends a file to the browser through ZK CE's Filedownload.
 */
public class Filedownload {
	private Filedownload() {
	}

	public static void save(InputStream content, String contentType, String name) {
		org.zkoss.zul.Filedownload.save(content, contentType, name);
	}
}
