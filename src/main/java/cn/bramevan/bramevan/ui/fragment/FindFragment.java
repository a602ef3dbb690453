/*
 * Builds the discovery page and loads its banners from the server for the "discovery" scope. It
 * shows an auto-scrolling carousel when more than one banner comes back and a single image
 * otherwise. Taps on either are forwarded to the host activity. A separate control opens an
 * external app when that app is installed and falls back to a web page when it is not.
 */
package cn.bramevan.bramevan.ui.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;
import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.ui.fragment.common.BaseFragment;
import cn.bramevan.bramevan.bean.Banner;
import cn.bramevan.bramevan.bean.Bean;
import cn.bramevan.bramevan.bean.Result;
import cn.bramevan.bramevan.network.HttpRequest;
import cn.bramevan.bramevan.ui.activities.common.BaseActivity;
import cn.bramevan.bramevan.ui.activities.common.WebActivity;
import cn.bramevan.bramevan.ui.view.AutoScrollViewPagerHelper;
import cn.bramevan.bramevan.ui.view.RatioLayout;
import cn.bramevan.bramevan.util.Analytical;
import cn.bramevan.bramevan.util.ImageHelper;
import cn.bramevan.bramevan.util.Statistics;
import cn.bramevan.bramevan.util.Utils;

import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.List;

public class FindFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Tappable entry that leads to the external app or its fallback web page.
     */
    private RelativeLayout bramevan_control;

    private AutoScrollViewPager viewPager;
    private FrameLayout bannerLayout;
    private RatioLayout bannerView;//当只有一张图时显示
    private ImageView bannerIv;
    /**
     * Filled by the banner response; the carousel click listener reads it later to resolve the
     * tapped banner.
     */
    private List<Banner> banners;

    private BaseActivity baseActivity;

    public static FindFragment newInstance() {
        FindFragment fragment = new FindFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Wraps the activity in the banner indicator style so that only views inflated through
        // localInflater take that theme.
        Context context = new ContextThemeWrapper(getActivity(),
                R.style.BannerPageIndicatorDefaults);
        LayoutInflater localInflater = inflater.cloneInContext(context);

        View contentView = localInflater.inflate(R.layout.fragment_find, container, false);
        initWidget(contentView);
        return contentView;
    }

    protected void initWidget(View parentView) {
        bramevan_control = (RelativeLayout) parentView.findViewById(R.id.bramevan_control);
        bramevan_control.setOnClickListener(this);
        viewPager = (AutoScrollViewPager) parentView.findViewById(R.id.auto_view_pager);
        bannerLayout = (FrameLayout) parentView.findViewById(R.id.banner_layout);
        bannerView = (RatioLayout) parentView.findViewById(R.id.bannerView);
        bannerIv = (ImageView) parentView.findViewById(R.id.bannerIv);

        // The host must be a BaseActivity or this cast throws; the network dialog is shown before
        // the banner request starts.
        baseActivity = (BaseActivity) getActivity();
        baseActivity.showNetworkDialog();
        requestBanner();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bramevan_control:
                Statistics.event(context, "ubbie_watch");
                Statistics.bramevanEvent(context, "ubbie_watch_click");
                // Launches the installed app's named start activity directly, and otherwise opens
                // the web fallback.
                if (Utils.isAvilible(getActivity(), "com.watchyoubi.www")) {
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    ComponentName cn = new ComponentName("com.watchyoubi.www",
                            "com.watchyoubi.www.act.IFlyTek_Appstart");
                    intent.setComponent(cn);
                    // NEW_TASK starts the external app in its own task rather than on top of this
                    // one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else {
                    // Fallback passes a Bean with target type "3" and a page address to
                    // WebActivity under the "bean" key.
                    Bean bean = new Bean();
                    bean.setTitle("优彼电话手表");
                    bean.setTarget_type("3");
                    bean.setTarget("http://www.vendor.example/watch.html");
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("bean", bean);
                    showActivity(getActivity(), WebActivity.class, bundle);
                }
                break;
            default:
                break;
        }
    }

    private void requestBanner() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("scope", "discovery");
        HttpRequest.get(getActivity(), "/banners/", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                                  Throwable throwable) {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Result<Banner> result = Analytical.parseResult(responseString, Banner.class);
                banners = result.list;
                // A null or empty list returns early and leaves the banner views as inflated.
                if (banners == null || "".equals(banners) || banners.size() <= 0) {
                    return;
                }

                // The response can arrive after the fragment is detached, when getActivity returns
                // null, so nothing is shown then.
                final BaseActivity activity = (BaseActivity) getActivity();
                if (activity == null) {
                    return;
                }
                // Every banner whose target type is "1" is handed to requestAudio before any
                // banner is displayed.
                for (Banner banner : banners) {
                    if (banner.getTarget_type().equals("1")) {
                        activity.requestAudio(banner);
                    }
                }

                // More than one banner uses the carousel and hides the single-image view; exactly
                // one banner takes the else branch, since the list is known to be non-empty.
                if (banners.size() > 1) {
                    bannerLayout.setVisibility(View.VISIBLE);
                    bannerView.setVisibility(View.GONE);
                    new AutoScrollViewPagerHelper(getActivity(), bannerLayout, banners, "find",
                            false, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The pager position is reduced modulo the list size, so positions
                            // past the end still map to a banner; with 3 banners, item 7 gives
                            // index 1.
                            Banner banner = banners.get(viewPager.getCurrentItem()
                                    % banners.size());
                            activity.onBannerClicked(banner);
                        }
                    });
                } else {
                    final Banner banner = banners.get(0);
                    bannerLayout.setVisibility(View.GONE);
                    bannerView.setVisibility(View.VISIBLE);
                    // The placeholder mipmap is shown until the image loads.
                    ImageHelper.displayImage(bannerIv, banner.getBannerImage(),
                            R.mipmap.pic_default_find_banner);
                    bannerView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            activity.onBannerClicked(banner);
                        }
                    });
                }
            }
        });
    }
}
