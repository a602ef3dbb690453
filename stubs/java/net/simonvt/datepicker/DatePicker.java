/*
 * A small replacement for net.simonvt.datepicker.DatePicker (the android-datepicker backport), not
 * the library itself: a FrameLayout holding the platform android.widget.DatePicker in spinner
 * mode, with the members DatePickerPopupWindow calls. Months are 0-based, as in the platform.
 */
package net.simonvt.datepicker;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class DatePicker extends FrameLayout {

    /** Told when the user (or updateDate) changes the date. */
    public interface OnDateChangedListener {
        void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth);
    }

    private final android.widget.DatePicker picker;

    public DatePicker(Context context) {
        this(context, null);
    }

    public DatePicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DatePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (Build.VERSION.SDK_INT >= 21) {
            // Widget.DatePicker selects the spinner mode (year, month and day wheels).
            picker = new android.widget.DatePicker(context, null, 0, android.R.style.Widget_DatePicker);
        } else {
            picker = new android.widget.DatePicker(context);
        }
        addView(picker, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** Sets the date and the listener told of later changes. */
    public void init(int year, int monthOfYear, int dayOfMonth, final OnDateChangedListener listener) {
        picker.init(year, monthOfYear, dayOfMonth, listener == null ? null
                : new android.widget.DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(android.widget.DatePicker view, int y, int m, int d) {
                        listener.onDateChanged(DatePicker.this, y, m, d);
                    }
                });
    }

    public void updateDate(int year, int month, int dayOfMonth) {
        picker.updateDate(year, month, dayOfMonth);
    }

    /** The earliest date that can be picked, in milliseconds since the epoch. */
    public void setMinDate(long minDate) {
        picker.setMinDate(minDate);
    }

    public void setCalendarViewShown(boolean shown) {
        picker.setCalendarViewShown(shown);
    }

    public int getYear() {
        return picker.getYear();
    }

    /** @return the month, 0 for January */
    public int getMonth() {
        return picker.getMonth();
    }

    public int getDayOfMonth() {
        return picker.getDayOfMonth();
    }
}
