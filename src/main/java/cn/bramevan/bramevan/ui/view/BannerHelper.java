/*
 * Fills a ConvenientBanner with image pages from banner models and keeps a row of dot indicators
 * in step with the current page. updateBanner turns each model into an image URL, builds or clears
 * the dot strip at the bottom of rootView, picks one of two page holders, and registers a page
 * listener that lights the dot for the selected page. The dots and the strip are kept in fields,
 * so repeated updateBanner calls on one helper reuse the same strip.
 */
package cn.bramevan.bramevan.ui.view;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.network.response.dto.BannerModel;
import cn.bramevan.bramevan.util.ImageHelper;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.zhy.android.percent.support.PercentFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.utils.DensityUtils;

/**
 * 封装Banner相关设置;
 */
public class BannerHelper {

    /**
     * Holds one dot per page in page order; onPageSelected indexes it by page position.
     */
    private ArrayList<ImageView> pointViews = new ArrayList<>();

    /**
     * Index 0 is the normal dot and index 1 the focused one.
     */
    private int[] pageIndicatorId = {R.drawable.ic_page_indicator,
            R.drawable.ic_page_indicator_focused};

    private LinearLayout linearLayout;
    /**
     * Strip height, taken from the screen height scaled from a 1920-pixel design.
     */
    private int size;
    /**
     * 当前页面下标点大小
     */
    private int circleSize;

    public BannerHelper(Activity context, PercentFrameLayout rootView, ConvenientBanner convenientBanner,
                        List<BannerModel> banners, boolean isSecond, boolean isCanLoop,
                        OnItemClickListener itemClickListener) {
        // 6 dp, used both as each dot's left padding and as its minimum size.
        circleSize = DensityUtils.dip2px(context, 6);
        updateBanner(context, rootView, convenientBanner, banners, isSecond, isCanLoop, itemClickListener);
    }


    /**
     * @param context         上下文
     * @param convenientBanner  轮播容器
     * @param banners         图片
     * @param isSecond        是否是二级目录
     * @param isCanLoop       是否能循环轮播
     * @param itemClickListener
     */
    public void updateBanner(Activity context, PercentFrameLayout rootView, ConvenientBanner convenientBanner,
                             List<BannerModel> banners, boolean isSecond, boolean isCanLoop,
                             OnItemClickListener itemClickListener) {
        final List<String> list = new ArrayList<>();
        for (BannerModel b : banners) {
            list.add(ImageHelper.generateBannerUrl(b.getImgUrl()));
        }
        // On a 1280-pixel-high screen, 1280*45 = 57600, and dividing by 1920.0 gives 30, so the
        // strip is 31 pixels high; the product is integer arithmetic before the division.
        size = (int) Math.ceil(DensityUtils.getScreenH(context) * 45 / 1920.0);

        // 底部下标
        if (list.size() > 1) {
            // Created and added to rootView only once; later calls refill the same strip.
            if (linearLayout == null) {
                linearLayout = new LinearLayout(context);;
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams
                        .MATCH_PARENT, size + 1);
                linearLayout.setGravity(Gravity.CENTER);
                layoutParams.gravity = Gravity.BOTTOM;
                linearLayout.setLayoutParams(layoutParams);
                rootView.addView(linearLayout);
            }

            setPageIndicator(context, linearLayout, list);
        } else {
            // With zero or one banner no dots are shown, and the emptied list makes onPageSelected
            // do nothing.
            pointViews.clear();
            if (linearLayout != null) {
                linearLayout.removeAllViews();
            }
        }

        if (isSecond) {
            convenientBanner.setPages(
                    new CBViewHolderCreator<SecondBannerNetworkImageHolderView>() {
                        @Override
                        public SecondBannerNetworkImageHolderView createHolder() {
                            return new SecondBannerNetworkImageHolderView();
                        }
                    }, list).setOnItemClickListener(itemClickListener);
            convenientBanner.setCanLoop(isCanLoop);
        } else {
            convenientBanner.setPages(
                    new CBViewHolderCreator<BannerNetworkImageHolderView>() {
                        @Override
                        public BannerNetworkImageHolderView createHolder() {
                            return new BannerNetworkImageHolderView();
                        }
                    }, list).setOnItemClickListener(itemClickListener);
            convenientBanner.setCanLoop(isCanLoop);
            // Only the first-level banner hides the banner's own page dots; the second-level one
            // leaves that setting unchanged here.
            convenientBanner.setPointViewVisible(false);
        }

        convenientBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Each pass sets the selected dot to focused and every other dot to normal; the
                // page position must be below the dot count.
                for (int i = 0; i < pointViews.size(); i++) {
                    pointViews.get(position).setImageResource(pageIndicatorId[1]);
                    if (position != i) {
                        pointViews.get(i).setImageResource(pageIndicatorId[0]);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    public void setPageIndicator(Context context, LinearLayout linearLayout, List<String> list) {
        // Clearing first keeps the strip and pointViews matched one to one with the list after
        // every rebuild.
        linearLayout.removeAllViews();
        pointViews.clear();
        for (int count = 0; count < list.size(); count++) {
            // 循环加载小圆点
            ImageView pointView = new ImageView(context);
            pointView.setPadding(circleSize, 0, 0, 0);
            pointView.setMinimumWidth(circleSize);
            pointView.setMinimumHeight(circleSize);
            // The first dot starts focused, matching the first page shown.
            if (count == 0) {
                // 默认进入的时候第一个点是选中的内容
                pointView.setImageResource(pageIndicatorId[1]);
            } else {
                pointView.setImageResource(pageIndicatorId[0]);
            }
            pointViews.add(pointView);
            linearLayout.addView(pointView);
        }
    }
}
