/*
 * Supplies option lists and lookup maps for schedule settings: frequency limits and types, minute
 * and hour ranges, days of the week and month, and months of the year. Numeric ranges come from a
 * Calendar for the session locale, using that calendar's overall minimum and maximum for each
 * field, and labels are fetched through ELFunctions.getLabel on every call. The day-of-week,
 * day-of-month and month lists each have a map keyed by the same integers, so a stored number can
 * be turned back into its text. StringInteger holds one label with its number and compares by the
 * number alone.
 */
package com.dalralin.control.web;

import com.dalralin.backup.server.om.task.FrequencyLimit;
import com.dalralin.control.dao.FrequencyType;
import com.dalralin.control.dao.hibernate.entity.CrontabEntry;
import com.dalralin.control.web.session.SessionUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

public class FrequencyUtil {
    
    /**
     * Type: StringInteger
     * Simple class to marry a localized string with some arbitrary integer value
     *
     */
    public static class StringInteger { 
        
        
        /**
         * Type: String
         * String value which can be localized
         */
        private String string;
        /**
         * Either value can be changed later through the setters, but hash and equality read the
         * integer at call time, so changing it while the object sits in a hash set or serves as a
         * map key breaks lookups.
         */
        public StringInteger( String string, Integer integer) {
            this.string = string;
            this.integer = integer;
        }
        public void setString(String string) {
        
            this.string = string;
        }
        public String getString() {
        
            return string;
        }
        public void setInteger(Integer integer) {
        
            this.integer = integer;
        }
        /**
         * Unboxes the stored Integer, so the object must hold a non-null integer before this is
         * read.
         */
        public int getInteger() {
        
            return integer;
        }
        
        /**
         * Type: Integer
         */
        
        private Integer integer;
        
        /* (non-Javadoc)
         * @see java.lang.Object#hashCode()
         */
        @Override
        public int hashCode() {
            // Hashes only the integer, in step with equals, so two entries with the same number
            // but different labels share a hash code.
            return new HashCodeBuilder( 17, 37 )
                .append( this.integer )
                .toHashCode();
        }
    
        /* (non-Javadoc)
         * @see java.lang.Object#equals(java.lang.Object)
         */
        @Override
        public boolean equals( final Object obj ) {
            if ( this == obj ) {
                return true;
            }
            if ( obj == null ) { 
                return false; 
            }
            // An Integer argument is compared with the stored number directly. For example, an
            // entry built with Calendar.MONDAY equals Integer.valueOf(Calendar.MONDAY).
            if( obj instanceof Integer  ) {
                return new EqualsBuilder()
                    .append( this.integer, obj )
                    .isEquals();
            } else {
                // Requires an exact class match, so a subclass instance never equals a plain
                // StringInteger; the label plays no part in the result.
                if ( getClass() != obj.getClass() ) {
                    return false;
                }
        
                StringInteger other = (StringInteger) obj;
        
        
                return new EqualsBuilder()
                    .append( this.integer, other.integer )
                    .isEquals();
            }
        }
        
    
    }

    /**
     * @return a List<FrequencyLimit> containing all the Frequency limits in the system.
     */
    public static List<FrequencyLimit> getFrequencyLimits() {
        // Arrays.asList wraps the fresh array that values() returns, so the list is fixed-size:
        // set works but add and remove throw.
        return Arrays.asList( FrequencyLimit.values() );
    }
    
    /**
     * @return a List<FrequencyType> containing all the FrequencyTypes defined in the system.
     */
    public static List<FrequencyType> getFrequencyTypes() {
        // Copied into an ArrayList, so unlike getFrequencyLimits the caller gets a list it can
        // grow or shrink; the order follows the enum declaration.
        List<FrequencyType> types = new ArrayList<FrequencyType>();
        for( FrequencyType type : FrequencyType.values() )
            types.add( type);
        return types;
    }
    
