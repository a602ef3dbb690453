/*
 * A RadioButton drawn in the app font. Each constructor sets the Typeface shared through
 * CustomTextView.getAppTypeface, which loads it on first use.
 */
package cn.bramevan.bramevan.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * 使用应用字体的 RadioButton
 */
public class CustomRadioButton extends RadioButton {

    public CustomRadioButton(Context context) {
        super(context);
        // Applied after super so a typeface given in XML is replaced by the shared one.
        setTypeface(CustomTextView.getAppTypeface(context));
    }

    public CustomRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(CustomTextView.getAppTypeface(context));
    }

    public CustomRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(CustomTextView.getAppTypeface(context));
    }
}
