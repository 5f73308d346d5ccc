package com.dalralin.control.web;

/**
 * Utility class for accessing branded resources
 *
 */
public class FeatureUtil {

	/**
	 * Gets the brand specific product name from the label properties
	 * @return the branded product header string
	 */
	public static String productHeaderString() {
		// The label is looked up on each call, so the result follows whatever label bundle is
		// active.
		return ELFunctions.getLabel ("Labels.UI.product-header-string");
	}
	
	/**
	 * Get the brand specific vendor copyright string
	 * @return the vendor copyright string
	 */
	public static String vendorCopyrightString() {
		// The returned text contains an HTML entity and only shows the symbol where it is rendered
		// as markup.
		return "&copy; Copyright 2006-2016 Example Vendor Inc.";
	}
	
	/**
	 * Get the brand specific vendor website
	 * @return the vendor website
	 */
	public static String vendorWebsiteString() {
		return "http://www.vendor.example";
	}
	
	/**
	 * Get the help website url for this product
	 * @return the branded product help website url
	 */
	public static String helpWebsiteURL() {
		return "http://wiki.vendor.example/display/ServerBackup/Data+Center+Console";
	}
	
}
