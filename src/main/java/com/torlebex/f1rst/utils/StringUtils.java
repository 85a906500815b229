/*
 * Formats Unix timestamps in seconds as a short elapsed time or a readable date, and reads the
 * current weekday and hour from the default Calendar. The methods are static, independent and hold
 * no state.
 */
package com.torlebex.f1rst.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * The class is used to format string in specific cases.
 */
public class StringUtils {

    /**
     *
     * The method is used to calculate the time passed since a unix timestamp.
     * Time is calculated from current time and recieved value.
     * Different values of time are computed: days, hours, minutes, seconds.
     *
     * @param unixTimeStamp         Unix timestamp in seconds.
     * @return String that shows the time passed.
     */
    public static String parseUnixTimeStamp(long unixTimeStamp){
        // Seconds are scaled to milliseconds; abs makes a future timestamp read the same as a past
        // one.
        Date d = new Date(unixTimeStamp*1000);
        Long diff = Math.abs(new Date().getTime() - d.getTime());
        // Each unit is the remainder after the larger unit, e.g. 90,061,000 ms gives 1 d, 1 h, 1
        // m, 1 s.
        Long diffSeconds = diff / 1000 % 60;
        Long diffMinutes = diff / (60 * 1000) % 60;
        Long diffHours = diff / (60 * 60 * 1000) % 24;
        Long diffDays = diff / (24 * 60 * 60 * 1000);
        String timeAgo = "";

        // Only the largest nonzero unit is shown; under a minute gives seconds with a trailing
        // space.
        if(diffDays<=0 && diffHours<=0 && diffMinutes<=0){
            timeAgo += diffSeconds + " s ";
        }else if(diffDays<=0 && diffHours<=0){
            timeAgo += diffMinutes + " m";
        }else if(diffDays<=0){
            timeAgo += diffHours + " h";
        }else if(diffDays>0){
            // Days are rounded: 1 d 11 h 45 m bumps hours to 12, which then bumps days, giving "2
            // d"; 1 d 11 h 20 m stays "1 d".
            if(diffMinutes >30)
                diffHours++;
            if(diffHours>11)
                diffDays++;
            timeAgo += diffDays + " d";
        }
        return timeAgo;
    }

    /**
     *
     * The method is used to convert unix time (seconds since the epoch) to date.
     *
     * @param unixTimeStamp             Unix timestamp in seconds
     *
     * @return                          String with time and date, in the form "hh:mm am. on month dd, yyyy".
     */
    public static String parseUnixTimeToDate(long unixTimeStamp){
        // create date object
        long time = unixTimeStamp *1000;
        Date date = new Date(time);

        // get date from it
        DateFormat fmt = new SimpleDateFormat("MMMM dd, yyyy");
        // SimpleDateFormat uses the default locale and time zone, so month names and the clock
        // follow the device.
        String onlyDate = fmt.format(date);
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa");
        String hours = sdf.format(date);
        // Both parts are lowercased, giving e.g. "03:05 pm. on " followed by the month name, day
        // and year.
        String finalDate = hours.toLowerCase() + ". on " + onlyDate.toLowerCase();
        return finalDate;
    }

    /**
     *
     * Method the gets the days passed from monday, used to define the day of the week.
     *
     * @return                          Integer value that is between 1-7 - the days of this week up to
     *                                  today, Monday being 1 and Sunday 7
     */
    public static int daysFromMonday() {
        Calendar calendar = Calendar.getInstance();
        // 7 is returned if the lookup throws.
        int dayPassed = 7;
        // Monday, DAY_OF_WEEK 2, gives (2+5)%7+1 = 1; Saturday, 7, gives 6.
        try {
            // DAY_OF_WEEK counts from Sunday (1), so Sunday maps to 7 here.
            dayPassed = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
        } catch (IllegalArgumentException e) {
            // This shouldn't happen
            e.printStackTrace();
        } catch (ArrayIndexOutOfBoundsException e) {
            // This shouldn't happen
        }
        return dayPassed;
    }

    /**
     *
     * Method that gets current hour of the day.
     *
     * @return      Integer value that is between 0-23 - hour passed in calendar
     */
    public static int currentHour() {
        Calendar calendar = Calendar.getInstance();
        // 24 lies outside the 0 to 23 range, so it marks a failed lookup.
        int hourPassed = 24;
        try {
            hourPassed = calendar.get(Calendar.HOUR_OF_DAY);
        } catch (IllegalArgumentException e) {
            // This shouldn't happen
            e.printStackTrace();
        } catch (ArrayIndexOutOfBoundsException e) {
            // This shouldn't happen
        }
        return hourPassed;
    }

}
