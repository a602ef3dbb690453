/*
 * ImageSpan that centres its drawable on the middle of the text instead of the baseline. getSize
 * widens the line's font metrics to fit the image around that middle and returns the drawable's
 * width. draw translates to the same middle before drawing.
 */
package cn.bramevan.bramevan.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * 与文字垂直居中对齐的 ImageSpan（默认 ImageSpan 按基线对齐，图标会偏下）。
 * 它替换所覆盖的第一个字符，所以调用方在文字前加一个空格给它占位。
 */
public class VerticalImageSpan extends ImageSpan {

    public VerticalImageSpan(Context context, int resourceId) {
        super(context, resourceId);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable drawable = getDrawable();
        // The width comes from the bounds' right edge, which equals the width when the bounds
        // start at 0.
        Rect rect = drawable.getBounds();
        if (fm != null) {
            Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
            // Centre the image on the text's middle line and grow the line if the image is taller.
            int fontHeight = pfm.descent - pfm.ascent;
            int drHeight = rect.bottom - rect.top;
            int centerY = pfm.ascent + fontHeight / 2;
            // For example, ascent -20 and descent 5 give a centerY of -8. A 30 px image then spans
            // -23 to 7, so ascent becomes -23 and descent becomes 7.
            fm.ascent = Math.min(pfm.ascent, centerY - drHeight / 2);
            fm.top = fm.ascent;
            fm.descent = Math.max(pfm.descent, centerY + drHeight / 2);
            fm.bottom = fm.descent;
        }
        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                     int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        canvas.save();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        int drHeight = drawable.getBounds().bottom - drawable.getBounds().top;
        // y is the baseline; the text's middle is at y + (ascent + descent) / 2.
        int transY = y + (fm.ascent + fm.descent) / 2 - drHeight / 2;
        // x moves the drawable to the span's start, and transY lines its middle up with the text's
        // middle.
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
