package com.dalralin.control.web.component;

import com.dalralin.control.dao.pojo.POJO;
import com.dalralin.control.web.SelectablePOJO;

import org.zkoss.zk.ui.WrongValuesException;

public class GenericDeleteWindow<T extends SelectablePOJO<P,U>,P extends POJO<U>,U>  extends MinimalAbstractWindow<T,P,U> {
	private static final long serialVersionUID = 1L;

	/**
	 * Accepts any input. Subclasses can override this and throw WrongValuesException to reject
	 * input.
	 */
	@Override
	public void validate() throws WrongValuesException {
		/* Empty by default, override with your own 
		 * if you want validation */		
	}

	@Override
	public String getSubmitEvent() {
		return "onDeleteItem";
	}
}
