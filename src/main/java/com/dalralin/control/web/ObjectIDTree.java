package com.dalralin.control.web;

import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Uses a TreeSet to store a series of ObjectIDExtent's, which represent 
 * contiguous, ascending runs of set (allocated) object IDs within the
 * tracked range of object IDs.
 *
 */
public class ObjectIDTree implements Iterable<ObjectIDExtent>{
	/**
	 * Extents are kept in ascending order, and set() merges neighbours that overlap or touch, so
	 * no ID is counted twice.
	 */
	private TreeSet<ObjectIDExtent> extents;
	private long rangeStart;
	private long rangeCount; 

	/**
	 * Create an ObjectIDTree with no IDs set, tracking the range of
	 * rangeCount IDs starting at rangeStart.
	 * 
	 * @param rangeStart The starting point within the range of object IDs that
	 * is to be tracked. Initially, all IDs in the range will be considered
	 * available.
	 * @param rangeCount The number of objects in the range, starting at
	 * rangeStart, that is to be tracked.
	 * @throws IllegalArgumentException when rangeCount is negative
	 */
	public ObjectIDTree(long rangeStart, long rangeCount) {
		if (rangeCount < 0L)
			throw new IllegalArgumentException();
		// rangeCount 0 is allowed; no IDs are represented until set() grows the range.
		extents = new TreeSet<ObjectIDExtent>();
		this.rangeStart = rangeStart;
		this.rangeCount = rangeCount;
	}

	/**
	 * Compute the length of the interval from start to end, both inclusive
	 * 
	 * @param start The bottom end of the interval.
	 * @param end The top end of the interval
	 * @return end - start + 1
	 */
	private long intervalLength(long start, long end) {
		return end - start + 1;
	}


	/**
	 * Get the interval after the one specified
	 * 
	 * @param entry The interval whose successor is wanted
	 * @return The <code>ObjectIDExtent</code> that comes after the specified
	 * one in the tree's order, or null if the specified one is the largest
	 */
	private ObjectIDExtent intervalNext(ObjectIDExtent entry) {
		// A zero-length extent is used only as a search key at entry's start, so higher() yields
		// the extent after entry.
		return extents.higher(new ObjectIDExtent(entry.start, 0));
	}

	/**
	 * Get a reference to the node that contains the specified object id, or
	 * null if there isn't one.
	 * 
	 * @param id
	 * @return A reference to the <code>ObjectIDExtent</code> that contains
	 *         the object whose ID is the specified id, or null if there is
	 *         none.
	 */
	private ObjectIDExtent findNodeContaining(long id) {
		// floor() gives the last extent starting at or before id, which may end before id, hence
		// the containment check.
		ObjectIDExtent node = extents.floor(new ObjectIDExtent(id, 0));
		return (node.intervalContains(id)) ? node : null;
	}

	/**
	 * Merge together adjacent intervals.
	 * 
	 * @param first The first interval to merge
	 * @param next The second interval to merge
	 */
	private void mergeOverlappingIntervals(ObjectIDExtent first,
			ObjectIDExtent next) {
		// Stops when there is a gap. With first covering 5..9, a next starting at 11 leaves 10
		// free and is kept apart; a next starting at 10 is merged.
		if (next == null || first.intervalEnd() < next.start - 1)
			return;
		// max() is needed because next may end inside first.
		long mergedLength = intervalLength(first.start, Math.max(
				next.intervalEnd(), first.intervalEnd()));
		first.length = mergedLength;
		// first keeps growing, so later extents it now reaches are absorbed too before next is
		// dropped.
		mergeOverlappingIntervals(first, intervalNext(next));
		extents.remove(next);
	}


	/**
	 * Get the smallest object ID whose status is tracked by this tree. Object
	 * IDs represented by this tree have their availability status tracked.
	 * 
	 * @return The smallest object ID represented by this tree.
	 */
	public long smallest() {
		return rangeStart;
	}

	/**
	 * Get the largest object ID whose status is tracked by this tree. Object
	 * IDs represented by this tree have their availability status tracked.
	 * 
	 * @return The largest object ID represented by this tree.
	 */
	public long largest() {
		// With rangeCount 0 this is rangeStart - 1, so isRepresented() is false for every ID.
		return rangeStart + rangeCount - 1;
	}

