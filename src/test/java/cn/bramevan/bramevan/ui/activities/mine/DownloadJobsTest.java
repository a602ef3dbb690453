/*
 * Robolectric tests of offline downloads. setUp resets state through FavDlTestSupport and fills
 * MusicHistoryDao with exactly audios 1001 and 1002, so that ListenHistoryListActivity lists them.
 * downloadFromHistory starts a download from a history row and, off Wi-Fi, answers the NO_WIFI
 * question. A download is then confirmed by the stored entity from DownloadEntityHelper and by its
 * file on disk. The tests go on to the downloaded list in DownloadActivity's downloadedFragment,
 * play a download from there, and delete downloads through MineMusicSelectActivity, or queue them
 * in batch through MusicMultiSelectActivity.
 */
package cn.bramevan.bramevan.ui.activities.mine;

import static cn.bramevan.bramevan.mediapalyer.PlayerTestSupport.OPENED;
import static cn.bramevan.bramevan.mediapalyer.PlayerTestSupport.audios;
import static cn.bramevan.bramevan.mediapalyer.PlayerTestSupport.getField;
import static cn.bramevan.bramevan.mediapalyer.PlayerTestSupport.idle;
import static cn.bramevan.bramevan.mediapalyer.PlayerTestSupport.tap;
import static cn.bramevan.bramevan.mediapalyer.PlayerTestSupport.waitFor;
import static cn.bramevan.bramevan.ui.activities.mine.FavDlTestSupport.answerDialog;
import static cn.bramevan.bramevan.ui.activities.mine.FavDlTestSupport.clickRow;
import static cn.bramevan.bramevan.ui.activities.mine.FavDlTestSupport.downloaded;
import static cn.bramevan.bramevan.ui.activities.mine.FavDlTestSupport.launch;
import static cn.bramevan.bramevan.ui.activities.mine.FavDlTestSupport.network;
import static cn.bramevan.bramevan.ui.activities.mine.FavDlTestSupport.open;
import static cn.bramevan.bramevan.ui.activities.mine.FavDlTestSupport.rowAction;
import static cn.bramevan.bramevan.ui.activities.mine.FavDlTestSupport.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.dao.MusicHistoryDao;
import cn.bramevan.bramevan.mediapalyer.PlayerTestSupport;
import cn.bramevan.bramevan.mediapalyer.player.interfaces.IMediaOpertion;
import cn.bramevan.bramevan.mediapalyer.playlist.PersistentPlayListWrapper;
import cn.bramevan.bramevan.mediapalyer.playlist.list.DownloadPlayList;
import cn.bramevan.bramevan.network.response.dto.AudioModel;
import cn.bramevan.bramevan.ui.activities.category.MusicMultiSelectActivity;
import cn.bramevan.bramevan.ui.activities.common.MusicPlayerActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.List;

import git.dzc.downloadmanagerlib.download.DownloadEntityHelper;

/** Downloads for offline listening, from the stand-in server to a file, played and deleted. */
@RunWith(RobolectricTestRunner.class)
public class DownloadJobsTest {

    /**
     * The question shown before downloading off Wi-Fi; it is passed to answerDialog together with
     * the button to press.
     */
    private static final String NO_WIFI = "当前无wifi,是否允许用3/4G流量离线？";

