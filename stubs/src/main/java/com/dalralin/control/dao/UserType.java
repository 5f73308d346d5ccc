/* Stand-in for the Control Server's user types. */
package com.dalralin.control.dao;

public enum UserType {
	SUPER_USER, POWER_USER, SUB_USER
}
