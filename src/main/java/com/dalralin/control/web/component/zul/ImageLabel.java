/*
 * Adds no members; all behaviour and properties come from the ZK anchor class.
 */
package com.dalralin.control.web.component.zul;

import org.zkoss.zul.A;

/**
 * An icon followed by a text, for status lines and notices. It is a ZK anchor without a link, so
 * it uses the CE anchor widget (image, label and sclass as on any LabelImageElement).
 */
public class ImageLabel extends A {
	private static final long serialVersionUID = 1L;
}
