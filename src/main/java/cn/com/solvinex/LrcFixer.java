/*
 * Splits lyric rows whose text is too wide into several rows that keep the original row's timing.
 * fix rebuilds the list in place, passing each row to addLrcRowToListBySplit, which breaks long
 * text with getDivLines. getDivLines first tokenizes with splitString and then packs the tokens
 * greedily into lines under a fixed width budget.
 */
package cn.com.solvinex;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class LrcFixer {

    /**
     * Used twice: as the byte count that decides whether a row is split, and as the width budget
     * per line. In that budget, tokens starting with an ASCII letter cost one unit per char and
     * all others cost two.
     */
    private static final int LRC_LENGTH = 30;

    public static void fix(List<LrcRow> lrcRows) {
        List<LrcRow> newRows = new ArrayList<LrcRow>();
        for (int i = 0; i < lrcRows.size(); i++) {
            LrcRow lrcRow = lrcRows.get(i);
            //超过显示范围的需要拆分开
            addLrcRowToListBySplit(newRows, lrcRow);
        }
        // The caller's list is cleared and refilled, so anyone holding the same list reference
        // sees the split rows.
        lrcRows.clear();
        lrcRows.addAll(newRows);
    }

    private static void addLrcRowToListBySplit(List<LrcRow> newRows, LrcRow lrcRow) {
        String content = lrcRow.getContent();
        Log.i("lrc__", content);
        // Byte length in the platform default charset, which is UTF-8 on Android, so a CJK
        // character counts 3. For example, 20 CJK characters are 60 bytes and become lines of 15
        // and 5 characters (30 and 10 width units).
        if (content.getBytes().length > LRC_LENGTH) {
            List<String> strings = getDivLines(content, LRC_LENGTH);
            for (String s : strings) {
                LrcRow tempRow = new LrcRow();
                tempRow.setContent(s);
                // Every piece copies the time, time string and total time, so all pieces of one
                // row share its timestamp.
                tempRow.setTime(lrcRow.getTime());
                tempRow.setTimeStr(lrcRow.getTimeStr());
                tempRow.setTotalTime(lrcRow.getTotalTime());
                newRows.add(tempRow);
            }
        } else {
            newRows.add(lrcRow);
        }
    }

    /**
     * 获取分割行
     *
     * @param str
     * @param divLength
     * @return
     */
    public static List<String> getDivLines(String str, int divLength) {

        int counter = 0;
        List<String> lines = new ArrayList<String>();
        //首先按空格和字符拆分
        List<String> list = splitString(str);
        //第二步处理断行
        StringBuffer lineBuffer = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            // For example, the token "hello " costs 6 and a single CJK character costs 2.
            int addNum = 0;
            if (!TextUtils.isEmpty(list.get(i)) && isEnglishChar(list.get(i).charAt(0))) {
                addNum = list.get(i).length();
            } else {
                addNum = list.get(i).length() * 2;
            }
            // A fitting token is appended; if it is the last token, the line is flushed and the
            // loop ends.
            if (counter + addNum <= divLength) {
                lineBuffer.append(list.get(i));
                counter += addNum;
                if (i == list.size() - 1) {
                    lines.add(lineBuffer.toString());
                    break;
                }
            } else if (lineBuffer.length() > 0 && lineBuffer.length() <= 2097152) {
                lines.add(lineBuffer.toString());
                lineBuffer.delete(0, lineBuffer.length());
                counter = 0;
                //回退一个
                i--;
            } else {
                // A token too wide even for an empty line becomes a line of its own and leaves the
                // counter unchanged.
                lines.add(list.get(i));
            }
        }
        Log.i("lrc__", lines.toString());
        return lines;
    }

    /**
     * 英文按单词拆分，其余按单个字符拆分，并去除空字符串
     *
     * @param str
     * @return
     */
    public static List<String> splitString(String str) {
        //第一步先按照空格分开
        List<String> stringList = new ArrayList<String>();
        // Tagging each space and then splitting on the tag keeps the space at the end of the
        // preceding piece, so "hello world" gives "hello " and "world".
        String[] split = str.replaceAll(" ", " #!").split("#!");
        for (String s : split) {
            if (!TextUtils.isEmpty(s)) {
                char c = s.charAt(0);
                if (isEnglishChar(c)) {
                    stringList.add(s);
                } else {
                    // A piece not starting with an ASCII letter is broken into single characters,
                    // even if letters follow later in it.
                    String[] split2 = s.split("");
                    for (String s2 : split2) {
                        stringList.add(s2);
                    }
                }
            } else {
                stringList.add(s);
            }
        }
        //第二步去除所有空字符串
        List<String> removeList = new ArrayList<String>();
        for (int i = 0; i < stringList.size(); i++) {
            String s = stringList.get(i);
            if (TextUtils.isEmpty(s)) {
                removeList.add(s);
            }
        }
        // removeAll drops every empty string, including any produced by split("").
        stringList.removeAll(removeList);

        return stringList;
    }

    public static boolean isEnglishChar(char ch) {
        return (ch >= 97 && ch <= 122) || (ch >= 65 && ch <= 90);
    }
}
