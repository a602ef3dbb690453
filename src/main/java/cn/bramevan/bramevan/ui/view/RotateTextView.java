/*
 * Text view drawn turned by DEGREES around its centre. Only the drawing turns, so the measured
 * size and touch area stay unrotated.
 */
package cn.bramevan.bramevan.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

/**
 * 旧版：绕中心旋转 DEGREES 度绘制的文字（关于页的版本号标签）。
 */
public class RotateTextView extends CustomTextView {

    public static final float DEGREES = -15f;

    public RotateTextView(Context context) {
        super(context);
    }

    public RotateTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // save and restore keep the rotation from carrying over into later drawing on the same
        // canvas.
        canvas.save();
        canvas.rotate(DEGREES, getWidth() / 2f, getHeight() / 2f);
        super.onDraw(canvas);
        canvas.restore();
    }
}
