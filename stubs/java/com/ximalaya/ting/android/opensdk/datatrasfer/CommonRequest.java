/*
 * A small working replacement for the Ximalaya open SDK's CommonRequest (not served on Maven
 * Central), not the SDK itself. It asks the app's own server, whose base URL it reads from the
 * raw resource "config" (res/raw/config.properties, key baseUrl), the way util/PropertyUtil
 * does:
 *   GET  {baseUrl}/ximalaya/albums/get_batch.htm?ids=1,2,3
 *        -> {"albums":[{"id":1,"album_title":"..","cover_url_large":"..","include_track_count":3}]}
 *   GET  {baseUrl}/ximalaya/tracks/get.htm?album_id=1&page=1&count=20&sort=desc
 *        -> {"tracks":[{"id":11,"track_title":"..","track_intro":"..","cover_url_large":"..",
 *            "download_url":"..","play_url_64":".."}],"total_count":3,"total_page":1,"current_page":1}
 *   POST {baseUrl}/ximalaya/record.htm (form: track_id, duration, played_secs, started_at,
 *        play_type) -> {"code":0}
 * Every entry of the caller's map is sent as a parameter. Requests run on a background thread;
 * the callback runs on the main thread, onError(code, message) for an HTTP status other than
 * 200, a non-zero "code", an unreadable answer or no connection (-1).
 */
package com.ximalaya.ting.android.opensdk.datatrasfer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ximalaya.ting.android.opensdk.model.PostResponse;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.album.BatchAlbumList;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Unlike the SDK, which signs each call to the Ximalaya open API with the app secret, this class
 * sends unsigned requests to the server named by baseUrl. It runs them one at a time on a single
 * background thread, and a call made before init ends at once in onError(-1).
 */
public class CommonRequest {

    private static final CommonRequest INSTANCE = new CommonRequest();
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private volatile String baseUrl;

    private CommonRequest() {
    }

    public static CommonRequest getInstanse() {
        return INSTANCE;
    }

    /**
     * Reads the server's base URL from the app's raw "config" properties. The app secret is not
     * needed by the app's own server.
     */
    public void init(Context context, String appSecret) {
        Properties properties = new Properties();
        try {
            int id = context.getResources().getIdentifier("config", "raw", context.getPackageName());
            InputStream in = context.getResources().openRawResource(id);
            try {
                properties.load(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            android.util.Log.e("CommonRequest", "can't read res/raw/config", e);
        }
        String url = properties.getProperty("baseUrl");
        baseUrl = url == null ? null : url.replaceAll("/+$", "");
    }

    public static void getBatch(final Map<String, String> params, final IDataCallBack<BatchAlbumList> callback) {
        INSTANCE.call("GET", "/ximalaya/albums/get_batch.htm", params, callback, new Parser<BatchAlbumList>() {
            @Override
            public BatchAlbumList parse(JSONObject json) throws JSONException {
                JSONArray array = json.getJSONArray("albums");
                List<Album> albums = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject o = array.getJSONObject(i);
                    // Only these four keys are read, so this Album lacks the many other properties
                    // the SDK's Album carries, such as the album's intro.
                    albums.add(new Album(o.getLong("id"), o.optString("album_title", null),
                            o.optString("cover_url_large", null), o.optLong("include_track_count")));
                }
                return new BatchAlbumList(albums);
            }
        });
    }

    public static void getTracks(final Map<String, String> params, final IDataCallBack<TrackList> callback) {
        INSTANCE.call("GET", "/ximalaya/tracks/get.htm", params, callback, new Parser<TrackList>() {
            @Override
            public TrackList parse(JSONObject json) throws JSONException {
                JSONArray array = json.getJSONArray("tracks");
                List<Track> tracks = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject o = array.getJSONObject(i);
                    // Only these six keys are read, so this Track has no field for properties such
                    // as the duration, which the SDK's Track carries.
                    tracks.add(new Track(o.getLong("id"), o.optString("track_title", null),
                            o.optString("track_intro", null), o.optString("cover_url_large", null),
                            o.optString("download_url", null), o.optString("play_url_64", null)));
                }
                // The answer's total_count, total_page and current_page are dropped, so this
                // TrackList cannot report paging counts, unlike the SDK's TrackList.
                return new TrackList(tracks);
            }
        });
    }

    public static void postTrackSingleRecord(final Map<String, String> params, final IDataCallBack<PostResponse> callback) {
        INSTANCE.call("POST", "/ximalaya/record.htm", params, callback, new Parser<PostResponse>() {
            @Override
            public PostResponse parse(JSONObject json) {
                return new PostResponse();
            }
        });
    }

    private interface Parser<T> {
        T parse(JSONObject json) throws JSONException;
    }

    private <T> void call(final String method, final String path, final Map<String, String> params,
                          final IDataCallBack<T> callback, final Parser<T> parser) {
        final String base = baseUrl;
        if (base == null) {
            deliverError(callback, -1, "CommonRequest.init was not called");
            return;
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    String query = encode(params);
                    boolean post = "POST".equals(method);
                    String url = base + path + (!post && query.length() > 0 ? "?" + query : "");
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(15000);
                    conn.setRequestMethod(method);
                    if (post) {
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                        OutputStream out = conn.getOutputStream();
                        out.write(query.getBytes("UTF-8"));
                        out.close();
                    }
                    int status = conn.getResponseCode();
                    if (status != HttpURLConnection.HTTP_OK) {
                        deliverError(callback, status, "HTTP " + status);
                        return;
                    }
                    JSONObject json = new JSONObject(read(conn.getInputStream()));
                    int code = json.optInt("code", 0);
                    if (code != 0) {
                        deliverError(callback, code, json.optString("message", "code " + code));
                        return;
                    }
                    final T result = parser.parse(json);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(result);
                        }
                    });
                } catch (IOException | JSONException e) {
                    deliverError(callback, -1, String.valueOf(e.getMessage()));
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
    }

    private static void deliverError(final IDataCallBack<?> callback, final int code, final String message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onError(code, message);
            }
        });
    }

    private static String encode(Map<String, String> params) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getKey() == null || e.getValue() == null) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
        }
        return sb.toString();
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
