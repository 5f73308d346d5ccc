/* Stand-in for the backup server's file browser selection: one path component and its selection state. */
package com.dalralin.backup.server.om.pojo;

import java.io.Serializable;

public class FileBrowserSelection implements Serializable {
	private static final long serialVersionUID = 1L;

	protected String path;
	protected TriState state;

	public FileBrowserSelection(String path, TriState state) {
		this.path = path;
		this.state = state;
	}

	/** The path component (file or directory name) this selection is for. */
	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public TriState getState() {
		return state;
	}

	public void setState(TriState state) {
		this.state = state;
	}

	@Override
	public String toString() {
		return path + "=" + state;
	}
}
