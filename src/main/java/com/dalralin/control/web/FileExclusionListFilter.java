package com.dalralin.control.web;

import com.dalralin.backup.server.om.pojo.FileExclusion;
import com.dalralin.control.web.filter.AbstractListFilter;

/**
 * Type: FileExclusionListFilter
 * Filter class for file exclusion lists.
 *
 */
public class FileExclusionListFilter extends AbstractListFilter<FileExclusion> {

	/**
	 * @see com.dalralin.control.web.filter.AbstractListFilter#getListClass()
	 */
	@Override
	protected Class<?> getListClass() {
		// Must stay the same class as the type argument, FileExclusion.
		return FileExclusion.class;
	}

}
