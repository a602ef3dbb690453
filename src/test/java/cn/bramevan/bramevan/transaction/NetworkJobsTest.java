package cn.bramevan.bramevan.transaction;

import static cn.bramevan.bramevan.mediapalyer.PlayerTestSupport.audios;
import static cn.bramevan.bramevan.mediapalyer.PlayerTestSupport.getField;
import static cn.bramevan.bramevan.mediapalyer.PlayerTestSupport.openPlayer;
import static cn.bramevan.bramevan.mediapalyer.PlayerTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Fragment;
import android.net.ConnectivityManager;
import android.widget.ListView;
import android.widget.TextView;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.mediapalyer.PlayerTestSupport;
import cn.bramevan.bramevan.mediapalyer.player.interfaces.IMediaOpertion;
import cn.bramevan.bramevan.mediapalyer.playlist.AbstractPlayList;
import cn.bramevan.bramevan.network.response.dto.AudioModel;
import cn.bramevan.bramevan.stub.StubServer;
import cn.bramevan.bramevan.ui.activities.mine.DownloadActivity;
import cn.bramevan.bramevan.ui.activities.mine.FavDlTestSupport;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import git.dzc.downloadmanagerlib.download.DownloadEntityHelper;
import git.dzc.downloadmanagerlib.download.DownloadManager;

/**
 * NetworkBroadcastReceiver, as the system calls it on a network change. Downloads that failed
 * while the server could not be reached are resumed on Wi-Fi, and on mobile data after asking;
 * without a network, remote audio stops playing.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkJobsTest {

    private AudioModel audio;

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
        audio = audios(1001).get(0);
    }

    @After
    public void serverBack() {
        StubServer.start();
    }

    /** Queues the audio's download while the server can't be reached, so that it fails. */
    private void failedDownload() throws Exception {
        StubServer.start().stop();
        DownloadManager.getInstance().addDownloadTask(audio);
        waitFor("failed", () -> {
            List<AudioModel> unfinished = new DownloadEntityHelper<>(AudioModel.class).getAllDownloadingEntities();
            return unfinished.size() == 1 && "download_error_network".equals(unfinished.get(0).downloadStatus);
        });
        StubServer.start();
    }

    private static String downloadedTitles(DownloadActivity a) throws Exception {
        return FavDlTestSupport.titles((ListView) ((Fragment) getField(a, "downloadedFragment")).getView()
                .findViewById(R.id.songLv));
    }

    /** Back on Wi-Fi, the failed download runs again by itself and is listed as downloaded. */
    @Test
    public void wifiResumesUnfinishedDownloads() throws Exception {
        failedDownload();
        DownloadActivity downloads = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        ListView unfinished = (ListView) ((Fragment) getField(downloads, "downloadingFragment")).getView()
                .findViewById(R.id.songLv);
        assertEquals("下载失败，点击重试", ((TextView) unfinished.getAdapter().getView(0, null, unfinished)
                .findViewById(R.id.downloading_status_tv)).getText().toString());

        FavDlTestSupport.networkChanges(ConnectivityManager.TYPE_WIFI);
        waitFor("downloaded", () -> downloadedTitles(downloads).equals("小熊找月亮"));
    }

    /** On mobile data the app asks before it goes on with the failed download; 确定 resumes it. */
    @Test
    public void mobileDataAsksBeforeResuming() throws Exception {
        failedDownload();
        DownloadActivity downloads = Robolectric.buildActivity(DownloadActivity.class).setup().get();

        FavDlTestSupport.networkChanges(ConnectivityManager.TYPE_MOBILE);
        FavDlTestSupport.answerDialog("当前wifi中断，是否切换3/4G使用流量继续离线", R.id.negativeBtn);
        waitFor("downloaded", () -> downloadedTitles(downloads).equals("小熊找月亮"));
    }

    /** When the network goes and mobile data comes back, the app asks again; 确定 resumes the download. */
    @Test
    public void mobileDataBackAfterLossAsksAgain() throws Exception {
        failedDownload();
        DownloadActivity downloads = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        FavDlTestSupport.networkChanges(ConnectivityManager.TYPE_MOBILE);
        FavDlTestSupport.answerDialog("当前wifi中断，是否切换3/4G使用流量继续离线", R.id.positiveBtn);

        FavDlTestSupport.networkChanges(-1);
        FavDlTestSupport.networkChanges(ConnectivityManager.TYPE_MOBILE);
        FavDlTestSupport.answerDialog("当前wifi中断，是否切换3/4G使用流量继续离线", R.id.negativeBtn);
        waitFor("downloaded", () -> downloadedTitles(downloads).equals("小熊找月亮"));
    }

    /** When the network goes, audio played from the server stops. */
    @Test
    public void noNetworkStopsRemotePlayback() throws Exception {
        openPlayer(audios(1001), AbstractPlayList.PlayMode.CYCLE);
        waitFor("playing", () -> IMediaOpertion.operation.isPlaying());

        FavDlTestSupport.networkChanges(-1);
        assertFalse(IMediaOpertion.operation.isPlaying());
    }
}
