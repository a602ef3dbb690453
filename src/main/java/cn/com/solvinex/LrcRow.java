package cn.com.solvinex;

/**
 * One lyric line: its start time, the time tag it came from, how long it lasts (until the next
 * line) and its text. Rows sort by start time.
 */
public class LrcRow implements Comparable<LrcRow> {

    /** Start time in milliseconds. */
    private int time;
    /** The time tag as written, without brackets, e.g. "01:02.50". */
    private String timeStr;
    /** Milliseconds until the next row starts; 0 for the last row. */
    private long totalTime;
    private String content;

    public LrcRow() {
    }

    public LrcRow(String timeStr, int time, String content) {
        this.timeStr = timeStr;
        this.time = time;
        this.content = content;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public String getTimeStr() {
        return timeStr;
    }

    public void setTimeStr(String timeStr) {
        this.timeStr = timeStr;
    }

    public long getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public int compareTo(LrcRow another) {
        return time < another.time ? -1 : (time == another.time ? 0 : 1);
    }

    @Override
    public String toString() {
        return "[" + timeStr + "]" + content;
    }
}
