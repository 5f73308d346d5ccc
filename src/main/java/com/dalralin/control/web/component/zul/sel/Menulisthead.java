/*
 * Plain listhead subclass whose constructor sets its style class to "z-listhead".
 */
package com.dalralin.control.web.component.zul.sel;

import org.zkoss.zul.Listhead;

public class Menulisthead extends Listhead {
	static final long serialVersionUID = 1L;
	
	public Menulisthead() {
		super();
		_zclass = "z-listhead";
	}
}
