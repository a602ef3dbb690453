/*
 * Robolectric tests of SearchActivity, opened with the extra type "1"; setUp waits until the hot
 * tags have been added. A search is started either by typeAndSearch or by tapping a tag from
 * tagView. The result lists are compared with titles read from stubs/server/catalogue.json by
 * catalogueTitlesHolding, and each search is also checked in two other places: the records that
 * serverRecords copies out of StubServer by reflection, and the history that
 * Utils.readSearchHistory returns. The result page appears 200 ms after the search tap, so
 * typeAndSearch advances the main looper past that delay before any test reads the results.
 */
package cn.bramevan.bramevan.ui.activities.common;

import static cn.bramevan.bramevan.mediapalyer.PlayerTestSupport.lastToast;
import static cn.bramevan.bramevan.mediapalyer.PlayerTestSupport.follow;
import static cn.bramevan.bramevan.mediapalyer.PlayerTestSupport.idle;
import static cn.bramevan.bramevan.mediapalyer.PlayerTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.mediapalyer.PlayerTestSupport;
import cn.bramevan.bramevan.mediapalyer.player.interfaces.IMediaOpertion;
import cn.bramevan.bramevan.mediapalyer.playlist.PersistentPlayListWrapper;
import cn.bramevan.bramevan.stub.StubServer;
import cn.bramevan.bramevan.ui.activities.pay.PayAlbumActivity;
import cn.bramevan.bramevan.ui.fragment.search.SearchAudioFragment;
import cn.bramevan.bramevan.ui.view.TagCloudLayout;
import cn.bramevan.bramevan.util.Utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Search from the search bar, by a typed word or a hot tag, and the search history. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {

    /**
     * A new activity is built in each setUp, so no field state carries over from one test to the
     * next.
     */
    private SearchActivity search;

    @BeforeClass
    public static void bindServices() {
        PlayerTestSupport.bindRealServices();
    }

    @AfterClass
    public static void unbindServices() {
        PlayerTestSupport.unbindRealServices();
    }

    @Before
    public void setUp() throws Exception {
        PlayerTestSupport.fresh();
        // Opened as the home tab's search bar opens it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("type", "1");
        // Robolectric's setup() takes the activity through create, start and resume, so its views
        // and any requests made in those steps exist by the time the hot tags are awaited.
        search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        // tagView throws if a tag is missing, so setUp does not finish until searchHot has at
        // least one child.
        waitFor("the hot tags", () -> ((ViewGroup) search.findViewById(R.id.searchHot)).getChildCount() > 0);
    }

    /** A typed word lists the albums and the audios whose titles hold it; an audio row plays. */
    @Test
    public void typedWordFindsTheCatalogueItemsWithIt() throws Exception {
        // The record count is taken before searching; the first new record is then the one at
        // index records.
        int records = serverRecords().size();
        typeAndSearch("小熊");
        List<String> albums = catalogueTitlesHolding("albums", "小熊");
        // The expected text embeds the number of matching catalogue albums; three matching albums,
        // for example, give 已为您找到3张相关专辑.
        waitFor("the results", () -> ("已为您找到" + albums.size() + "张相关专辑").equals(text(R.id.numTv)));
        // Album rows must equal the catalogue's non-video album titles, in catalogue order.
        assertEquals(albums, rowTexts((ListView) search.findViewById(R.id.albumLv), R.id.album_tv_top));

        // The filter popup switches to the single audios.
        search.findViewById(R.id.spinnerAudioLeft).performClick();
        // The filter is the newest popup window, and row 1 of its list is the choice for single
        // audios.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView choices = (ListView) popup.getContentView().findViewById(R.id.spinnerListLeft);
        // The row is built with getView and clicked directly, so this relies on the row's own
        // click handling, not on the ListView's item click.
        choices.getAdapter().getView(1, null, choices).performClick();
        // idle() lets the posted switch to the audio list run before the list is read.
        idle();
        ListView audios = (ListView) search.findViewById(R.id.audioLv);
        assertEquals(View.VISIBLE, audios.getVisibility());
        List<String> titles = catalogueTitlesHolding("items", "小熊");
        assertEquals(titles, rowTexts(audios, R.id.songNameTv));
        // The count line now reports the number of audio titles, with the 首相关单曲 suffix.
        assertEquals("已为您找到" + titles.size() + "首相关单曲", text(R.id.numTv));

        // The record arrives at the server asynchronously, so the test waits for the count to grow
        // before reading index records.
        waitFor("the record", () -> serverRecords().size() > records);
        JSONObject record = serverRecords().get(records);
        assertEquals("小熊", record.getString("keyword"));
        // A typed word is recorded with type "1"; a hot tag in hotTagAndTheHistory is recorded
        // with type "2".
        assertEquals("1", record.getString("type"));
        assertEquals("1", record.getString("source"));

        // The click passes position 1 and id 1, so the second audio title is the one expected to
        // play.
        audios.performItemClick(audios.getAdapter().getView(1, null, audios), 1, 1);
        // follow returns the MusicPlayerActivity that the search screen started.
        MusicPlayerActivity player = follow(search, MusicPlayerActivity.class);
        waitFor("playing", () -> IMediaOpertion.operation.isPlaying());
        assertEquals(titles.get(1), PersistentPlayListWrapper.getInstance().getViewCurrentAudio().getTitle());

        // a like in the player also reaches the results, where no row's like was tapped
        player.findViewById(R.id.collectionIv).performClick();
        // After the like is clicked in the player, this checks that no event handler of
        // SearchAudioFragment failed.
        PlayerTestSupport.noEventHandlerFailed(SearchAudioFragment.class);
    }

    /** Rule: an audio of a charged album not bought opens the album's pay page instead of playing. */
    @Test
    public void unpaidResultOpensThePayPage() throws Exception {
        // This word is expected to match exactly one audio, which belongs to album 104 and is not
        // paid for.
        typeAndSearch("恐龙蛋");
        waitFor("the results", () -> "已为您找到1首相关单曲".equals(text(R.id.numTv)));
        ListView audios = (ListView) search.findViewById(R.id.audioLv);
        audios.performItemClick(audios.getAdapter().getView(0, null, audios), 0, 0);
        assertEquals("单曲未付费，请购买专辑", ShadowToast.getTextOfLatestToast());
        PayAlbumActivity pay = follow(search, PayAlbumActivity.class);
        // The pay page receives the album id as a string extra, and ispay is "pay".
        assertEquals("104", pay.getIntent().getStringExtra("albumid"));
        assertEquals("pay", pay.getIntent().getStringExtra("ispay"));
        // The click opens the pay page and must not start playback.
        assertFalse(IMediaOpertion.operation.isPlaying());
    }

    /** A hot tag searches at once; history keeps each word once, newest first; words are deleted and cleared. */
    @Test
    public void hotTagAndTheHistory() throws Exception {
        int records = serverRecords().size();
        // A tap on a hot tag searches at once, with no tap on the search button.
        tagView("晚安").performClick();
        List<String> tagAlbums = catalogueTitlesHolding("albums", "晚安");
        waitFor("the tag's results", () -> tagAlbums.equals(
                rowTexts((ListView) search.findViewById(R.id.albumLv), R.id.album_tv_top)));
        // The tag's word is also copied into the search field.
        assertEquals("晚安", text(R.id.search_edt));
        waitFor("the record", () -> serverRecords().size() > records);
        assertEquals("2", serverRecords().get(records).getString("type"));

        typeAndSearch("恐龙");
        List<String> wordAlbums = catalogueTitlesHolding("albums", "恐龙");
        waitFor("the word's results", () -> wordAlbums.equals(
                rowTexts((ListView) search.findViewById(R.id.albumLv), R.id.album_tv_top)));
        // Clearing the field shows the history list again, so its rows can be read.
        search.findViewById(R.id.search_clear_iv).performClick();
        idle();
        ListView history = (ListView) search.findViewById(R.id.search_history_lv);
        // The newest word comes first: 恐龙 was searched after 晚安.
        assertEquals(Arrays.asList("恐龙", "晚安"), rowTexts(history, R.id.search_history_tv));

        // A word searched again moves to the front, once.
        history.performItemClick(history.getAdapter().getView(1, null, history), 1, 1);
        idle();
        assertEquals("晚安", text(R.id.search_edt));
        assertEquals(Arrays.asList("晚安", "恐龙"), Utils.readSearchHistory(search));

        search.findViewById(R.id.search_clear_iv).performClick();
        idle();
        // A row's delete button drops that word; 清空 drops them all.
        history.getAdapter().getView(1, null, history).findViewById(R.id.search_history_delete_iv).performClick();
        assertEquals(Arrays.asList("晚安"), Utils.readSearchHistory(search));
        // clear_cache_iv empties the history and also hides the whole searchHistoryLy block.
        search.findViewById(R.id.clear_cache_iv).performClick();
        idle();
        assertEquals(View.GONE, search.findViewById(R.id.searchHistoryLy).getVisibility());
        assertTrue(Utils.readSearchHistory(search).isEmpty());
    }

    /** Rule: an empty or blank field is refused with a hint; nothing is searched or kept. */
    @Test
    public void blankWordIsRefused() throws Exception {
        int records = serverRecords().size();
        // Three spaces count as blank, just like an empty field.
        typeAndSearch("   ");
        assertNotNull("a toast", ShadowToast.getLatestToast());
        assertEquals("请输入搜索内容", lastToast());
        // A real 300 ms pause followed by idle() gives any stray request time to reach the server
        // before the count is compared, so an unchanged count shows that nothing was sent.
        Thread.sleep(300);
        idle();
        assertEquals(records, serverRecords().size());
        assertTrue(Utils.readSearchHistory(search).isEmpty());
        // No result page was ever added, so its container view is absent.
        assertNull(search.findViewById(R.id.result_fragment_container));
    }

    /** Rule: a word nothing matches shows the no-data view, and the word is still kept. */
    @Test
    public void wordWithNoResults() throws Exception {
        typeAndSearch("火星人");
        waitFor("the no-data view", () -> search.findViewById(R.id.nodata_layout).getVisibility() == View.VISIBLE);
        // A search with no results is still saved, as the only entry in the history.
        assertEquals(Arrays.asList("火星人"), Utils.readSearchHistory(search));
    }

    /** Rule: a word with only video results lists them; the no-data view stays hidden. */
    @Test
    public void wordWithOnlyVideoResults() throws Exception {
        // Only a video album matches this word, and catalogueTitlesHolding drops videos, so the
        // expected title is written out here.
        typeAndSearch("动画");
        ListView albums = (ListView) search.findViewById(R.id.albumLv);
        // The adapter stays null until results arrive, so the wait checks for it before reading
        // rows.
        waitFor("the video album", () -> albums.getAdapter() != null
                && Arrays.asList("动画儿歌").equals(rowTexts(albums, R.id.album_tv_top)));
        assertEquals(View.GONE, search.findViewById(R.id.nodata_layout).getVisibility());
    }

    // ---- helpers

    private void typeAndSearch(String word) {
        ((EditText) search.findViewById(R.id.search_edt)).setText(word);
        // The search tap runs after the typed text is set, so the search sees the new word.
        search.findViewById(R.id.searchTv).performClick();
        // The result page comes up 200 ms after the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        // After the 250 ms step, idle() runs whatever that step posted, for example the result
        // fragment's own start-up.
        idle();
    }

    private String text(int id) {
        TextView v = (TextView) search.findViewById(id);
        // Returns null when the view is absent, so conditions such as equals(text(...)) stay false
        // instead of throwing.
        return v == null ? null : v.getText().toString();
    }

    private View tagView(String word) {
        TagCloudLayout tags = (TagCloudLayout) search.findViewById(R.id.searchHot);
        // Scans each child of the tag cloud and returns the child, not its inner TextView, so the
        // click reaches the tag's own listener.
        for (int i = 0; i < tags.getChildCount(); i++) {
            TextView tv = (TextView) tags.getChildAt(i).findViewById(R.id.hot_word_tv);
            if (word.equals(tv.getText().toString())) {
                return tags.getChildAt(i);
            }
        }
        throw new AssertionError("no hot tag " + word);
    }

    private static List<String> rowTexts(ListView list, int textId) {
        ListAdapter adapter = list.getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is built with getView and a null convertView, so every adapter item is
            // read, not only the rows currently laid out.
            out.add(((TextView) adapter.getView(i, null, list).findViewById(textId)).getText().toString());
        }
        return out;
    }

    /** The titles of the catalogue's audio albums or audios ("albums", "items") that hold the word, in catalogue order. */
    private static List<String> catalogueTitlesHolding(String kind, String word) throws Exception {
        // The path is relative to the working directory of the test run.
        String json = new String(Files.readAllBytes(new File("stubs/server/catalogue.json").toPath()), StandardCharsets.UTF_8);
        JSONArray entries = JSON.parseObject(json).getJSONArray(kind);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < entries.size(); i++) {
            JSONObject it = entries.getJSONObject(i);
            // An entry counts as video when either type or mediaType is "video"; those entries are
            // skipped.
            boolean video = "video".equals(it.getString("type")) || "video".equals(it.getString("mediaType"));
            // contains is a case-sensitive substring test, so 小熊 matches any title that holds it
            // anywhere.
            if (!video && it.getString("title").contains(word)) {
                out.add(it.getString("title"));
            }
        }
        return out;
    }

    /** A copy of the searches the stand-in server recorded. */
    @SuppressWarnings("unchecked")
    private static List<JSONObject> serverRecords() throws Exception {
        // Reflection reads the private field state of the object returned by StubServer.start(),
        // then that object's searchRecords list.
        Field stateField = StubServer.class.getDeclaredField("state");
        stateField.setAccessible(true);
        Object state = stateField.get(StubServer.start());
        Field list = state.getClass().getDeclaredField("searchRecords");
        list.setAccessible(true);
        // The list is copied inside synchronized(state), so the caller gets a snapshot it can
        // index while new records may still be added.
        synchronized (state) {
            return new ArrayList<JSONObject>((List<JSONObject>) list.get(state));
        }
    }
}
