/*
 * Gives the disabled state of a run-now button from a bound SelectablePolicy. The button is
 * disabled when the policy has no disk safe, or when DiskSafeFacade no longer finds that disk safe
 * by id; otherwise it is disabled exactly when the policy is not enabled. A null value leaves the
 * button enabled.
 */
package com.dalralin.control.web.policy;

import com.dalralin.control.facade.DiskSafeFacade;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

public class RunNowButtonDisabledBooleanConverter implements TypeConverter {

	public Object coerceToBean(Object bean, Component comp) {
		return null;
	}

	public Object coerceToUi(Object value, Component comp) {
		if( value == null ) {
			return false;
		}
		if( value instanceof SelectablePolicy ) {
			SelectablePolicy dppInfo = (SelectablePolicy)value;
			// Looks the disk safe up again by id, so one that has since been deleted also disables
			// the button.
			if( dppInfo.getDiskSafe() == null ||  DiskSafeFacade.getDiskSafeById(dppInfo.getDiskSafe().getId()) == null ) {
				return true;
			}else{
				return !dppInfo.getEnabled();
			}
		}
		throw new IllegalArgumentException("object:"+ value + " of type:"+value.getClass().getName()+"; expected type: "+SelectablePolicy.class.getName() );
	}

}