    /**
     * The audios placed in the history by setUp; entry 0 also supplies the file length the
     * download must reach.
     */
    private List<AudioModel> inHistory;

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
        FavDlTestSupport.fresh();
        // All existing history entries are deleted before the two inserts, so the history holds
        // exactly 1001 and 1002.
        MusicHistoryDao history = new MusicHistoryDao();
        for (AudioModel a : history.getSongs()) {
            history.delete(a.getId());
        }
        inHistory = audios(1001, 1002);
        for (AudioModel a : inHistory) {
            history.insert(a);
        }
    }

    private static ListView list(ActivityController<?> c) {
        return (ListView) c.get().findViewById(R.id.songLv);
    }

    private static ListView downloadedList(ActivityController<DownloadActivity> c) throws Exception {
        // downloadedFragment is read by reflection, and the list is looked up inside that
        // fragment's view.
        return (ListView) ((Fragment) getField(c.get(), "downloadedFragment")).getView().findViewById(R.id.songLv);
    }

    /** The stored download of the audio. */
    private static AudioModel entity(long id) {
        // A linear scan of the stored downloads that returns null when the id is absent; callers
        // use the result directly.
        for (AudioModel a : new DownloadEntityHelper<>(AudioModel.class).getDownloadedEntities()) {
            if (a.getId() == id) {
                return a;
            }
        }
        return null;
    }

    /** Starts the download of the audio from its row in 收听历史 (its last slot is 离线 there). */
    private void downloadFromHistory(long id, boolean onMobileData) throws Exception {
        ActivityController<ListenHistoryListActivity> history = launch(ListenHistoryListActivity.class);
        // share_layout is the row action that starts the download.
        rowAction(list(history), id, R.id.share_layout);
        if (onMobileData) {
            // negativeBtn lets the download go ahead on mobile data;
            // mobileDataCancelDownloadsNothing presses positiveBtn to refuse.
            answerDialog(NO_WIFI, R.id.negativeBtn);
        }
        // The download runs asynchronously, so the method returns only once downloaded(id) holds.
        waitFor("downloaded", () -> downloaded(id));
    }

    /**
     * Off Wi-Fi the download asks first; it runs to a file, is listed as downloaded, and plays
     * from that file through DownloadPlayList with the network off.
     */
    @Test
    public void downloadIsListedAndPlaysOffline() throws Exception {
        downloadFromHistory(1001, true);
        AudioModel stored = entity(1001);
        File file = new File(stored.downloadFilePath);
        assertTrue(file.isFile());
        // The file must be exactly the audio's getLength() in bytes, so a partial download fails
        // here.
        assertEquals(inHistory.get(0).getLength(), file.length());

        ActivityController<DownloadActivity> downloads = launch(DownloadActivity.class);
        ListView list = downloadedList(downloads);
        assertEquals("小熊找月亮", titles(list));

        // network(-1) is set before the row is clicked, so the audio has to start without a
        // connection.
        network(-1);
        clickRow(list, 1001);
        ActivityController<MusicPlayerActivity> player = open(downloads, MusicPlayerActivity.class);
        waitFor("playing", () -> IMediaOpertion.operation.isPlaying());
        assertTrue(PersistentPlayListWrapper.getInstance().getAbstractPlayList() instanceof DownloadPlayList);
        // The last opened URI must be the downloaded file's URI, which shows that playback came
        // from disk.
        assertEquals(file.toURI().toString(), OPENED.get(OPENED.size() - 1));
        assertEquals("小熊找月亮", ((TextView) player.get().findViewById(R.id.classTitleTv)).getText().toString());

        // The no-network broadcast stops only audio played from the server.
        FavDlTestSupport.networkChanges(-1);
        // After the network-change signal, playback of the file must continue.
        assertTrue(IMediaOpertion.operation.isPlaying());
    }

    /** 管理 in the downloaded list deletes the selected downloads with their files. */
    @Test
    public void deleteDownloads() throws Exception {
        // On Wi-Fi no question appears, which is why downloadFromHistory is called with false.
        network(ConnectivityManager.TYPE_WIFI);
        downloadFromHistory(1001, false);
        downloadFromHistory(1002, false);
        File file = new File(entity(1001).downloadFilePath);
        ActivityController<DownloadActivity> downloads = launch(DownloadActivity.class);
        // Titles are joined with commas, and 1002's title comes before 1001's.
        assertEquals("小熊的晚安吻,小熊找月亮", titles(downloadedList(downloads)));

        ((Fragment) getField(downloads.get(), "downloadedFragment")).getView().findViewById(R.id.rightBtn).performClick();
        // The fragment's rightBtn opens MineMusicSelectActivity, which this test then drives.
        ActivityController<MineMusicSelectActivity> select = open(downloads, MineMusicSelectActivity.class);
        tap(select.get(), R.id.backTv);
        // The backTv tap comes before the rightBtn tap; after them the screen finishes, 1001's
        // file is gone, and neither download remains.
        tap(select.get(), R.id.rightBtn);
        assertTrue(select.get().isFinishing());
        assertFalse(file.exists());
        assertFalse(downloaded(1001) || downloaded(1002));

        // Back on DownloadActivity, the list is empty and its no-data view shows.
        FavDlTestSupport.back(select, downloads);
        assertEquals("", titles(downloadedList(downloads)));
        assertEquals(View.VISIBLE, ((Fragment) getField(downloads.get(), "downloadedFragment")).getView()
                .findViewById(R.id.nodata_layout).getVisibility());
    }

    /** Rule: on mobile data, 取消 in the question downloads nothing. */
    @Test
    public void mobileDataCancelDownloadsNothing() throws Exception {
        ActivityController<ListenHistoryListActivity> history = launch(ListenHistoryListActivity.class);
        rowAction(list(history), 1001, R.id.share_layout);
        // positiveBtn refuses the download, so nothing is queued or stored.
        answerDialog(NO_WIFI, R.id.positiveBtn);
        idle();
        assertTrue(new DownloadEntityHelper<>(AudioModel.class).getAllDownloadingEntities().isEmpty());
        assertFalse(downloaded(1001));
    }

    /**
     * The multi-select screen takes the selected audios offline, except those the notice
     * names as not downloadable (a paid audio not bought).
     */
    @Test
    public void batchDownloadSkipsWhatCannotBeDownloaded() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        List<AudioModel> songs = audios(1001, 1002, 1022);
        // Precondition: 1022 reports isDown() false, so the selection holds exactly one item that
        // cannot be downloaded.
        assertFalse(songs.get(2).isDown());
        ActivityController<ListenHistoryListActivity> from = launch(ListenHistoryListActivity.class);
        MusicMultiSelectActivity.startMusicMultiSelectActivity(from.get(), songs);
        ActivityController<MusicMultiSelectActivity> select = open(from, MusicMultiSelectActivity.class);

        tap(select.get(), R.id.backTv);
        // The notice counts that one item as not supported for offline use.
        assertEquals("出品方限定,包含了1个不支持离线节目",
                ((TextView) select.get().findViewById(R.id.close_tv)).getText().toString());
        tap(select.get(), R.id.rightBtn);
        // Only 1001 and 1002 are awaited; 1022 must never appear as downloaded.
        waitFor("downloaded", () -> downloaded(1001) && downloaded(1002));
        assertFalse(downloaded(1022));
        // An empty downloading queue shows that 1022 was never queued at all.
        assertTrue(new DownloadEntityHelper<>(AudioModel.class).getAllDownloadingEntities().isEmpty());
    }
}
