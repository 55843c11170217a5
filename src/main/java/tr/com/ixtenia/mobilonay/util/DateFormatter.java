package tr.com.ixtenia.mobilonay.util;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Converts between the API's date text, the dd-MM-yyyy text of the date pickers and the texts the
 * screens show.
 */
public class DateFormatter {

    /**
     * The form the API sends and expects dates in, e.g. "2026-12-17T09:30:00".
     */
    private static final String SERVER = "yyyy-MM-dd'T'HH:mm:ss";
    private static final String PICKER = "dd-MM-yyyy";
    private static final String LIST = "dd.MM.yyyy";
    private static final String DETAIL = "dd.MM.yyyy HH:mm";

    private static Date parse(String text, String pattern) {
        if (text == null || text.isEmpty()) return null;
        try {
            return new SimpleDateFormat(pattern, Locale.US).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Rewrites a date from one pattern into another; empty or unreadable text gives "".
     */
    private static String convert(String text, String from, String to) {
        Date date = parse(text, from);
        return date == null ? "" : new SimpleDateFormat(to, Locale.US).format(date);
    }

    /**
     * A server date as dd-MM-yyyy, the form DatePickerFragment produces.
     */
    public static String formatDate(String serverDate) {
        return convert(serverDate, SERVER, PICKER);
    }

    /**
     * A dd-MM-yyyy text as a Date, or null for empty or unreadable text.
     */
    public static Date parseDate(String pickerDate) {
        return parse(pickerDate, PICKER);
    }

    /**
     * A dd-MM-yyyy text as server date text, at the start of that day.
     */
    public static String toServerDate(String pickerDate) {
        return convert(pickerDate, PICKER, SERVER);
    }

    public static String formatForServer(Date date) {
        return new SimpleDateFormat(SERVER, Locale.US).format(date);
    }

    /**
     * The day of a server date, without the time, as the request lists show and search it.
     */
    public static String format(String serverDate) {
        return convert(serverDate, SERVER, LIST);
    }

    /**
     * The day and time of a server date, for the request's detail screen.
     */
    public static String formatForDisplay(String serverDate) {
        return convert(serverDate, SERVER, DETAIL);
    }

    /**
     * The file name's extension in lower case with its dot, e.g. ".pdf"; "" when it has none.
     */
    public static String getExtension(String fileName) {
        int dot = fileName.lastIndexOf('.');
        return dot < 0 ? "" : fileName.substring(dot).toLowerCase(Locale.US);
    }

    public static int dpToPixels(int dp, Context context) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