    /**
     * @return a List<Integer> containing the minutes in between 2 minutely frequency types
     * for example 5, and 6, 7, 8, 9, to 60.
     */
    public static List<Integer> getMinutelyValues() {
        // On a Gregorian calendar MINUTE runs from 0 to 59, so this yields 5, 6 and so on up to
        // 60, which is 56 entries. The max + 1 bound lets a full hour appear as 60 even though no
        // clock minute has that value.
        List<Integer> minutelyValues = new ArrayList<Integer>();
        Calendar calendar = Calendar.getInstance( SessionUtil.getSelectedLocale() );
        int min = calendar.getMinimum(Calendar.MINUTE);
        int max = calendar.getMaximum(Calendar.MINUTE);
        
        Integer minute = min + 5;
        while( minute <= max + 1 ){
            minutelyValues.add( minute );
            minute++;
        }
        return minutelyValues;
    }

    /**
     * @return a List<Integer> containing 1 entry per minute.  Starting at 0 and ending with 59.
     */
    public static List<Integer> getMinutesOfHour() {
        // Inclusive bounds, so a Gregorian calendar gives 0 to 59, which is 60 entries.
        List<Integer> minutesOfHour = new ArrayList<Integer>();
        Calendar calendar = Calendar.getInstance( SessionUtil.getSelectedLocale() );
        int min = calendar.getMinimum(Calendar.MINUTE);
        int max = calendar.getMaximum(Calendar.MINUTE);
        
        Integer minute = min;
        while( minute <= max ){
            minutesOfHour.add( minute );
            minute++;
        }
        return minutesOfHour;
    }

    /**
     * @return a List<Integer> 1 entry per hour, starting with midnight 0 and ending with 23 (11pm).
     */
    public static List<Integer> getHoursOfDay() {
        // HOUR_OF_DAY is the 24-hour field, so this gives 0 to 23, which is 24 entries, whereas
        // HOUR would give a 12-hour range.
        List<Integer> hoursOfDay = new ArrayList<Integer>();
        Calendar calendar = Calendar.getInstance( SessionUtil.getSelectedLocale() );
        int min = calendar.getMinimum( Calendar.HOUR_OF_DAY );
        int max = calendar.getMaximum( Calendar.HOUR_OF_DAY );
        
        Integer hour = min;
        while( hour <= max ){
            hoursOfDay.add( hour );
            hour++;
        }
        return hoursOfDay;
    }

    /**
     * @return a List<StringInteger> containing pairs of localized strings mapped to an arbitrary integer
     */
    public static List<StringInteger> getDaysOfWeek() {
        // Sunday comes first, following the Calendar constants from SUNDAY (1) to SATURDAY (7).
        // The list order is fixed here and does not depend on the locale's first day of the week.
        List<StringInteger> daysOfWeek = new ArrayList<StringInteger>();
        daysOfWeek.add( new StringInteger ( ELFunctions.getLabel( "Labels.UI.sunday" ) , Calendar.SUNDAY ) );
        daysOfWeek.add( new StringInteger ( ELFunctions.getLabel( "Labels.UI.monday" ), Calendar.MONDAY ) );
        daysOfWeek.add( new StringInteger ( ELFunctions.getLabel( "Labels.UI.tuesday" ) , Calendar.TUESDAY ) );
        daysOfWeek.add( new StringInteger ( ELFunctions.getLabel( "Labels.UI.wednesday" ), Calendar.WEDNESDAY ) );
        daysOfWeek.add( new StringInteger ( ELFunctions.getLabel( "Labels.UI.thursday" ) , Calendar.THURSDAY ) );
        daysOfWeek.add( new StringInteger ( ELFunctions.getLabel( "Labels.UI.friday" ), Calendar.FRIDAY ) );
        daysOfWeek.add( new StringInteger ( ELFunctions.getLabel( "Labels.UI.saturday" ) , Calendar.SATURDAY ) );
        return daysOfWeek;
    }
    
