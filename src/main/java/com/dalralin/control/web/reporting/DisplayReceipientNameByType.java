/*
 * One-way converter that turns a ReportReceipient into its display name for a label; null becomes
 * an empty string, any other type throws IllegalArgumentException, and coerceToBean returns null.
 */
package com.dalralin.control.web.reporting;

import com.dalralin.control.web.reporting.CreateReportWindow.ReportReceipient;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

public class DisplayReceipientNameByType implements TypeConverter {

	@Override
	public Object coerceToBean(Object val, Component comp) {
		return null;
	}

	@Override
	public Object coerceToUi(Object val, Component comp) {
		if(val == null){
			return "";
		}
		if(val instanceof ReportReceipient){
			ReportReceipient receipient = (ReportReceipient) val;
			return receipient.getDisplayName();
		}else{
			throw new IllegalArgumentException("object:"+val+" of type:"+val.getClass().getName()+"; expected type: "+ReportReceipient.class.getName());
		}
	}

}
