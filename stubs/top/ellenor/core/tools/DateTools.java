package top.ellenor.core.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Stand-in for the maker's core library (not served by any registry): only the members this
 * project calls.
 */
public class DateTools {

    /**
     * Parses text with the pattern; null when the text does not match it.
     */
    public static Date strToDate(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern).parse(text);
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }
}
