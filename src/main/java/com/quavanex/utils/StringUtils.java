package com.quavanex.utils;

public class StringUtils {

    /** True for null, the empty string and blanks only. */
    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    /** Joins the numbers with the separator: {1,2,3} and "," give "1,2,3". */
    public static String array2str(int[] values, String separator) {
        StringBuilder sb = new StringBuilder();
        if (values != null) {
            for (int i = 0; i < values.length; i++) {
                if (i > 0) {
                    sb.append(separator);
                }
                sb.append(values[i]);
            }
        }
        return sb.toString();
    }
}
