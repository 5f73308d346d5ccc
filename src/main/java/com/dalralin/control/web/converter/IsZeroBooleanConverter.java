/*
 * Maps a boxed numeric value to a boolean that is true only when the number is greater than zero,
 * so zero and negatives both give false. Null passes through as null, and conversion back returns
 * null.
 */
package com.dalralin.control.web.converter;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

public class IsZeroBooleanConverter implements TypeConverter {

	@Override
	public Object coerceToBean(Object value, Component comp) {
		return null;
	}

	@Override
	public Object coerceToUi(Object value, Component comp) {
		if(value == null) {
			return null;
		}
		
		// Types are matched by exact class, checking Short, Byte, Integer, Long, Float and Double
		// in turn; for example Integer 3 gives true, Long -2 gives false, and Double NaN gives
		// false because NaN compares false.
		if(   (short.class.equals(value.getClass())) || ( Short.class.equals(value.getClass()) ) ) {
			Short v = (Short)value;	
			return (v.shortValue() > 0);
		} else if( (byte.class.equals(value.getClass()) ) || (Byte.class.equals(value.getClass())) ) {
			Byte v = (Byte) value;
			return (v.byteValue() > 0);
		} else if(( int.class.equals(value.getClass())) || (Integer.class.equals(value.getClass())) ) {
			Integer v = (Integer) value;
			return (v.intValue() > 0);
		} else if(( long.class.equals(value.getClass())) || (Long.class.equals(value.getClass())) ) {
			Long v = (Long) value;
			return (v.longValue() > 0);
		} else if(( float.class.equals(value.getClass())) || (Float.class.equals(value.getClass())) ) {
			Float v = (Float) value;
			return (v.floatValue() > 0);
		} else if(( double.class.equals(value.getClass())) || (Double.class.equals(value.getClass())) ) {
			Double v = (Double) value;
			return (v.doubleValue() > 0);
		} else {
			// Any other type, including other Number classes such as BigDecimal, is rejected.
			throw new IllegalArgumentException("Value must be a numeric type");
		}
		
	}

}
