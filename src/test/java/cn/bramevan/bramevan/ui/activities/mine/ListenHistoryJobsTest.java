/*
 * Checks listening history with real player services. It checks that what plays is written to
 * MusicHistoryDao and listed by ListenHistoryListActivity, that a row plays again with source
 * HISTORY, that 清空历史 empties both screen and table, that a paid audio from an album not bought
 * opens the pay page instead of playing, and that replaying an audio with a full 30-row history
 * keeps every row. setUp deletes every row before each test. The private clickRow, unlike
 * FavDlTestSupport's, does not idle after the click, so each caller waits for its own result.
 */
package cn.bramevan.bramevan.ui.activities.mine;

import static cn.bramevan.bramevan.mediapalyer.PlayerTestSupport.audios;
import static cn.bramevan.bramevan.mediapalyer.PlayerTestSupport.follow;
import static cn.bramevan.bramevan.mediapalyer.PlayerTestSupport.idle;
import static cn.bramevan.bramevan.mediapalyer.PlayerTestSupport.openPlayer;
import static cn.bramevan.bramevan.mediapalyer.PlayerTestSupport.tap;
import static cn.bramevan.bramevan.mediapalyer.PlayerTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.dao.MusicHistoryDao;
import cn.bramevan.bramevan.mediapalyer.PlayerTestSupport;
import cn.bramevan.bramevan.mediapalyer.player.interfaces.IMediaOpertion;
import cn.bramevan.bramevan.mediapalyer.playlist.AbstractPlayList;
import cn.bramevan.bramevan.mediapalyer.playlist.PersistentPlayListWrapper;
import cn.bramevan.bramevan.network.response.dto.AudioModel;
import cn.bramevan.bramevan.ui.activities.common.MusicPlayerActivity;
import cn.bramevan.bramevan.ui.activities.pay.PayAlbumActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Listening history is written while playing, listed, played from, cleared. */
@RunWith(RobolectricTestRunner.class)
public class ListenHistoryJobsTest {

    /**
     * One DAO object per test instance; the table behind it is shared, hence the clearing in
     * setUp.
     */
    private final MusicHistoryDao dao = new MusicHistoryDao();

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
        // Rows are removed one by one by id; a history left from another test would break the row
        // counts below.
        for (AudioModel a : dao.getSongs()) {
            dao.delete(a.getId());
        }
    }

    /**
     * Linear scan over all rows; it returns false on an empty history.
     */
    private boolean inHistory(long id) {
        for (AudioModel a : dao.getSongs()) {
            if (a.getId() == id) {
                return true;
            }
        }
        return false;
    }

    private static void clickRow(ListView list, long audioId) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof AudioModel && ((AudioModel) item).getId() == audioId) {
                list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
                // No idle here, unlike FavDlTestSupport.clickRow; the callers poll with waitFor.
                return;
            }
        }
        throw new AssertionError("no row for audio " + audioId);
    }

    /** What plays is written to the history, listed there, and plays again from it. */
    @Test
    public void playedAudioIsListedAndPlaysFromHistory() throws Exception {
        openPlayer(audios(1001, 1002), AbstractPlayList.PlayMode.CYCLE);
        // The history is written while playing, after openPlayer returns, so the test waits for
        // the row.
        waitFor("written", () -> inHistory(1001));

        ListenHistoryListActivity history = Robolectric.buildActivity(ListenHistoryListActivity.class).setup().get();
        ListView list = (ListView) history.findViewById(R.id.songLv);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, history.findViewById(R.id.nodataLy).getVisibility());

        // Stopping first means the later isPlaying wait can only pass through the playback that
        // the history row starts.
        IMediaOpertion.operation.stop();
        idle();
        clickRow(list, 1001);
        MusicPlayerActivity[] player = new MusicPlayerActivity[1];
        // follow throws AssertionError until the player has been started, so the lookup is retried
        // inside waitFor.
        waitFor("player opened", () -> {
            try {
                player[0] = follow(history, MusicPlayerActivity.class);
                return true;
            } catch (AssertionError notYet) {
                return false;
            }
        });
        assertEquals(AbstractPlayList.UBPlaySource.HISTORY, PersistentPlayListWrapper.getInstance().getPlaySource());
        waitFor("playing", () -> IMediaOpertion.operation.isPlaying());
        // The title shown is 1001's, the row that was clicked.
        assertEquals("小熊找月亮", ((TextView) player[0].findViewById(R.id.classTitleTv)).getText().toString());
    }

    /** "清空历史" asks, then empties the list and the table. */
    @Test
    public void clearHistory() throws Exception {
        dao.insert(audios(1001).get(0));
        ListenHistoryListActivity history = Robolectric.buildActivity(ListenHistoryListActivity.class).setup().get();

        // rightBtn is 清空历史; it only opens the dialog, and nothing is deleted yet.
        tap(history, R.id.rightBtn);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定清空所有收听历史吗？", ((TextView) dialog.findViewById(R.id.contentTv)).getText().toString());
        // In this dialog, negativeBtn is the button that confirms.
        dialog.findViewById(R.id.negativeBtn).performClick();
        idle();
        assertEquals(View.VISIBLE, history.findViewById(R.id.nodataLy).getVisibility());
        assertTrue(dao.getSongs().isEmpty());
    }

    /** Rule: a paid audio of an album not bought is not played from the history: the album's pay page opens. */
    @Test
    public void unboughtPaidAudioOpensThePayPage() throws Exception {
        List<AudioModel> paid = audios(1022);
        // The test relies on 1022 being charged; otherwise it would simply play.
        assertEquals(1L, paid.get(0).getIsCharge());
        dao.insert(paid.get(0));
        ListenHistoryListActivity history = Robolectric.buildActivity(ListenHistoryListActivity.class).setup().get();

        clickRow((ListView) history.findViewById(R.id.songLv), 1022);
        // The history screen finishes once the pay page has been started, so finishing marks that
        // point.
        waitFor("pay page", () -> history.isFinishing());
        Intent next = shadowOf(history).getNextStartedActivity();
        assertEquals(PayAlbumActivity.class.getName(), next.getComponent().getClassName());
        // The pay page gets the album id as a string extra.
        assertEquals("103", next.getStringExtra("albumid"));
        assertFalse(IMediaOpertion.operation.isPlaying());
        // Neither player state nor the opened-address list changes, so no playback was even
        // attempted.
        assertTrue(PlayerTestSupport.OPENED.isEmpty());
    }

    /** Rule: replaying an audio that is already among 30 history rows keeps all 30 rows. */
    @Test
    public void replayWithFullHistoryKeepsEveryRow() throws Exception {
        AudioModel replayed = audios(1001).get(0);
        // Ids 1 to 29 give 29 rows; with 1001 added below, the table holds exactly 30.
        for (long id = 1; id < 30; id++) {
            AudioModel earlier = new AudioModel();
            earlier.setId(id);
            earlier.setTitle("故事" + id);
            earlier.setUrl(replayed.getUrl());
            dao.insert(earlier);
        }
        dao.insert(replayed);
        assertEquals(30, dao.getCount());

        openPlayer(audios(1001), AbstractPlayList.PlayMode.CYCLE);
        waitFor("playing", () -> IMediaOpertion.operation.isPlaying());
        // The player writes the history off the main thread.
        Thread.sleep(1000);
        assertEquals(30, dao.getCount());
        // Each earlier row must still be there, not just the total count.
        for (long id = 1; id < 30; id++) {
            assertTrue("row " + id, inHistory(id));
        }
    }
}
