/*
 * Empty interface in this package; it declares no constants or methods.
 */
package com.dalralin.control.web;

public interface Messages {
}
