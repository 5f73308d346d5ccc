/*
 * Abstract selected-objects window that makes subclasses report invalid input by throwing
 * WrongValuesException from validate().
 */
package com.dalralin.control.web.component;

import com.dalralin.control.dao.pojo.POJO;

import org.zkoss.zk.ui.WrongValuesException;

public abstract class ValidateSelectedObjectsWindow<P extends POJO<U>, U> extends
		GenericSelectedObjectsWindow<P, U> {
	private static final long serialVersionUID = 1L;
	public abstract void validate() throws WrongValuesException;
}
