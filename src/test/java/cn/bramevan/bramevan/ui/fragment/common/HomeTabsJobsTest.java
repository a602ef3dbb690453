/*
 * Walks the Story and parent-child tabs of Home, the story machine page's banner, and the pop-up
 * ads against the server's catalogue. Each test starts signed in with a baby and with Home
 * launched in setUp. It picks a fragment by index from Home's fragments list and waits for its
 * data. It then taps rows or banners through HomeTestSupport and checks the Intent that started()
 * collects within 15 seconds. The feed test also records the range inserted by paging. The pop-up
 * test follows Home's one bombScreenPopupWindow across tab switches to check each ad's showing
 * rule.
 */
package cn.bramevan.bramevan.ui.fragment.common;

import static cn.bramevan.bramevan.mediapalyer.PlayerTestSupport.getField;
import static cn.bramevan.bramevan.mediapalyer.PlayerTestSupport.waitFor;
import static cn.bramevan.bramevan.ui.fragment.common.HomeTestSupport.launchHome;
import static cn.bramevan.bramevan.ui.fragment.common.HomeTestSupport.layout;
import static cn.bramevan.bramevan.ui.fragment.common.HomeTestSupport.run;
import static cn.bramevan.bramevan.ui.fragment.common.HomeTestSupport.started;
import static cn.bramevan.bramevan.ui.fragment.common.HomeTestSupport.tab;
import static cn.bramevan.bramevan.ui.fragment.common.HomeTestSupport.tapBanner;
import static cn.bramevan.bramevan.ui.fragment.common.HomeTestSupport.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.adapter.StoryDataAdapter;
import cn.bramevan.bramevan.bean.postjsonconstant.HomeModel;
import cn.bramevan.bramevan.discover.activity.DiscoverActivity;
import cn.bramevan.bramevan.mediapalyer.PlayerTestSupport;
import cn.bramevan.bramevan.network.response.dto.viewmodel.WebViewDataModel;
import cn.bramevan.bramevan.ui.activities.common.HomeActivity;
import cn.bramevan.bramevan.ui.activities.common.WebActivity;
import cn.bramevan.bramevan.ui.activities.pay.PayAlbumActivity;
import cn.bramevan.bramevan.ui.activities.pay.PayAlbumVideoActivity;

