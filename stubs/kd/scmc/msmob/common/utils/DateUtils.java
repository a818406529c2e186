// Replacement for the mobile template framework's date utilities.
package kd.scmc.msmob.common.utils;

import java.util.Calendar;
import java.util.Date;

public class DateUtils {
    public static Date getDayEndTime(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(getDayStartTime(date));
        c.add(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MILLISECOND, -1);
        return c.getTime();
    }

    private static Date getDayStartTime(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    public static Date getStartTimeOfPastMonths(Date date, int months) {
        Calendar c = Calendar.getInstance();
        c.setTime(getDayStartTime(date));
        c.add(Calendar.MONTH, -months);
        return c.getTime();
    }

    public static Date getStartTimeOfPastThreeMonths(Date date) {
        return getStartTimeOfPastMonths(date, 3);
    }
}