    /**
     * @see #getDaysOfWeek()
     */
    public static Map<Integer,String> getDaysOfWeekMap() {
        // A HashMap keeps no order, so this suits lookups by Calendar day constant, while
        // getDaysOfWeek gives the ordered form.
        Map<Integer,String> daysOfWeek = new HashMap<Integer,String>();
        daysOfWeek.put( Calendar.SUNDAY, ELFunctions.getLabel( "Labels.UI.sunday" ));
        daysOfWeek.put( Calendar.MONDAY, ELFunctions.getLabel( "Labels.UI.monday" ) );
        daysOfWeek.put( Calendar.TUESDAY, ELFunctions.getLabel( "Labels.UI.tuesday" ) );
        daysOfWeek.put( Calendar.WEDNESDAY, ELFunctions.getLabel( "Labels.UI.wednesday" ));
        daysOfWeek.put( Calendar.THURSDAY, ELFunctions.getLabel( "Labels.UI.thursday" ) );
        daysOfWeek.put( Calendar.FRIDAY, ELFunctions.getLabel( "Labels.UI.friday" ));
        daysOfWeek.put( Calendar.SATURDAY, ELFunctions.getLabel( "Labels.UI.saturday" ) );
        return daysOfWeek;
    }


    /**
     * @return A List<StringInteger> where each entry contains a String equal to the integer.  The last entry in the
     * list contains an arbitrary integer value which the model maps back to the last day of the month (such as 28, 29, etc)
     * the last entry's string is localized to the word 'last'
     */
    public static List<StringInteger> getDaysOfMonth() {
        // getMaximum is the largest value across all months, 31 on a Gregorian calendar, so days 1
        // to 31 are listed whatever the current month is; the extra entry makes 32 in all.
        List<StringInteger> daysOfMonth = new ArrayList<StringInteger>();
        Calendar calendar = Calendar.getInstance( SessionUtil.getSelectedLocale() );
        int min = calendar.getMinimum( Calendar.DAY_OF_MONTH );
        int max = calendar.getMaximum( Calendar.DAY_OF_MONTH );
        
        Integer day = min;
        while( day <= max ){
            daysOfMonth.add( new StringInteger ( day.toString(), day) );
            day++;
        }
        // Appended after the loop so it follows 31. Its number is CrontabEntry.LAST_DAY_VALUE
        // rather than a day index, and its text comes from a label instead of day.toString().
        daysOfMonth.add( new StringInteger ( ELFunctions.getLabel( "Labels.UI.last" ) , CrontabEntry.LAST_DAY_VALUE ) );
        return daysOfMonth;
    }
    
    
    /**
     * @see #getDaysOfMonth()
     * @return a Map<Integer,String> where the key is an arbitrary integer which corresponds to any number in the range
     * 1-31.  Or the special value CrontabEntry.LAST_DAY_VALUE which represents the last day of the month.
     */
    public static Map<Integer,String> getDaysOfMonthMap() {
        Map<Integer,String> daysOfMonth = new HashMap<Integer,String>();
        Calendar calendar = Calendar.getInstance( SessionUtil.getSelectedLocale() );
        int min = calendar.getMinimum( Calendar.DAY_OF_MONTH );
        int max = calendar.getMaximum( Calendar.DAY_OF_MONTH );
        
        Integer day = min;
        while( day <= max ){
            // Keys 1 to 31 map to their own digits, for example 7 to "7", so a stored day number
            // shows as the number itself.
            daysOfMonth.put( day, day.toString());
            day++;
        }
        // Added after the numbered days; the text for this entry comes from the label key
        // Labels.UI.last-day.
        daysOfMonth.put( CrontabEntry.LAST_DAY_VALUE, ELFunctions.getLabel( "Labels.UI.last-day" ));
        return daysOfMonth;
    }

