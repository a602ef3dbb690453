/*
 * A DialogFragment set up through setters before show(). In onCreateView it inflates the base
 * layout, subscribes to EventBus, applies the stored settings in initView, and installs a key
 * handler. Two buttons appear only when both positive and negative texts are non-empty; otherwise
 * one button shows the positive text. An updateLevel of 1 marks a forced update: the single button
 * stays open showing download text instead of dismissing, and Back exits the app. show() refuses
 * to add a second dialog under the same fragment tag. A notification event closes the dialog only
 * when its tag is 1.
 */
package cn.bramevan.bramevan.ui.view.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.transaction.event.MusicNotificationDismissDialogEvent;
import cn.bramevan.bramevan.ui.view.CustomTextView;
import cn.bramevan.bramevan.util.Utils;

import com.quavanex.utils.ActivityStack;
import com.zhy.android.percent.support.PercentFrameLayout;

import de.greenrobot.event.EventBus;

public class AppDialog extends DialogFragment {

    private int layout = -1;
    /**
     * Background drawable resource IDs for the two-button mode's buttons. A value of -1 keeps the
     * layout's own background.
     */
    private int positiveBtnColor = -1;
    private int negativeBtnColor = -1;
    private View.OnClickListener positiveListener;
    private View.OnClickListener negativeListener;
    /**
     * Set once the add transaction is committed, and cleared by dismiss() and onDestroyView.
     * Together with the tag lookup, it stops show() from adding this dialog twice.
     */
    private boolean isReallyAdded = false;
    private ClickableSpan clickableSpanListener;
    private CharSequence content;
    private CharSequence positive;
    private CharSequence negative;
    /**
     * Character range in the content text that receives the clickable span when setSpan has been
     * called.
     */
    private int start;
    private int end;
    private boolean isChangeColor;
    private int marginTop;
    /**
     * When extra is 0, the text view's line spacing is left as it is.
     */
    private float extra;
    private float multiplier;
    /**
     * Only the value 1 lets MusicNotificationDismissDialogEvent close the dialog.
     */
    private int tag = -1;
    /**
     * 1 means a forced update; any other value means a normal dialog.
     */
    private int updateLevel = 0;
    private String version;

    /**
     * Normal and pressed text colors for the cancel button. Both must differ from -1 for them to
     * be applied.
     */
    private int leftTextColorNormal = -1;
    private int leftTextColorPress = -1;

