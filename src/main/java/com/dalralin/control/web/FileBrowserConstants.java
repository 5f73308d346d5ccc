/*
 * Comparators a file browser can hand to a sort: two for bare names and eight for file system
 * entries, each an ascending and descending pair keyed on name, size, access time or modify time.
 * Every entry comparator sorts directories and files as separate blocks before it looks at the
 * key. Each descending comparator is the exact reverse of its ascending partner, so flipping the
 * sort order also moves directories from the top to the bottom.
 */
package com.dalralin.control.web;

import com.dalralin.control.facade.FileSystemEntry;

import java.util.Comparator;

public interface FileBrowserConstants {
	/**
	 * Case-insensitive, so "Readme" and "README" compare as 0 and keep their input order under a
	 * stable sort.
	 */
	final Comparator<String> FILE_NAME_ONLY_ASC_COMPARATOR = new Comparator<String>() {
		public int compare(String o1, String o2) {
			return o1.compareToIgnoreCase(o2);
		};
	};
	final Comparator<String> FILE_NAME_ONLY_DSC_COMPARATOR = new Comparator<String>() {
		public int compare(String o1, String o2) {
			return o2.compareToIgnoreCase(o1);
		};
	};
	/**
	 * A directory comes before a file regardless of name, and the path decides only when both are
	 * directories or both are files. Example: a directory "b" sorts before a file "a".
	 */
	final Comparator<FileSystemEntry> FILE_NAME_ASC_COMPARATOR = new Comparator<FileSystemEntry>() {
		public int compare(FileSystemEntry o1, FileSystemEntry o2) {
			if (o1.getIsDirectory() && !o2.getIsDirectory())
				return -1;
			else if (!o1.getIsDirectory() && o2.getIsDirectory())
				return 1;
			return o1.getFilePath().compareToIgnoreCase(o2.getFilePath());
		}
	};
	/**
	 * Arguments are swapped throughout, so a file now comes before a directory. With file "a" and
	 * directory "b" the file is first, and paths within each block run Z to A.
	 */
	final Comparator<FileSystemEntry> FILE_NAME_DSC_COMPARATOR = new Comparator<FileSystemEntry>() {
		public int compare(FileSystemEntry o1, FileSystemEntry o2) {
			if (o2.getIsDirectory() && !o1.getIsDirectory())
				return -1;
			else if (!o2.getIsDirectory() && o1.getIsDirectory())
				return 1;
			return o2.getFilePath().compareToIgnoreCase(o1.getFilePath());
		}
	};
	/**
	 * The size here, and the times below, are compared with compareTo on the getter results, so
	 * these must be non-null for every entry being sorted.
	 */
	final Comparator<FileSystemEntry> SIZE_ASC_COMPARATOR = new Comparator<FileSystemEntry>() {
		public int compare(FileSystemEntry o1, FileSystemEntry o2) {
			if (o1.getIsDirectory() && !o2.getIsDirectory())
				return -1;
			else if (!o1.getIsDirectory() && o2.getIsDirectory())
				return 1;
			return o1.getFileSize().compareTo(o2.getFileSize());
		}
	};
	final Comparator<FileSystemEntry> SIZE_DSC_COMPARATOR = new Comparator<FileSystemEntry>() {
		public int compare(FileSystemEntry o1, FileSystemEntry o2) {
			if (o2.getIsDirectory() && !o1.getIsDirectory())
				return -1;
			else if (!o2.getIsDirectory() && o1.getIsDirectory())
				return 1;
			return o2.getFileSize().compareTo(o1.getFileSize());
		}
	};
	final Comparator<FileSystemEntry> ACCESS_TIME_ASC_COMPARATOR = new Comparator<FileSystemEntry>() {
		public int compare(FileSystemEntry o1, FileSystemEntry o2) {
			if (o1.getIsDirectory() && !o2.getIsDirectory())
				return -1;
			else if (!o1.getIsDirectory() && o2.getIsDirectory())
				return 1;
			return o1.getAccessTime().compareTo(o2.getAccessTime());
		}
	};
	final Comparator<FileSystemEntry> ACCESS_TIME_DSC_COMPARATOR = new Comparator<FileSystemEntry>() {
		public int compare(FileSystemEntry o1, FileSystemEntry o2) {
			if (o2.getIsDirectory() && !o1.getIsDirectory())
				return -1;
			else if (!o2.getIsDirectory() && o1.getIsDirectory())
				return 1;
			return o2.getAccessTime().compareTo(o1.getAccessTime());
		}
	};
	final Comparator<FileSystemEntry> MODIFY_TIME_ASC_COMPARATOR = new Comparator<FileSystemEntry>() {
		public int compare(FileSystemEntry o1, FileSystemEntry o2) {
			if (o1.getIsDirectory() && !o2.getIsDirectory())
				return -1;
			else if (!o1.getIsDirectory() && o2.getIsDirectory())
				return 1;
			return o1.getModifyTime().compareTo(o2.getModifyTime());
		}
	};
	final Comparator<FileSystemEntry> MODIFY_TIME_DSC_COMPARATOR = new Comparator<FileSystemEntry>() {
		public int compare(FileSystemEntry o1, FileSystemEntry o2) {
			if (o2.getIsDirectory() && !o1.getIsDirectory())
				return -1;
			else if (!o2.getIsDirectory() && o1.getIsDirectory())
				return 1;
			return o2.getModifyTime().compareTo(o1.getModifyTime());
		}
	};

}