    /**
     * @return  a List<StringInteger> with the arbitrary integer values referring to cardinal month index,
     *  0=January, 1=February, ..., 11=December.
     */
    public static List<StringInteger> getMonthsOfYear() {
        // Calendar month constants are zero-based, so January is 0 and December is 11, and a value
        // stored from this list must be read as a Calendar month, not as a 1-based number.
        List<StringInteger> monthsOfYear = new ArrayList<StringInteger>();
        monthsOfYear.add( new StringInteger ( ELFunctions.getLabel( "Labels.UI.january" ) , Calendar.JANUARY) );
        monthsOfYear.add( new StringInteger (  ELFunctions.getLabel( "Labels.UI.february" ) , Calendar.FEBRUARY) );
        monthsOfYear.add( new StringInteger (  ELFunctions.getLabel( "Labels.UI.march" ) , Calendar.MARCH) );
        monthsOfYear.add( new StringInteger (  ELFunctions.getLabel( "Labels.UI.april" ) , Calendar.APRIL) );
        monthsOfYear.add( new StringInteger (  ELFunctions.getLabel( "Labels.UI.may" ) , Calendar.MAY) );
        monthsOfYear.add( new StringInteger (  ELFunctions.getLabel( "Labels.UI.june" )  , Calendar.JUNE) );
        monthsOfYear.add( new StringInteger (  ELFunctions.getLabel( "Labels.UI.july" ) , Calendar.JULY) );
        monthsOfYear.add( new StringInteger (  ELFunctions.getLabel( "Labels.UI.august" ) , Calendar.AUGUST) );
        monthsOfYear.add( new StringInteger (  ELFunctions.getLabel( "Labels.UI.september" ) , Calendar.SEPTEMBER) );
        monthsOfYear.add( new StringInteger (  ELFunctions.getLabel( "Labels.UI.october" ) , Calendar.OCTOBER) );
        monthsOfYear.add( new StringInteger (  ELFunctions.getLabel( "Labels.UI.november" ) , Calendar.NOVEMBER) );
        monthsOfYear.add( new StringInteger (  ELFunctions.getLabel( "Labels.UI.december" ) , Calendar.DECEMBER) );
        return monthsOfYear;
    }
    
    /**
     * @see #getMonthsOfYear()
     */
    public static Map<Integer,String> getMonthsOfYearMap() {
        // Uses the same keys as getMonthsOfYear, so a stored month index can be looked up here to
        // get its label; like the other maps, it is unordered.
        Map<Integer,String> monthsOfYear = new HashMap<Integer,String>();
        monthsOfYear.put( Calendar.JANUARY, ELFunctions.getLabel( "Labels.UI.january" ) );
        monthsOfYear.put( Calendar.FEBRUARY, ELFunctions.getLabel( "Labels.UI.february" ));
        monthsOfYear.put( Calendar.MARCH, ELFunctions.getLabel( "Labels.UI.march" ));
        monthsOfYear.put( Calendar.APRIL, ELFunctions.getLabel( "Labels.UI.april" ) );
        monthsOfYear.put( Calendar.MAY, ELFunctions.getLabel( "Labels.UI.may" ));
        monthsOfYear.put( Calendar.JUNE, ELFunctions.getLabel( "Labels.UI.june" ) );
        monthsOfYear.put( Calendar.JULY, ELFunctions.getLabel( "Labels.UI.july" ));
        monthsOfYear.put( Calendar.AUGUST, ELFunctions.getLabel( "Labels.UI.august" ));
        monthsOfYear.put( Calendar.SEPTEMBER, ELFunctions.getLabel( "Labels.UI.september" ));
        monthsOfYear.put( Calendar.OCTOBER, ELFunctions.getLabel( "Labels.UI.october" ));
        monthsOfYear.put( Calendar.NOVEMBER, ELFunctions.getLabel( "Labels.UI.november" ));
        monthsOfYear.put( Calendar.DECEMBER, ELFunctions.getLabel( "Labels.UI.december" ));
        return monthsOfYear;
    }
    
}
