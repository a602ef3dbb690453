/*
 * Inflates a player menu entry with an icon and a caption, fills them from custom XML attributes,
 * and reports clicks on its inner layout to an OnBottomMenuClickListener. The only constructor
 * needs an AttributeSet, so the view is built from XML or from explicit attributes.
 */
package cn.bramevan.bramevan.ui.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import cn.bramevan.bramevan.R;

import com.zhy.android.percent.support.PercentLinearLayout;

/**
 * 自定义播放器底部的菜单
 */
public class MusiPlayerBottomMenuView extends PercentLinearLayout implements View.OnClickListener {

    private PercentLinearLayout bottomMenuLayout;
    private ImageView imageView;
    private CustomTextView textView;
    private OnBottomMenuClickListener listener;

    public MusiPlayerBottomMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MusiPlayerBottomMenuView);

        // Indices 0 to 2 follow R.styleable.MusiPlayerBottomMenuView; with no attributes the image
        // id is 0, the text null and the entry enabled.
        int image = typedArray.getResourceId(0, 0);
        String text = typedArray.getString(1);
        boolean enabled = typedArray.getBoolean(2, true);

        typedArray.recycle();

        View layout = LayoutInflater.from(context).inflate(R.layout.custom_player_bottom_menu, this, true);

        //取得menu图标和文字
        bottomMenuLayout=(PercentLinearLayout) layout.findViewById(R.id.bottomMenuLayout);
        imageView=(ImageView) layout.findViewById(R.id.imageView);
        textView = (CustomTextView) layout.findViewById(R.id.textView);

        imageView.setImageResource(image);
        textView.setText(text);

        bottomMenuLayout.setOnClickListener(this);
        // Goes through the override below so the flag reaches each child; that override uses the
        // children assigned just above.
        setEnabled(enabled);
    }

    public void setImageResource(int image) {
        imageView.setImageResource(image);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    public void setTextColor(ColorStateList colors) {
        textView.setTextColor(colors);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Disabling the inner layout also stops its clicks, so onClick is not called while the
        // entry is disabled.
        super.setEnabled(enabled);
        imageView.setEnabled(enabled);
        textView.setEnabled(enabled);
        bottomMenuLayout.setEnabled(enabled);
    }

    public String getText() {
        return textView.getText().toString();
    }

    @Override
    public void onClick(View v) {
        // Passes this view, not the inner layout that was clicked, so one listener can tell
        // several entries apart.
        listener.onBottomMenuClick(this);
    }

    public void setOnBottomMenuClickListener(OnBottomMenuClickListener listener) {
        this.listener = listener;
    }

    public interface OnBottomMenuClickListener {
        void onBottomMenuClick(View view);
    }
}
