/*
 * Builds a Dialog through its nested Builder, which inflates one layout holding two alternative
 * bodies: a pay body with one message and button, and a main body with a message or editable
 * file-name field and up to three buttons. The builder collects text, theme, listeners and flags
 * through chained setters. create() then picks the visible views, styles the buttons from
 * UBDialogTheme and wires each click to the positive or negative listener. The window sits at the
 * top, a quarter of the screen height down.
 */
package cn.bramevan.bramevan.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.com.solvinex.DensityUtils;
import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.ui.view.CustomEditText;
import cn.bramevan.bramevan.ui.view.CustomTextView;

import com.zhy.android.percent.support.PercentFrameLayout;
import com.zhy.android.percent.support.PercentLinearLayout;

public class UBDialog extends Dialog {

    public UBDialog(Context context) {
        super(context);
    }

    protected UBDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    protected UBDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Fields left unset stay null or false, so cancelable and canceledOnTouchOutside default to
     * false unless their setters are called.
     */
    protected static class Builder {

        private CharSequence message;
        private Context context;
        /**
         * Only the center button's click reads this, and that button is shown only with ONLE_RED.
         */
        private boolean isFourceUpdate;
        private String updateMessage;
        private String positiveButtonText;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private String negativeButtonText;
        private DialogInterface.OnClickListener negativeButtonClickListener;
        /**
         * Compared by identity against RECORD and ONLE_RED; null takes the plain-message,
         * two-button path and is passed to UBDialogTheme.getInstance as is.
         */
        private UBDialogTheme.Theme theme;
        private boolean cancelable;
        private boolean canceledOnTouchOutside;
        private DialogInterface.OnKeyListener onKeyListener;
        private CustomEditText etFileName;
        /**
         * When true, create shows only the pay body and applies no theme, button text or colors.
         */
        private Boolean layoutFlag = false;
        public Builder(Context context) {
            this.context = context;

        }

        public Builder(Context context,Boolean flag) {
            this.context = context;
            this.layoutFlag=flag;

        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setUpdateMessage(String updateMessage) {
            this.updateMessage = updateMessage;
            return this;
        }

        public Builder setTheme(UBDialogTheme.Theme theme) {
            this.theme = theme;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }


        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText, OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
            this.onKeyListener = onKeyListener;
            return this;
        }

        public Builder setFourceUpdate(boolean isFourceUpdate) {
            this.isFourceUpdate = isFourceUpdate;
            return this;
        }

        public CharSequence getMessage() {

            // Before create this returns the message given to setMessage; after create it returns
            // what the edit field holds, which the user may have changed in the RECORD theme.
            return etFileName==null?message:etFileName.getText().toString();
        }

        public UBDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            UBDialog dialog = new UBDialog(context, R.style.dialogStyle);

            View layout = inflater.inflate(R.layout.dialog_base_app, null);

            Window window = dialog.getWindow();
            window.setContentView(layout);
            WindowManager.LayoutParams params = window.getAttributes();
            // With top gravity, the y offset is measured from the top edge: on a 1920-pixel-tall
            // screen the dialog starts 480 pixels down.
            window.setGravity(Gravity.TOP);
            params.y = DensityUtils.getScreenH(context) / 4;
            window.setAttributes(params);

            // With the builder defaults, a dialog built without setCancelable or
            // setCanceledOnTouchOutside cannot be cancelled by back or an outside touch.
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            dialog.setCancelable(cancelable);
            dialog.setOnKeyListener(onKeyListener);