    private int rightTextColorNormal = -1;
    private int rightTextColorPress = -1;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Requested before the view is returned, because a window feature has to be requested
        // before the dialog's content is set.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_base_app, container);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Paired with the unregister call in onDestroyView, so each view creation registers
        // exactly once.
        EventBus.getDefault().register(this);
        initView(view);
        // Despite its name, this call only installs the key listener; nothing is pressed here.
        onBackPressed();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the texts and the flag lets show() add this instance again. Because the texts
        // are cleared, the setters must be called again to restore two-button mode.
        positive = null;
        negative = null;
        isReallyAdded = false;
        EventBus.getDefault().unregister(this);
    }

    private void initView(View view) {
        final CustomTextView contentTv = (CustomTextView) view.findViewById(R.id.contentTv);
        final CustomTextView submitBtn = (CustomTextView) view.findViewById(R.id.submitBtn);
        CustomTextView cancelBtn = (CustomTextView) view.findViewById(R.id.cancelBtn);
        final CustomTextView submitBtn1 = (CustomTextView) view.findViewById(R.id.submitBtn1);
        PercentFrameLayout dialogLayout = (PercentFrameLayout) view.findViewById(R.id.dialogLayout);
        // The cast requires dialogLayout to sit inside a LinearLayout in dialog_base_app.
        // marginTop defaults to 0.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) dialogLayout.getLayoutParams();
        layoutParams.setMargins(0, marginTop, 0, 0);
        if (!TextUtils.isEmpty(content)) {
            contentTv.setText(content);
            contentTv.setVisibility(View.VISIBLE);
        }

        // setContentLineSpacing supplies both values. A zero extra skips the call even if a
        // multiplier was given.
        if (0 != extra) {
            contentTv.setLineSpacing(extra, multiplier);
        }
        // Both texts are needed for two buttons. In every other case, including no texts at all,
        // the single button is used with the positive text.
        if (!TextUtils.isEmpty(positive) && !TextUtils.isEmpty(negative)) {
            submitBtn.setText(positive);
            submitBtn.setVisibility(View.VISIBLE);
            submitBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The caller's listener replaces this one and the click is fired again, so the
                    // caller receives this view before the dialog closes.
                    v.setOnClickListener(positiveListener);
                    v.performClick();
                    dismiss();
                }
            });
            cancelBtn.setText(negative);
            cancelBtn.setVisibility(View.VISIBLE);
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setOnClickListener(negativeListener);
                    v.performClick();
                    dismiss();
                }
            });
        } else {
            submitBtn1.setText(positive);
            submitBtn1.setVisibility(View.VISIBLE);
            submitBtn1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setOnClickListener(positiveListener);
                    v.performClick();
                    // For a forced update, the dialog stays up: the button is disabled so it
                    // cannot be tapped twice, and the message changes to a downloading notice.
                    if (isFourceUpdate(updateLevel)) {
                        submitBtn1.setEnabled(false);
                        contentTv.setText("正在下载\n请稍等...");
                    } else {
                        dismiss();
                    }
                }
            });
        }
        // These backgrounds apply only to the two-button pair, never to the single button.
        if (-1 != positiveBtnColor) {
            submitBtn.setBackgroundResource(positiveBtnColor);
        }

        if (-1 != negativeBtnColor) {
            cancelBtn.setBackgroundResource(negativeBtnColor);
        }

        if (-1 != leftTextColorNormal && -1 != leftTextColorPress) {

            // Utils.ColorState takes the pressed color first, then the normal color.
            cancelBtn.setTextColor(Utils.ColorState(getActivity(),leftTextColorPress,leftTextColorNormal));
        }
        if (-1 != rightTextColorNormal && -1 != rightTextColorPress) {
            submitBtn.setTextColor(Utils.ColorState(getActivity(),rightTextColorPress,rightTextColorNormal));
        }
        // toString() drops any spans already in the content, and the range start..end must lie
        // inside that text. The zero highlight color stops a tap from tinting the link.
        // LinkMovementMethod is what routes taps to the ClickableSpan.
        if (isChangeColor) {
            SpannableStringBuilder spanBuilder = new SpannableStringBuilder(contentTv.getText().toString());
            spanBuilder.setSpan(clickableSpanListener, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            contentTv.setHighlightColor(0);
            contentTv.setMovementMethod(LinkMovementMethod.getInstance());
            contentTv.setText(spanBuilder);
        }

    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    /**
     * The checked color is stored as the pressed color.
     */
    public void setLeftTextCheckedColor(int normal,int checked){
        this.leftTextColorNormal = normal;
        this.leftTextColorPress = checked;
    }
    public void setRightTextCheckedColor(int normal,int checked){
        this.rightTextColorNormal = normal;
        this.rightTextColorPress = checked;
    }

    private boolean isFourceUpdate(int updateLevel) {
        return 1 == updateLevel;
    }

    private void onBackPressed() {
        // The listener returns true for every key, so all keys are consumed and only Back is acted
        // on. For a forced update, Back calls ActivityStack's finishAllActivity and AppExit
        // instead of just closing the dialog.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (isFourceUpdate(updateLevel)) {
                        ActivityStack.getInstance().finishAllActivity();
                        ActivityStack.getInstance().AppExit(getActivity());
                    } else {
                        dismiss();
                    }
                }
                return true;
            }
        });
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setUpdateLevel(int updateLevel) {
        this.updateLevel = updateLevel;
    }

    public void setContent(CharSequence content) {
        this.content = content;
    }

    public void setContentLineSpacing(float extra, float multiplier) {
        this.extra = extra;
        this.multiplier = multiplier;
    }

    public void setMarginTop(int marginTop) {
        this.marginTop = marginTop;
    }

    /**
     * Turns on span mode. The range is applied to the content text in initView, using the listener
     * given to setClickableSpanListener.
     */
    public void setSpan(int start, int end) {
        isChangeColor = true;
        this.start = start;
        this.end = end;
    }

    public void setView(int layout) {
        this.layout = layout;
    }

    public void setClickableSpanListener(ClickableSpan clickableSpanListener) {
        this.clickableSpanListener = clickableSpanListener;
    }

    public void setPositiveButton(CharSequence text, View.OnClickListener listener) {
        this.positive = text;
        this.positiveListener = listener;
    }

    public void setNegativeButton(CharSequence text, View.OnClickListener listener) {
        this.negative = text;
        this.negativeListener = listener;
    }

    public void setPositiveBtnColor(int positiveBtnRes) {
        this.positiveBtnColor = positiveBtnRes;
    }

    public void setNegativeBtnColor(int negativeBtnRes) {
        this.negativeBtnColor = negativeBtnRes;

    }

    /**
     * A null or destroyed activity makes this return silently. isDestroyed exists only from API
     * 17, hence the version check. Any fragment already registered under "tag_app_dialog" blocks
     * the show, even another AppDialog instance.
     */
    public void show(final Activity activity) {

        if (activity == null)
            return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (activity.isDestroyed()) {
                return;
            }
        }
        Fragment prev = activity.getFragmentManager().findFragmentByTag("tag_app_dialog");
        if (isReallyAdded || prev != null) {
            return;
        }
        // The Thread object is used only as a Runnable. It runs at once if the caller is on the UI
        // thread and is posted otherwise, and the flag is set only when it runs.
        // commitAllowingStateLoss lets the add go through after the activity has saved its state.
        activity.runOnUiThread(new Thread() {
            @Override
            public void run() {
                super.run();
                FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
                ft.add(AppDialog.this, "tag_app_dialog");
                ft.commitAllowingStateLoss();
                isReallyAdded = true;
            }
        });
    }

    @Override
    public void dismiss() {
        dismissAllowingStateLoss();
        isReallyAdded = false;
    }

    /**
     * EventBus calls this on the main thread for each posted MusicNotificationDismissDialogEvent
     * while the view exists. Only a dialog whose tag is 1 closes.
     */
    public void onEventMainThread(MusicNotificationDismissDialogEvent createNotificationEvent) {
        if (1 == tag) {
            dismiss();
        }
    }
}
