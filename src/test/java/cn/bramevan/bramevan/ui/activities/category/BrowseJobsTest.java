/*
 * Robolectric tests that drive the catalogue screens end to end: school grids, sliding program and
 * age pages, listening-time lists, featured album lists, parents' articles and their filter, and
 * the scene list with its play list. Services are bound once for the class, and before each test
 * PlayerTestSupport.fresh resets state and a visitor user with one primary baby is saved. Each
 * test builds an activity and then calls waitFor, which advances the app clock until a condition
 * holds. It reads rows by rendering adapter views through the helpers and picks up started
 * activities with follow. The user must be saved before any activity is built, because the screens
 * filter by the baby's age.
 */
package cn.bramevan.bramevan.ui.activities.category;

import static cn.bramevan.bramevan.mediapalyer.PlayerTestSupport.follow;
import static cn.bramevan.bramevan.mediapalyer.PlayerTestSupport.getField;
import static cn.bramevan.bramevan.mediapalyer.PlayerTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.bean.BabyModel;
import cn.bramevan.bramevan.bean.UserInfo;
import cn.bramevan.bramevan.bean.enums.Gender;
import cn.bramevan.bramevan.bean.enums.UserStatus;
import cn.bramevan.bramevan.mediapalyer.PlayerTestSupport;
import cn.bramevan.bramevan.mediapalyer.player.interfaces.IMediaOpertion;
import cn.bramevan.bramevan.mediapalyer.playlist.AbstractPlayList;
import cn.bramevan.bramevan.mediapalyer.playlist.PersistentPlayListWrapper;
import cn.bramevan.bramevan.mediapalyer.playlist.list.ScenePlayList;
import cn.bramevan.bramevan.network.response.dto.AudioModel;
import cn.bramevan.bramevan.network.response.dto.viewmodel.WebViewDataModel;
import cn.bramevan.bramevan.ui.activities.common.ClassifyActivity;
import cn.bramevan.bramevan.ui.activities.common.MusicPlayerActivity;
import cn.bramevan.bramevan.ui.activities.common.ParentsReadActivity;
import cn.bramevan.bramevan.ui.activities.common.PayAlbumListActivity;
import cn.bramevan.bramevan.ui.activities.common.TimeActivity;
import cn.bramevan.bramevan.ui.activities.common.WebActivity;
import cn.bramevan.bramevan.ui.activities.knowledge.KnowledgeFilterActivity;
import cn.bramevan.bramevan.ui.activities.knowledge.KnowledgeFilterRequestActivity;
import cn.bramevan.bramevan.ui.activities.pay.PayAlbumActivity;
import cn.bramevan.bramevan.ui.activities.scene.SceneActivity;
import cn.bramevan.bramevan.util.cache.UserManager;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * Browsing by category, age, education system, listening time and featured albums; parents'
 * reading (categories, articles, the age and category filter); scenes and their play lists, against the stand-in server's catalogue, for a baby of 41 months ("3-4岁").
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseJobsTest {

    @BeforeClass
    public static void bindServices() {
        // Bound once for the whole class rather than per test; unbindServices releases them after
        // the last test.
        PlayerTestSupport.bindRealServices();
    }

    @AfterClass
    public static void unbindServices() {
        PlayerTestSupport.unbindRealServices();
    }

    @Before
    public void setUp() throws Exception {
        // Called before the user is read, so the changes below sit on top of whatever fresh
        // leaves.
        PlayerTestSupport.fresh();
        UserInfo user = UserManager.getInstance().getUserInfo();
        // Every test runs as a visitor; the paid-album assertions later depend on nothing being
        // bought.
        user.setStatus(UserStatus.Visitor);
        BabyModel baby = new BabyModel();
        baby.setNickname("小雨");
        baby.setGender(Gender.BOY);
        // Birthday in epoch seconds: 41.5 average months of 30.4375 days is 1263.15625 days, or
        // 109,136,700 s, subtracted from now. Using 41.5 rather than 41 keeps the age between 41
        // and 42 whole months.
        baby.setBirthday(System.currentTimeMillis() / 1000 - (long) (41.5 * 30.4375 * 24 * 3600));
        baby.setPrimary_baby(1);
        ArrayList<BabyModel> babies = new ArrayList<BabyModel>();
        babies.add(baby);
        user.setBabies(babies);
        // Saved after the baby list is attached, so screens built later read the 41-month baby.
        UserManager.getInstance().saveUser(user);
    }

    // ---- browsing

    /** The school page's grids come from the server; an education-system cell opens its tab. */
    @Test
    public void schoolGridsAndAnEducationSystemTab() throws Exception {
        ClassifyActivity classify = openClassify();
        // Exact order is asserted, so these lists follow the order of the server data, not a sort.
        assertEquals(Arrays.asList("语言", "科学", "艺术", "社会"), texts(classify.findViewById(R.id.type_grid_recycler), R.id.grid_item_tv));
        assertEquals(Arrays.asList("起床啦", "吃早餐", "洗澡时间", "睡前故事", "坐车出行", "午睡", "刷牙", "一起玩", "学国学"),
                texts(classify.findViewById(R.id.grid_recycler), R.id.grid_item_tv));
        assertEquals(Arrays.asList("喂养", "早教", "健康"), texts(classify.findViewById(R.id.parents_grid_recycler), R.id.grid_item_tv));

        // Cell 0 of the type grid is 语言; the sliding page it opens starts on tab 0.
        clickCell(classify, R.id.type_grid_recycler, 0);
        ClassificationSlidingActivity edu = follow(classify, ClassificationSlidingActivity.class);
        assertEquals("启蒙", title(edu));
        View page = page(edu, 0);
        // Albums of the language system that fit the baby's age.
        waitFor("the language albums", () -> rows(albumList(page), R.id.album_tv_top).size() > 0);
        assertEquals(Arrays.asList("小熊晚安故事", "三字经", "英语启蒙 English Time", "格林童话精选"),
                rows(albumList(page), R.id.album_tv_top));
    }

    /** The school page's header shows the banners of scope vod. */
    @Test
    public void schoolShowsItsBanners() throws Exception {
        ClassifyActivity classify = openClassify();
        View banner = classify.findViewById(R.id.convenientBanner);
        waitFor("the vod banners", () -> banner.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, classify.findViewById(R.id.defaultImage).getVisibility());
    }

    /** An age tab lists the albums for that age, whatever the baby's own age. */
    @Test
    public void ageTabListsTheAlbumsForThatAge() throws Exception {
        ClassifyActivity classify = openClassify();
        // The five_txt cell lands on tab position 4 of the age pager.
        classify.findViewById(R.id.five_txt).performClick();
        ClassificationSlidingActivity age = follow(classify, ClassificationSlidingActivity.class);
        assertEquals("年龄", title(age));
        View page = page(age, 4);
        waitFor("the 4-5 albums", () -> rows(albumList(page), R.id.album_tv_top).size() > 0);
        assertEquals(Arrays.asList("三字经", "科学队长：恐龙星球", "科学队长：太空漫游", "英语启蒙 English Time", "格林童话精选", "亲子手工课"),
                rows(albumList(page), R.id.album_tv_top));
        // Age pages have no albums/stories dropdown and no age switch.
        assertEquals(View.GONE, page.findViewById(R.id.category_switchLayout).getVisibility());
    }

    /**
     * A program tab lists its albums for the baby's age; the age switch asks for every age;
     * the dropdown switches the page to the stories, and an unbought story leads to its album's
     * purchase page.
     */
    @Test
    public void programTabFilterAndDropdown() throws Exception {
        // Tab 1 of the program pager, opened without the pagetype extra that
        // expertClassOpensItsProgram adds.
        ClassificationSlidingActivity type = openSliding("type", 1);
        View page = page(type, 1);
        waitFor("the story albums", () -> rows(albumList(page), R.id.album_tv_top).size() > 0);
        // For the baby's age only two story albums qualify; the switch below widens this to four.
        assertEquals(Arrays.asList("小熊晚安故事", "格林童话精选"), rows(albumList(page), R.id.album_tv_top));

        // The right-hand button is the age switch; once tapped, the list is requested for every
        // age.
        tap(page, R.id.category_actionBar_right_btns);
        waitFor("the albums for every age", () -> rows(albumList(page), R.id.album_tv_top).size() == 4);
        assertEquals(Arrays.asList("小熊晚安故事", "科学队长：恐龙星球", "科学队长：太空漫游", "格林童话精选"),
                rows(albumList(page), R.id.album_tv_top));
        // The albums/stories dropdown becomes visible only after the age switch is used.
        assertEquals(View.VISIBLE, page.findViewById(R.id.category_actionBar_left_btns).getVisibility());

        tap(page, R.id.spinnerLeft);
        // The dropdown is a PopupWindow, so it is found through the application shadow, not the
        // page's views.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView choices = (ListView) popup.getContentView().findViewById(R.id.spinnerListLeft);
        // Choice 1 of the dropdown is 单曲; its row view is rendered and clicked directly.
        choices.getAdapter().getView(1, null, choices).performClick();
        // Idles so the dismissal and the switch to the audio list run before the checks.
        idle();
        assertFalse(popup.isShowing());
        assertEquals("单曲", ((TextView) page.findViewById(R.id.spinnerLeftTv)).getText().toString());
        ListView audios = audioList(page);
        waitFor("the stories", () -> rows(audios, R.id.songNameTv).size() > 0);
        assertEquals(View.GONE, page.findViewById(R.id.albumPlv).getVisibility());
        assertTrue(audios.isShown());
        // First page of 20: the five bear stories, the three dinosaur and two space lessons, then
        // the fairy tales.
        List<String> shown = rows(audios, R.id.songNameTv);
        // 20 is a full first page, so more stories remain to load.
        assertEquals(20, shown.size());
        assertEquals(Arrays.asList("小熊找月亮", "小熊的晚安吻", "数星星", "月亮船", "小熊不怕黑", "霸王龙有多大"), shown.subList(0, 6));

        // 恐龙蛋的秘密 belongs to an album that is charged and not bought.
        clickRow(audios, 7);
        // The toast text is the only sign the tap was refused; the purchase page is started
        // instead of the player.
        assertEquals("单曲未付费，请购买专辑", ShadowToast.getTextOfLatestToast());
        Intent pay = shadowOf(type).getNextStartedActivity();
        assertEquals(PayAlbumActivity.class.getName(), pay.getComponent().getClassName());
        // albumid and ispay travel as string extras, so they are compared as strings.
        assertEquals("104", pay.getStringExtra("albumid"));
        assertEquals("pay", pay.getStringExtra("ispay"));
    }

    /** 专家课堂 on the parent-child tab opens the sliding page on that program, with its albums. */
    @Test
    public void expertClassOpensItsProgram() throws Exception {
        // page 5 is the tab index of 专家课堂; both pageTag and pagetype are set to type.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClassificationSlidingActivity.class)
                .putExtra("pageTag", "type").putExtra("pagetype", "type").putExtra("page", 5);
        ClassificationSlidingActivity expert = Robolectric.buildActivity(ClassificationSlidingActivity.class, intent).setup().get();
        View page = page(expert, 5);
        waitFor("the expert albums", () -> rows(albumList(page), R.id.album_tv_top).size() > 0);
        assertEquals(Arrays.asList("专家谈习惯养成", "专家谈情绪管理"), rows(albumList(page), R.id.album_tv_top));
    }

    /** Pulling up loads the next page and appends it; at the end the list says so. */
    @Test
    public void pullUpLoadsTheNextPage() throws Exception {
        ClassificationSlidingActivity type = openSliding("type", 1);
        View page = page(type, 1);
        waitFor("the story albums", () -> rows(albumList(page), R.id.album_tv_top).size() > 0);
        tap(page, R.id.spinnerLeft);
        ListView choices = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.spinnerListLeft);
        choices.getAdapter().getView(1, null, choices).performClick();
        ListView audios = audioList(page);
        // Waits for exactly 20 so the pull-up below starts from a complete first page.
        waitFor("the first page", () -> rows(audios, R.id.songNameTv).size() == 20);

        // The fragment's pull-up handler is called directly instead of simulating a drag gesture.
        TypePageFragment fragment = (TypePageFragment) pageFragment(type, 1);
        fragment.onPullUpToRefresh((PullToRefreshBase<ListView>) page.findViewById(R.id.variable_audioPlv));
        // 5 bear stories and 18 fairy tales fit the baby's age: page 2 holds the last 3.
        waitFor("the second page", () -> rows(audios, R.id.songNameTv).size() == 23);
        // Rows 21 and 22 are the last two of the 23, so page 2 is appended after page 1, not put
        // in its place.
        assertEquals(Arrays.asList("聪明的格蕾特", "铁汉斯"), rows(audios, R.id.songNameTv).subList(21, 23));
        // Runs the app clock 600 ms further before the end-of-list label is checked.
        PlayerTestSupport.play(600);
        assertEquals(View.VISIBLE, page.findViewById(R.id.no_more_data_tv).getVisibility());
    }

    /** Rule: a program with nothing for the baby's age shows the empty state. */
    @Test
    public void programWithNothingForTheAgeShowsEmpty() throws Exception {
        ClassificationSlidingActivity type = openSliding("type", 0);
        View page = page(type, 0);
        // The only nursery-rhyme album is for 0-36 months.
        waitFor("the empty state", () -> page.findViewById(R.id.nodata_layout).getVisibility() == View.VISIBLE);
        // rows returns an empty list even when the adapter is still null, so this holds in both
        // cases.
        assertTrue(rows(albumList(page), R.id.album_tv_top).isEmpty());
    }

    /** A listening time lists the audios the server tags with it; a tap plays them in order. */
    @Test
    public void bedtimeListPlays() throws Exception {
        ClassifyActivity classify = openClassify();
        // Cell 0 of the listening-time grid opens the 哄睡听 list.
        clickCell(classify, R.id.school_recycler, 0);
        TimeActivity time = follow(classify, TimeActivity.class);
        assertEquals("哄睡听", title(time));
        ListView list = (ListView) time.findViewById(R.id.view_main);
        waitFor("the bedtime audios", () -> rows(list, R.id.songNameTv).size() > 0);
        assertEquals(Arrays.asList("小熊找月亮", "小熊的晚安吻", "数星星", "月亮船"), rows(list, R.id.songNameTv));

        // Data row 2 is 数星星, the third of the four bedtime audios.
        clickRow(list, 2);
        follow(time, MusicPlayerActivity.class);
        waitFor("playing", () -> IMediaOpertion.operation.isPlaying());
        assertEquals("数星星", PersistentPlayListWrapper.getInstance().getViewCurrentAudio().getTitle());
        // The whole list of four is queued, not just the tapped audio.
        assertEquals(4, PersistentPlayListWrapper.getInstance().getAudios().size());
    }

    /** The "no more" row under a listening-time list holds no audio; a tap on it starts nothing. */
    @Test
    public void tapOnTheListEndStartsNothing() throws Exception {
        ClassifyActivity classify = openClassify();
        clickCell(classify, R.id.school_recycler, 0);
        TimeActivity time = follow(classify, TimeActivity.class);
        ListView list = (ListView) time.findViewById(R.id.view_main);
        waitFor("the bedtime audios", () -> rows(list, R.id.songNameTv).size() > 0);

        // n equals the number of data rows, so clickRow's header offset lands on the first row
        // after the data, which is the end-of-list row.
        clickRow(list, rows(list, R.id.songNameTv).size());
        assertEquals(null, shadowOf(time).getNextStartedActivity());
        assertFalse(time.isFinishing());
    }

    /** The featured tile lists the paid audio albums for the baby's age, the Kexue tile its series. */
    @Test
    public void featuredAndKexueAlbumLists() throws Exception {
        ClassifyActivity classify = openClassify();
        // The featured tile, like school_kx below, opens PayAlbumListActivity, and the title tells
        // them apart.
        classify.findViewById(R.id.school_pay).performClick();
        PayAlbumListActivity featured = follow(classify, PayAlbumListActivity.class);
        ListView list = ((PullToRefreshBase<ListView>) featured.findViewById(R.id.albumPlv)).getRefreshableView();
        waitFor("the featured albums", () -> rows(list, R.id.album_tv_top).size() > 0);
        assertEquals("精选", title(featured));
        assertEquals(Arrays.asList("三字经"), rows(list, R.id.album_tv_top));
        clickRow(list, 0);
        Intent album = shadowOf(featured).getNextStartedActivity();
        // 103 is the id of 三字经, the only featured album for the baby's age.
        assertEquals("103", album.getStringExtra("albumid"));
        assertEquals("pay", album.getStringExtra("ispay"));

        // Runs the app clock 600 ms before the second tile is tapped on the same classify
        // activity.
        PlayerTestSupport.play(600);
        classify.findViewById(R.id.school_kx).performClick();
        PayAlbumListActivity kexue = follow(classify, PayAlbumListActivity.class);
        ListView kx = ((PullToRefreshBase<ListView>) kexue.findViewById(R.id.albumPlv)).getRefreshableView();
        waitFor("the Kexue albums", () -> rows(kx, R.id.album_tv_top).size() > 0);
        assertEquals("科学队长", title(kexue));
        assertEquals(Arrays.asList("科学队长：恐龙星球", "科学队长：太空漫游"), rows(kx, R.id.album_tv_top));
    }

    // ---- parents' reading

    /** The article categories, a category's articles newest first, an article opens its page. */
    @Test
    public void categoryArticlesOpenTheirPage() throws Exception {
        ParentsReadActivity read = Robolectric.buildActivity(ParentsReadActivity.class).setup().get();
        android.widget.GridView categories = (android.widget.GridView) read.findViewById(R.id.gridview_layout);
        // The grid only has an adapter once the categories arrive, so the adapter itself is
        // polled.
        waitFor("the categories", () -> categories.getAdapter() != null);
        assertEquals(Arrays.asList("喂养", "早教", "健康"), rows(categories, R.id.gird_item_name));

        // Position 1 with id 1 is 早教; the sliding page opens on the matching tab.
        categories.performItemClick(categories.getAdapter().getView(1, null, categories), 1, 1);
        ClassificationSlidingActivity sliding = follow(read, ClassificationSlidingActivity.class);
        assertEquals("父母必读", title(sliding));
        View page = page(sliding, 1);
        ListView articles = ((PullToRefreshBase<ListView>) page.findViewById(R.id.filterLv)).getRefreshableView();
        waitFor("the articles", () -> rows(articles, R.id.knowledge_title_tv).size() > 0);
        assertEquals(Arrays.asList("怎样陪孩子读绘本", "睡前故事的好处", "宝宝爱打人怎么办"), rows(articles, R.id.knowledge_title_tv));

        // Data row 1 is the second article, 睡前故事的好处.
        clickRow(articles, 1);
        Intent web = shadowOf(sliding).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        WebViewDataModel bean = (WebViewDataModel) web.getSerializableExtra("bean");
        assertEquals("睡前故事的好处", bean.title);
        // bean.url is passed as the failure message, so a wrong URL is printed when this fails.
        assertTrue(bean.url, bean.url.startsWith("http://127.0.0.1:") && bean.url.contains("303"));
    }

    /** The filter takes an age tag and a category; submit waits for a pick; reset clears it. */
    @Test
    public void filterByAgeAndCategory() throws Exception {
        ParentsReadActivity read = Robolectric.buildActivity(ParentsReadActivity.class).setup().get();
        read.findViewById(R.id.filterTv).performClick();
        KnowledgeFilterActivity filter = follow(read, KnowledgeFilterActivity.class);
        android.widget.GridView ages = (android.widget.GridView) filter.findViewById(R.id.ageGv);
        android.widget.GridView kinds = (android.widget.GridView) filter.findViewById(R.id.typeGv);
        // Both grids load separately; the check waits until each has at least one tag.
        waitFor("the tags", () -> ages.getAdapter().getCount() > 0 && kinds.getAdapter().getCount() > 0);
        assertEquals(Arrays.asList("0-1岁", "1-3岁", "3-6岁"), rows(ages, R.id.single_selected_tv));
        assertEquals(Arrays.asList("喂养", "早教", "健康"), rows(kinds, R.id.single_selected_tv));
        View submit = filter.findViewById(R.id.sbumitBtn);
        // Submit stays disabled until a tag is picked.
        assertFalse(submit.isEnabled());

        // Position 1 of the age grid is 1-3岁.
        ages.performItemClick(ages.getAdapter().getView(1, null, ages), 1, 1);
        assertTrue(submit.isEnabled());
        // Reset clears the pick, so submit goes back to disabled.
        filter.findViewById(R.id.resetBtn).performClick();
        assertFalse(submit.isEnabled());
        // Idles so the reset finishes before the tags are picked again.
        idle();

        ages.performItemClick(ages.getAdapter().getView(1, null, ages), 1, 1);
        // Position 2 of the category grid is 健康.
        kinds.performItemClick(kinds.getAdapter().getView(2, null, kinds), 2, 2);
        submit.performClick();
        KnowledgeFilterRequestActivity found = follow(filter, KnowledgeFilterRequestActivity.class);
        // Submitting finishes the filter screen, so back returns to the reading page.
        assertTrue(filter.isFinishing());
        ListView list = ((PullToRefreshBase<ListView>) found.findViewById(R.id.filterLv)).getRefreshableView();
        waitFor("the filtered articles", () -> rows(list, R.id.knowledge_title_tv).size() > 0);
        // 1-3 years and health: one article.
        assertEquals(Arrays.asList("宝宝发烧怎么护理"), rows(list, R.id.knowledge_title_tv));
        // A single result fills less than a page, so the end-of-list label shows at once.
        assertEquals(View.VISIBLE, found.findViewById(R.id.no_more_data_tv).getVisibility());
    }

    // ---- scenes

    /** The scenes come 21 to a page; a tap on a scene plays its audios as a scene play list. */
    @Test
    public void scenesPagedAndATapPlaysTheScene() throws Exception {
        SceneActivity scenes = Robolectric.buildActivity(SceneActivity.class).setup().get();
        // The age band in the title comes from the saved baby's 41 months.
        assertEquals("全部适龄场景（3-4岁）", title(scenes));
        ListView rowsList = ((PullToRefreshBase<ListView>) scenes.findViewById(R.id.scenesLy)).getRefreshableView();
        waitFor("the first page", () -> sceneTitles(rowsList).size() > 0);
        // 21 scenes fill seven rows of three cells.
        assertEquals(21, sceneTitles(rowsList).size());

        PullToRefreshBase.OnRefreshListener2<ListView> pull =
                (PullToRefreshBase.OnRefreshListener2<ListView>) getField(scenes, "refreshListener");
        PullToRefreshBase<ListView> scenesLy = (PullToRefreshBase<ListView>) scenes.findViewById(R.id.scenesLy);
        pull.onPullUpToRefresh(scenesLy);
        // the clock passes the 500 ms end of the refresh before the answer comes, so it runs first
        ShadowSystemClock.advanceBy(600, TimeUnit.MILLISECONDS);
        // 22 is the first page of 21 plus one scene on the second page.
        waitFor("the second page", () -> sceneTitles(rowsList).size() == 22);
        assertEquals("看月亮", sceneTitles(rowsList).get(21));
        // the last page turns pull-up off
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, scenesLy.getMode());

        // Row 1, cell 1: 睡前故事.
        View row = rowsList.getAdapter().getView(rowsList.getHeaderViewsCount() + 1, null, rowsList);
        // Cell 1 is the middle cell of the row; the audios it needs are fetched before the player
        // starts.
        row.findViewById(R.id.scene_cell_1).performClick();
        // The scene's audios are asked for first.
        waitFor("the player", () -> shadowOf(scenes).peekNextStartedActivity() != null);
        follow(scenes, MusicPlayerActivity.class);
        waitFor("playing", () -> IMediaOpertion.operation.isPlaying());
        // The play list is the scene kind, not a plain list, so scene rules apply to next and
        // setIndex.
        assertTrue(PersistentPlayListWrapper.getInstance().getAbstractPlayList() instanceof ScenePlayList);
        assertEquals("睡前故事", PersistentPlayListWrapper.getInstance().getCurrentScene().getTitle());
        List<String> queued = new ArrayList<String>();
        for (AudioModel a : PersistentPlayListWrapper.getInstance().getAudios()) {
            queued.add(a.getTitle());
        }
        // The queue is compared by title in play order.
        assertEquals(Arrays.asList("小熊找月亮", "小熊的晚安吻", "数星星", "月亮船"), queued);
    }

    /** Rule: a scene entry left during its start string and chosen again plays that string first. */
    @Test
    public void aSceneEntryChosenAgainStartsWithItsStartString() {
        // audio type 3 is a string: 1 comes before song 2, 3 before song 4
        List<AudioModel> audios = new ArrayList<AudioModel>();
        // Odd ids get type 3 and even ids get 0: 1 and 3 are strings, 2 and 4 are songs.
        for (int id = 1; id <= 4; id++) {
            AudioModel audio = new AudioModel();
            audio.setId(id);
            audio.setAudioType(id % 2 == 1 ? 3 : 0);
            audios.add(audio);
        }
        // Starts at index 0 in LIST mode, so audio 1 is current.
        ScenePlayList scene = new ScenePlayList(audios, 0, AbstractPlayList.PlayMode.LIST);
        assertEquals(1L, scene.getPlayerCurrentAuido().getId());
        // next skips song 2 and goes to string 3, the string that opens the following entry.
        assertEquals(3L, scene.next(true).getId()); // next, while string 1 plays
        // Choosing index 0 again returns string 1, not song 2.
        assertEquals(1L, scene.setIndex(0).getId());
    }

    // ---- helpers

    /**
     * Runs the app (with its clock: the screens post their page builds 10 to 100 ms later) until
     * the condition holds.
     */
    private static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // The limit is 15 s of wall time; each pass runs the app clock 100 ms and then checks, so
        // a condition met late is caught within one pass.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            PlayerTestSupport.play(100);
            // Boolean.TRUE.equals treats a null result as false instead of throwing.
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            // The short real sleep gives time to work that the app clock does not drive.
            Thread.sleep(20);
        }
        // Names what was awaited, so a timeout shows which step stalled.
        throw new AssertionError("timed out waiting for " + what);
    }

    private static ClassifyActivity openClassify() throws Exception {
        ClassifyActivity classify = Robolectric.buildActivity(ClassifyActivity.class).setup().get();
        // Waits until all three grids hold text; the null check covers a layout not yet inflated.
        waitFor("the school grids", () -> {
            View types = classify.findViewById(R.id.type_grid_recycler);
            View parents = classify.findViewById(R.id.parents_grid_recycler);
            return types != null && texts(types, R.id.grid_item_tv).size() > 0 && texts(parents, R.id.grid_item_tv).size() > 0
                    && texts(classify.findViewById(R.id.grid_recycler), R.id.grid_item_tv).size() > 0;
        });
        return classify;
    }

    /**
     * Only pageTag and page are passed; the caller picks the mode string and the starting tab.
     */
    private static ClassificationSlidingActivity openSliding(String mode, int page) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClassificationSlidingActivity.class)
                .putExtra("pageTag", mode).putExtra("page", page);
        return Robolectric.buildActivity(ClassificationSlidingActivity.class, intent).setup().get();
    }

    /** The fragment the pager shows at a position, once the tabs are built. */
    private static Fragment pageFragment(ClassificationSlidingActivity a, int position) throws Exception {
        // FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>". For
        // position 1 the lookup is that prefix plus the pager id and ":1". The wait also requires
        // the fragment's view to exist.
        int pager = R.id.mViewPager_IntegralShop;
        waitFor("page " + position, () -> a.getFragmentManager().findFragmentByTag("android:switcher:" + pager + ":" + position) != null
                && a.getFragmentManager().findFragmentByTag("android:switcher:" + pager + ":" + position).getView() != null);
        return a.getFragmentManager().findFragmentByTag("android:switcher:" + pager + ":" + position);
    }

    private static View page(ClassificationSlidingActivity a, int position) throws Exception {
        // The view is taken first; the wait below only checks that the pager has moved to this
        // tab.
        View page = pageFragment(a, position).getView();
        waitFor("page " + position + " shown", () -> ((android.support.v4.view.ViewPager) a.findViewById(R.id.mViewPager_IntegralShop)).getCurrentItem() == position);
        return page;
    }

    private static ListView albumList(View page) {
        // Page layouts wrap their lists in pull-to-refresh views; the inner ListView is what holds
        // the rows.
        return ((PullToRefreshBase<ListView>) page.findViewById(R.id.albumPlv)).getRefreshableView();
    }

    private static ListView audioList(View page) {
        return ((PullToRefreshBase<ListView>) page.findViewById(R.id.variable_audioPlv)).getRefreshableView();
    }

    private static String title(Activity a) {
        // Every screen tested here uses classTitleTv for its title.
        return ((TextView) a.findViewById(R.id.classTitleTv)).getText().toString();
    }

    private static void tap(View root, int id) {
        View v = root.findViewById(id);
        // Checked before the click, because performClick on a disabled or hidden view would hide a
        // broken screen.
        assertTrue("enabled", v.isEnabled());
        assertEquals(View.VISIBLE, v.getVisibility());
        v.performClick();
        // Idles so the click's posted work runs before the caller looks at the result.
        idle();
    }

    /** The texts with the given id in the data rows of a list or grid (header and footer rows left out). */
    private static List<String> rows(android.widget.AbsListView list, int textId) {
        // Each row is rendered fresh with a null convertView. A ListView with 1 header, 1 footer
        // and 6 items yields positions 1 to 4, four texts; grids have no headers, so all items
        // count.
        List<String> out = new ArrayList<String>();
        ListAdapter adapter = list.getAdapter();
        if (adapter == null) {
            return out;
        }
        int headers = list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0;
        int footers = list instanceof ListView ? ((ListView) list).getFooterViewsCount() : 0;
        // The footer count is subtracted from the adapter count, so end-of-list rows never appear
        // as data.
        for (int i = headers; i < adapter.getCount() - footers; i++) {
            out.add(((TextView) adapter.getView(i, null, list).findViewById(textId)).getText().toString());
        }
        return out;
    }

    private static void clickRow(ListView list, int n) {
        // n counts data rows only; the header count is added to get the adapter position.
        int position = n + list.getHeaderViewsCount();
        // The adapter's item id is passed along, as a real tap would.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
        idle();
    }

    /** The scene titles of the rows of three. */
    private static List<String> sceneTitles(ListView list) {
        // Each row holds up to three cells and only visible cells count, so a last row with one
        // scene adds one title.
        List<String> out = new ArrayList<String>();
        ListAdapter adapter = list.getAdapter();
        if (adapter == null) {
            return out;
        }
        // Header and footer rows are skipped as in rows.
        for (int i = list.getHeaderViewsCount(); i < adapter.getCount() - list.getFooterViewsCount(); i++) {
            View row = adapter.getView(i, null, list);
            for (int cell : new int[]{R.id.scene_cell_1, R.id.scene_cell_2, R.id.scene_cell_3}) {
                View v = row.findViewById(cell);
                if (v.getVisibility() == View.VISIBLE) {
                    out.add(((TextView) v.findViewById(R.id.mTextView)).getText().toString());
                }
            }
        }
        return out;
    }

    /** The texts with the given id under a laid-out view, in order. */
    private static List<String> texts(View root, int id) {
        // Only views already in the hierarchy are seen, so a recycler yields just its attached
        // children.
        List<String> out = new ArrayList<String>();
        collect(root, id, out);
        return out;
    }

    /**
     * Depth-first, parent before children, so texts come out in layout order.
     */
    private static void collect(View v, int id, List<String> out) {
        if (v.getId() == id && v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), id, out);
            }
        }
    }

    /** A tap on cell n of one of the school page's grids. */
    private static void clickCell(Activity a, int gridId, int n) {
        // Child n is the nth attached view of the grid, which matches adapter position n only
        // while nothing is scrolled.
        ViewGroup grid = (ViewGroup) a.findViewById(gridId);
        grid.getChildAt(n).performClick();
        // Idles so the activity the cell starts is queued before follow looks for it.
        idle();
    }
}
