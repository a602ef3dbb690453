/*
 * Draws a 48dp round lock button whose outer ring fills while a finger stays down, and fires the
 * long-click listener once the ring is full. ACTION_DOWN records the start time and posts the tick
 * runnable. The tick recomputes progress from elapsed time each frame, redraws, and reposts itself
 * until the fill reaches 1. ACTION_UP, ACTION_CANCEL and detaching clear the pressing flag and
 * remove pending ticks, so a released press never fires. The state is held in pressStart, pressing
 * and progress, which tick and onDraw share on the UI thread.
 */
package cn.bramevan.bramevan.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 长按解锁按钮：按住时外圈进度逐渐画满，画满 (LONG_PRESS_TIME 毫秒) 后触发 OnLongClickListener；
 * 中途松开则进度清零、不触发。
 */
public class LongPressView extends View {

    /**
     * Time the finger must stay down before performLongClick runs. Progress is elapsed time
     * divided by this, so 750 ms into a press gives 0.5, a half ring.
     */
    public static final long LONG_PRESS_TIME = 1500L;
    /**
     * Delay between ticks, about one frame at 60 frames per second.
     */
    private static final long FRAME_TIME = 16L;

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint lockPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();

    private long pressStart;
    private boolean pressing;
    /**
     * 0..1, how much of the ring is filled.
     */
    private float progress;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!pressing) {
                return;
            }
            // Progress comes from wall-clock time rather than a count of ticks, so late ticks do
            // not slow the fill; min caps it at 1.
            progress = Math.min(1f, (System.currentTimeMillis() - pressStart) / (float) LONG_PRESS_TIME);
            invalidate();
            // Pressing is cleared and the ring reset before the listener runs, so the same press
            // cannot fire again and the ring shows empty afterwards.
            if (progress >= 1f) {
                pressing = false;
                progress = 0f;
                performLongClick();
                invalidate();
            } else {
                postDelayed(this, FRAME_TIME);
            }
        }
    };

    public LongPressView(Context context) {
        super(context);
        init();
    }

    public LongPressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LongPressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(3 * density);
        circlePaint.setColor(0x66FFFFFF);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(3 * density);
        progressPaint.setColor(0xFFF37200);
        lockPaint.setColor(Color.WHITE);
        setClickable(true);
        setLongClickable(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressing = true;
                pressStart = System.currentTimeMillis();
                progress = 0f;
                // Removing any queued tick first keeps a single tick chain running, even if a new
                // down arrives before the old chain ended.
                removeCallbacks(tick);
                post(tick);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pressing = false;
                progress = 0f;
                removeCallbacks(tick);
                invalidate();
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        pressing = false;
        removeCallbacks(tick);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = circlePaint.getStrokeWidth();
        float w = getWidth();
        float h = getHeight();
        // Subtracting the stroke width keeps the ring inside the view. For example, a 144 px
        // square with a 9 px stroke gives a radius of 63.
        float radius = Math.min(w, h) / 2f - stroke;
        float cx = w / 2f;
        float cy = h / 2f;
        canvas.drawCircle(cx, cy, radius, circlePaint);
        if (progress > 0f) {
            arcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
            // The arc starts at -90 degrees, the top, and sweeps clockwise by 360 times progress.
            canvas.drawArc(arcRect, -90f, 360f * progress, false, progressPaint);
        }
        // A plain padlock: the body and the shackle.
        float body = radius * 0.8f;
        canvas.drawRect(cx - body / 2f, cy - body / 6f, cx + body / 2f, cy + body / 2f, lockPaint);
        // lockPaint switches to stroke for the shackle and back to fill at the end, so the next
        // draw's body rectangle is filled again.
        lockPaint.setStyle(Paint.Style.STROKE);
        lockPaint.setStrokeWidth(stroke);
        arcRect.set(cx - body / 3f, cy - body / 2f - body / 6f, cx + body / 3f, cy + body / 6f);
        canvas.drawArc(arcRect, 180f, 180f, false, lockPaint);
        lockPaint.setStyle(Paint.Style.FILL);
    }
}
