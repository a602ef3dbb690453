/*
 * A small replacement for org.kymjs.kjframe.utils.StringUtils (KJFrame), not the library itself:
 * only the date parsing the app calls.
 */
package org.kymjs.kjframe.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class StringUtils {

    private StringUtils() {
    }

    /**
     * Parses text with the given format.
     *
     * @return the date, or null when text is null or does not match the format
     */
    public static Date toDate(String text, SimpleDateFormat format) {
        if (text == null) {
            return null;
        }
        try {
            return format.parse(text);
        } catch (ParseException e) {
            return null;
        }
    }
}