	/**
	 * Remove all extents from the tree
	 */
	public void reset() {
		// Keeps the current range, which set() may have grown.
		reset(rangeStart, rangeCount);
	}

	/**
	 * Remove all extents from the tree and set the tracked range to
	 * smallest through smallest+rangeSize-1
	 * 
	 * @param smallest The low end of the range.
	 * @param rangeSize The number of object IDs to include in the range
	 */
	public void reset(long smallest, long rangeSize) {
		extents.clear();
		this.rangeStart = smallest;
		this.rangeCount = rangeSize;
	}

	/**
	 * Tells whether a specific bit is set.
	 * 
	 * @param bit The bit index
	 * @return Whether the bit is set.
	 * @throws IndexOutOfBoundsException when bit is out of range
	 */
	public boolean isSet(long bit) {
		if (!isRepresented(bit))
			throw new ArrayIndexOutOfBoundsException();
		if (extents.isEmpty())
			return false;
		ObjectIDExtent entry = extents.floor(new ObjectIDExtent(bit, 0));
		if (entry == null)
			return false;
		return entry.intervalContains(bit);
	}

	/**
	 * Unset the bits in the range from <code>start</code> to
	 * <code>start+length-1</code>, making those object IDs available again.
	 * 
	 * @param start First object ID in range to be made unallocated
	 * @param length Number of object IDs to be made available
	 * @throws IndexOutOfBoundsException when start is before smallest() or when
	 * (start+length) is after largest().
	 * @throws IllegalArgumentException when length is negative
	 */
	public void unset(long start, long length) {
		if (length < 0)
			throw new IllegalArgumentException();
		if (length == 0)
			return;
		if (start < smallest())
			throw new ArrayIndexOutOfBoundsException("start: " + start);
		// Unlike set(), unset() never grows the range; an end past largest() throws.
		if (start + length > rangeStart + rangeCount)
			throw new ArrayIndexOutOfBoundsException("largest:"
					+ (start + length - 1));
		if (extents.isEmpty())
			return;
		// Each floor() result may be an extent that ends before its probe point.
		ObjectIDExtent startContainer = extents.floor(new ObjectIDExtent(start,
				0));
		ObjectIDExtent endContainer = extents.floor(new ObjectIDExtent(
				(start + length - 1), 0));
		if (endContainer == null) {
			if (startContainer == null)
				return;
			startContainer.length = start - startContainer.start;
			if (startContainer.length == 0)
				extents.remove(startContainer);
		} else if (startContainer == null) {
			// Cut the front of the end node off up to the end of the range
			long delta = (start + length) - endContainer.start;
			extents.headSet(endContainer).clear();
			if (endContainer.length <= delta) {
				extents.remove(endContainer);
			} else {
				endContainer.start += delta;
				endContainer.length -= delta;
			}
		} else if (startContainer == endContainer) {
			// One node has the start of the range to be unset and the end, too
			long newExtentLength = (endContainer.start + endContainer.length)
					- (start + length);
			if (newExtentLength > 0) {
				ObjectIDExtent newExtent = new ObjectIDExtent(start + length,
						newExtentLength);
				extents.add(newExtent);
			}
			endContainer.length = Math.min(endContainer.length, start - endContainer.start);
			if (endContainer.length == 0)
				extents.remove(endContainer);
		} else {
			SortedSet<ObjectIDExtent> allAffectedExtents = extents.subSet(
					startContainer, endContainer);
			startContainer.length = Math.min(startContainer.length, start - startContainer.start);
			long newEndExtentLength = Math.max(0L, (endContainer.start + endContainer.length)
					- (start + length));
			if (newEndExtentLength > 0)
				endContainer.start = start + length;
			endContainer.length = newEndExtentLength;
			// Copied to an array because removing from extents while iterating its subSet view
			// would fail.
			for(ObjectIDExtent anExtent : allAffectedExtents.toArray(new ObjectIDExtent[0])) {
				if((!anExtent.equals(startContainer))
						&& (!anExtent.equals(endContainer))) {
					extents.remove(anExtent);
				}
			}
			if (endContainer.length == 0)
				extents.remove(endContainer);
			if (startContainer.length == 0)
				extents.remove(startContainer);
		}
	}

