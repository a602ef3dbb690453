package cn.bramevan.bramevan.ui.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import cn.bramevan.bramevan.R;

/**
 * 推荐卡片：相框图片 (BorderImageView，带左上角标签) + 标题。
 * 子类通过 getViewResId() 换用自己的布局，布局中需有 recommend_image 与 recommend_text。
 */
public class RecommendView extends LinearLayout {

    private BorderImageView imageView;
    private CustomTextView textView;

    public RecommendView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        LayoutInflater.from(context).inflate(getViewResId(), this);
        imageView = (BorderImageView) findViewById(R.id.recommend_image);
        textView = (CustomTextView) findViewById(R.id.recommend_text);
    }

    /**
     * 卡片布局
     */
    protected int getViewResId() {
        return R.layout.custom_recommend_view;
    }

    public BorderImageView getImageView() {
        return imageView;
    }

    /**
     * 加载图片地址
     */
    public void setBackgroundPath(String path) {
        imageView.displayImage(path);
    }

    /**
     * The card's id; the click listeners of AudioLayout and RecommendLayout read it back as the
     * item's position.
     */
    public void setImageViewId(int id) {
        setId(id);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    /**
     * 显示左上角的付费标签
     */
    public void upleftTopTag() {
        imageView.showLeftTagView();
    }

    /**
     * 左上角标签：url 为空时隐藏，否则显示
     */
    public void upleftTopTag(String url) {
        imageView.showLeftTagView(url);
    }
}
