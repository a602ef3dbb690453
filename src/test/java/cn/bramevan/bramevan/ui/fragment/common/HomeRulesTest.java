/*
 * Pins down rules that home navigation depends on. A charged audio row the user has not bought
 * shows a toast and opens PayAlbumActivity for its album. A page loaded after an empty first story
 * page is appended. A parents banner opens ClassificationSlidingActivity on the page its share URL
 * names. An ad answered during ParentsReadActivity's onCreate is shown in that activity's window
 * once it is visible. Every test begins with HomeTestSupport.signedInWithBaby(), which resets the
 * app, writes the guide's version, clears the cached pop-up and banner keys, and signs in a user
 * with one primary baby.
 */
package cn.bramevan.bramevan.ui.fragment.common;

import static cn.bramevan.bramevan.mediapalyer.PlayerTestSupport.getField;
import static cn.bramevan.bramevan.mediapalyer.PlayerTestSupport.waitFor;
import static cn.bramevan.bramevan.ui.fragment.common.HomeTestSupport.launchHome;
import static cn.bramevan.bramevan.ui.fragment.common.HomeTestSupport.started;
import static cn.bramevan.bramevan.ui.fragment.common.HomeTestSupport.tab;
import static cn.bramevan.bramevan.ui.fragment.common.HomeTestSupport.tapBanner;
import static cn.bramevan.bramevan.ui.fragment.common.HomeTestSupport.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.WindowManager;
import android.widget.PopupWindow;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.adapter.StoryDataAdapter;
import cn.bramevan.bramevan.bean.postjsonconstant.HomeModel;
import cn.bramevan.bramevan.mediapalyer.PlayerTestSupport;
import cn.bramevan.bramevan.ui.activities.category.ClassificationSlidingActivity;
import cn.bramevan.bramevan.ui.activities.common.HomeActivity;
import cn.bramevan.bramevan.ui.activities.common.ParentsReadActivity;
import cn.bramevan.bramevan.ui.activities.pay.PayAlbumActivity;

import com.bigkoo.convenientbanner.ConvenientBanner;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Rules the home tabs' routes rest on. */
@RunWith(RobolectricTestRunner.class)
public class HomeRulesTest {

    /**
     * Set only by the tests that launch Home; the ad test works on ParentsReadActivity alone.
     */
    private HomeActivity home;

    @BeforeClass
    public static void services() {
        PlayerTestSupport.bindRealServices();
    }

    @AfterClass
    public static void noServices() {
        PlayerTestSupport.unbindRealServices();
    }

    @Before
    public void setUp() throws Exception {
        HomeTestSupport.signedInWithBaby();
    }

    @Test
    public void aPaidAudioNotBoughtOpensItsAlbumsPayPage() throws Exception {
        home = launchHome();
        StoryFragment story = tab(home, 0);
        final RecyclerView feed = story.mRecyclerView;
        waitFor("the feed", () -> feed.getAdapter() != null);
        List<HomeModel> rows = ((StoryDataAdapter) feed.getAdapter()).getData();
        // -1 means none found yet; the loop stops at the first row whose type is "audio" and whose
        // isCharge is 1.
        int row = -1;
        for (int i = 0; i < rows.size() && row < 0; i++) {
            if ("audio".equals(rows.get(i).getType()) && rows.get(i).getIsCharge() == 1) {
                row = i;
            }
        }
        HomeModel audio = rows.get(row);

        // Adapter positions run one ahead of data rows because position 0 is the header, as the
        // header, item and footer count below shows. For example, data row 3 is tapped as position
        // 4.
        tapRow(feed, row + 1);
        assertEquals("单曲未付费，请购买专辑", ShadowToast.getTextOfLatestToast());
        Intent pay = started(home, PayAlbumActivity.class);
        // The extra holds the album id as a string, so the model's numeric id goes through
        // String.valueOf before comparing.
        assertEquals(String.valueOf(audio.getAlbumId()), pay.getStringExtra("albumid"));
        assertEquals("pay", pay.getStringExtra("ispay"));
    }

    /** Rule: an empty first page of the story feed keeps its list; a later page is added to it. */
    @Test
    public void aPageAfterAnEmptyFirstPageIsAdded() throws Exception {
        home = launchHome();
        StoryFragment story = tab(home, 0);
        waitFor("the feed", () -> story.mRecyclerView.getAdapter() != null);
        // An empty first page goes through showContent, the first-page path, before the next-page
        // path is tried.
        story.showContent(new ArrayList<HomeModel>());
        PlayerTestSupport.setField(story, "animationDrawable", new AnimationDrawable()); // as the scroll sets it
        // showMoteContent is the next-page path. Its single HomeModel must be added to the list
        // kept from the empty first page, not dropped.
        story.showMoteContent(Arrays.asList(new HomeModel()));
        assertEquals(3, story.mRecyclerView.getAdapter().getItemCount()); // header, the item, footer
    }

    @Test
    public void aParentsBannerOpensTheProgramPageItsShareUrlNames() throws Exception {
        home = launchHome();
        // The tab is switched before waiting, so the parent-child fragment is the one shown while
        // its banner loads.
        home.findViewById(R.id.knowledge_ll).performClick();
        final PatentChildFragment child = tab(home, 1);
        // A non-null secondBannerHelper is taken as the sign that the banner data has arrived, and
        // only then is convenientBanner read.
        waitFor("the banner", () -> getField(child, "secondBannerHelper") != null);
        ConvenientBanner<?> banner = (ConvenientBanner<?>) getField(child, "convenientBanner");
        // The ConvenientBanner's first child is its ViewPager. tapBanner taps the page whose left
        // edge equals the pager's scroll offset, so turning one page without animation puts the
        // second banner under the tap.
        ViewPager pages = (ViewPager) banner.getChildAt(0);
        pages.setCurrentItem(pages.getCurrentItem() + 1, false); // the second banner: Parents, shareUrl "1"

        tapBanner(banner);
        Intent open = started(home, ClassificationSlidingActivity.class);
        assertEquals("type", open.getStringExtra("pageTag"));
        // The default of -1 makes a missing page extra fail instead of reading as 0.
        assertEquals(1, open.getIntExtra("page", -1));
    }

    @Test
    public void anAdAnsweredBeforeTheScreensWindowIsUpShowsInThatWindow() throws Exception {
        // ParentsReadActivity asks for its ad (/screenPops.htm, module 1) in onCreate
        ActivityController<ParentsReadActivity> read = Robolectric.buildActivity(ParentsReadActivity.class).create();
        final ParentsReadActivity screen = read.get();
        // Only create() has run, so the popup is waited for while the activity has no visible
        // window yet, which is the case this rule covers.
        waitFor("the ad", () -> getField(screen, "bombScreenPopupWindow") != null);
        // start, resume and visible then give the activity its window, and idle runs what the app
        // posted in between.
        read.start().resume().visible();
        PlayerTestSupport.idle();

        PopupWindow ad = (PopupWindow) getField(screen, "bombScreenPopupWindow");
        assertTrue(ad.isShowing());
        WindowManager.LayoutParams window = (WindowManager.LayoutParams) ad.getContentView().getRootView().getLayoutParams();
        // The popup's root carries WindowManager.LayoutParams. A token equal to the decor view's
        // window token shows the popup was attached to this activity's own window.
        assertEquals(screen.getWindow().getDecorView().getWindowToken(), window.token);
    }
}
