/*
 * Supplies the page views for a ConvenientBanner of image URL strings. createView builds one
 * stretched ImageView per holder, and UpdateUI loads the URL for a position into that view.
 */
package cn.bramevan.bramevan.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.util.ImageHelper;

import com.bigkoo.convenientbanner.holder.Holder;

/**
 * 首页轮播图的一页：铺满的网络图片，加载中显示默认图。
 * BannerHelper 交给 ConvenientBanner 的数据是图片地址 (ImageHelper.generateBannerUrl 之后的 String)。
 */
public class BannerNetworkImageHolderView implements Holder<String> {

    /**
     * Set by createView, so UpdateUI must follow it on the same holder.
     */
    private ImageView imageView;

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, String url) {
        ImageHelper.displayImage(imageView, url, R.drawable.pic_default_find_banner);
    }
}
