/*
 * Shows text cut to COLLAPSED_LINES lines with a toggle label under it. setText first lays the
 * text out with no line limit, then a Runnable posted to the content view reads the line count
 * and, only for longer text, shows the toggle and collapses it. Each tap on the toggle flips
 * expanded, and applyState then sets the line limit and the label together.
 */
package cn.bramevan.bramevan.ui.activities.pay;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import cn.bramevan.bramevan.ui.view.CustomTextView;

/**
 * 可展开的说明文字：收起时最多显示 COLLAPSED_LINES 行，文字更长时下方显示“展开”/“收起”切换。
 */
public class ExpandTextView extends LinearLayout implements View.OnClickListener {

    public static final int COLLAPSED_LINES = 3;

    private CustomTextView contentTv;
    private CustomTextView toggleTv;
    private boolean expanded;

    public ExpandTextView(Context context) {
        super(context);
        init(context);
    }

    public ExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ExpandTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        contentTv = new CustomTextView(context);
        contentTv.setTextColor(0xFF666666);
        contentTv.setEllipsize(TextUtils.TruncateAt.END);
        addView(contentTv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        toggleTv = new CustomTextView(context);
        toggleTv.setTextColor(0xFFF37200);
        // Stays hidden for short text, so onClick can only run once setText has found more than
        // COLLAPSED_LINES lines.
        toggleTv.setVisibility(GONE);
        toggleTv.setOnClickListener(this);
        addView(toggleTv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Shows the text collapsed. The toggle appears once the laid-out text turns out to need more
     * than COLLAPSED_LINES lines.
     */
    public void setText(CharSequence text) {
        expanded = false;
        // The limit is lifted first so that the posted line count reflects the full text, not the
        // previous collapsed height.
        contentTv.setMaxLines(Integer.MAX_VALUE);
        contentTv.setText(text);
        toggleTv.setVisibility(GONE);
        // Posted so the count is read after layout: text of 5 lines shows 展开 and is cut to 3,
        // while text of 3 lines keeps the toggle hidden.
        contentTv.post(new Runnable() {
            @Override
            public void run() {
                if (contentTv.getLineCount() > COLLAPSED_LINES) {
                    toggleTv.setVisibility(VISIBLE);
                    applyState();
                }
            }
        });
    }

    public CharSequence getText() {
        return contentTv.getText();
    }

    @Override
    public void onClick(View v) {
        expanded = !expanded;
        applyState();
    }

    private void applyState() {
        contentTv.setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
        toggleTv.setText(expanded ? "收起" : "展开");
    }
}
