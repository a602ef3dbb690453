/*
 * A small replacement for com.baoyz.actionsheet.ActionSheet (the ActionSheetForAndroid library),
 * not the library itself: an android.app.Fragment that lays a dimmed overlay over the activity's
 * content with a column of buttons at the bottom (one per other-button title, then the cancel
 * button), built with the Builder calls the app makes. The back key, the cancel button and, when
 * allowed, a touch outside the buttons dismiss it as cancelled.
 */
package com.baoyz.actionsheet;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class ActionSheet extends Fragment implements View.OnClickListener {

    public interface ActionSheetListener {
        /** The sheet went away; isCancel is false when it went because a button was pressed. */
        void onDismiss(ActionSheet actionSheet, boolean isCancel);

        /** A button of setOtherButtonTitles was pressed; index follows their order. */
        void onOtherButtonClick(ActionSheet actionSheet, int index);
    }

    private static final String ARG_CANCEL_BUTTON_TITLE = "cancel_button_title";
    private static final String ARG_OTHER_BUTTON_TITLES = "other_button_titles";
    private static final String ARG_CANCELABLE_ONTOUCHOUTSIDE = "cancelable_ontouchoutside";
    private static final int CANCEL_BUTTON_ID = 100;
    private static final int BG_VIEW_ID = 10;

    private ActionSheetListener mListener;
    private boolean mDismissed = true;
    private boolean isCancel = true;
    private String mBackStackName;

    /**
     * The context is ignored in this stub, whereas the library's Builder keeps it and reads the
     * sheet's style from the activity's theme.
     */
    public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
        return new Builder(fragmentManager);
    }

    /** Adds the sheet over the activity's content under tag; it is put on the back stack. */
    public void show(FragmentManager manager, String tag) {
        if (!mDismissed) {
            return;
        }
        mDismissed = false;
        isCancel = true;
        mBackStackName = "actionsheet:" + System.identityHashCode(this);
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(android.R.id.content, this, tag);
        ft.addToBackStack(mBackStackName);
        ft.commit();
    }

    /** Removes the sheet; onDismiss follows once the fragment's view is gone. */
    public void dismiss() {
        if (mDismissed) {
            return;
        }
        mDismissed = true;
        getFragmentManager().popBackStack(mBackStackName, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    public void setActionSheetListener(ActionSheetListener listener) {
        mListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mDismissed = savedInstanceState.getBoolean("dismissed", true);
            mBackStackName = savedInstanceState.getString("back_stack_name");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("dismissed", mDismissed);
        outState.putString("back_stack_name", mBackStackName);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getActivity();
        Bundle args = getArguments();
        FrameLayout root = new FrameLayout(context);
        root.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // The dimmed background takes every touch, so nothing under the sheet can be pressed.
        View bg = new View(context);
        bg.setId(BG_VIEW_ID);
        // Here the colours, sizes and dimming are fixed and the sheet appears and goes at once,
        // whereas the library takes its look from the theme's action sheet style and slides the
        // panel in and out with the background fading.
        bg.setBackgroundColor(Color.argb(136, 0, 0, 0));
        bg.setOnClickListener(this);
        root.addView(bg, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setClickable(true);
        int pad = dp(10);
        panel.setPadding(pad, pad, pad, pad);
        FrameLayout.LayoutParams panelParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        panelParams.gravity = Gravity.BOTTOM;
        root.addView(panel, panelParams);

        String[] titles = args == null ? null : args.getStringArray(ARG_OTHER_BUTTON_TITLES);
        if (titles != null) {
            for (int i = 0; i < titles.length; i++) {
                Button button = createButton(context, titles[i], Color.rgb(0x1e, 0x82, 0xff));
                button.setId(CANCEL_BUTTON_ID + i + 1);
                panel.addView(button, buttonParams(i == 0 ? 0 : dp(2)));
            }
        }
        String cancelTitle = args == null ? null : args.getString(ARG_CANCEL_BUTTON_TITLE);
        if (cancelTitle != null) {
            Button cancel = createButton(context, cancelTitle, Color.rgb(0x33, 0x33, 0x33));
            cancel.setId(CANCEL_BUTTON_ID);
            panel.addView(cancel, buttonParams(dp(10)));
        }
        return root;
    }

    private Button createButton(Context context, String title, int textColor) {
        Button button = new Button(context);
        button.setText(title);
        button.setTextColor(textColor);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setBackgroundColor(Color.WHITE);
        button.setOnClickListener(this);
        return button;
    }

    private LinearLayout.LayoutParams buttonParams(int topMargin) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dp(48));
        params.topMargin = topMargin;
        return params;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == BG_VIEW_ID) {
            if (getArguments() != null && getArguments().getBoolean(ARG_CANCELABLE_ONTOUCHOUTSIDE)) {
                dismiss();
            }
            return;
        }
        if (v.getId() == CANCEL_BUTTON_ID) {
            dismiss();
            return;
        }
        isCancel = false;
        dismiss();
        if (mListener != null) {
            mListener.onOtherButtonClick(this, v.getId() - CANCEL_BUTTON_ID - 1);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Popping the back stack (dismiss or the back key) and the activity going away both end here.
        mDismissed = true;
        if (mListener != null) {
            mListener.onDismiss(this, isCancel);
        }
    }

    public static class Builder {

        private final FragmentManager mFragmentManager;
        private String mCancelButtonTitle;
        private String[] mOtherButtonTitles;
        private String mTag = "actionSheet";
        private boolean mCancelableOnTouchOutside;
        private ActionSheetListener mListener;

        public Builder(FragmentManager fragmentManager) {
            mFragmentManager = fragmentManager;
        }

        public Builder setCancelButtonTitle(String title) {
            mCancelButtonTitle = title;
            return this;
        }

        public Builder setOtherButtonTitles(String... titles) {
            mOtherButtonTitles = titles;
            return this;
        }

        public Builder setTag(String tag) {
            mTag = tag;
            return this;
        }

        public Builder setListener(ActionSheetListener listener) {
            mListener = listener;
            return this;
        }

        public Builder setCancelableOnTouchOutside(boolean cancelable) {
            mCancelableOnTouchOutside = cancelable;
            return this;
        }

        public ActionSheet show() {
            Bundle args = new Bundle();
            args.putString(ARG_CANCEL_BUTTON_TITLE, mCancelButtonTitle);
            args.putStringArray(ARG_OTHER_BUTTON_TITLES, mOtherButtonTitles);
            args.putBoolean(ARG_CANCELABLE_ONTOUCHOUTSIDE, mCancelableOnTouchOutside);
            ActionSheet sheet = new ActionSheet();
            sheet.setArguments(args);
            sheet.setActionSheetListener(mListener);
            sheet.show(mFragmentManager, mTag);
            return sheet;
        }
    }
}
