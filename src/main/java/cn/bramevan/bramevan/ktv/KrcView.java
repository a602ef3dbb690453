package cn.bramevan.bramevan.ktv;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Karaoke lyrics with word timing, read from a KRC text file: each lyric line is
 * "[start,duration]" in milliseconds followed by its words, each "&lt;offset,duration,0&gt;word" with
 * the offset counted from the line's start; tag lines such as "[ti:title]" are skipped. The line
 * being sung is drawn in the middle, filled word by word with the highlight colour as the time
 * given to changeCurrent passes, with the line before it above and the next ones below.
 */
public class KrcView extends View {

    private static final Pattern LINE = Pattern.compile("^\\[(\\d+),(\\d+)\\](.*)$");
    private static final Pattern WORD = Pattern.compile("<(\\d+),(\\d+),\\d+>([^<]*)");
    /** changeCurrent is called in a tight loop; redraw at most this often (in lyric time). */
    private static final long REDRAW_STEP_MS = 40;

    private final List<KrcLine> lines = new ArrayList<KrcLine>();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint sungPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float lineHeight;
    private volatile long current;
    private volatile long lastRedraw = -1;

    public KrcView(Context context) {
        this(context, null);
    }

    public KrcView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KrcView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
        textPaint.setTextSize(textSize);
        textPaint.setColor(Color.parseColor("#9E9E9E"));
        textPaint.setTextAlign(Paint.Align.LEFT);
        sungPaint.setTextSize(textSize);
        sungPaint.setColor(Color.parseColor("#FF5722"));
        sungPaint.setTextAlign(Paint.Align.LEFT);
        lineHeight = textSize * 2;
    }

    /**
     * Reads the lyrics of a KRC file and starts them from 0 ms.
     *
     * @throws IOException when the file can't be read or holds no timed line
     */
    public void setKrcPath(String path) throws IOException {
        List<KrcLine> parsed = new ArrayList<KrcLine>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
        try {
            String text;
            while ((text = reader.readLine()) != null) {
                KrcLine line = parseLine(text.trim());
                if (line != null) {
                    parsed.add(line);
                }
            }
        } finally {
            reader.close();
        }
        if (parsed.isEmpty()) {
            throw new IOException("no timed lyric line in " + path);
        }
        synchronized (lines) {
            lines.clear();
            lines.addAll(parsed);
        }
        current = 0;
        lastRedraw = -1;
        postInvalidate();
    }

    /**
     * Moves the lyrics to ms milliseconds from the start of the song. May be called from any
     * thread.
     */
    public void changeCurrent(long ms) {
        current = ms;
        if (lastRedraw < 0 || ms < lastRedraw || ms - lastRedraw >= REDRAW_STEP_MS) {
            lastRedraw = ms;
            postInvalidate();
        }
    }

    private static KrcLine parseLine(String text) {
        Matcher m = LINE.matcher(text);
        if (!m.matches()) {
            return null;
        }
        KrcLine line = new KrcLine(Long.parseLong(m.group(1)), Long.parseLong(m.group(2)));
        Matcher w = WORD.matcher(m.group(3));
        StringBuilder all = new StringBuilder();
        while (w.find()) {
            line.wordOffsets.add(Long.parseLong(w.group(1)));
            line.wordDurations.add(Long.parseLong(w.group(2)));
            line.words.add(w.group(3));
            all.append(w.group(3));
        }
        if (line.words.isEmpty()) {
            // A line without word timing is sung as one word.
            line.wordOffsets.add(0L);
            line.wordDurations.add(line.duration);
            line.words.add(m.group(3));
            all.append(m.group(3));
        }
        line.text = all.toString();
        return line;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize((int) (lineHeight * 3), heightMeasureSpec);
        int width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        List<KrcLine> snapshot;
        synchronized (lines) {
            snapshot = new ArrayList<KrcLine>(lines);
        }
        if (snapshot.isEmpty()) {
            return;
        }
        long time = current;
        int index = 0;
        for (int i = 0; i < snapshot.size(); i++) {
            if (snapshot.get(i).start <= time) {
                index = i;
            }
        }
        float centerY = getHeight() / 2f;
        int around = (int) (getHeight() / lineHeight / 2) + 1;
        for (int i = Math.max(0, index - around); i <= Math.min(snapshot.size() - 1, index + around); i++) {
            float baseline = centerY + (i - index) * lineHeight - (textPaint.ascent() + textPaint.descent()) / 2;
            KrcLine line = snapshot.get(i);
            float x = (getWidth() - textPaint.measureText(line.text)) / 2;
            canvas.drawText(line.text, x, baseline, textPaint);
            if (i == index) {
                float sungWidth = sungWidth(line, time - line.start);
                if (sungWidth > 0) {
                    canvas.save();
                    canvas.clipRect(x, baseline + textPaint.ascent(), x + sungWidth, baseline + textPaint.descent());
                    canvas.drawText(line.text, x, baseline, sungPaint);
                    canvas.restore();
                }
            }
        }
    }

    /**
     * How much of the line is sung after elapsed ms: the words already over, plus the part of
     * the word being sung that its duration says is done.
     */
    private float sungWidth(KrcLine line, long elapsed) {
        float width = 0;
        for (int i = 0; i < line.words.size(); i++) {
            String word = line.words.get(i);
            long offset = line.wordOffsets.get(i);
            long duration = line.wordDurations.get(i);
            float wordWidth = textPaint.measureText(word);
            if (elapsed >= offset + duration) {
                width += wordWidth;
            } else {
                if (elapsed > offset && duration > 0) {
                    width += wordWidth * (elapsed - offset) / duration;
                }
                break;
            }
        }
        return width;
    }

    private static final class KrcLine {
        final long start;
        final long duration;
        final List<String> words = new ArrayList<String>();
        final List<Long> wordOffsets = new ArrayList<Long>();
        final List<Long> wordDurations = new ArrayList<Long>();
        String text;

        KrcLine(long start, long duration) {
            this.start = start;
            this.duration = duration;
        }
    }
}
