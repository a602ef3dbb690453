package cn.bramevan.bramevan.ui.view;

import android.content.Context;

/**
 * AudioLayout 中的单曲卡片：与 RecommendView 相同的图片 + 标题卡片。
 */
public class AudioView extends RecommendView {

    public AudioView(Context context) {
        super(context);
    }
}
