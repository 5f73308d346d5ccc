/* Stand-in for the backup server's file exclusion of a policy: a path pattern, recursive or not, typed or picked. */
package com.dalralin.backup.server.om.pojo;

import java.io.Serializable;

public class FileExclusion implements Serializable {
	private static final long serialVersionUID = 1L;

	protected String exclusionPattern;
	protected Boolean isRecursive;
	protected Boolean isAdvanced;

	public FileExclusion(String exclusionPattern, Boolean isRecursive, Boolean isAdvanced) {
		this.exclusionPattern = exclusionPattern;
		this.isRecursive = isRecursive;
		this.isAdvanced = isAdvanced;
	}

	public String getExclusionPattern() {
		return exclusionPattern;
	}

	public void setExclusionPattern(String exclusionPattern) {
		this.exclusionPattern = exclusionPattern;
	}

	public Boolean getIsRecursive() {
		return isRecursive;
	}

	/** Whether the pattern was typed as an advanced pattern rather than picked in the file browser. */
	public Boolean getIsAdvanced() {
		return isAdvanced;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof FileExclusion))
			return false;
		FileExclusion f = (FileExclusion) o;
		return eq(exclusionPattern, f.exclusionPattern) && eq(isRecursive, f.isRecursive) && eq(isAdvanced, f.isAdvanced);
	}

	private static boolean eq(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}

	@Override
	public int hashCode() {
		return exclusionPattern == null ? 0 : exclusionPattern.hashCode();
	}

	@Override
	public String toString() {
		return exclusionPattern;
	}
}