            PercentFrameLayout dialogLayout = (PercentFrameLayout) layout.findViewById(R.id.dialogLayout);
            PercentFrameLayout payDialogLayout = (PercentFrameLayout) layout.findViewById(R.id.pay_dialogLayout);
            CustomTextView payMessageTv = (CustomTextView) layout.findViewById(R.id.dialog_contentTV);
            CustomTextView okButton = (CustomTextView) layout.findViewById(R.id.dialog_button);
            CustomTextView  messageTv = (CustomTextView) layout.findViewById(R.id.contentTv);
            CustomTextView positiveButton = (CustomTextView) layout.findViewById(R.id.positiveBtn);
            CustomTextView negativeButton = (CustomTextView) layout.findViewById(R.id.negativeBtn);
            CustomTextView centerButton = (CustomTextView) layout.findViewById(R.id.positiveBtn1);
            PercentLinearLayout recordLayout= (PercentLinearLayout) layout.findViewById(R.id.recordLayout);
            ImageView lin_img = (ImageView)layout.findViewById(R.id.lin_img);
            // Stored in the builder so getMessage can read the typed text after the dialog is
            // shown.
            etFileName = (CustomEditText)layout.findViewById(R.id.etFileName);
                if(layoutFlag) {
                    dialogLayout.setVisibility(View.GONE);
                    payDialogLayout.setVisibility(View.VISIBLE);
                    payMessageTv.setText(message);
                }else {
                    dialogLayout.setVisibility(View.VISIBLE);
                    payDialogLayout.setVisibility(View.GONE);

                    if (theme == UBDialogTheme.Theme.RECORD) {
                        dialogLayout.setVisibility(View.VISIBLE);
                        payDialogLayout.setVisibility(View.GONE);
                        etFileName.setText(message);
                        // Puts the cursor after the prefilled name; an empty or null message puts
                        // it at 0, so length() is never called on null.
                        etFileName.setSelection(TextUtils.isEmpty(message) ? 0 : message.length());
                        recordLayout.setVisibility(View.VISIBLE);
                    } else {
                        dialogLayout.setVisibility(View.VISIBLE);
                        payDialogLayout.setVisibility(View.GONE);
                        messageTv.setText(message);
                        recordLayout.setVisibility(View.GONE);
                    }

                    // Colors and backgrounds come from the theme instance; negativeButtonText goes
                    // on both the negative and the center button.
                    UBDialogTheme instance = UBDialogTheme.getInstance(theme);

                    positiveButton.setText(positiveButtonText);
                    centerButton.setText(negativeButtonText);
                    negativeButton.setText(negativeButtonText);

                    positiveButton.setTextColor(instance.getPositiveTextColor());
                    centerButton.setTextColor(instance.getPositiveTextColor());
                    negativeButton.setTextColor(instance.getNegativeTextColor());

                    positiveButton.setBackgroundResource(instance.getPositiveBackground());
                    centerButton.setBackgroundResource(instance.getPositiveBackground());
                    negativeButton.setBackgroundResource(instance.getNegativeBackground());

                    // Every theme but ONLE_RED shows the positive and negative pair; ONLE_RED
                    // shows only the center button, which has negative text but positive styling
                    // and fires the positive listener.
                    if (theme != UBDialogTheme.Theme.ONLE_RED) {
                        positiveButton.setVisibility(View.VISIBLE);
                        negativeButton.setVisibility(View.VISIBLE);
                        centerButton.setVisibility(View.GONE);
                    } else {
                        dialogLayout.setVisibility(View.VISIBLE);
                        payDialogLayout.setVisibility(View.GONE);
                        positiveButton.setVisibility(View.GONE);
                        negativeButton.setVisibility(View.GONE);
                        centerButton.setVisibility(View.VISIBLE);
                    }

                    if (positiveButton.getVisibility() != View.VISIBLE && negativeButton.getVisibility() != View.VISIBLE && centerButton.getVisibility() != View.VISIBLE) {
                        lin_img.setVisibility(View.GONE);
                    } else {
                        lin_img.setVisibility(View.VISIBLE);
                    }
                }
            // The pay body's okButton and the positive button both send BUTTON_POSITIVE to the
            // same listener; with no positive listener these buttons get no click handler.
            if (positiveButtonClickListener != null ) {

                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The callbacks capture the final local dialog, so listeners receive the
                        // UBDialog itself as their DialogInterface.
                        positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                });
            }
            if (positiveButtonClickListener != null) {
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                });
            }
            if (positiveButtonClickListener != null) {
                centerButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);

                        // On a forced update, the center button is disabled after its first click
                        // and the message changes to updateMessage, so a second tap cannot fire
                        // the listener again.
                        if (isFourceUpdate) {
                            centerButton.setEnabled(false);
                            messageTv.setText(updateMessage);
                        }
                    }
                });
            }
            // Only this button reports BUTTON_NEGATIVE; the center button never does.
            if (negativeButtonClickListener != null) {
                negativeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                });
            }

            // Returned unshown; the caller calls show().
            return dialog;
        }

    }
}
