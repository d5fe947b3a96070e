package ht.svbase.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time formatting helpers. Formats use Locale.US so stored dates read back anywhere.
 */
public class TimerHelper {

    public static final String DEFAULT_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * The current time in the given SimpleDateFormat pattern.
     */
    public static String getCurrentTime(String format) {
        return new SimpleDateFormat(format, Locale.US).format(new Date());
    }

    /**
     * Parses text with the given pattern; returns null when text is null or does not match.
     */
    public static Date getDateFromString(String text, String format) {
        if (text == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(format, Locale.US).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Parses text in the form "yyyy-MM-dd HH:mm:ss".
     */
    public static Date getDateFromString(String text) {
        return getDateFromString(text, DEFAULT_FORMAT);
    }
}
