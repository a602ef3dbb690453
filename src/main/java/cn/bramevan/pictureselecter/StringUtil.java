/*
 * String checks that also remember, in a shared static field, the last string they accepted.
 */
package cn.bramevan.pictureselecter;

public class StringUtil {
    /**
     * Overwritten by each successful isNotEmpty or isFilePath call; with trimming it keeps the
     * trimmed form.
     */
    private static String currentString = "";

    public static String getCurrentString() {
        return currentString == null ? "" : currentString;
    }

    public static boolean isFilePath(String filePath) {
        // "a.jpg" passes; "a." and "abc" fail. A passing path replaces the trimmed value stored by
        // isNotEmpty with the untrimmed path.
        if (StringUtil.isNotEmpty(filePath, true) && filePath.contains(".") && !filePath.endsWith(".")) {
            currentString = filePath;
            return true;
        } else {
            return false;
        }

    }

    public static boolean isNotEmpty(String str, boolean trim) {
        if (str != null) {
            String tmpStr = trim ? str.trim() : str;
            if (tmpStr.length() > 0) {
                currentString = tmpStr;
                return true;
            }
        }
        return false;
    }
}
