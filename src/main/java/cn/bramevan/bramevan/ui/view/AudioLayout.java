/*
 * Shows a row of AudioView items that scrolls sideways. One horizontal LinearLayout is the only
 * child of the scroll view; setData builds an AudioView for each AudioModel and appends it. Item
 * clicks are forwarded to one listener with the clicked view's id. Spacing is scaled from a
 * 1080-pixel-wide design to the actual screen width.
 */
package cn.bramevan.bramevan.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import cn.bramevan.bramevan.network.response.dto.AudioModel;
import cn.bramevan.bramevan.util.Constants;
import cn.bramevan.bramevan.util.ImageHelper;

import java.util.List;

/**
 * 音乐列表（水平滚动）
 */

public class AudioLayout extends HorizontalScrollView implements View.OnClickListener {

    LinearLayout mLineatLayout;
    private int marginLeft = 0;
    private int marginRight = 0;
    private int marginTop = 0;
    private int marginBottom = 0;
    private int padding = 0;
    private OnItemClickListener onAudioItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onAudioItemClickListener = onItemClickListener;
    }

    public AudioLayout(Context context) {
        super(context);
        initView(context);
    }

    public AudioLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AudioLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AudioLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        mLineatLayout = new LinearLayout(context);
        mLineatLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(mLineatLayout);

        // On a 720-pixel-wide screen, marginLeft is 720*70/1080 = 46.67, cut to 46, and padding is
        // 720*52/1080 = 34.67, cut to 34.
        marginLeft = (int) (Constants.SCREENW * 70d / 1080d);
        marginTop = (int) (Constants.SCREENW * 18d / 1080d);
        marginRight = (int) (Constants.SCREENW * 70d / 1080d);
        marginBottom = (int) (Constants.SCREENW * 44d / 1080d);
        padding = (int) (Constants.SCREENW * 52d / 1080d);

        // The horizontal padding gives the row its outer edges, which is why the first item gets
        // no left margin.
        mLineatLayout.setPadding(padding, 0, padding, 0);
    }

    public void addAudioView(AudioView audioView, int index) {
        mLineatLayout.addView(audioView);

        // After addView the item carries LinearLayout.LayoutParams, so the cast holds; the margins
        // are changed on that object in place.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) audioView.getLayoutParams();
        if (index == 0) {
            layoutParams.setMargins(0, marginTop, 0, marginBottom);

        } else {
            layoutParams.setMargins(marginLeft, marginTop, 0, marginBottom);
        }
    }

    public void clear() {
        mLineatLayout.removeAllViews();
    }

    public void setData(List<AudioModel> data) {
        int i;

        // Items are appended and indices restart at 0 on every call, so call clear first to
        // replace the list; otherwise a second batch repeats indices and its first item gets no
        // left margin.
        for (i = 0; i < data.size(); i++) {
            AudioModel song = data.get(i);

            AudioView audioView = new AudioView(getContext());
            audioView.setBackgroundPath(ImageHelper.generateAlbumIconUrl(song.getImgUrl()));
            audioView.setText(song.getTitle());
            audioView.setImageViewId(i);
            audioView.setOnClickListener(this);
            addAudioView(audioView, i);
        }
    }

    @Override
    public void onClick(View v) {
        // The listener is used without a null check, so it must be set before any item can be
        // clicked.
        onAudioItemClickListener.onAudioItemClick(this, v.getId());
    }

    public interface OnItemClickListener {
        void onAudioItemClick(ViewGroup parent, int id);
    }
}
