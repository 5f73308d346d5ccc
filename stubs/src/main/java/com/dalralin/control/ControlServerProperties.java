/* Stand-in for the Control Server's settings file: reads and writes GlobalUtil.configDir/server.properties. */
package com.dalralin.control;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import com.dalralin.GlobalUtil;

/**
 * The server options (SMTP, the console's external address, CDP status timing, page refresh) kept
 * in one properties file. A missing file reads as empty; a null value removes its key.
 */
public class ControlServerProperties {
	public static final Integer DEFAULT_PAGE_AUTO_REFRESH = 60;

	public static final String EXTERNAL_IP_ADDRESS = "externalIPAddress";
	public static final String PREFERRED_PROTOCOL = "preferredProtocol";
	public static final String EXTERNAL_COM_PORT = "externalComPort";
	public static final String SMTP_HOST = "smtpHost";
	public static final String SMTP_PORT = "smtpPort";
	public static final String SMTP_USERNAME = "smtpUsername";
	public static final String SMTP_PASSWORD = "smtpPassword";
	public static final String SMTP_DEFAULT_RETURN_ADDRESS = "smtpDefaultReturnAddress";
	public static final String CDP_STATUS_UPDATE_INTERVAL = "cdpStatusUpdateInterval";
	public static final String CDP_RESPONSE_SOFT_QUOTA = "cdpResponseSoftQuota";
	public static final String CDP_RESPONSE_HARD_QUOTA = "cdpResponseHardQuota";
	public static final String PAGE_AUTO_REFRESH = "pageAutoRefresh";

	/** Defaults of the CDP status timing until the options are saved (interval < warning < failure). */
	public static final String DEFAULT_CDP_STATUS_UPDATE_INTERVAL = "5";
	public static final String DEFAULT_CDP_RESPONSE_SOFT_QUOTA = "10";
	public static final String DEFAULT_CDP_RESPONSE_HARD_QUOTA = "30";

	protected final String path;
	protected final Properties properties = new Properties();

	/**
	 * Reads the file at path; a missing file gives empty settings.
	 */
	public ControlServerProperties(String path) throws IOException {
		this.path = path;
		File file = new File(path);
		if (file.isFile()) {
			InputStream in = new FileInputStream(file);
			try {
				properties.load(in);
			} finally {
				in.close();
			}
		}
	}

	/** @return GlobalUtil.configDir + "/server.properties" */
	public static String getServerPropertiesPath() {
		return GlobalUtil.configDir + "/" + "server.properties";
	}

	public String getPath() {
		return path;
	}

	/** Writes every setting back to the file (the folder is made when missing). */
	public void save() throws IOException {
		File file = new File(path);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		OutputStream out = new FileOutputStream(file);
		try {
			properties.store(out, "Control Server settings");
		} finally {
			out.close();
		}
	}

	/** @return the trimmed value, or null when unset or blank */
	public String getProperty(String key) {
		String value = properties.getProperty(key);
		if (value == null || value.trim().length() == 0) {
			return null;
		}
		return value.trim();
	}

	public void setProperty(String key, String value) {
		if (value == null) {
			properties.remove(key);
		} else {
			properties.setProperty(key, value);
		}
	}

	public Integer getPageAutoRefresh() {
		String value = getProperty(PAGE_AUTO_REFRESH);
		if (value != null) {
			try {
				return Integer.valueOf(value);
			} catch (NumberFormatException ex) {
				// falls back to the default
			}
		}
		return DEFAULT_PAGE_AUTO_REFRESH;
	}

	public String getExternalIPAddress() {
		return getProperty(EXTERNAL_IP_ADDRESS);
	}

	public void setExternalIPAddress(String value) {
		setProperty(EXTERNAL_IP_ADDRESS, value);
	}

	public String getPreferredProtocol() {
		return getProperty(PREFERRED_PROTOCOL);
	}

	public void setPreferredProtocol(String value) {
		setProperty(PREFERRED_PROTOCOL, value);
	}

	public String getExternalComPort() {
		return getProperty(EXTERNAL_COM_PORT);
	}

	public void setExternalComPort(String value) {
		setProperty(EXTERNAL_COM_PORT, value);
	}

	public String getSmtpHost() {
		return getProperty(SMTP_HOST);
	}

	public void setSmtpHost(String value) {
		setProperty(SMTP_HOST, value);
	}

	public String getSmtpPort() {
		return getProperty(SMTP_PORT);
	}

	public void setSmtpPort(String value) {
		setProperty(SMTP_PORT, value);
	}

	public String getSmtpUsername() {
		return getProperty(SMTP_USERNAME);
	}

	public void setSmtpUsername(String value) {
		setProperty(SMTP_USERNAME, value);
	}

	public String getSmtpPassword() {
		return properties.getProperty(SMTP_PASSWORD);
	}

	public void setSmtpPassword(String value) {
		setProperty(SMTP_PASSWORD, value);
	}

	public String getSmtpDefaultReturnAddress() {
		return getProperty(SMTP_DEFAULT_RETURN_ADDRESS);
	}

	public void setSmtpDefaultReturnAddress(String value) {
		setProperty(SMTP_DEFAULT_RETURN_ADDRESS, value);
	}

	public String getCdpStatusUpdateInterval() {
		String value = getProperty(CDP_STATUS_UPDATE_INTERVAL);
		return value == null ? DEFAULT_CDP_STATUS_UPDATE_INTERVAL : value;
	}

	public void setCdpStatusUpdateInterval(String value) {
		setProperty(CDP_STATUS_UPDATE_INTERVAL, value);
	}

	public String getCdpResponseSoftQuota() {
		String value = getProperty(CDP_RESPONSE_SOFT_QUOTA);
		return value == null ? DEFAULT_CDP_RESPONSE_SOFT_QUOTA : value;
	}

	public void setCdpResponseSoftQuota(String value) {
		setProperty(CDP_RESPONSE_SOFT_QUOTA, value);
	}

	public String getCdpResponseHardQuota() {
		String value = getProperty(CDP_RESPONSE_HARD_QUOTA);
		return value == null ? DEFAULT_CDP_RESPONSE_HARD_QUOTA : value;
	}

	public void setCdpResponseHardQuota(String value) {
		setProperty(CDP_RESPONSE_HARD_QUOTA, value);
	}
}
