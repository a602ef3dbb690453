/*
 * Shows timed lyrics as a vertically scrolling list, with the current row centered and
 * highlighted. setLrc reads one file, or a pair of UTF-8 files, parses them with DefaultLrcParser
 * and splits wide rows with LrcFixer. seekTo maps playback progress to curRow and scrolls that row
 * to the vertical center; computeScroll drives both the scroll and curFraction, which onDraw uses
 * to grow the new row's text and shrink the previous one. A vertical drag scrolls the list
 * directly, takes curRow from the scroll offset and reports that row's time through
 * OnSeekToListener on release, while a tap without a drag goes to OnLrcClickListener.
 */
package cn.com.solvinex;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * 自定义歌词视图，添加了歌词点击监听
 */
public class LrcView extends View implements ILrcView {

    private Scroller scroller;
    private List<LrcRow> lrcRows;//歌词列表
    /**
     * A value of -1 means no row is selected; onDraw, the time line and the drag code all use this
     * index into lrcRows.
     */
    private int curRow = -1;//当前歌词所在行，只有与新行不同时才会被赋值
    /**
     * The previous current row, drawn shrinking from highlight size as curFraction rises; -1 when
     * there is none.
     */
    private int lastRow = -1;
    /**
     * firstY and lastX hold the raw ACTION_DOWN position, which later moves are compared with to
     * tell a vertical drag from a tap.
     */
    private float firstY;
    /**
     * Raw Y of the previous move event; the difference to the next event is the scroll step.
     */
    private float lastY;
    private float lastX;
    /**
     * Set once a move passes the drag test and cleared on up or cancel. While it is set,
     * computeScroll ignores scroller positions and seek-bar seeks are skipped.
     */
    private boolean canDrag = false;//是否可以拖动歌词
    private boolean notTouch = false;//为true时不响应触摸
    private ValueAnimator animator;//平滑滚动时动画
    /**
     * 0 at the start of a row change and 1 when the size transition is complete. computeScroll
     * sets it, and it is forced to 1 when a drag starts.
     */
    private float curFraction = 0;
    /**
     * Horizontal start of the current row when it is wider than the view. It is animated from 0
     * toward a negative value, so the text slides left.
     */
    private float curTextXForHighLightLrc;
    private OnSeekToListener onSeekToListener;
    private OnLrcClickListener onLrcClickListener;
    private Paint paintForHighLightLrc;//高亮歌词
    private Paint paintForOtherLrc;//非高亮歌词
    private Paint paintForTimeLine;//拖动歌词时的时间线
    private boolean mIsDrawTimeLine = false;//是否绘制时间线
    private int touchSlop;//最小滑动距离，用于判断事件是歌词的点击事件还是滑动
    /**
     * Stays 0 until the first draw with rows, then is cached; nothing resets it, so it is not
     * recomputed when the height changes.
     */
    private int totleDrawRow;//总的绘制数

    /**
     * Paths accumulate until clearLrcPaths; holding exactly two paths switches setLrc into merged
     * mode.
     */
    private List<String> lrcPaths = new ArrayList<>();//歌词绝对路径列表（可能包含原、俗）

    public LrcView(Context context) {
        super(context);
        init();
    }

    public LrcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    /**
     * Static and not final: setLrc(String, boolean) rewrites it, the new value is shared by every
     * LrcView instance, and onDraw parses it again for rows that share the current time.
     */
    private static String DEFAULT_COLOR_FOR_HIGHT_LIGHT_LRC = "#fadf2c";//当前行歌词颜色
    private static final String DEFAULT_COLOR_FOR_OTHER_LRC = "#4a4a4a";//其余行歌词颜色
    private static final String COLOR_FOR_TIME_LINE = "#EA0000";//时间线颜色

    /**
     * Initial values only; init overwrites both sizes in pixels, and since they are static, the
     * last init call sets them for all instances.
     */
    private static float default_size_for_hight_light_lrc = 60;//当前行歌词默认大小
    private static float default_size_for_other_lrc = 60;//其余行歌词默认大小

    private static final int DURATION_FOR_LRC_SCROLL = 1500;//歌词展示滚动耗时
    private static final int SIZE_FOR_TIME = 18;//当前行时间展示大小
    private static final String DEFAULT_TEXT = "当前音频暂无歌词";
    private static final float DEFAULT_PADDING = 36;//行距
    private static final int DURATION_FOR_ACTION_UP = 400;

