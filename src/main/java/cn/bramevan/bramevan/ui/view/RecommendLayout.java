/*
 * A horizontally scrolling strip of recommendation cards held in one horizontal LinearLayout.
 * setAudioData and setAlbumData each build one card per model, with the card's view ID set to its
 * list index, and add it through addAudioView, which applies margins scaled to the screen width. A
 * click on any card reports that ID as the position to the registered listener. The setters append
 * cards without clearing, so callers call clear() first to replace the contents. The listener must
 * be set before a card can be clicked.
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

import cn.bramevan.bramevan.network.response.dto.AlbumModel;
import cn.bramevan.bramevan.network.response.dto.AudioModel;
import cn.bramevan.bramevan.util.Constants;

import java.util.List;

public class RecommendLayout extends HorizontalScrollView implements View.OnClickListener {

    /**
     * The scroll view's single child; every card goes into this row.
     */
    LinearLayout mLineatLayout;
    private int marginLeft = 0;
    private int marginRight = 0;
    private int marginTop = 0;
    private int marginBottom = 0;
    private int padding = 0;
    private OnItemClickListener onAudioItemClickListener;

    public RecommendLayout(Context context) {
        super(context);
        initView(context);
    }

    public RecommendLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RecommendLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RecommendLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    public void setOnAudioItemClickListener(OnItemClickListener onAudioItemClickListener) {
        this.onAudioItemClickListener = onAudioItemClickListener;
    }

    private void initView(Context context) {
        /* Create a new layout to add views into */
        mLineatLayout = new LinearLayout(context);
        mLineatLayout.setOrientation(LinearLayout.HORIZONTAL);

        addView(mLineatLayout);

        // Sizes are scaled from a 1080-pixel-wide design. With SCREENW = 720, the side margins are
        // (int)(44*720/1080) = 29, the top margin 12, the bottom margin 28, and the padding
        // (int)(52*720/1080) = 34.
        marginLeft = (int) (Constants.SCREENW * 44.0 / 1080.0);
        marginTop = (int) (Constants.SCREENW * 18.0 / 1080.0);
        marginRight = (int) (Constants.SCREENW * 44.0 / 1080.0);
        marginBottom = (int) (Constants.SCREENW * 42.0 / 1080.0);
        padding = (int) (Constants.SCREENW * 52.0 / 1080.0);
        // The padding gives the gap before the first card and after the last card, at both ends of
        // the row.
        mLineatLayout.setPadding(padding, 0, padding, 0);
    }

    /**
     * The card is added first because addView gives it LinearLayout.LayoutParams, and the cast on
     * the next line depends on that. Changing the params afterwards takes effect at the next
     * layout.
     */
    public void addAudioView(RecommendView audio, int index) {
        /* Simply add views to the layout */
        mLineatLayout.addView(audio);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) audio.getLayoutParams();
        // The first card takes no left margin because the row's left padding already supplies that
        // gap. Each later card gets marginLeft as spacing from the card before it.
        if (index == 0) {
            layoutParams.setMargins(0, marginTop, 0, marginBottom);
        } else {
            layoutParams.setMargins(marginLeft, marginTop, 0, marginBottom);
        }
    }

    public void clear() {
        mLineatLayout.removeAllViews();
    }

    public void setAudioData(List<AudioModel> list) {
        AudioModel audioModel;
        RecommendView audioView;
        // An empty list adds nothing. Because each card's ID is its index, a second call without
        // clear() repeats IDs already in use.
        for (int i = 0; i < list.size(); i++) {
            audioModel = list.get(i);

            audioView = new RecommendView(getContext());
            // The view ID carries the list position that onClick reports.
            audioView.setId(i);
            audioView.setBackgroundPath(audioModel.getImgUrl());
            audioView.setText(audioModel.getTitle());
            audioView.setImageViewId(i);
            audioView.setOnClickListener(this);
            this.addAudioView(audioView, i);

        }
    }

    /**
     * Album cards go through the same path. The call to addAudioView compiles only because
     * RecommendAlbumView is a RecommendView.
     */
    public void setAlbumData(List<AlbumModel> list) {
        AlbumModel albumModel;
        RecommendAlbumView audioView;
        for (int i = 0; i < list.size(); i++) {
            albumModel = list.get(i);

            audioView = new RecommendAlbumView(getContext());
            audioView.setBackgroundPath(albumModel.getImgUrl());
            audioView.setText(albumModel.getTitle());
            audioView.setId(i);
            audioView.setImageViewId(i);
            audioView.setOnClickListener(this);
            this.addAudioView(audioView, i);
        }

    }

    @Override
    public void onClick(View v) {
        // The position is the clicked card's view ID, which is its index in the list passed to the
        // set call that created it.
        onAudioItemClickListener.onRecommendItemClick(this, v.getId());
    }

    /**
     * Receives this strip and the index of the tapped card.
     */
    public interface OnItemClickListener {
        void onRecommendItemClick(ViewGroup parent, int position);
    }

}
