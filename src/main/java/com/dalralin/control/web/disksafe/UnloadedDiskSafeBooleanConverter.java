/*
 * A one-way ZK binding converter that shows a SelectableDiskSafe as true only when it is open but
 * not loaded; it sends null back to the bean.
 */
package com.dalralin.control.web.disksafe;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

public class UnloadedDiskSafeBooleanConverter implements TypeConverter {

	/* (non-Javadoc)
	 * @see org.zkoss.zkplus.databind.TypeConverter#coerceToBean(java.lang.Object, org.zkoss.zk.ui.Component)
	 */
	@Override
	public Object coerceToBean(Object val, Component comp) {
		return null;
	}

	/* (non-Javadoc)
	 * @see org.zkoss.zkplus.databind.TypeConverter#coerceToUi(java.lang.Object, org.zkoss.zk.ui.Component)
	 */
	@Override
	public Object coerceToUi(Object val, Component comp) {
		if(val == null) {
			return false;
		}
		if(val instanceof SelectableDiskSafe) {
			SelectableDiskSafe data = (SelectableDiskSafe)val;
			// An open safe with no cache entry also counts as unloaded, because getLoaded then
			// returns false.
			return data.getOpen() && !data.getLoaded();
		}
		throw new IllegalArgumentException("object:" + val + " of type:" + val.getClass().getName() + "; expected type: " + SelectableDiskSafe.class.getName());
	}

}