import com.bigkoo.convenientbanner.ConvenientBanner;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The Story tab, the parent-child tab, and banners and pop-up ads, against the
 * stand-in server's catalogue: home.sections (8, six to a page), home.qinzi, banners, screenPops.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsJobsTest {

    /**
     * A new HomeActivity is launched in setUp for every test, so state from one test's taps never
     * reaches the next.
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
        home = launchHome();
    }

    @Test
    public void storyFeedPagesOnAndItsItemsAndBannersOpenTheirTargets() throws Exception {
        StoryFragment story = tab(home, 0);
        final RecyclerView feed = story.mRecyclerView;
        waitFor("the first page", () -> feed.getAdapter() != null);
        final StoryDataAdapter adapter = (StoryDataAdapter) feed.getAdapter();
        final List<HomeModel> rows = adapter.getData();
        // a section with show_bigimg 1 starts with its title row, then its items
        assertEquals("晚安故事", rows.get(0).getStitle());
        // Data row 1 is the section's first item, right after its title row.
        HomeModel album = rows.get(1);
        assertEquals("album", album.getType());
        assertEquals(101, album.getId());
        // The first page's row count is kept so later checks can tell page 2's rows from page 1's.
        final int firstPage = rows.size();
        // inserted[0] and inserted[1] hold the start and count of the latest onItemRangeInserted
        // call. An array is used because the anonymous observer cannot assign a local variable.
        final int[] inserted = new int[2];
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                inserted[0] = start;
                inserted[1] = count;
            }
        });

        // scrolling to the footer asks for page 2, the last one, whose rows come in after page 1's
        feed.scrollToPosition(adapter.getItemCount() - 1);
        // scrollToPosition only takes effect on a layout pass. layout(feed) runs one over the
        // whole window at once, so the footer is bound.
        layout(feed);
        waitFor("the second page", () -> adapter.getData().size() > firstPage);
        // The new range starts one past firstPage because adapter position 0 is the header. For
        // example, with 7 data rows on page 1 the first new row is data row 7, which sits at
        // adapter position 8.
        assertEquals(firstPage + 1, inserted[0]);
        assertEquals(rows.size() - firstPage, inserted[1]);
        assertEquals("手工课", rows.get(firstPage).getStitle());
        // footerView is read from the fragment. Its no_more_data_tv being visible shows that page
        // 2 was taken as the last page.
        View noMore = ((View) getField(story, "footerView")).findViewById(R.id.no_more_data_tv);
        assertEquals(View.VISIBLE, noMore.getVisibility());

        tapRow(feed, 2); // adapter position 2: data row 1, the album
        Intent open = started(home, PayAlbumActivity.class);
        assertEquals("101", open.getStringExtra("albumid"));

        // the first banner of scope vod targets album 101 (get_album_type: a free one)
        feed.scrollToPosition(0);
        // Scrolling back to the top lays out the banner in the feed's header again before
        // tapBanner reads its pages.
        layout(feed);
        tapBanner((ConvenientBanner<?>) getField(story, "convenientBanner"));
        Intent banner = started(home, PayAlbumActivity.class);
        assertEquals("101", banner.getStringExtra("albumid"));
        assertEquals("free", banner.getStringExtra("ispay"));
    }

    @Test
    public void aCourseOfTheParentChildTabOpensItsTarget() throws Exception {
        // knowledge_ll selects the parent-child tab. The wait below needs a non-empty adapter, not
        // just an adapter, before row 0 can be tapped.
        home.findViewById(R.id.knowledge_ll).performClick();
        PatentChildFragment child = tab(home, 1);
        final RecyclerView courses = (RecyclerView) getField(child, "patent_child_rv");
        waitFor("the parent-child courses", () -> courses.getAdapter() != null && courses.getAdapter().getItemCount() > 0);

        tapRow(courses, 0); // the first of home.qinzi: video album 202
        Intent open = started(home, PayAlbumVideoActivity.class);
        assertEquals("202", open.getStringExtra("albumid"));
    }

    /** A banner of the story machine page (我的 → 优选商城) opens its target. */
    @Test
    public void aStoryMachinePageBannerOpensItsTarget() throws Exception {
        // setup() takes the activity through create, start, resume and visible, so the banner sits
        // in a laid-out window when it turns visible.
        DiscoverActivity discover = Robolectric.buildActivity(DiscoverActivity.class).setup().get();
        ConvenientBanner<?> banner = (ConvenientBanner<?>) discover.findViewById(R.id.convenientBanner);
        // The banner becoming visible is taken as the sign that its data has loaded.
        waitFor("the banners", () -> banner.getVisibility() == View.VISIBLE);
        tapBanner(banner); // the first of scope discovery: a web page
        // Only the class of the started screen is checked here.
        started(discover, WebActivity.class);
    }

    @Test
    public void bannersComePerScopeAndAPopUpAdShowsOncePerItsRule() throws Exception {
        final StoryFragment story = tab(home, 0);
        final PatentChildFragment child = tab(home, 1);
        // Both fragments are read before any tab click, so both banners must load even while only
        // the Story tab is shown.
        waitFor("both banners", () -> getField(story, "secondBannerHelper") != null
                && getField(child, "secondBannerHelper") != null);
        // The size of each helper's pointViews list gives the banners per scope: 3 for vod on the
        // Story tab and 2 for twoLevelVod on the parent-child tab.
        assertEquals("scope vod", 3, ((List<?>) getField(getField(story, "secondBannerHelper"), "pointViews")).size());
        assertEquals("scope twoLevelVod", 2, ((List<?>) getField(getField(child, "secondBannerHelper"), "pointViews")).size());

        // parent-child tab: pop-up 4, rule "1" (once a day); a tap opens its page
        home.findViewById(R.id.knowledge_ll).performClick();
        // Home keeps one bombScreenPopupWindow, and the wait needs it both to exist and to be
        // showing after the tab switch.
        waitFor("the pop-up ad", () -> home.bombScreenPopupWindow != null && home.bombScreenPopupWindow.isShowing());
        PopupWindow popup = home.bombScreenPopupWindow;
        // The pop-up's height is MATCH_PARENT, so it covers the whole window height.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, popup.getHeight());
        popup.getContentView().findViewById(R.id.imageView).performClick();
        // A tap on the ad image closes the pop-up before the page it names starts.
        assertFalse(popup.isShowing());
        WebViewDataModel page = (WebViewDataModel) started(home, WebActivity.class).getSerializableExtra("bean");
        assertTrue(page.url, page.url.endsWith("/h5/page/handwork.html"));

        // story tab: pop-up 3, rule "0" (once for its id); closed with its close control
        home.findViewById(R.id.home_ll).performClick();
        // The same PopupWindow object shows again, now holding the Story tab's ad.
        waitFor("the story tab's pop-up", () -> popup.isShowing());
        popup.getContentView().findViewById(R.id.backIv).performClick();
        assertFalse(popup.isShowing());

        // back to each tab: neither shows again
        home.findViewById(R.id.knowledge_ll).performClick();
        // run(1500) gives about 1.5 s of app and real time, fifteen 100 ms looper steps, so any
        // pop-up request can be answered before the check.
        run(1500);
        home.findViewById(R.id.home_ll).performClick();
        run(1500);
        // Checked only after both tabs are revisited, so neither ad's rule lets it show a second
        // time.
        assertFalse(popup.isShowing());
    }
}
