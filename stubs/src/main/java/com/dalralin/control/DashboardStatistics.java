/* Stand-in for the Control Server's dashboard statistics: counts of objects by health. */
package com.dalralin.control;

import java.io.Serializable;

/**
 * Counts of objects in each health bucket (OK, warning, error, unknown), filled by the dashboard
 * portlets and the policy list's status bar.
 */
public class DashboardStatistics implements Serializable {
	private static final long serialVersionUID = 1L;

	protected int okCount;
	protected int warningCount;
	protected int errorCount;
	protected int unknownCount;

	public void incrementOkCount() {
		okCount++;
	}

	public void incrementWarningCount() {
		warningCount++;
	}

	public void incrementErrorCount() {
		errorCount++;
	}

	public void incrementUnknownCount() {
		unknownCount++;
	}

	public void incrementUnknownCount(int count) {
		unknownCount += count;
	}

	public int getOkCount() {
		return okCount;
	}

	public int getWarningCount() {
		return warningCount;
	}

	public int getErrorCount() {
		return errorCount;
	}

	public int getUnknownCount() {
		return unknownCount;
	}

	/** The sum of all four buckets. */
	public int getTotalCount() {
		return okCount + warningCount + errorCount + unknownCount;
	}

	@Override
	public String toString() {
		return "ok=" + okCount + ", warning=" + warningCount + ", error=" + errorCount + ", unknown=" + unknownCount;
	}
}
