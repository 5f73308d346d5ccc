/*
 * Declares one accessor returning a raw Comparable, so implementations may choose any comparable
 * descriptor type.
 */
package com.dalralin.control.web.filter;

/**
 * An object described by a sortable descriptor (for example a name), as ordered by
 * IdDescriptorComparator.
 */
public interface IdDescriptor {
	@SuppressWarnings("rawtypes")
	Comparable getDescriptor();
}
