/*
 * Turns a volume quota type into a localized label for one-way ZK data binding: coerceToUi takes
 * the session's selected locale and passes the value to getString, which maps each known quota
 * type to a label key.
 */
package com.dalralin.control.web.volume;

import com.dalralin.control.dao.pojo.Volume;
import com.dalralin.control.web.ELFunctions;
import com.dalralin.control.web.session.SessionUtil;

import java.util.Locale;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

public class VolumeQuotaTypeLabelConverter implements TypeConverter {

    /**
     * Constants not listed below get a single space; a null value would throw NullPointerException
     * at the switch.
     */
    public static String getString( Locale locale, final Volume.VolumeQuotaType value ) {
        switch ( value ) {
            case DELTA_SIZE:
                return ELFunctions.getLabel( locale, "Labels.UI.size-of-deltas-in-disk-safe" );
            case ON_DISK_SIZE:
                return ELFunctions.getLabel( locale, "Labels.UI.on-disk-size" );
            case NONE:
                return ELFunctions.getLabel( locale, "Labels.UI.no-quota" );
            default:
                return " ";
        }
    }


    @Override
    public Object coerceToBean( Object o, Component component ) {
        return null;
    }

    @Override
    public Object coerceToUi( Object o, Component component ) {
        if ( o == null ) {
            // Null shows as "--" and never reaches getString.
            return "--";
        } else if ( o instanceof Volume.VolumeQuotaType ) {
            return getString( SessionUtil.getSelectedLocale(), (Volume.VolumeQuotaType) o );
        } else {
            // Any other type fails, naming both the actual and the expected class.
            throw new IllegalArgumentException( "object:" + o + " of type:" + o.getClass().getName() + "; expected type: " + Volume.VolumeQuotaType.class.getName() );
        }
    }
}
