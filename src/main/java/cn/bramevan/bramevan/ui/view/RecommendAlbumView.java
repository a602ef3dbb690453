/*
 * Supplies the album layout resource to RecommendView through getViewResId and adds nothing else.
 */
package cn.bramevan.bramevan.ui.view;

import android.content.Context;

import cn.bramevan.bramevan.R;

/**
 * 推荐专辑视图组件
 */
public class RecommendAlbumView extends RecommendView {
    public RecommendAlbumView(Context context) {
        super(context);
    }

    @Override
    protected int getViewResId() {
        return R.layout.custom_album_view;
    }
}
