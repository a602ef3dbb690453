/*
 * A banner page holder: createView builds one center-cropped ImageView, and UpdateUI loads the
 * given url into it with a default image.
 */
package cn.bramevan.bramevan.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.util.ImageHelper;

import com.bigkoo.convenientbanner.holder.Holder;

/**
 * 二级页面 (分类、父母、学堂) 轮播图的一页：居中裁剪的网络图片，加载中显示默认图。
 * BannerHelper 交给 ConvenientBanner 的数据是图片地址 (ImageHelper.generateBannerUrl 之后的 String)。
 */
public class SecondBannerNetworkImageHolderView implements Holder<String> {

    /**
     * Set by createView; UpdateUI needs createView to have run first for this holder.
     */
    private ImageView imageView;

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, String url) {
        ImageHelper.displayImage(imageView, url, R.drawable.pic_default_find_banner);
    }
}
