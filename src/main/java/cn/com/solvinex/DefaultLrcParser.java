package cn.com.solvinex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses LRC text. Each line may start with one or more time tags "[mm:ss]", "[mm:ss.xx]" or
 * "[mm:ss.xxx]"; every tag gives one row with the rest of the line as its text. Lines without a
 * time tag (such as "[ti:...]") are skipped. The rows come back sorted by time, each with the time
 * until the next row as its total time.
 */
public class DefaultLrcParser implements ILrcParser {

    private static final Pattern TIME_TAG = Pattern.compile("^\\[(\\d{1,3}):(\\d{1,2})(?:[.:](\\d{1,3}))?\\]");

    private static final DefaultLrcParser instance = new DefaultLrcParser();

    private DefaultLrcParser() {
    }

    public static DefaultLrcParser getIstance() {
        return instance;
    }

    @Override
    public List<LrcRow> getLrcRows(String data) {
        List<LrcRow> rows = new ArrayList<LrcRow>();
        if (data == null) {
            return rows;
        }
        for (String line : data.split("\\r?\\n")) {
            String rest = line.trim();
            List<String> tags = new ArrayList<String>();
            List<Integer> times = new ArrayList<Integer>();
            Matcher m = TIME_TAG.matcher(rest);
            while (m.find()) {
                int minutes = Integer.parseInt(m.group(1));
                int seconds = Integer.parseInt(m.group(2));
                int millis = 0;
                String fraction = m.group(3);
                if (fraction != null) {
                    millis = Integer.parseInt(fraction);
                    if (fraction.length() == 1) {
                        millis *= 100;
                    } else if (fraction.length() == 2) {
                        millis *= 10;
                    }
                }
                tags.add(m.group().substring(1, m.group().length() - 1));
                times.add((minutes * 60 + seconds) * 1000 + millis);
                rest = rest.substring(m.end());
                m = TIME_TAG.matcher(rest);
            }
            for (int i = 0; i < tags.size(); i++) {
                rows.add(new LrcRow(tags.get(i), times.get(i), rest.trim()));
            }
        }
        Collections.sort(rows);
        for (int i = 0; i < rows.size() - 1; i++) {
            rows.get(i).setTotalTime(rows.get(i + 1).getTime() - rows.get(i).getTime());
        }
        return rows;
    }
}
