/*
 * Collects dialog settings with defaults (BLUE_RED theme, cancelable, canceled on outside touch,
 * dismiss on click) and turns them into a UBDialog through UBDialog.Builder in show(). Each button
 * click first dismisses the dialog when isDismiss holds, then forwards to one listener: the
 * OnDialogListener if set, otherwise the OnRecordDialogListener, which also gets the builder's
 * current message. Setters return this so calls chain. All settings must be in place before show,
 * which copies them into a new builder each time.
 */
package cn.bramevan.bramevan.ui.view.dialog;

import android.content.Context;
import android.content.DialogInterface;

public class UBDialogHelper {

    private CharSequence message;
    private String updateMessage;
    private String positiveString;
    private String negativeString;
    private Context context;
    private OnDialogListener listener;
    private OnRecordDialogListener onRecordDialogListener;
    private UBDialogTheme.Theme theme = UBDialogTheme.Theme.BLUE_RED;
    private boolean cancelable = true;
    /**
     * When false, button clicks leave the dialog open and the listener must dismiss it.
     */
    private boolean isDismiss = true;
    private boolean canceledOnTouchOutside = true;
    private DialogInterface.OnKeyListener onKeyListener;
    private boolean isFourceUpdate;
    /**
     * Passed to the builder's flag constructor, where true selects the pay body layout.
     */
    private Boolean dialogFlag = false;

    protected UBDialogHelper(Context context) {
        this.context = context;
    }

    protected UBDialogHelper(Context context,Boolean flag) {
        this.context = context;
        this.dialogFlag=flag;
    }

    protected UBDialogHelper setTheme(UBDialogTheme.Theme theme) {
        this.theme = theme;
        return this;
    }

    protected UBDialogHelper setMessage(CharSequence message) {
        this.message = message;
        return this;
    }

    public UBDialogHelper setUpdateMessage(String updateMessage) {
        this.updateMessage = updateMessage;
        return this;
    }

    public UBDialogHelper setFourceUpdate(boolean isFourceUpdate) {
        this.isFourceUpdate = isFourceUpdate;
        return this;
    }
    public UBDialogHelper setDismiss(boolean isDismiss) {
        this.isDismiss = isDismiss;
        return this;
    }

    protected UBDialogHelper setPositiveString(String positiveString) {
        this.positiveString = positiveString;
        return this;
    }

    protected UBDialogHelper setNegativeString(String negativeString) {
        this.negativeString = negativeString;
        return this;
    }

    public UBDialogHelper setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    protected UBDialogHelper setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        return this;
    }

    protected UBDialogHelper setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
        this.onKeyListener = onKeyListener;
        return this;
    }

    protected void show() {
        // final so the click callbacks can call builder.getMessage(), which after create returns
        // the edit field's current text; a user who edits the name to "take2" gets "take2" passed
        // to the record listener.
        final UBDialog.Builder builder = new UBDialog.Builder(context,dialogFlag);
        builder.setMessage(message)
                .setUpdateMessage(this.updateMessage)
                .setFourceUpdate(isFourceUpdate).setPositiveButton(positiveString, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Dismiss runs before the listener call, so the listener sees a dialog that is
                // already dismissed.
                if (isDismiss) {
                    dialog.dismiss();
                }
                // If both listeners are set, only the OnDialogListener is called; the record
                // listener is reached only when listener is null.
                if (listener != null) {
                    listener.dialogPositiveListener(dialog, which);
                } else if (onRecordDialogListener != null) {
                    onRecordDialogListener.dialogPositiveListener(dialog, which, builder.getMessage());
                }
            }
        }).setNegativeButton(negativeString, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (isDismiss) {
                    dialog.dismiss();
                }
                if (listener != null) {
                    listener.dialogNegativeListener(dialog, which);
                } else if (onRecordDialogListener != null) {
                    onRecordDialogListener.dialogNegativeListener(dialog, which, builder.getMessage());
                }
            }
        })
                .setTheme(theme)
                .setCanceledOnTouchOutside(canceledOnTouchOutside)
                .setCancelable(cancelable)
                .setOnKeyListener(onKeyListener)
                .create()
                .show();
    }

    /**
     * The two overloads fill separate fields, and setting one does not clear the other, so the
     * order of precedence in show applies.
     */
    protected UBDialogHelper setOnDiaLogListener(OnDialogListener listener) {
        this.listener = listener;
        return this;
    }

    protected UBDialogHelper setOnDiaLogListener(OnRecordDialogListener onRecordDialogListener) {
        this.onRecordDialogListener = onRecordDialogListener;
        return this;
    }

    public interface OnDialogListener {
        void dialogPositiveListener(DialogInterface dialogInterface, int integer);

        void dialogNegativeListener(DialogInterface dialogInterface, int integer);
    }


    /**
     * Same callbacks as OnDialogListener, plus the text that UBDialog.Builder.getMessage returns
     * at click time.
     */
    public interface OnRecordDialogListener {
        void dialogPositiveListener(DialogInterface dialogInterface, int integer, CharSequence message);

        void dialogNegativeListener(DialogInterface dialogInterface, int integer, CharSequence message);
    }

}
