package com.telralor.game.chongnengbase;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the server writes them: "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd".
 */
public class DateUtil {
    private static final String[] FORMS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"};

    /**
     * The date in the text, or null when it holds none.
     */
    public static Date parseDate(String text) {
        for (String form : FORMS) {
            try {
                SimpleDateFormat format = new SimpleDateFormat(form, Locale.US);
                format.setLenient(false);
                return format.parse(text);
            } catch (ParseException | NullPointerException e) {
                // try the next form
            }
        }
        return null;
    }

    /**
     * The text's date, or today when it holds none.
     */
    public static Calendar parseCalendar(String text) {
        Calendar calendar = Calendar.getInstance();
        Date date = parseDate(text);
        if (date != null) {
            calendar.setTime(date);
        }
        return calendar;
    }

    public static String now(String form) {
        return new SimpleDateFormat(form, Locale.US).format(new Date());
    }

    public static String daysLater(String form, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat(form, Locale.US).format(calendar.getTime());
    }

    /**
     * The text's date in the form; text that holds no date is kept as it is.
     */
    public static String format(String text, String form) {
        Date date = parseDate(text);
        return date == null ? text : new SimpleDateFormat(form, Locale.US).format(date);
    }

    /**
     * Below 0, 0 or above 0 as date a is before, at or after date b; text that holds no date
     * counts as earliest.
     */
    public static int compare(String a, String b) {
        Date da = parseDate(a);
        Date db = parseDate(b);
        if (da == null || db == null) {
            return da == db ? 0 : da == null ? -1 : 1;
        }
        return da.compareTo(db);
    }
}