    @Override
    public void init() {
        default_size_for_other_lrc = DensityUtils.dip2px(getContext(), 18.0F);
        // The two sizes come from different conversions of 18 and may differ; onDraw interpolates
        // between them.
        default_size_for_hight_light_lrc = DensityUtils.sp2px(getContext(), 18.0F);
        Typeface face=Typeface.createFromAsset(getContext().getAssets(), "fonts/Yuanti-SC-Regular.ttf");
        scroller = new Scroller(getContext());
        paintForHighLightLrc = new Paint();
        paintForHighLightLrc.setColor(Color.parseColor(DEFAULT_COLOR_FOR_HIGHT_LIGHT_LRC));
        paintForHighLightLrc.setTextSize(default_size_for_hight_light_lrc);
        paintForHighLightLrc.setFlags(Paint.ANTI_ALIAS_FLAG);
        paintForHighLightLrc.setTypeface(face);
        paintForHighLightLrc.setFakeBoldText(true);
        paintForOtherLrc = new Paint();
        paintForOtherLrc.setColor(Color.parseColor(DEFAULT_COLOR_FOR_OTHER_LRC));
        paintForOtherLrc.setTextSize(default_size_for_other_lrc);
        paintForOtherLrc.setFlags(Paint.ANTI_ALIAS_FLAG);
        paintForOtherLrc.setTypeface(face);
        paintForOtherLrc.setFakeBoldText(true);
        Log.d("--------------------1","----------"+DEFAULT_COLOR_FOR_HIGHT_LIGHT_LRC);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no rows, only the placeholder text is drawn, at the vertical center.
        if (lrcRows == null || lrcRows.size() == 0) {
            float textWidth = paintForOtherLrc.measureText(DEFAULT_TEXT);
            float startX = (getWidth() - textWidth) / 2;
            canvas.drawText(DEFAULT_TEXT, startX, getHeight() / 2, paintForOtherLrc);
            return;
        }

        if (totleDrawRow == 0) {
            //计算出可绘制的行数，并绘制上下各200行，做成滚动时视觉效果
            totleDrawRow = (int) (getHeight() / (default_size_for_other_lrc + DEFAULT_PADDING)) + 200 * 2;
        }
        // The drawn window is centered on curRow and clamped to the list; when curRow is -1 it
        // starts at row 0.
        int drawStart = curRow - (totleDrawRow - 1) / 2;//绘制起始行
        int drawEnd = curRow + (totleDrawRow - 1) / 2;//绘制结束行
        drawStart = Math.max(drawStart, 0);
        drawEnd = Math.min(drawEnd, lrcRows.size() - 1);
        int distance = Math.max(drawEnd - curRow, curRow - drawStart);//当前行距离首尾较远的距离
        // Row i sits at height/2 + i * rowHeight in content coordinates, and seekTo scrolls to
        // curRow * rowHeight. That puts curRow at the screen center: with rowHeight 90 and curRow
        // 3, scrollY is 270 and the row is drawn at height/2 + 270.
        float rowY = getHeight() / 2 + drawStart * (default_size_for_other_lrc + DEFAULT_PADDING);//当前Y坐标
        for (int i = drawStart; i <= drawEnd; i++) {
            if (i == curRow) {
                // The size grows from the normal size to the highlight size as curFraction goes
                // from 0 to 1; 0.5 gives the midpoint.
                float size = default_size_for_other_lrc + (default_size_for_hight_light_lrc - default_size_for_other_lrc) * curFraction;
                paintForHighLightLrc.setTextSize(size);
                String temp = lrcRows.get(i).getContent();
                float textWidth = paintForHighLightLrc.measureText(temp);
                // A row wider than the view is drawn from the animated x offset set by
                // startScrollLrc instead of being centered.
                if (textWidth > getWidth()) {
                    //超出视图宽度时按滚动位置绘制
                    canvas.drawText(temp, curTextXForHighLightLrc, rowY, paintForHighLightLrc);
                } else {
                    float startX = (getWidth() - textWidth) / 2;
                    canvas.drawText(temp, startX, rowY, paintForHighLightLrc);
                }
            } else {
                try {
                    // In no-touch mode, rows sharing the current row's time string are
                    // highlighted, the row directly above that group keeps the normal color, and
                    // all other rows are drawn fully transparent.
                    if (notTouch) {
                        if (curRow != -1 && (lrcRows.get(i).getTimeStr()).equals(lrcRows.get(curRow).getTimeStr())) {
                            paintForOtherLrc.setColor(Color.parseColor(DEFAULT_COLOR_FOR_HIGHT_LIGHT_LRC));
                        } else if (curRow > 0 && (lrcRows.get(i + 1).getTimeStr()).equals(lrcRows.get(curRow).getTimeStr())) {
                            paintForOtherLrc.setColor(Color.parseColor(DEFAULT_COLOR_FOR_OTHER_LRC));
                        } else {
                            paintForOtherLrc.setColor(Color.parseColor("#00000000"));
                        }
                    } else {
                        //与当前行时间相同的行（如拆分出的行）也高亮
                        if (curRow != -1 && (lrcRows.get(i).getTimeStr()).equals(lrcRows.get(curRow).getTimeStr())) {
                            paintForOtherLrc.setColor(Color.parseColor(DEFAULT_COLOR_FOR_HIGHT_LIGHT_LRC));
                        } else {
                            paintForOtherLrc.setColor(Color.parseColor(DEFAULT_COLOR_FOR_OTHER_LRC));
                        }
                    }
                } catch (IndexOutOfBoundsException e) {
                    // Reached when i + 1 runs past the last row, which can only happen for the
                    // last row in no-touch mode.
                    paintForOtherLrc.setColor(Color.parseColor(DEFAULT_COLOR_FOR_OTHER_LRC));
                }

                float size = default_size_for_other_lrc;
                // lastRow shrinks back as curFraction rises, mirroring the current row's growth.
                if (i == lastRow) {
                    size = default_size_for_hight_light_lrc - (default_size_for_hight_light_lrc - default_size_for_other_lrc) * curFraction;
                    paintForOtherLrc.setTextSize(size);
                } else {
                    paintForOtherLrc.setTextSize(default_size_for_other_lrc);
                }
                float textWidth = paintForOtherLrc.measureText(lrcRows.get(i).getContent());
                float startX = (getWidth() - textWidth) / 2;
                // Rows wider than the view start at the left edge rather than at a negative x.
                startX = Math.max(startX, 0);
                canvas.drawText(lrcRows.get(i).getContent(), startX, rowY, paintForOtherLrc);
            }
            // Every row advances by the normal size plus padding, even the enlarged current row,
            // so positions stay fixed multiples of rowHeight.
            rowY += default_size_for_other_lrc + DEFAULT_PADDING;
        }

        //绘制时间线
        if (mIsDrawTimeLine && paintForTimeLine != null && curRow != -1) {
            // Adding scrollY maps the screen's vertical center into content coordinates. The line
            // is drawn only after showPaintForTimeLine has created its paint.
            float y = getHeight() / 2 + getScrollY();
            canvas.drawText(lrcRows.get(curRow).getTimeStr(), 0, y - 5, paintForTimeLine);
            canvas.drawLine(0, y, getWidth(), y, paintForTimeLine);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false with no rows or in no-touch mode leaves the gesture unconsumed.
        if (lrcRows == null || lrcRows.size() == 0 || notTouch) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                firstY = event.getRawY();
                lastX = event.getRawX();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!canDrag) {
                    // A drag starts only when vertical travel from the down point exceeds touch
                    // slop and also exceeds horizontal travel. Starting it stops the scroller and
                    // the marquee and sets curFraction to 1, so the current row is drawn at full
                    // highlight size.
                    if (Math.abs(event.getRawY() - firstY) > touchSlop && Math.abs(event.getRawY() - firstY) > Math.abs(event.getRawX() - lastX)) {
                        canDrag = true;
                        mIsDrawTimeLine = true;
                        scroller.forceFinished(true);//意味着如果正在滚动则停止滚动
                        stopScrollLrc();
                        curFraction = 1;
                    }
                    // Resetting lastY here makes the first drag step start from this event.
                    lastY = event.getRawY();
                }
                if (canDrag) {
                    float offsetY = event.getRawY() - lastY;
                    // Past the top, pulling further down moves the list only a third as far. The
                    // same applies past the bottom bound (row count * rowHeight - padding) when
                    // pushing further up.
                    if (getScrollY() - offsetY < 0) {
                        if (offsetY > 0) {
                            offsetY = offsetY / 3;
                        }
                    } else if (getScrollY() - offsetY > lrcRows.size() * (default_size_for_other_lrc + DEFAULT_PADDING) - DEFAULT_PADDING && offsetY < 0) {
                        offsetY = offsetY / 3;
                    }

                    scrollBy(getScrollX(), -(int) offsetY);
                    lastY = event.getRawY();
                    // The row under the center follows the scroll offset; for example, scrollY 450
                    // with rowHeight 90 gives row 5, clamped to the list. lastRow is not updated
                    // while dragging.
                    int currentRow = (int) (getScrollY() / (default_size_for_other_lrc + DEFAULT_PADDING));
                    currentRow = Math.max(Math.min(currentRow, lrcRows.size() - 1), 0);
                    curRow = currentRow;
                    return true;
                }
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (canDrag) {
                    // On release after a drag, the view seeks to the time of the row under the
                    // center, then springs back if it is scrolled beyond either bound.
                    if (onSeekToListener != null && curRow != -1) {
                        onSeekToListener.onSeekTo(lrcRows.get(curRow).getTime());
                    }
                    if (getScrollY() < 0) {
                        smoothScrollTo(0, DURATION_FOR_ACTION_UP);
                    } else if (getScrollY() > (lrcRows.size() * (default_size_for_other_lrc + DEFAULT_PADDING) - DEFAULT_PADDING)) {
                        smoothScrollTo((int) (lrcRows.size() * (default_size_for_other_lrc + DEFAULT_PADDING) - DEFAULT_PADDING), DURATION_FOR_ACTION_UP);
                    }
                    canDrag = false;
                    mIsDrawTimeLine = false;
                    invalidate();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Without a drag, ACTION_UP counts as a click.
                    if (onLrcClickListener != null) {
                        onLrcClickListener.onClick();
                    }
                }
                break;
        }
        // Consuming ACTION_DOWN is what makes later move and up events arrive here.
        return true;
    }

    @Override
    public void clearLrcPaths() {
        lrcPaths.clear();
    }

    public void setLrc(String pathLrc, boolean isKtv) {
        // The chosen color also goes into the static field that onDraw uses for rows sharing the
        // current time. It is set before loading, so the first draw already uses it.
        if (isKtv){
            DEFAULT_COLOR_FOR_HIGHT_LIGHT_LRC = "#fadf2c";
            paintForHighLightLrc.setColor(Color.parseColor(DEFAULT_COLOR_FOR_HIGHT_LIGHT_LRC));
        }else {
            DEFAULT_COLOR_FOR_HIGHT_LIGHT_LRC = "#ffffff";
            Log.d("--------------------5","----------"+DEFAULT_COLOR_FOR_HIGHT_LIGHT_LRC);
            paintForHighLightLrc.setColor(Color.parseColor(DEFAULT_COLOR_FOR_HIGHT_LIGHT_LRC));
        }
        setLrc(pathLrc);
        Log.d("--------------------2","----------"+DEFAULT_COLOR_FOR_HIGHT_LIGHT_LRC);
    }

    @Override
    public void setLrc(String pathLrc) {
        Log.d("--------------------3","----------"+DEFAULT_COLOR_FOR_HIGHT_LIGHT_LRC);
        // reset clears the rows and scroll before each load, so a missing file leaves the view
        // showing the placeholder text.
        lrcPaths.add(pathLrc);
        reset();
        // With exactly two stored paths, the first is read as the normal lyric and the second as
        // the ktv one, and the two are merged. Otherwise only the path just passed is loaded, so
        // old paths must be cleared with clearLrcPaths before a new pair is loaded.
        if (lrcPaths.size() == 2) {
            File fileNormal = new File(lrcPaths.get(0));
            File fileKtv = new File(lrcPaths.get(1));
            if (!fileNormal.exists() || !fileKtv.exists()) {
                return;
            }
            try {

                BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(fileNormal), "utf-8"));
                StringBuffer sb = new StringBuffer();
                String data;
                while ((data = reader.readLine()) != null) {
                    sb.append(data + "\n");
                }
                reader.close();
                List<LrcRow> list = DefaultLrcParser.getIstance().getLrcRows(sb.toString());

                reader = new BufferedReader(new InputStreamReader(new FileInputStream(fileKtv), "utf-8"));
                sb = new StringBuffer();
                while ((data = reader.readLine()) != null) {
                    sb.append(data + "\n");
                }
                reader.close();
                List<LrcRow> list2 = DefaultLrcParser.getIstance().getLrcRows(sb.toString());

                lrcRows = new ArrayList<>();
                // Rows are paired by index up to the shorter list. Each pair adds the normal row,
                // then the ktv row if the normal text is non-empty, then an empty spacer row with
                // the ktv row's timing if the ktv text is non-empty.
                int length = Math.min(list.size(), list2.size());
                for (int i = 0; i < length; i++) {
                    try {
                        LrcRow row = list.get(i);
                        LrcRow row2 = list2.get(i);
                        lrcRows.add(row);
                        if (!TextUtils.isEmpty(row.getContent())) {
                            lrcRows.add(row2);
                        }
                        if (!TextUtils.isEmpty(row2.getContent())) {
                            LrcRow tempRow = new LrcRow();
                            tempRow.setContent("");
                            tempRow.setTotalTime(row2.getTotalTime());
                            tempRow.setTimeStr(row2.getTimeStr());
                            tempRow.setTime(row2.getTime());
                            lrcRows.add(tempRow);
                        }
                        // fix runs over the whole accumulated list inside the loop, so rows added
                        // earlier are checked again on every pass. An exception at one index is
                        // swallowed, and the loop goes on to the next index.
                        LrcFixer.fix(lrcRows);
                    } catch (Exception e) {
                    }
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            invalidate();
        } else {
            File file = new File(pathLrc);
            if (!file.exists()) {
                return;
            }
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "utf-8"));
                StringBuffer sb = new StringBuffer();
                String data;
                while ((data = reader.readLine()) != null) {
                    sb.append(data + "\n");
                }
                reader.close();
                lrcRows = DefaultLrcParser.getIstance().getLrcRows(sb.toString());
                LrcFixer.fix(lrcRows);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure other than an unsupported encoding, including an error from parsing
                // or fix, deletes the lyric file.
                File file2 = new File(pathLrc);
                if (file2.isFile() && file2.exists()) { // 判断文件是否存在
                    file2.delete();
                }
            }
            invalidate();
        }
    }

    @Override
    public void seekTo(int progress, boolean fromSeekBar, boolean fromSeekBarByUser) {

        // Seek-bar updates are ignored while the user drags the lyrics, so the drag position wins.
        if (lrcRows == null || lrcRows.size() == 0 || (fromSeekBar && canDrag)) {
            return;
        }
        // Searching from the end finds the last row whose time is at or before progress; times 0,
        // 5000 and 9000 with progress 7000 select row 1. Progress before every row's time leaves
        // curRow unchanged.
        for (int i = lrcRows.size() - 1; i >= 0; i--) {
            LrcRow lrcRow = lrcRows.get(i);
            if (progress >= lrcRow.getTime()) {
                // Work happens only when the row changes; lastRow keeps the previous row for
                // onDraw's shrink effect.
                if (curRow != i) {
                    lastRow = curRow;
                    curRow = i;
                    // A user seek jumps at once. Playback progress scrolls smoothly over 1500 ms,
                    // during which computeScroll raises curFraction.
                    if (fromSeekBarByUser) {
                        if (!scroller.isFinished()) {
                            scroller.forceFinished(true);
                        }
                        scrollTo(getScrollX(), (int) (curRow * (default_size_for_other_lrc + DEFAULT_PADDING)));
                    } else {
                        smoothScrollTo((int) (curRow * (default_size_for_other_lrc + DEFAULT_PADDING)), DURATION_FOR_LRC_SCROLL);
                    }
                    float width = paintForHighLightLrc.measureText(lrcRows.get(curRow).getContent());
                    //大于视图宽时滚动歌词
                    if (width > getWidth()) {
                        if (fromSeekBarByUser) {
                            scroller.forceFinished(true);
                        }
                        // Slides the text by its overflow width over 60% of the row's total time,
                        // after a delay of 30% of that; a total of 5000 gives a 3000 ms slide
                        // starting after 900 ms.
                        startScrollLrc(getWidth() - width, (long) (lrcRows.get(curRow).getTotalTime() * 0.6));
                    }
                    invalidate();
                }
                break;
            }
        }


    }

    private void startScrollLrc(float width, long drt) {
        // The animator is created once and reused; later calls zero the offset, then cancel and
        // retarget it.
        if (animator == null) {
            animator = ValueAnimator.ofFloat(0, width);
            animator.addUpdateListener(updateListener);
        } else {
            curTextXForHighLightLrc = 0;
            animator.cancel();
            animator.setFloatValues(0, width);
        }
        animator.setDuration(drt);
        animator.setStartDelay((long) (drt * 0.3));
        animator.start();

    }

    private void stopScrollLrc() {
        if (animator != null) {
            animator.cancel();
        }
        curTextXForHighLightLrc = 0;
    }

    @Override
    public void setLrcScalingFactor(float lrcScalingFactor) {
    }

    @Override
    public void reset() {
        // Stops any running scroll so that computeScroll does not move the list again after it is
        // put back at the top.
        if (!scroller.isFinished()) {
            scroller.forceFinished(true);
        }
        seekTo(0, true, false);
        scrollTo(getScrollX(), 0);
        // With rows null, onDraw shows the placeholder, and onTouchEvent and seekTo return early.
        lrcRows = null;
        curRow = -1;
        lastRow = -1;
        invalidate();
    }

    @Override
    public void showPaintForTimeLine() {
        // Must be called for the drag time line to appear; onDraw skips the line while this paint
        // is null.
        paintForTimeLine = new Paint();
        paintForTimeLine.setColor(Color.parseColor(COLOR_FOR_TIME_LINE));
        paintForTimeLine.setTextSize(SIZE_FOR_TIME);
    }

    private void smoothScrollTo(int destY, int duration) {
        int scrollY = getScrollY();
        int delta = destY - scrollY;
        // Only the Y values matter: computeScroll applies getCurrY and ignores X.
        scroller.startScroll(getScrollX(), scrollY, getScrollX(), delta, duration);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.isFinished())
            return;
        if (scroller.computeScrollOffset()) {
            int oldX = getScrollY();
            int x = scroller.getCurrY();
            // While dragging, the finger owns the scroll position, so scroller values are dropped.
            if (oldX != x && !canDrag) {
                scrollTo(getScrollX(), x);
            }
            // The size transition completes after a third of the 1500 ms scroll: 250 ms gives 0.5
            // and 500 ms gives 1, while a 400 ms bounce ends at 0.8.
            curFraction = scroller.timePassed() * 3 / (float) DURATION_FOR_LRC_SCROLL;
            curFraction = Math.min(curFraction, 1);
            invalidate();
        }

    }

    ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // Each animation frame stores the new x offset of the wide current row and redraws.
            curTextXForHighLightLrc = (float) animation.getAnimatedValue();
            invalidate();
        }
    };

    public void setOnSeekToListener(OnSeekToListener onSeekToListener) {
        this.onSeekToListener = onSeekToListener;
    }

    public void setnotTouch(boolean notTouch) {
        this.notTouch = notTouch;
    }

    public void setOnLrcClickListener(OnLrcClickListener onLrcClickListener) {
        this.onLrcClickListener = onLrcClickListener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Listeners are removed and the animator is dropped; startScrollLrc creates a new one if a
        // lyric scrolls again.
        if (animator != null) {
            animator.removeAllUpdateListeners();
            animator = null;
        }
        if (lrcRows != null) {
            lrcRows.clear();
            lrcRows = null;
        }
        Log.d("--------------------411","----------"+DEFAULT_COLOR_FOR_HIGHT_LIGHT_LRC);
    }


    public interface OnSeekToListener {
        /**
         * Receives the time of the row chosen by dragging, as returned by LrcRow.getTime.
         */
        void onSeekTo(int progress);
    }

    public interface OnLrcClickListener {
        void onClick();
    }
}
