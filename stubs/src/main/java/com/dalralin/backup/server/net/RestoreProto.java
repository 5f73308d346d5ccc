/* Stand-in for the backup server's file-browsing messages: one entry of a directory listing (see README). */
package com.dalralin.backup.server.net;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;

/**
 * Holder of the file-browsing message types.
 */
public final class RestoreProto {

	private RestoreProto() {
	}

	/**
	 * One entry of a directory listing: its full path (with "/" separators), type, size and times
	 * (milliseconds since the epoch).
	 */
	public static final class FileInfo implements Serializable {
		private static final long serialVersionUID = 1L;

		public enum FileType {
			FT_REGULAR, FT_DIRECTORY, FT_SYMLINK, FT_OTHER
		}

		private final String filePath;
		private final FileType fileType;
		private final long fileSize;
		private final long accessTime;
		private final long modifyTime;

		public FileInfo(String filePath, FileType fileType, long fileSize, long accessTime, long modifyTime) {
			this.filePath = filePath;
			this.fileType = fileType;
			this.fileSize = fileSize;
			this.accessTime = accessTime;
			this.modifyTime = modifyTime;
		}

		/** Reads the entry for a real file of this machine (links are not followed). */
		public static FileInfo of(File file) throws IOException {
			Path p = file.toPath();
			BasicFileAttributes a = Files.readAttributes(p, BasicFileAttributes.class, LinkOption.NOFOLLOW_LINKS);
			FileType type = a.isDirectory() ? FileType.FT_DIRECTORY
					: a.isSymbolicLink() ? FileType.FT_SYMLINK
					: a.isRegularFile() ? FileType.FT_REGULAR : FileType.FT_OTHER;
			String path = file.getAbsolutePath().replace(File.separatorChar, '/');
			return new FileInfo(path, type, a.size(), a.lastAccessTime().toMillis(), a.lastModifiedTime().toMillis());
		}

		public String getFilePath() {
			return filePath;
		}

		public FileType getFileType() {
			return fileType;
		}

		public long getFileSize() {
			return fileSize;
		}

		public long getAccessTime() {
			return accessTime;
		}

		public long getModifyTime() {
			return modifyTime;
		}

		@Override
		public String toString() {
			return filePath + " (" + fileType + ")";
		}
	}
}
