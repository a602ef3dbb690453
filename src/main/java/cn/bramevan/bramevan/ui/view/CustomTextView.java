/*
 * A TextView that draws in a font loaded from the app assets and kept in one static Typeface,
 * shared with the other custom widgets. setBold turns a painted bold on and off.
 */
package cn.bramevan.bramevan.ui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 使用应用字体 (assets/fonts/Yuanti-SC-Regular.ttf) 的 TextView，可切换粗体。
 */
public class CustomTextView extends TextView {

    /**
     * The app font, read from the assets once and shared by every view that uses it.
     */
    public static final String FONT_PATH = "fonts/Yuanti-SC-Regular.ttf";
    /**
     * Null until the first getAppTypeface call and never replaced after that.
     */
    private static Typeface appTypeface;

    public CustomTextView(Context context) {
        super(context);
        init(context);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setTypeface(getAppTypeface(context));
    }

    /**
     * Synchronized so that two first calls cannot both create the font.
     */
    public static synchronized Typeface getAppTypeface(Context context) {
        if (appTypeface == null) {
            appTypeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), FONT_PATH);
        }
        return appTypeface;
    }

    /**
     * 设置是否粗体（伪粗体，字体本身不变）
     */
    public void setBold(boolean bold) {
        getPaint().setFakeBoldText(bold);
        // The view is invalidated because changing the paint alone does not trigger a redraw.
        invalidate();
    }
}
