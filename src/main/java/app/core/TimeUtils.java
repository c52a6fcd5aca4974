package app.core;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Day and time-of-day checks and time texts. */
public class TimeUtils {

    public static boolean isSameDay(long time1, long time2) {
        Calendar a = Calendar.getInstance();
        a.setTimeInMillis(time1);
        Calendar b = Calendar.getInstance();
        b.setTimeInMillis(time2);
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    /** True once the day of {@code time} is over: a once-a-day thing may happen again. */
    public static boolean isExpired(long time) {
        return !isSameDay(time, System.currentTimeMillis());
    }

    /** True when the time of day now lies between {@code start} and {@code end} ("HH:mm"; may wrap midnight). */
    public static boolean isWithinWindow(String start, String end) {
        SimpleDateFormat hm = new SimpleDateFormat("HH:mm", Locale.US);
        try {
            int from = minutes(hm.parse(start));
            int to = minutes(hm.parse(end));
            Calendar now = Calendar.getInstance();
            int m = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
            return from <= to ? m >= from && m < to : m >= from || m < to;
        } catch (ParseException e) {
            return false;
        }
    }

    private static int minutes(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
    }

    public static String format(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    /** Seconds as "m:ss", or "h:mm:ss" from an hour on. */
    public static String formatDuration(int seconds) {
        int h = seconds / 3600, m = seconds / 60 % 60, s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s) : String.format(Locale.US, "%d:%02d", m, s);
    }
}
