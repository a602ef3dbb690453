/*
 * Draws a 60dp grey ring with an arc for progress over max, and the whole percent in the middle.
 * setMax and setProgress keep progress within 0..max under the object's lock and request a redraw
 * with postInvalidate. onDraw copies both values under the same lock, so values set from a worker
 * thread are drawn as one consistent pair.
 */
package cn.bramevan.bramevan.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度条：灰色底环上按 progress / max 画出进度弧，中间显示百分比。
 * progress 超出 0..max 时按边界显示。
 */
public class RoundProgressBar extends View {

    private final Paint roundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * setMax accepts only values above 0, so the divisions by max in onDraw never divide by zero.
     */
    private int max = 100;
    private int progress;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        roundPaint.setStyle(Paint.Style.STROKE);
        roundPaint.setStrokeWidth(4 * density);
        roundPaint.setColor(0xFFDDDDDD);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(4 * density);
        progressPaint.setColor(0xFFF37200);
        textPaint.setColor(0xFF333333);
        textPaint.setTextSize(12 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public synchronized int getMax() {
        return max;
    }

    public synchronized void setMax(int max) {
        if (max > 0) {
            this.max = max;
            // Lowering max pulls progress down with it, so progress stays within 0..max.
            this.progress = Math.min(progress, max);
            postInvalidate();
        }
    }

    public synchronized int getProgress() {
        return progress;
    }

    /**
     * Values below 0 show as 0 and values above max as max. Safe to call from any thread.
     */
    public synchronized void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(progress, max));
        postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (60 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = roundPaint.getStrokeWidth();
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The radius is half the shorter side less the stroke, which keeps the ring inside a
        // non-square view.
        float radius = Math.min(cx, cy) - stroke;
        canvas.drawCircle(cx, cy, radius, roundPaint);
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        int currentProgress;
        int currentMax;
        synchronized (this) {
            currentProgress = progress;
            currentMax = max;
        }
        // The product is float before the division, so the sweep keeps fractions; 25 of 100 gives
        // 90 degrees.
        canvas.drawArc(oval, -90f, 360f * currentProgress / currentMax, false, progressPaint);
        // Integer arithmetic rounds the percent down, so 2 of 3 shows 66%.
        String text = (currentProgress * 100 / currentMax) + "%";
        // Moving the baseline by half of descent plus ascent centres the text vertically on cy.
        canvas.drawText(text, cx, cy - (textPaint.descent() + textPaint.ascent()) / 2f, textPaint);
    }
}
