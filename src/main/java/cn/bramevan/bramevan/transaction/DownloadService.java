/*
 * An Android service that downloads queued songs one at a time. An ACTION_DOWNLOAD_START intent
 * calls downloadNext, which takes the first "waiting" song, or if there is none the first
 * network-error song, and passes it to doDownload. The download callbacks update that song's row
 * through MusicDownloadDao and then call downloadNext again, so the queue drains as a chain of
 * callbacks. Finished files are encrypted when they are small enough, and the resulting path is
 * saved and cached.
 */
package cn.bramevan.bramevan.transaction;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import cn.bramevan.bramevan.bean.Song;
import cn.bramevan.bramevan.dao.MusicDownloadDao;
import cn.bramevan.bramevan.util.FileUtils;
import cn.bramevan.bramevan.util.Trace;
import cn.bramevan.bramevan.util.cache.TCache;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.List;

public class DownloadService extends Service {
    private static final String TAG = "DownloadService";
    /**
     * A static client, so every instance of the service shares one connection pool and its
     * settings.
     */
    static private AsyncHttpClient httpClient = new AsyncHttpClient();
    private MusicDownloadDao dao;
    static {
        // A single connection means a second request queues behind the first; the timeout is
        // 300000 ms (5 minutes), with one retry after 10 s.
        httpClient.setMaxConnections(1);
        httpClient.setTimeout(1000 * 60 * 5);
        httpClient.setMaxRetriesAndTimeout(1,1000 * 10);
        httpClient.setEnableRedirects(true);
    }
    public static final String ACTION_DOWNLOAD_START = "action_download_add";

    public DownloadService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        dao = new MusicDownloadDao();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A missing intent or action starts no download.
        if(intent == null) {
            return super.onStartCommand(intent,flags,startId);
        }
        if(intent.getAction() == null) {
            return super.onStartCommand(intent,flags,startId);
        }

        if(intent.getAction().equals(ACTION_DOWNLOAD_START)) {
           downloadNext();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    public void doDownload(final Song song) {
        Trace.i("tracer","doDownload:"+song.getTitle());
        File f = FileUtils.getDownloadFile(song.getUrl());
        Log.e(TAG, "doDownload: "+song.getUrl(), null);
        // The song URL is requested with POST, and the response body is written into f.
        httpClient.post(song.getUrl(), new FileAsyncHttpResponseHandler(f) {

            @Override
            public void onStart() {
                super.onStart();
                // The file field is the handler's target file, so the row records the path being
                // written.
                dao.downloadStart(song.getId() + "",file.getAbsolutePath());
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, File file) {
                // The length stored here is the last totalSize that onProgress copied onto the
                // song.
                dao.downloadFinish(song.getId() + "",song.getLength());
                // Null when encryption was skipped or returned no path; the plain file's path is
                // then stored as file_path.
                String encryptFilePath = encryptDownloadFile(file);
                if(encryptFilePath == null) {
                    encryptFilePath = file.getAbsolutePath();
                }
                dao.updateFilePath(song.getId() + "",encryptFilePath);
                //加载到缓存
                TCache.getInstance().put("download_audio_id" + song.getId(),
                        encryptFilePath);

                // Starts the next queued song once this one has been saved.
                downloadNext();
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                super.onProgress(bytesWritten, totalSize);
                // Keeps the reported total size so onSuccess can save it.
                song.setLength(totalSize);

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                Trace.e("tracer","download error:"+song.getTitle()+" url:"+song.getUrl()+" error:"+throwable);
                // A status of 0 means no HTTP response arrived; the row is flagged so a later
                // downloadNext retries it. A 401 removes the row and its cache key, and any other
                // code leaves the status as "downloading".
                if(statusCode == 0) {
                    dao.updateStatus(song.getId()+"","download_error_network");
                }else if(401 == statusCode) {
                    dao.delete(song.getId());
                }
                downloadNext();
            }
        });
    }

    /**
     * Returns the list the song was chosen from, or null when nothing is waiting or failed.
     */
    private List<Song> downloadNext() {
        //没有waitting的，但是有错误的，开始重新下载
        List<Song> sings = dao.getWaitingSongs();
        if(sings == null || sings.size() == 0) {
            sings = dao.getNetworkErrorSongs();
            if(sings == null || sings.size() == 0) {
                return null;
            }
        }
        Song song = sings.get(0);
        doDownload(song);
        return sings;
    }

    private String encryptDownloadFile(File f) {
        String path = null;
        if(f != null && f.exists()) {
            // 20971520 bytes is 20 × 1024 × 1024; a larger file is not encrypted, so null is
            // returned.
            if(f.length() <= 20971520L) {//最大20M
                path = FileUtils.encryptFile(f.getPath());
                if(path != null) {
                    // The plain file is deleted only after encryption returned a new path.
                    f.delete();
                }
            }
        }
        return path;
    }


}
