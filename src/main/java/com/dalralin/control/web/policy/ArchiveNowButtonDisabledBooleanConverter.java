/*
 * A one-way data-binding converter that turns a SelectablePolicy into the disabled state of an
 * archive-now button; converting back to the bean always yields null.
 */
package com.dalralin.control.web.policy;

import com.dalralin.control.facade.DiskSafeFacade;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

public class ArchiveNowButtonDisabledBooleanConverter implements TypeConverter{

	public Object coerceToBean(Object value, Component ui) {
		return null;
	}

	public Object coerceToUi(Object value, Component ui) {
		// With no policy bound yet, the button stays enabled.
		if(value == null){
			return false;
		}
		if(value instanceof SelectablePolicy){
			SelectablePolicy dppInfo = (SelectablePolicy)value;			
			// Disabled when the policy has no disk safe or the facade finds none by its id;
			// otherwise disabled exactly when the policy is not enabled. Each conversion performs
			// that lookup.
			if(dppInfo.getDiskSafe() != null && DiskSafeFacade.getDiskSafeById(dppInfo.getDiskSafe().getId()) != null){
				return !dppInfo.getEnabled();		
			}else{
				return true;
			}
		}else{
			throw new IllegalArgumentException("object:" + value + " of type:" + value.getClass().getName()  + "; expected type: " +  SelectablePolicy.class.getName() );
		}
	}

}
