/*
 * Tab button built in code: a centred CustomTextView fills the frame, and a 3dp orange bar sits at
 * the bottom. The bar starts hidden; ImagVisible shows it and ImagViewGone hides it.
 */
package cn.bramevan.bramevan.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 旧版：场景页的标签按钮，文字加上底部的选中指示条（ImagVisible 显示、ImagViewGone 隐藏）。
 */
public class SceneButFrameLayout extends FrameLayout {

    private final CustomTextView textView;
    private final View indicator;

    public SceneButFrameLayout(Context context) {
        this(context, null);
    }

    public SceneButFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        textView = new CustomTextView(context);
        textView.setTextColor(0xFF333333);
        textView.setGravity(Gravity.CENTER);
        // The text is added first, so the bar added after it draws on top along the bottom edge.
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        indicator = new View(context);
        indicator.setBackgroundColor(0xFFF37200);
        // The bar starts hidden, so a new tab shows as unselected until ImagVisible is called.
        indicator.setVisibility(GONE);
        addView(indicator, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (3 * density), Gravity.BOTTOM));
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public CharSequence getText() {
        return textView.getText();
    }

    public void ImagVisible() {
        indicator.setVisibility(VISIBLE);
    }

    public void ImagViewGone() {
        indicator.setVisibility(GONE);
    }
}
