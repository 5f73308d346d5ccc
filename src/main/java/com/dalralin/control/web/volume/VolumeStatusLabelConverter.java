/*
 * Turns a cache Status into a volume health message for one-way ZK data binding: coerceToUi passes
 * the value with the session's selected locale to getString, which maps it to a message key.
 */
package com.dalralin.control.web.volume;

import com.dalralin.control.cache.Status;
import com.dalralin.control.web.ELFunctions;
import com.dalralin.control.web.session.SessionUtil;

import java.util.Locale;

import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.TypeConverter;

public class VolumeStatusLabelConverter implements TypeConverter {

    public static String getString( Locale locale, Status status ) {
        switch ( status ) {
            case OK:
                return ELFunctions.getMessage( "Messages.UI.volume-is-ok" );
            case WARNING:
                return ELFunctions.getMessage( "Messages.UI.volume-is-exceeding-its-soft-quota" );
            case ERROR:
                return ELFunctions.getMessage( "Messages.UI.volume-has-reached-its-hard-quota" );
            default:
                // Any Status other than OK, WARNING or ERROR reads as unknown.
                return ELFunctions.getMessage( "Messages.UI.volume-state-is-currently-unknown" );
        }
    }

    @Override
    public Object coerceToBean( Object o, Component component ) {
        // Nothing is written back from the UI; the binding gets null.
        return null;
    }

    @Override
    public Object coerceToUi( Object o, Component component ) {
        if ( o == null ) {
            // Null shows as a single space and never reaches the switch.
            return " ";
        } else if ( o instanceof Status ) {
            return getString( SessionUtil.getSelectedLocale(), (Status) o );
        } else {
            throw new IllegalArgumentException( "object:" + o + " of type:" + o.getClass().getName() + "; expected type: " + Status.class.getName() );
        }
    }
}
