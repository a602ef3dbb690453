/*
 * Wraps the Ximalaya open SDK behind a process-wide singleton: it initialises the SDK request
 * client once, fetches albums in pages by slicing a cached list of album ids, fetches an album's
 * tracks page by page, and reports play records. Album ids and their total count both come from
 * TCache, so a Page built from getXimalayaTotalCount windows over the list from
 * getXimalayaAlbumIds. SDK results arrive asynchronously through IDataCallBack and are converted
 * with the XimalayaConstants converters before reaching IFetchAlbumCallback or
 * IFetchAudiosCallback.
 */
package cn.bramevan.bramevan.network.ximalaya;

import android.content.Context;
import android.text.TextUtils;

import cn.bramevan.bramevan.network.interfaces.IFetchAlbumCallback;
import cn.bramevan.bramevan.network.interfaces.IFetchAudiosCallback;
import cn.bramevan.bramevan.network.response.dto.AlbumModel;
import cn.bramevan.bramevan.network.response.dto.AudioModel;
import cn.bramevan.bramevan.network.ximalaya.entities.Page;
import cn.bramevan.bramevan.util.ListUtil;
import cn.bramevan.bramevan.util.Trace;
import cn.bramevan.bramevan.util.Utils;
import cn.bramevan.bramevan.util.cache.TCache;

