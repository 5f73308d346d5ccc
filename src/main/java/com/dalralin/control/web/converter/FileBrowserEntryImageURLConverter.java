/*
 * Chooses the small icon URL for a file browser entry. A drive letter or the filesystem root gets
 * the disk icon; any other entry gets the folder or file icon according to its directory flag.
 */
package com.dalralin.control.web.converter;

import com.dalralin.control.facade.FileSystemEntry;
import com.dalralin.control.web.ELFunctions;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

public class FileBrowserEntryImageURLConverter implements TypeConverter
{
	/**
	 * These URLs are computed once per converter instance, when it is constructed, not on each
	 * call.
	 */
	protected final String DISK_URL = ELFunctions.getImageURL("disk", "small");
	protected final String FOLDER_URL = ELFunctions.getImageURL("folder-closed", "small");
	protected final String FILE_URL = ELFunctions.getImageURL("file", "small");

	public Object coerceToBean(Object value, Component comp)
	{
		return null;
	}

	public Object coerceToUi(Object value, Component comp)
	{
		if (value == null) return "";

		if (value instanceof FileSystemEntry)
		{
			// The pattern requires the whole path to be one letter followed by a colon. "C:" gets
			// the disk icon, while "C:\" or "/home" fall through to the directory check.
			FileSystemEntry fse = (FileSystemEntry) value;
			// Drive letters and the filesystem root are shown as disks
			if (fse.getFilePath().matches("^[a-zA-Z]:$") || (fse.getFilePath().equals("/")))
				return DISK_URL;
			else
				return ((FileSystemEntry) value).getIsDirectory() ? FOLDER_URL : FILE_URL;
		}
		else
			throw new IllegalArgumentException("object:" + value + " of type:" + value.getClass().getName() + "; expected type: " + FileSystemEntry.class.getName());
	}

}
