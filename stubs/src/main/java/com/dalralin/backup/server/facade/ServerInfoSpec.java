/* Stand-in for the backup server's server information: a snapshot of this JVM and machine. */
package com.dalralin.backup.server.facade;

import java.io.Serializable;
import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Date;

import com.dalralin.GlobalUtil;

/**
 * What the server-information page shows: host, operating system, Java runtime, memory, start
 * time and up time, taken when the object is made.
 */
public class ServerInfoSpec implements Serializable {
	private static final long serialVersionUID = 1L;

	protected final String hostname;
	protected final String osName;
	protected final String osVersion;
	protected final String osArchitecture;
	protected final String javaVersion;
	protected final String javaVendor;
	protected final int availableProcessors;
	protected final long maxMemory;
	protected final long totalMemory;
	protected final long freeMemory;
	protected final Date startTime;
	protected final long upTimeMillis;
	protected final String configurationDirectory;

	/** Looked up once: a slow name service must not slow down the periodic refresh. */
	private static String localHostname;

	public ServerInfoSpec() {
		Runtime rt = Runtime.getRuntime();
		hostname = localHostname();
		osName = System.getProperty("os.name");
		osVersion = System.getProperty("os.version");
		osArchitecture = System.getProperty("os.arch");
		javaVersion = System.getProperty("java.version");
		javaVendor = System.getProperty("java.vendor");
		availableProcessors = rt.availableProcessors();
		maxMemory = rt.maxMemory();
		totalMemory = rt.totalMemory();
		freeMemory = rt.freeMemory();
		startTime = new Date(ManagementFactory.getRuntimeMXBean().getStartTime());
		upTimeMillis = ManagementFactory.getRuntimeMXBean().getUptime();
		configurationDirectory = GlobalUtil.configDir;
	}

	private static synchronized String localHostname() {
		if (localHostname == null) {
			try {
				localHostname = InetAddress.getLocalHost().getHostName();
			} catch (UnknownHostException ex) {
				localHostname = "localhost";
			}
		}
		return localHostname;
	}

	public String getHostname() {
		return hostname;
	}

	public String getOsName() {
		return osName;
	}

	public String getOsVersion() {
		return osVersion;
	}

	public String getOsArchitecture() {
		return osArchitecture;
	}

	public String getJavaVersion() {
		return javaVersion;
	}

	public String getJavaVendor() {
		return javaVendor;
	}

	public int getAvailableProcessors() {
		return availableProcessors;
	}

	public long getMaxMemory() {
		return maxMemory;
	}

	public long getTotalMemory() {
		return totalMemory;
	}

	public long getFreeMemory() {
		return freeMemory;
	}

	public long getUsedMemory() {
		return totalMemory - freeMemory;
	}

	public Date getStartTime() {
		return startTime;
	}

	public long getUpTimeMillis() {
		return upTimeMillis;
	}

	/** Up time as "d days hh:mm:ss". */
	public String getUpTime() {
		long s = upTimeMillis / 1000;
		return String.format("%d days %02d:%02d:%02d", s / 86400, (s / 3600) % 24, (s / 60) % 60, s % 60);
	}

	public String getConfigurationDirectory() {
		return configurationDirectory;
	}
}
