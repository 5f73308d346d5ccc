/*
 * Checks ObjectIDTree as it is used here. A tree covers IDs from a smallest value for a given
 * count, and set and unset take a start and a length. Touching or overlapping set runs merge, and
 * set may extend the top of the range while unset may not.
 */
package com.dalralin.control.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

/** Rules of the set/unset ID runs. */
public class ObjectIDTreeTest {

	/** Asserts that exactly the IDs in the given from..to pairs (inclusive) are set. */
	private static void assertSetExactly(ObjectIDTree tree, long... fromTo) {
		// Every ID from smallest() to largest() is checked, so a set ID missing from the pairs
		// fails as well.
		for (long id = tree.smallest(); id <= tree.largest(); id++) {
			boolean expected = false;
			for (int i = 0; i < fromTo.length; i += 2)
				expected |= id >= fromTo[i] && id <= fromTo[i + 1];
			assertEquals("id " + id + " in " + tree, expected, tree.isSet(id));
		}
	}

	@Test
	public void setMergesOverlappingAndTouchingRunsIntoOne() {
		ObjectIDTree tree = new ObjectIDTree(0, 100);
		// (0, 100) covers 0..99; set(10, 5) marks 10..14 and set(20, 5) marks 20..24.
		tree.set(10, 5);
		tree.set(20, 5);
		assertEquals(2, tree.numExtents());
		assertSetExactly(tree, 10, 14, 20, 24);

		// 15..19 closes the gap exactly, giving one run 10..24 of 15 IDs.
		tree.set(15, 5); // touches both neighbours
		assertEquals(1, tree.numExtents());
		assertEquals(15, tree.countSetBits());

		tree.set(12, 3); // inside: nothing new
		tree.set(26, 2); // one free ID (25) keeps it apart
		assertEquals(2, tree.numExtents());
		assertEquals(17, tree.countSetBits());

		tree.set(40, 5);
		tree.set(30, 5);
		// 5..54 covers 10..27, 30..34 and 40..44, leaving one run of 50.
		tree.set(5, 50); // swallows every run, starting before the first
		assertEquals(1, tree.numExtents());
		assertEquals(50, tree.countSetBits());
		assertSetExactly(tree, 5, 54);

		tree.set(60, 0); // empty run: no change
		assertEquals(50, tree.countSetBits());
	}

	@Test
	public void setGrowsTheRangeUpwardsOnlyAndChecksItsArguments() {
		ObjectIDTree tree = new ObjectIDTree(10, 10);
		assertFalse(tree.isRepresented(20));
		// The tree starts as 10..19; 18..22 runs past 19, so largest() becomes 22.
		tree.set(18, 5);
		assertEquals(22, tree.largest());
		assertTrue(tree.isSet(22));
		try {
			tree.set(9, 1);
			fail("below smallest");
		} catch (IndexOutOfBoundsException expected) {
		}
		try {
			tree.set(12, -1);
			fail("negative length");
		} catch (IllegalArgumentException expected) {
		}
		try {
			tree.isSet(23);
			fail("past largest");
		} catch (IndexOutOfBoundsException expected) {
		}
		try {
			new ObjectIDTree(0, -1);
			fail("negative range");
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void unsetClearsExactlyTheGivenRun() {
		ObjectIDTree tree = new ObjectIDTree(0, 100);
		tree.set(10, 10);
		// Clears 13 and 14 of 10..19.
		tree.unset(13, 2); // splits the run
		assertSetExactly(tree, 10, 12, 15, 19);
		tree.unset(10, 3); // removes a whole run
		assertSetExactly(tree, 15, 19);
		// Clears 5..16, leaving 17..19.
		tree.unset(5, 12); // starts before every run, ends inside one
		assertSetExactly(tree, 17, 19);

		tree.reset();
		tree.set(0, 5);
		tree.set(10, 5);
		tree.set(20, 5);
		// Clears 3..22: keeps 0..2 and 23..24 and drops 10..14 entirely.
		tree.unset(3, 20); // from inside the first run into the last, dropping the one between
		assertSetExactly(tree, 0, 2, 23, 24);
		assertEquals(2, tree.numExtents());
		tree.unset(5, 10); // between the runs: both stay as they are
		assertSetExactly(tree, 0, 2, 23, 24);
		// Clears 1..30, so only ID 0 is left.
		tree.unset(1, 30); // from inside the first run past the end of the last
		assertSetExactly(tree, 0, 0);
		assertEquals(1, tree.countSetBits());

		tree.reset();
		tree.set(10, 5);
		tree.set(20, 5);
		tree.unset(5, 30); // covers every run
		assertEquals(0, tree.numExtents());

		try {
			// 95..100 ends one past largest(), which is 99.
			tree.unset(95, 6); // unset never grows the range
			fail("past largest");
		} catch (IndexOutOfBoundsException expected) {
		}
	}

	@Test
	public void runLengthCountsFollowingIdsInTheSameState() {
		ObjectIDTree tree = new ObjectIDTree(0, 100);
		tree.set(10, 5);
		// 12, 13 and 14 are set; 15 is not.
		assertEquals(3, tree.runLength(12)); // rest of the set run
		assertEquals(5, tree.runLength(5)); // free up to the run
		// 20..99 are free, which is 80 IDs.
		assertEquals(80, tree.runLength(20)); // free up to largest()
	}
}
