/* Stand-in for the Control Server's file browser entry: one file or folder of an agent's file system. */
package com.dalralin.control.facade;

import com.dalralin.backup.server.net.RestoreProto;

import java.io.Serializable;

/**
 * One row of a file browser: path, folder flag, size and times (milliseconds since the epoch).
 * Two entries are equal when their paths are equal.
 */
public class FileSystemEntry implements Serializable {
	private static final long serialVersionUID = 1L;

	protected String filePath;
	protected Boolean isDirectory = false;
	protected Long fileSize;
	protected Long accessTime;
	protected Long modifyTime;

	public FileSystemEntry() {
	}

	/** Path, folder flag, size and times (milliseconds since the epoch) of the file info. */
	public FileSystemEntry(RestoreProto.FileInfo info) {
		this.filePath = info.getFilePath();
		this.isDirectory = info.getFileType() == RestoreProto.FileInfo.FileType.FT_DIRECTORY;
		this.fileSize = info.getFileSize();
		this.accessTime = info.getAccessTime();
		this.modifyTime = info.getModifyTime();
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public Boolean getIsDirectory() {
		return isDirectory;
	}

	public void setIsDirectory(Boolean isDirectory) {
		this.isDirectory = isDirectory;
	}

	public Long getFileSize() {
		return fileSize;
	}

	public void setFileSize(Long fileSize) {
		this.fileSize = fileSize;
	}

	public Long getAccessTime() {
		return accessTime;
	}

	public void setAccessTime(Long accessTime) {
		this.accessTime = accessTime;
	}

	public Long getModifyTime() {
		return modifyTime;
	}

	public void setModifyTime(Long modifyTime) {
		this.modifyTime = modifyTime;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this)
			return true;
		if (!(obj instanceof FileSystemEntry))
			return false;
		String other = ((FileSystemEntry) obj).filePath;
		return filePath == null ? other == null : filePath.equals(other);
	}

	@Override
	public int hashCode() {
		return filePath == null ? 0 : filePath.hashCode();
	}

	@Override
	public String toString() {
		return filePath;
	}
}
