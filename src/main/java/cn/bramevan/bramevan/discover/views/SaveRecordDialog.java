/*
 * A borderless dialog fragment, which cannot be cancelled by touching outside it, for naming a
 * recording and then saving or deleting it. Callers set the preset name and both click listeners
 * before show(), because initView copies them into the views only when the view is created. show()
 * adds the fragment on the UI thread, and isReallyAdded blocks a second add until dismiss() or
 * onDestroyView() clears it.
 */
package cn.bramevan.bramevan.discover.views;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.ui.view.CustomTextView;

public class SaveRecordDialog extends DialogFragment {

    private View.OnClickListener saveOnclickListener;
    private View.OnClickListener deleteOnclickListener;

    private CustomTextView btnDelete;
    private CustomTextView btnSave;

    private EditText etFileName;

    private boolean isReallyAdded;

    private String fileName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        View rootView = inflater.inflate(R.layout.dialog_save_record, container);
        getDialog().getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        initView(rootView);

        // 禁止onTouch
        this.setCancelable(false);

        return rootView;
    }

    private void initView(View rootView) {
        btnDelete = (CustomTextView) rootView.findViewById(R.id.deleteBtn);
        btnSave = (CustomTextView) rootView.findViewById(R.id.saveBtn);

        etFileName = (EditText) rootView.findViewById(R.id.etFileName);

        // The listeners are read from the fields at this point, so a listener set after the view
        // exists does not reach the buttons.
        btnDelete.setOnClickListener(deleteOnclickListener);
        btnSave.setOnClickListener(saveOnclickListener);

        etFileName.setText(fileName);
        // This puts the cursor after the preset name, for example after 7 characters for
        // "track01". A null or empty name puts it at 0, so length() is never called on null.
        etFileName.setSelection(TextUtils.isEmpty(fileName) ? 0 : fileName.length());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the guard here lets show() add the fragment again once its view is gone.
        isReallyAdded = false;
    }

    public String getRecordFileName() {
        // etFileName is assigned only in initView, so this method needs the view to exist.
        return etFileName.getText().toString();
    }

    public void setRecordFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setOnSaveButtonClick(View.OnClickListener onClickListener) {
        this.saveOnclickListener = onClickListener;
    }

    public void setOnDeleteButtonClick(View.OnClickListener onClickListener) {
        this.deleteOnclickListener = onClickListener;
    }

    /**
     * 显示保存录音对话框
     */
    public void show(final Activity activity) {
        boolean isDestroyed = false;
        // Activity.isDestroyed() exists only from API 17, so older releases rely on the null check
        // and the guard alone.
        if (activity != null && Build.VERSION.SDK_INT >= 17) {
            isDestroyed = activity.isDestroyed();
        }
        if (activity == null || isDestroyed || isReallyAdded)
            return;
        // runOnUiThread calls run() on the UI thread, and runs it at once if already there. No
        // separate thread is started.
        activity.runOnUiThread(new Thread() {
            @Override
            public void run() {
                super.run();
                FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
                ft.add(SaveRecordDialog.this, "tag_app_dialog");
                // Allowing state loss lets the add go through even after the activity has saved
                // its state.
                ft.commitAllowingStateLoss();
                isReallyAdded = true;
            }
        });

    }

    private boolean isFourceUpdate(int updateLevel) {
        return (updateLevel == 1);
    }

    @Override
    public void dismiss() {
        // This dismisses even after state is saved, and it resets the guard for the next show().
        dismissAllowingStateLoss();
        isReallyAdded = false;
    }
}