	/**
	 * Set the bits in the range from <code>start</code> to
	 * <code>start+length-1</code>, automatically making range bigger if
	 * necessary.
	 * 
	 * @param start First object ID in range to be added to tree
	 * @param length Number of object IDs to be added
	 * @throws IndexOutOfBoundsException when start is before smallest().
	 * @throws IllegalArgumentException when length is negative
	 */
	public void set(long start, long length) {
		if (length < 0)
			throw new IllegalArgumentException();
		if (length == 0)
			return;
		if (start < smallest())
			throw new ArrayIndexOutOfBoundsException("start: " + start);
		// The range grows to cover the new end. With rangeStart 0 and rangeCount 10, set(8, 5)
		// makes rangeCount 13.
		if (start + length > rangeStart + rangeCount)
			rangeCount = start + length - rangeStart;
		if (extents.isEmpty()) {
			extents.add(new ObjectIDExtent(start, length));
			return;
		}
		ObjectIDExtent container = extents.floor(new ObjectIDExtent(start, 0));
		// Joins the container when start lies inside it or immediately after its last ID.
		if (container != null
				&& (container.intervalContains(start) || container
						.intervalEnd() + 1 == start)) {
			long longerEnd = Math.max(container.intervalEnd(), start + length
					- 1);
			// Example: the container 5..7 with set(8, 4) gives longerEnd 11 and length 7.
			container.length = longerEnd - container.start + 1;
		} else {
			extents.add(new ObjectIDExtent(start, length));
			// The new extent starts at start, so the lookup returns it for the merge below.
			container = findNodeContaining(start);
		}
		// The new or extended extent may now overlap or touch later extents.
		mergeOverlappingIntervals(container, intervalNext(container));
	}


	/**
	 * Count the number of bits in the tree's domain that are set.
	 * 
	 * @return The number of set bits
	 */
	public long countSetBits() {
		// This equals the number of set IDs only because extents never overlap.
		long result = 0;
		for (ObjectIDExtent interval : extents) {
			result += interval.length;
		}
		return result;
	}

	/**
	 * Check whether an arbitrary long is within the domain of the tree
	 * 
	 * @param bit The bit to check for domaintude
	 * @return <code>true</code> if bit is represented by the bits in this
	 * tree, else <code>false</code>.
	 */
	public boolean isRepresented(long bit) {
		return bit >= smallest() && bit <= largest();
	}

	/**
	 * Create a representation of the tree's contents as a string.
	 * 
	 * @return A string that displays the ObjectIDTree.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(new ObjectIDExtent(rangeStart, rangeCount));
		sb.append(":[");
		boolean isFirst = true;
		for (ObjectIDExtent interval : extents) {
			if (isFirst)
				isFirst = false;
			else
				sb.append(',');
			sb.append(interval);
		}
		sb.append(']');
		return sb.toString();
	}


	/**
	 * Get the number of extents in this tree
	 * 
	 * @return The number of interval extents in this tree
	 */
	protected int numExtents() {
		return extents.size();
	}

	/**
	 * For the specified bit, count the number of contiguous bits that share
	 * its state. If the bit is set, this is the rest of its extent; otherwise
	 * it is the run of unset bits up to the next extent, or up to largest()
	 * when there is no later extent.
	 * 
	 * @param startingFrom
	 * @return The number of <b>contiguous</b> entries with the same state
	 * starting at startingFrom in the tree
	 */
	public long runLength(long startingFrom) {
		// First find the interval containing startingFrom
		ObjectIDExtent container = extents
				.floor(new ObjectIDExtent(startingFrom, 0));
		// Set bit: the rest of its extent. With an extent 10..14, runLength(12) is 3.
		if (container != null && container.intervalContains(startingFrom)) 
			return intervalLength(startingFrom, container.intervalEnd());
		container = extents.higher(new ObjectIDExtent(startingFrom, 0));
		// Unset bit: the run up to the next extent or to largest(). With an extent 10..14 and
		// largest 99, runLength(5) is 5 and runLength(20) is 80.
		long startingAt = (container == null) ? largest() : container.start -1;
		return intervalLength(startingFrom, startingAt); 
	}

	/**
	 * Iterates the stored extents in ascending order. These are the live objects, so changing
	 * their fields changes the tree.
	 */
	public Iterator<ObjectIDExtent> iterator() {
		return extents.iterator();
	}
}
