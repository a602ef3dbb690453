/*
 * A horizontally scrolling strip of scene or album cards inside one horizontal LinearLayout, sized
 * from the screen width. setData turns each SceneModel into a SceneView whose image URL is built
 * by ImageHelper, and setAlbumData turns each album into a RecommendAlbumView. Both give each card
 * its list index as its view ID and add it through addSceneView. A click reports that ID to the
 * listener, which must be set before a card can be clicked. The setters append cards, so clear()
 * comes first when replacing the contents.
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
import cn.bramevan.bramevan.network.response.dto.SceneModel;
import cn.bramevan.bramevan.network.ximalaya.entities.XimalayaAlbum;
import cn.bramevan.bramevan.util.Constants;
import cn.bramevan.bramevan.util.ImageHelper;

import java.util.List;

public class SceneLayout extends HorizontalScrollView implements View.OnClickListener {

    /**
     * The scroll view's only child; every card is added to this row.
     */
    LinearLayout mLineatLayout;
    private int marginLeft = 0;
    private int marginRight = 0;
    private int marginTop = 0;
    private int marginBottom = 0;
    private OnItemClickListener onItemClickListener;

    public SceneLayout(Context context) {
        super(context);
        initView(context);
    }

    public SceneLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SceneLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SceneLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private void initView(Context context) {
        /* Create a new layout to add views into */
        mLineatLayout = new LinearLayout(context);
        mLineatLayout.setOrientation(LinearLayout.HORIZONTAL);

        addView(mLineatLayout);

        // Scaled from a 1080-pixel-wide design. With SCREENW = 720, this gives a side margin of
        // (int)(38*720/1080) = 25, a top margin of 12 and a bottom margin of (int)(44*720/1080) =
        // 29.
        marginLeft = (int) (Constants.SCREENW * 38.0 / 1080.0);
        marginTop = (int) (Constants.SCREENW * 18.0 / 1080.0);
        marginRight = (int) (Constants.SCREENW * 38.0 / 1080.0);
        marginBottom = (int) (Constants.SCREENW * 44.0 / 1080.0);

        // Only right padding is set, equal to the side margin. Every card, including the first,
        // already takes marginLeft, so the gaps at both ends match.
        mLineatLayout.setPadding(0, 0, marginRight, 0);

    }

    /**
     * Adding first gives the child LinearLayout.LayoutParams, which the cast on the next line
     * depends on. Unlike the recommendation strip, the first card here is not treated specially.
     */
    public void addSceneView(View child) {

        /* Simply add views to the layout */
        mLineatLayout.addView(child);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) child.getLayoutParams();

        layoutParams.setMargins(marginLeft, marginTop, 0, marginBottom);
    }

    public void clear() {
        mLineatLayout.removeAllViews();
    }

    public void setData(List<SceneModel> list) {
        SceneModel sceneModel;
        SceneView sceneView;
        for (int i = 0; i < list.size(); i++) {
            sceneModel = list.get(i);
            sceneView = new SceneView(getContext());
            // The stored image value is passed through ImageHelper to build the URL the card
            // loads.
            sceneView.setBackgroundPath(ImageHelper.generateSceneImgeUrl(sceneModel.getImgUrl()));
            sceneView.setText(sceneModel.getTitle());
            sceneView.setId(i);
            sceneView.setOnClickListener(this);
            this.addSceneView(sceneView);
        }
    }

    /**
     * The list elements are assigned to an AlbumModel variable, which compiles only because
     * XimalayaAlbum is an AlbumModel.
     */
    public void setAlbumData(List<XimalayaAlbum> list) {
        AlbumModel albumModel;
        RecommendAlbumView audioView;

        for (int i = 0; i < list.size(); i++) {
            albumModel = list.get(i);

            audioView = new RecommendAlbumView(getContext());
            audioView.setBackgroundPath(albumModel.getImgUrl());
            audioView.setText(albumModel.getTitle());
            audioView.setImageViewId(i);
            audioView.setOnClickListener(this);
            // The ID set here is the index that onClick reports.
            audioView.setId(i);

            this.addSceneView(audioView);
        }

    }

    @Override
    public void onClick(View v) {
        // The position is the tapped card's view ID, its index in the list passed to the set call
        // that built it.
        onItemClickListener.onItemClick(this, v.getId());
    }

    public interface OnItemClickListener {
        void onItemClick(ViewGroup parent, int position);
    }

}
