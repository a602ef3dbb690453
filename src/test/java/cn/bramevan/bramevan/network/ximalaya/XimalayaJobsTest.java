/*
 * Runs the Ximalaya flow end to end under Robolectric: it requests the album ids into TCache,
 * opens the album list, taps the first album, checks its five tracks and their disabled 收藏 button,
 * then taps the second track and checks that the player plays it through the caching proxy. The
 * real player services are bound once for the class and state is reset before each test. The
 * helpers read rows by building adapter views directly and skip header and footer views, so
 * positions always count from the header count.
 */
package cn.bramevan.bramevan.network.ximalaya;

import static cn.bramevan.bramevan.mediapalyer.PlayerTestSupport.OPENED;
import static cn.bramevan.bramevan.mediapalyer.PlayerTestSupport.follow;
import static cn.bramevan.bramevan.mediapalyer.PlayerTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.mediapalyer.PlayerTestSupport;
import cn.bramevan.bramevan.mediapalyer.player.interfaces.IMediaOpertion;
import cn.bramevan.bramevan.mediapalyer.playlist.PersistentPlayListWrapper;
import cn.bramevan.bramevan.network.deprecated.RequestHelper;
import cn.bramevan.bramevan.network.ximalaya.ui.XimalayaAlbumActivity;
import cn.bramevan.bramevan.network.ximalaya.ui.XimalayaSongInAlbumsActivity;
import cn.bramevan.bramevan.ui.activities.common.MusicPlayerActivity;
import cn.bramevan.bramevan.util.cache.TCache;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import bramevan.bramevan.cn.expendlistview.PullToRefreshActionSlideExpandableListView;

/** The Ximalaya albums, an album's tracks, one played. */
@RunWith(RobolectricTestRunner.class)
public class XimalayaJobsTest {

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
        // Runs before every test, so each one starts without the playlist or player state of the
        // one before.
        PlayerTestSupport.fresh();
    }

    /** The album ids come from the server, the albums and their tracks through the SDK (收藏 disabled); a track plays. */
    @Test
    public void albumsTracksAndPlay() throws Exception {
        // As the school page does before its Ximalaya tile is tapped.
        TCache.getInstance().remove("home_ximalaya_album_ids");
        // The request answers asynchronously, so the waitFor below polls the cache. Removing the
        // key first makes that wait see a newly fetched value rather than one left over from
        // earlier.
        RequestHelper.requestXimalayaAlbumIds(RuntimeEnvironment.getApplication());
        waitFor("the album ids", () -> TCache.getInstance().get("home_ximalaya_album_ids") != null);

        // setup() takes the activity through create, start and resume, so it starts loading the
        // albums from the ids just cached.
        XimalayaAlbumActivity albums = Robolectric.buildActivity(XimalayaAlbumActivity.class).setup().get();
        final ListView albumList = ((PullToRefreshListView) albums.findViewById(R.id.albumPlv)).getRefreshableView();
        // Counts only data rows, so the header row does not make this pass early.
        waitFor("the albums", () -> rowTexts(albumList, R.id.album_tv_top).size() == 2);
        assertEquals(Arrays.asList("喜马拉雅·安徒生童话", "喜马拉雅·唐诗三百首"), rowTexts(albumList, R.id.album_tv_top));
        assertEquals("共5集", rowText(albumList, 1, R.id.album_count_tv));
        assertEquals(View.VISIBLE, albums.findViewById(R.id.no_more_data_tv).getVisibility());

        // Row 0 of the list is the pull-to-refresh header.
        albumList.performItemClick(albumList.getAdapter().getView(1, null, albumList), 1, 0);
        // The click starts a new screen, and follow hands back that screen as a running
        // XimalayaSongInAlbumsActivity.
        XimalayaSongInAlbumsActivity tracks = follow(albums, XimalayaSongInAlbumsActivity.class);
        assertEquals("喜马拉雅·安徒生童话", ((TextView) tracks.findViewById(R.id.classTitleTv)).getText().toString());
        final ListView trackList = ((PullToRefreshActionSlideExpandableListView) tracks.findViewById(R.id.albumPlv)).getRefreshableView();
        waitFor("the tracks", () -> rowTexts(trackList, R.id.songNameTv).size() == 5);
        // Newest first, as the screen asks.
        assertEquals(Arrays.asList("拇指姑娘", "皇帝的新装", "卖火柴的小女孩", "小美人鱼", "丑小鸭"),
                rowTexts(trackList, R.id.songNameTv));
        // A Ximalaya track can't be a favourite (AudioHelper.Favorite): its row shows 收藏 disabled.
        assertFalse(trackList.getAdapter().getView(firstRow(trackList), null, trackList).findViewById(R.id.favItv).isEnabled());

        int row = firstRow(trackList) + 1;
        // Passes the adapter's item id, so the item-click listener gets the same id a real tap
        // would give it.
        trackList.performItemClick(trackList.getAdapter().getView(row, null, trackList), row, trackList.getAdapter().getItemId(row));
        follow(tracks, MusicPlayerActivity.class);
        // Playback starts in the bound services, not inline with the click, so this polls until it
        // is playing.
        waitFor("playing", () -> IMediaOpertion.operation.isPlaying());
        assertEquals("皇帝的新装", PersistentPlayListWrapper.getInstance().getViewCurrentAudio().getTitle());
        // The player opens it through the local caching proxy, which names the track's URL.
        String opened = URLDecoder.decode(OPENED.get(OPENED.size() - 1), "UTF-8");
        // The decoded URL is also the assertion message, so a failure shows what the player
        // actually opened.
        assertTrue(opened, opened.endsWith("/media/xmly/90014.mp3"));
    }

    /** Position of the first data row (after the list's header views). */
    private static int firstRow(ListView list) {
        // Header views come before the data rows among adapter positions, so their count is the
        // first data position; one header gives 1.
        return list.getHeaderViewsCount();
    }

    private static String rowText(ListView list, int position, int textId) {
        // A null convertView builds a fresh row each time, so no recycled view can carry stale
        // text.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(textId)).getText().toString();
    }

    /** The texts of the data rows (headers and footers left out). */
    private static List<String> rowTexts(ListView list, int textId) {
        ListAdapter adapter = list.getAdapter();
        List<String> out = new ArrayList<>();
        // Footers sit at the end of the adapter. With 4 items, 1 header and 1 footer, the loop
        // reads positions 1 and 2.
        int end = adapter.getCount() - list.getFooterViewsCount();
        for (int i = list.getHeaderViewsCount(); i < end; i++) {
            out.add(rowText(list, i, textId));
        }
        return out;
    }
}
