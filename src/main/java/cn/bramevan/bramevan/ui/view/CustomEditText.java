/*
 * An EditText that applies the app font from CustomTextView.getAppTypeface after each
 * constructor's super call, so all three creation paths share one cached Typeface.
 */
package cn.bramevan.bramevan.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 使用应用字体的 EditText
 */
public class CustomEditText extends EditText {

    public CustomEditText(Context context) {
        super(context);
        setTypeface(CustomTextView.getAppTypeface(context));
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set after super so it replaces any typeface given through XML attributes.
        setTypeface(CustomTextView.getAppTypeface(context));
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(CustomTextView.getAppTypeface(context));
    }
}
