/*
 * Shows a swipeable intro of three full-screen images and, from the last page, sends the user
 * either to baby-profile setup or to the home screen. onCreate calls init, which enables push,
 * reads the showTitle extra, builds one inflated page per entry of imags in initViews, and only
 * then hands the filled views list to ViewPagerAdapter. When showTitle is true the screen works as
 * a help page: a title bar and back button appear, images keep their layout scale type, and no
 * enter button is added.
 */
package cn.bramevan.bramevan.ui.activities.common;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.bean.UserInfo;
import cn.bramevan.bramevan.network.response.dto.manger.FavoriteManger;
import cn.bramevan.bramevan.ui.activities.account.BabyInfoActivity;
import cn.bramevan.bramevan.util.ImageHelper;
import cn.bramevan.bramevan.util.cache.UserManager;

import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity {

    private int imags[] = {R.drawable.pic_guide_1, R.drawable.pic_guide_2, R.drawable.pic_guide_3};
    private List<View> views;

    /**
     * Opens BabyInfoActivity when there is no primary baby, the MY_TOKEN preference is empty, or
     * the uid is 0, and clears the cached user and favorite audios before doing so. Because of
     * short-circuiting, a missing baby skips the token and uid checks. HomeActivity opens only
     * when all three checks pass.
     */
    private View.OnClickListener intoHomeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            UserInfo userInfo = UserManager.getInstance().getUserInfo();
            SharedPreferences sharedPreferences = getSharedPreferences("MY_TOKEN", Activity.MODE_PRIVATE);
            String myToken = sharedPreferences.getString("MY_TOKEN", "");

            if (UserManager.getInstance().findPrimaryBaby() == null || TextUtils.isEmpty(myToken) || userInfo.getUid() == 0) {
                UserManager.getInstance().clear();
                FavoriteManger.getInstance().setAudios(null);
                showActivity(GuideActivity.this, BabyInfoActivity.class);
            } else {
                showActivity(GuideActivity.this, HomeActivity.class);
            }
        }
    };

    private View titleLayout;
    private boolean needShowTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);
        init();
    }

    private void init() {
        PushAgent mPushAgent = PushAgent.getInstance(context);
        mPushAgent.enable();

        titleLayout = findViewById(R.id.titleLayout);
        // Defaults to false, so a plain launch gets the first-run guide with an enter button on
        // the last page.
        needShowTitle = getIntent().getBooleanExtra("showTitle", false);
        if (needShowTitle) {
            titleLayout.setVisibility(View.VISIBLE);
            setTitleBgTransparentColor();
            setTitle("使用帮助");
            imags[1] = R.drawable.pic_guide_2;
            showBackButton();
        }
        initViews();
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(new ViewPagerAdapter());
    }

    private void initViews() {
        views = new ArrayList<>();
        for (int i = 0; i < imags.length; i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.auto_scroll_page_item, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.image);

            if (!needShowTitle) {
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }

            imageView.setImageBitmap(ImageHelper.readBitMap(this, R.drawable.pic_guide_1));
            imageView.setImageBitmap(ImageHelper.readBitMap(this, imags[i]));

            // Only the last page gets the enter button, and only in first-run mode; with three
            // images this is i == 2.
            if (i == imags.length - 1 && !needShowTitle) {
                TextView intoHome = (TextView) view.findViewById(R.id.intoHome);
                intoHome.setVisibility(View.VISIBLE);
                intoHome.setOnClickListener(intoHomeListener);
            }
            views.add(view);
        }
    }


    /**
     * Finishing on stop removes the guide once another screen covers it, so Back from the next
     * screen does not return here.
     */
    @Override
    protected void onStop() {
        super.onStop();
        finish();
    }


    /**
     * The pages are the prebuilt views. isViewFromObject works because instantiateItem returns the
     * same view it adds. destroyItem only detaches the view, so the same object can be added again
     * later.
     */
    private class ViewPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(views.get(position));
            return views.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            container.removeView(views.get(position));
        }
    }

}
