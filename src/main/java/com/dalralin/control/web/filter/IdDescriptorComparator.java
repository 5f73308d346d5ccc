/*
 * Orders IdDescriptor objects by comparing their descriptors with compareTo. Non-null descriptors
 * come first, then objects with a null descriptor, then null objects. INSTANCE is a shared
 * comparator that holds no state.
 */
package com.dalralin.control.web.filter;

import java.util.Comparator;

public class IdDescriptorComparator implements Comparator<IdDescriptor> {
	public static final IdDescriptorComparator INSTANCE = new IdDescriptorComparator();

	@Override
	public int compare(IdDescriptor o1, IdDescriptor o2) {
		if (o1 == null && o2 == null) {
			return 0;
		} else if (o1 == null) {
			return 1;
		} else if (o2 == null) {
			return -1;
		}
		if ((o1.getDescriptor() == null) && (o2.getDescriptor() == null)) {
			return 0;
		} else if (o1.getDescriptor() == null) {
			return 1;
		} else if (o2.getDescriptor() == null) {
			return -1;
		}
		return o1.getDescriptor().compareTo(o2.getDescriptor());
	}
}
