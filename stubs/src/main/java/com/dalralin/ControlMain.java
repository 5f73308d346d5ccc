/* Stand-in for the Control Server's main class; the console uses it only as its logger category. */
package com.dalralin;

public final class ControlMain {
	private ControlMain() {
	}
}
