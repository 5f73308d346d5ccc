/*
 * How ListOfStringsFilter compares its value with each string.
 */
package com.dalralin.control.web.filter;

public enum StringFilterType {
	STARTS_WITH, CONTAINS, ENDS_WITH;
}
