/*
 * List filter for SelectableVolume rows; it only tells the shared filter base which class the list
 * holds.
 */
package com.dalralin.control.web.volume;

import com.dalralin.control.web.filter.AbstractListFilter;

public class VolumeListFilter extends AbstractListFilter<SelectableVolume> {

	@Override
	protected Class<?> getListClass() {
		return SelectableVolume.class;
	}
}
