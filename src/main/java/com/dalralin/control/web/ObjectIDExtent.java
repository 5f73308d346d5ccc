/*
 * Holds one run of IDs as a start and a length and tells whether an ID falls inside it. compareTo
 * looks only at start, while equals and hashCode use both fields. So (10,5) and (10,3) compare as
 * 0 yet are not equal, which matters when extents sit in sorted collections.
 */
package com.dalralin.control.web;

/**
 * A contiguous run of object IDs, start through start+length-1, as kept by ObjectIDTree. The
 * fields are mutable because the tree grows and trims its extents in place. Extents are ordered by
 * start only, so an extent of length 0 serves as a search key.
 */
public class ObjectIDExtent implements Comparable<ObjectIDExtent> {
	long start;
	long length;

	public ObjectIDExtent(long start, long length) {
		this.start = start;
		this.length = length;
	}

	/** Whether id lies within start..intervalEnd(). */
	public boolean intervalContains(long id) {
		// With length 0 the end is start - 1, so no ID is contained; (10,5) contains 10 through
		// 14.
		return id >= start && id <= intervalEnd();
	}

	/** Last ID of the run: start + length - 1 (start - 1 when the length is 0). */
	public long intervalEnd() {
		return start + length - 1;
	}

	@Override
	public int compareTo(ObjectIDExtent o) {
		// Compared explicitly rather than by subtracting, since the difference of two far-apart
		// longs could overflow.
		return start < o.start ? -1 : (start == o.start ? 0 : 1);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof ObjectIDExtent))
			return false;
		ObjectIDExtent e = (ObjectIDExtent) o;
		return start == e.start && length == e.length;
	}

	@Override
	public int hashCode() {
		// Folds each long's high and low 32 bits into an int, the way Long.hashCode does, and
		// combines the two with 31.
		return (int) (start ^ (start >>> 32)) * 31 + (int) (length ^ (length >>> 32));
	}

	/** E.g. "(10,5)" for IDs 10 through 14. */
	@Override
	public String toString() {
		return "(" + start + "," + length + ")";
	}
}
