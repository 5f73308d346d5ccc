/*
 * Runs a ZK Constraint against each given value on a component and turns the outcome into JUnit
 * failures; the short forms use a fresh Textbox.
 */
package com.dalralin.control.web;

import static org.junit.Assert.fail;

import java.util.Arrays;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zul.Textbox;
import org.zkoss.zul.Constraint;

/** Shared checks for the field constraints: a value is either accepted or refused with a field error. */
public final class ConstraintAsserts {
	private ConstraintAsserts() {
	}

	/** A text of n characters. */
	public static String text(int n) {
		// An n of 0 gives ""; a negative n throws NegativeArraySizeException.
		char[] c = new char[n];
		Arrays.fill(c, 'a');
		return new String(c);
	}

	public static void assertAccepts(Constraint c, Object... values) {
		assertAcceptsIn(c, new Textbox(), values);
	}

	public static void assertRejects(Constraint c, Object... values) {
		assertRejectsIn(c, new Textbox(), values);
	}

	public static void assertAcceptsIn(Constraint c, Component comp, Object... values) {
		for (Object v : values) {
			try {
				c.validate(comp, v);
			} catch (WrongValueException e) {
				fail(c.getClass().getName() + " refused [" + v + "]: " + e.getMessage());
			}
		}
	}

	public static void assertRejectsIn(Constraint c, Component comp, Object... values) {
		for (Object v : values) {
			try {
				c.validate(comp, v);
				// fail throws AssertionError, which the catch below does not take, so an accepted
				// value ends the test here.
				fail(c.getClass().getName() + " accepted [" + v + "]");
			} catch (WrongValueException e) {
				// A refusal must name this very component, checked by identity.
				if (e.getComponent() != comp)
					fail("field error not tied to the field: " + v);
			}
		}
	}
}