import com.alibaba.fastjson.JSONArray;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.PostResponse;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.album.BatchAlbumList;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class XimalayaManager {

    /**
     * Manifest meta-data key whose value is handed to the SDK as its app secret.
     */
    public static final String APP_SECRET = "app_secret";
    private static CommonRequest ximalayaManager;

    /**
     * SDK initialisation runs under the class lock, so only the first caller's context initialises
     * it; the returned manager is created lazily when the holder class is first touched.
     */
    public static final XimalayaManager getInstance(Context context) {
        synchronized (XimalayaManager.class) {
            // 首次使用时初始化 SDK
            if (ximalayaManager == null) {
                ximalayaManager = CommonRequest.getInstanse();
                ximalayaManager.init(context, Utils.readApplicationMetaData(context, APP_SECRET));
            }
        }
        return SingleFactory.instance;
    }

    /**
     * Builds a fresh Page on each call, so this always requests the first page: capacity 9 gives
     * the id window 0 to min(9, total).
     */
    public void getAlbumForHomeFragment(List<String> ximalayaAlbumIds, IFetchAlbumCallback callback) {
        getAlbum(callback, new Page(XimalayaConstants.DEFAULT_XIMALAYA_PAGE_SIZE, getXimalayaTotalCount()), ximalayaAlbumIds);
    }

    /**
     * A null page, or an id list that Utils.isListNull reports, fails with code 0; when the ids
     * are missing but the page has no next page, it only logs and returns, so the callback is not
     * called.
     */
    public void getAlbumByPage(Page page, IFetchAlbumCallback callback, List<String> ximalayaAlbumIds) {
        if (page == null || Utils.isListNull(ximalayaAlbumIds)) {
            if (page != null && !page.hasNextPage()) {
                Trace.d("No more page for get ximalaya albums");
                return;
            }
            callback.onFailed(0, XimalayaConstants.ERR_PAGE_NOT_INIT);
            return;
        }
        getAlbum(callback, page, ximalayaAlbumIds);
    }

    /**
     * Album ids are cached as a JSON array of strings under home_ximalaya_album_ids; a missing or
     * empty entry yields a new empty list.
     */
    public List<String> getXimalayaAlbumIds() {
        String ximlayaIdsArr = TCache.getInstance().get("home_ximalaya_album_ids");
        if (!TextUtils.isEmpty(ximlayaIdsArr)) {
            return JSONArray.parseArray(ximlayaIdsArr, String.class);
        }
        return new ArrayList<>();
    }

    /**
     * Parses the cached count string; a missing or empty entry gives 0, and a non-numeric one
     * makes Integer.parseInt throw NumberFormatException.
     */
    public int getXimalayaTotalCount() {
        String size = TCache.getInstance().get("ximalaya_total_count");
        if (!TextUtils.isEmpty(size)) {
            return Integer.parseInt(size);
        }
        return 0;
    }


    /**
     * Sends the ids in the page's window as one batch request; page must not be null. Example:
     * capacity 20, total 45, page 3 gives subList(40, 45). The window end is clamped to the page's
     * total count, not the list size, so the cached count and id list must agree.
     */
    public void getAlbum(final IFetchAlbumCallback callback, Page page, List<String> ximalayaAlbumIds) {
        Trace.d("XimalayaManager", page + "," + ximalayaAlbumIds);
        Trace.d("XimalayaManager", page.getCurrentPageStartIndex() + "," + page.getCurrentPageEndIndex());
        final Map<String, String> map = new HashMap<String, String>();
        String idString = Utils.listToString(ximalayaAlbumIds.subList(page.getCurrentPageStartIndex(), page.getCurrentPageEndIndex()));
        map.put("ids", idString);
        CommonRequest.getBatch(map, new IDataCallBack<BatchAlbumList>() {

            @Override
            public void onSuccess(BatchAlbumList object) {
                try {
                    // A null or empty batch returns without calling either callback method.
                    if (object == null || object.getAlbums().size() == 0) {
                        return;
                    }
                    for (Album album : object.getAlbums()) {
                        Trace.i("XimalayaManager", album.getAlbumTitle());
                    }
                    List<AlbumModel> albums = ListUtil.transform(object.getAlbums(), XimalayaConstants.albumConverter);
                    callback.onFetchData(albums);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailed(0, e.getMessage());
                }
            }

            @Override
            public void onError(int code, String message) {
                Trace.d("#", "result code is:" + code);
                callback.onFailed(code, message);
            }
        });
    }

    /**
     * Requests one page of an album's tracks, newest first, sending the page's 1-based index and
     * its capacity as the page and count parameters; only a null page is rejected before the
     * request.
     */
    public void getTracksByAlbumId(long albumId, final Page page, final IFetchAudiosCallback callback) {
        if (page == null) {
            callback.onFailed(0, XimalayaConstants.ERR_PAGE_NOT_INIT);
            return;
        }

        Map<String, String> map = new HashMap<>();
        map.put("album_id", Long.toString(albumId));
        map.put("page", Integer.toString(page.getCurrentPageIndex()));//pageId
        map.put("count", Integer.toString(page.getPageCapacity()));//pageSize
        // 按创建时间倒序
        map.put("sort", "desc");
        CommonRequest.getTracks(map, new IDataCallBack<TrackList>() {


            @Override
            public void onSuccess(final TrackList trackList) {
                // Tracks are converted with songConverter before delivery.
                callback.onFetchData(ListUtil.transform(trackList.getTracks(), XimalayaConstants.songConverter));
            }

            @Override
            public void onError(int i, final String s) {
                callback.onFailed(i, s);
            }
        });
    }


    /**
     * The record is sent without waiting: both SDK callbacks are empty, so success and failure are
     * ignored.
     */
    public void postAudioPlayEvent(AudioModel song, long playStartTime, long playEndTime) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("track_id", Long.toString(song.getId())); // 单曲ID
        params.put("duration", Long.toString(playEndTime)); // 播放总时长
        params.put("played_secs", Long.toString(playEndTime)); // 本次播放时长
        params.put("started_at", Long.toString(playStartTime)); // 播放开始时间
        params.put("play_type", Integer.toString(XimalayaConstants.XIMALAYA_AUDIO_PLAY_TYPE_ONLINE)); // 播放在线单曲
        CommonRequest.postTrackSingleRecord(params, new IDataCallBack<PostResponse>() {

            @Override
            public void onSuccess(PostResponse postResponse) {
            }

            @Override
            public void onError(int i, String s) {
            }
        });
    }

    /**
     * Holder class: the JVM initialises it on first access to instance, giving one lazily created
     * manager without extra locking.
     */
    private static final class SingleFactory {
        public static final XimalayaManager instance = new XimalayaManager();
    }

    /**
     * Private so getInstance is the only way to obtain the manager.
     */
    private XimalayaManager() {
    }

}
