/* Stand-in for the backup server's Exchange database verification choices. */
package com.dalralin.backup.server.om.task;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public enum ExchangeVerifyFrequency {
	NEVER_VERIFY, ALWAYS_VERIFY, AFTER_EVERY_X_SUCCESSFUL_BACKUP;

	/** Every choice, in display order (a new list each call). */
	public static List<ExchangeVerifyFrequency> getExchangeVerifyTypes() {
		return new ArrayList<ExchangeVerifyFrequency>(Arrays.asList(values()));
	}
}
