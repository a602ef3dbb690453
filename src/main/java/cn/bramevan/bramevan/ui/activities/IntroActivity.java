package cn.bramevan.bramevan.ui.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.bean.User;
import cn.bramevan.bramevan.ui.view.AutoScrollViewPagerHelper;
import cn.bramevan.bramevan.util.ImageHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows four guide images in a swipeable pager. When it is opened without the showTitle extra it
 * acts as first-run onboarding, and the last page shows a button leading to the home screen or to
 * baby-info entry. With showTitle set it acts as a help screen, with a title bar and back button
 * and no entry button.
 */
public class IntroActivity extends BaseActivity {

    private RelativeLayout titleLayout;
    private int[] imags = new int[]{R.mipmap.pic_guide_01, R.mipmap.pic_guide_02, R.mipmap.pic_guide_03, R.mipmap.pic_guide_04};
    /**
     * Sends logged-in users to HomeActivity and everyone else to BabyInfoActivity, then finishes
     * so back does not return to the guide.
     */
    private View.OnClickListener intoHomeListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (User.isLogined(IntroActivity.this.context)) {
                showActivity(IntroActivity.this, HomeActivity.class);
            } else {
                showActivity(IntroActivity.this, BabyInfoActivity.class);
            }
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);
        initWidget();
    }

    private void initWidget() {
        titleLayout = (RelativeLayout) findViewById(R.id.titleLayout);

        // Defaults to false, so a plain launch is treated as onboarding.
        boolean isShowTitle = getIntent().getBooleanExtra("showTitle", false);
        if (isShowTitle) {
            titleLayout.setVisibility(View.VISIBLE);
            setTitle("使用帮助");
            showBack();
        }

        List<View> list = new ArrayList<View>();
        for (int i = 0; i < imags.length; ++i) {
            View view = LayoutInflater.from(this).inflate(R.layout.auto_scroll_page_item, null);
            ImageView image = (ImageView) view.findViewById(R.id.image);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            image.setImageBitmap((ImageHelper.readBitMap(this, R.mipmap.pic_guide_01)));
            // Each page shows the guide image at the same index, scaled to fit.
            image.setImageBitmap((ImageHelper.readBitMap(this, imags[i])));
            // Only the last page gets the entry button, and only in onboarding mode.
            if (i == imags.length - 1) {
                if (!isShowTitle) {
                    Button intoHome = (Button) view.findViewById(R.id.intoHome);
                    intoHome.setVisibility(View.VISIBLE);
                    intoHome.setOnClickListener(intoHomeListener);
                }
            }
            list.add(view);
        }
        // The pages appear in the order of imags.
        new AutoScrollViewPagerHelper(this, null, list, "intro", false, false);
    }
}
