/*
 * A small working replacement for git.dzc.downloadmanagerlib.download.DownloadManager (the dzc
 * download manager library, not served on Maven Central), not the library itself.
 *
 * Real HTTP downloads on two background threads into <shared storage>/Download/<task id>/ (on the
 * SD card, which the app checks is mounted before it downloads), with progress, pause, resume (an HTTP Range request continues a partial file) and cancel.
 * Listener callbacks run on the main thread. The task list and the entities are kept in a
 * SQLite table (DownloadDb), so they outlive the process; a task that was running when the
 * process ended comes back paused.
 *
 * getInstance() downloads an entity's "url"; getInstance(true, quality) picks a video rendition
 * instead: 0 "url_middle", 1 "url_small", 2 "url_large", falling back to "url" when that one is
 * empty. The file is named after the MD5 of the entity's "url" in either case. Both hand out
 * views of the same task list.
 */
package git.dzc.downloadmanagerlib.download;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class DownloadManager {

    private static final String TAG = "DownloadManager";
    private static final int THREADS = 2;
    private static final long NOTIFY_INTERVAL_NANOS = 300L * 1000 * 1000;
    private static final long SAVE_INTERVAL_NANOS = 1000L * 1000 * 1000;

    static final String KEY_STATUS = "downloadStatus";
    static final String KEY_FILE_PATH = "downloadFilePath";

    private static final Object LOCK = new Object();
    private static final DownloadManager DEFAULT = new DownloadManager(false, -1);
    private static final Map<String, DownloadTask> tasks = new LinkedHashMap<>();
    private static final Map<DownloadTask, Integer> generations = new IdentityHashMap<>();
    private static final CopyOnWriteArrayList<DownloadTaskListener> listeners = new CopyOnWriteArrayList<>();
    /** The application whose task table is loaded; a new one (a new process or test) reloads. */
    private static Context appContext;
    private static DownloadDb db;
    private static File root;
    private static ExecutorService executor;
    private static int lastGeneration;

    private final boolean video;
    private final int quality;

    private DownloadManager(boolean video, int quality) {
        this.video = video;
        this.quality = quality;
    }

    public static DownloadManager getInstance() {
        ensureLoaded();
        return DEFAULT;
    }

    /**
     * @param video   true to download the rendition picked by quality
     * @param quality 0 middle, 1 small, 2 large; anything else the entity's "url"
     */
    public static DownloadManager getInstance(boolean video, int quality) {
        ensureLoaded();
        return new DownloadManager(video, quality);
    }

    /**
     * Queues the entity. False when it has no task id or no http(s) URL, or when a task with its
     * id already exists (whatever its state).
     */
    public boolean addDownloadTask(Downloadable downloadable) {
        if (downloadable == null) {
            return false;
        }
        String id = downloadable.downloadTaskId();
        if (id == null) {
            return false;
        }
        JSONObject entity;
        try {
            entity = (JSONObject) JSON.toJSON(downloadable);
        } catch (RuntimeException e) {
            Log.w(TAG, "can't store entity " + id, e);
            return false;
        }
        String url = pickUrl(entity);
        if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return false;
        }
        String mainUrl = entity.getString("url");
        DownloadTask task;
        synchronized (LOCK) {
            ensureLoaded();
            if (tasks.containsKey(id)) {
                return false;
            }
            String fileName = md5(TextUtils.isEmpty(mainUrl) ? url : mainUrl) + extension(url);
            File dir = new File(root, safeName(id));
            task = new DownloadTask(id, url, dir.getPath(), fileName, System.currentTimeMillis());
            task.status = DownloadTask.STATUS_WAITING;
            entity.put(KEY_STATUS, "waiting");
            entity.remove(KEY_FILE_PATH);
            task.entityJson = entity.toJSONString();
            tasks.put(id, task);
            db.insert(task);
            enqueueLocked(task);
        }
        final DownloadTask queued = task;
        post(new Runnable() {
            @Override
            public void run() {
                for (DownloadTaskListener l : listeners) {
                    l.onPrepare(queued);
                }
            }
        });
        return true;
    }

    public boolean isExist(Downloadable downloadable) {
        return find(downloadable) != null;
    }

    /**
     * True for a task that is not finished yet: queued, running, paused or failed.
     */
    public boolean isDownloading(Downloadable downloadable) {
        DownloadTask task = find(downloadable);
        return task != null && task.status != DownloadTask.STATUS_COMPLETED;
    }

    public boolean isDownloaded(Downloadable downloadable) {
        DownloadTask task = find(downloadable);
        return task != null && task.status == DownloadTask.STATUS_COMPLETED;
    }

    /**
     * @return the task with this id, or null when there is none
     */
    public DownloadTask getTask(String id) {
        if (id == null) {
            return null;
        }
        synchronized (LOCK) {
            return tasks.get(id);
        }
    }

    /**
     * Stops the task if it runs and removes it with its directory and stored entity. Nothing
     * happens when there is no such task.
     */
    public void cancel(String id) {
        if (id == null) {
            return;
        }
        final DownloadTask task;
        synchronized (LOCK) {
            task = tasks.remove(id);
            if (task == null) {
                return;
            }
            generations.remove(task);
            task.cancelled = true;
            task.stopRequested = true;
            db.delete(id);
        }
        deleteRecursively(new File(task.saveDirPath));
        post(new Runnable() {
            @Override
            public void run() {
                for (DownloadTaskListener l : listeners) {
                    l.onCancel(task);
                }
            }
        });
    }

    /**
     * Queues a paused or failed task again; a running task that is being paused keeps running.
     */
    public void resume(String id) {
        if (id == null) {
            return;
        }
        DownloadTask task;
        synchronized (LOCK) {
            task = tasks.get(id);
            if (task == null) {
                return;
            }
            if (task.status == DownloadTask.STATUS_DOWNLOADING) {
                task.stopRequested = false;
                return;
            }
            if (task.status != DownloadTask.STATUS_PAUSED && task.status != DownloadTask.STATUS_ERROR) {
                return;
            }
            requeueLocked(task);
        }
        notifyPrepare(task);
    }

    public void resumeAllTask() {
        List<DownloadTask> queued = new ArrayList<>();
        synchronized (LOCK) {
            for (DownloadTask task : tasks.values()) {
                if (task.status == DownloadTask.STATUS_PAUSED || task.status == DownloadTask.STATUS_ERROR) {
                    requeueLocked(task);
                    queued.add(task);
                } else if (task.status == DownloadTask.STATUS_DOWNLOADING) {
                    task.stopRequested = false;
                }
            }
        }
        for (DownloadTask task : queued) {
            notifyPrepare(task);
        }
    }

    /**
     * Pauses every queued and running task. Queued ones report onPause at once, running ones when
     * their thread has stopped writing.
     */
    public void pauseAll() {
        final List<DownloadTask> paused = new ArrayList<>();
        synchronized (LOCK) {
            for (DownloadTask task : tasks.values()) {
                if (task.status == DownloadTask.STATUS_WAITING) {
                    generations.remove(task);
                    task.status = DownloadTask.STATUS_PAUSED;
                    putEntityLocked(task, KEY_STATUS, "paused");
                    db.update(task);
                    paused.add(task);
                } else if (task.status == DownloadTask.STATUS_DOWNLOADING) {
                    task.stopRequested = true;
                }
            }
        }
        if (!paused.isEmpty()) {
            post(new Runnable() {
                @Override
                public void run() {
                    for (DownloadTask task : paused) {
                        for (DownloadTaskListener l : listeners) {
                            l.onPause(task);
                        }
                    }
                }
            });
        }
    }

    public void addListener(DownloadTaskListener listener) {
        if (listener != null) {
            listeners.addIfAbsent(listener);
        }
    }

    public void removeListener(DownloadTaskListener listener) {
        listeners.remove(listener);
    }

    // ----- shared with DownloadEntityHelper -----

    /**
     * @param completed true for finished tasks (newest first), false for unfinished ones (in the
     *                  order they were added)
     * @return the stored entity JSON of those tasks
     */
    static List<String> entities(boolean completed) {
        List<String> out = new ArrayList<>();
        synchronized (LOCK) {
            ensureLoaded();
            for (DownloadTask task : tasks.values()) {
                if ((task.status == DownloadTask.STATUS_COMPLETED) == completed && task.entityJson != null) {
                    out.add(task.entityJson);
                }
            }
        }
        if (completed) {
            Collections.reverse(out);
        }
        return out;
    }

    static String entity(DownloadTask task) {
        synchronized (LOCK) {
            return task.entityJson;
        }
    }

    /**
     * Writes the entity's non-null properties over the stored ones of task id (if there is such a
     * task), so a fresh copy from the server keeps the download state the task wrote.
     */
    static void mergeEntity(String id, JSONObject fresh) {
        synchronized (LOCK) {
            ensureLoaded();
            DownloadTask task = tasks.get(id);
            if (task == null) {
                return;
            }
            JSONObject stored = task.entityJson == null ? new JSONObject() : JSON.parseObject(task.entityJson);
            for (Map.Entry<String, Object> e : fresh.entrySet()) {
                if (e.getValue() != null) {
                    stored.put(e.getKey(), e.getValue());
                }
            }
            task.entityJson = stored.toJSONString();
            db.update(task);
        }
    }

    // ----- loading -----

    static void ensureLoaded() {
        synchronized (LOCK) {
            Context app = currentApplication();
            if (app == null) {
                throw new IllegalStateException("DownloadManager needs a running application");
            }
            if (app == appContext) {
                return;
            }
            // A new application: let the old threads run out silently and read this one's table.
            for (DownloadTask task : tasks.values()) {
                task.cancelled = true;
                task.stopRequested = true;
            }
            tasks.clear();
            generations.clear();
            listeners.clear();
            if (executor != null) {
                executor.shutdownNow();
            }
            if (db != null) {
                db.close();
            }
            appContext = app;
            db = new DownloadDb(app);
            root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            executor = Executors.newFixedThreadPool(THREADS, new ThreadFactory() {
                private int count;

                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "download-" + (++count));
                    t.setDaemon(true);
                    return t;
                }
            });
            for (DownloadTask task : db.loadAll()) {
                if (task.status == DownloadTask.STATUS_WAITING || task.status == DownloadTask.STATUS_DOWNLOADING) {
                    task.status = DownloadTask.STATUS_PAUSED;
                    task.completedSize = task.partFile().length();
                    putEntityLocked(task, KEY_STATUS, "paused");
                    db.update(task);
                }
                tasks.put(task.id, task);
            }
        }
    }

    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    // ----- running -----

    private void notifyPrepare(final DownloadTask task) {
        post(new Runnable() {
            @Override
            public void run() {
                for (DownloadTaskListener l : listeners) {
                    l.onPrepare(task);
                }
            }
        });
    }

    private static void requeueLocked(DownloadTask task) {
        task.status = DownloadTask.STATUS_WAITING;
        putEntityLocked(task, KEY_STATUS, "waiting");
        db.update(task);
        enqueueLocked(task);
    }

    private static void enqueueLocked(final DownloadTask task) {
        // Only the newest queued run of a task may start; older ones still in the queue skip.
        final int generation = ++lastGeneration;
        generations.put(task, generation);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (LOCK) {
                    Integer current = generations.get(task);
                    if (task.cancelled || task.status != DownloadTask.STATUS_WAITING
                            || current == null || current != generation) {
                        return;
                    }
                    task.status = DownloadTask.STATUS_DOWNLOADING;
                    task.stopRequested = false;
                    putEntityLocked(task, KEY_STATUS, "downloading");
                    db.update(task);
                }
                download(task);
            }
        });
    }

    private static void download(final DownloadTask task) {
        File dir = new File(task.saveDirPath);
        File part = task.partFile();
        HttpURLConnection conn = null;
        InputStream in = null;
        OutputStream out = null;
        boolean writing = false;
        try {
            dir.mkdirs();
            long have = part.isFile() ? part.length() : 0;
            conn = (HttpURLConnection) new URL(task.url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(20000);
            conn.setInstanceFollowRedirects(true);
            if (have > 0) {
                conn.setRequestProperty("Range", "bytes=" + have + "-");
            }
            int code = conn.getResponseCode();
            boolean append;
            long total;
            if (code == HttpURLConnection.HTTP_PARTIAL && have > 0) {
                append = true;
                total = totalFromContentRange(conn.getHeaderField("Content-Range"));
                if (total <= 0) {
                    long length = conn.getContentLengthLong();
                    total = length < 0 ? -1 : have + length;
                }
            } else if (code == HttpURLConnection.HTTP_OK) {
                append = false;
                have = 0;
                total = conn.getContentLengthLong();
            } else if (code == 416 && have > 0) {
                // The partial file already holds every byte.
                task.toolSize = have;
                task.completedSize = have;
                finish(task, part);
                return;
            } else {
                fail(task, code);
                return;
            }
            task.toolSize = Math.max(total, 0);
            task.completedSize = have;
            post(new Runnable() {
                @Override
                public void run() {
                    for (DownloadTaskListener l : listeners) {
                        l.onStart(task);
                    }
                }
            });
            writing = true;
            out = new FileOutputStream(part, append);
            writing = false;
            in = conn.getInputStream();
            byte[] buffer = new byte[16 * 1024];
            long lastNotify = System.nanoTime();
            long lastSave = lastNotify;
            boolean interrupted = false;
            int n;
            while (true) {
                if (task.stopRequested) {
                    interrupted = true;
                    break;
                }
                n = in.read(buffer);
                if (n == -1) {
                    break;
                }
                writing = true;
                out.write(buffer, 0, n);
                writing = false;
                task.completedSize += n;
                long now = System.nanoTime();
                if (now - lastNotify >= NOTIFY_INTERVAL_NANOS) {
                    lastNotify = now;
                    postProgress(task);
                }
                if (now - lastSave >= SAVE_INTERVAL_NANOS) {
                    lastSave = now;
                    synchronized (LOCK) {
                        if (!task.cancelled) {
                            db.update(task);
                        }
                    }
                }
            }
            writing = true;
            out.close();
            out = null;
            writing = false;
            if (interrupted) {
                stopped(task);
                return;
            }
            if (total > 0 && task.completedSize < total) {
                fail(task, DownloadTask.ERROR_NETWORK);
                return;
            }
            if (task.toolSize <= 0) {
                task.toolSize = task.completedSize;
            }
            postProgress(task);
            finish(task, part);
        } catch (IOException e) {
            Log.w(TAG, "download " + task.id + " failed", e);
            if (task.stopRequested) {
                stopped(task);
            } else {
                fail(task, writing ? DownloadTask.ERROR_FILE : DownloadTask.ERROR_NETWORK);
            }
        } catch (RuntimeException e) {
            Log.w(TAG, "download " + task.id + " failed", e);
            fail(task, DownloadTask.ERROR_NETWORK);
        } finally {
            closeQuietly(in);
            closeQuietly(out);
            if (conn != null) {
                conn.disconnect();
            }
            if (task.cancelled) {
                deleteRecursively(dir);
            }
        }
    }

    private static void finish(final DownloadTask task, File part) {
        File file = task.file();
        synchronized (LOCK) {
            if (task.cancelled) {
                return;
            }
            if (file.exists()) {
                file.delete();
            }
            if (!part.renameTo(file)) {
                task.status = DownloadTask.STATUS_ERROR;
                putEntityLocked(task, KEY_STATUS, "download_error_file_unavailable");
                db.update(task);
                postError(task, DownloadTask.ERROR_FILE);
                return;
            }
            task.status = DownloadTask.STATUS_COMPLETED;
            task.completedSize = file.length();
            task.toolSize = task.completedSize;
            putEntityLocked(task, KEY_STATUS, "downloaded");
            putEntityLocked(task, KEY_FILE_PATH, file.getPath());
            db.update(task);
        }
        post(new Runnable() {
            @Override
            public void run() {
                for (DownloadTaskListener l : listeners) {
                    l.onCompleted(task);
                }
            }
        });
    }

    /** The thread stopped on request: a cancel says nothing more, a pause reports onPause. */
    private static void stopped(final DownloadTask task) {
        synchronized (LOCK) {
            if (task.cancelled) {
                return;
            }
            if (!task.stopRequested) {
                // Resumed while it was stopping: run again from where it is.
                task.status = DownloadTask.STATUS_WAITING;
                enqueueLocked(task);
                return;
            }
            task.status = DownloadTask.STATUS_PAUSED;
            putEntityLocked(task, KEY_STATUS, "paused");
            db.update(task);
        }
        post(new Runnable() {
            @Override
            public void run() {
                for (DownloadTaskListener l : listeners) {
                    l.onPause(task);
                }
            }
        });
    }

    private static void fail(DownloadTask task, int code) {
        synchronized (LOCK) {
            if (task.cancelled) {
                return;
            }
            task.status = DownloadTask.STATUS_ERROR;
            putEntityLocked(task, KEY_STATUS, code == DownloadTask.ERROR_FILE
                    ? "download_error_file_unavailable" : "download_error_network");
            db.update(task);
        }
        postError(task, code);
    }

    private static void postError(final DownloadTask task, final int code) {
        post(new Runnable() {
            @Override
            public void run() {
                for (DownloadTaskListener l : listeners) {
                    l.onError(task, code);
                }
            }
        });
    }

    private static void postProgress(final DownloadTask task) {
        post(new Runnable() {
            @Override
            public void run() {
                if (task.cancelled) {
                    return;
                }
                for (DownloadTaskListener l : listeners) {
                    l.onDownloading(task);
                }
            }
        });
    }

    // ----- helpers -----

    private DownloadTask find(Downloadable downloadable) {
        if (downloadable == null) {
            return null;
        }
        return getTask(downloadable.downloadTaskId());
    }

    private String pickUrl(JSONObject entity) {
        String url = null;
        if (video) {
            if (quality == 0) {
                url = entity.getString("url_middle");
            } else if (quality == 1) {
                url = entity.getString("url_small");
            } else if (quality == 2) {
                url = entity.getString("url_large");
            }
        }
        if (TextUtils.isEmpty(url)) {
            url = entity.getString("url");
        }
        return url;
    }

    private static void putEntityLocked(DownloadTask task, String key, String value) {
        JSONObject entity = task.entityJson == null ? new JSONObject() : JSON.parseObject(task.entityJson);
        entity.put(key, value);
        task.entityJson = entity.toJSONString();
    }

    private static long totalFromContentRange(String contentRange) {
        // "bytes 100-999/1000"
        if (contentRange == null) {
            return -1;
        }
        int slash = contentRange.lastIndexOf('/');
        if (slash < 0) {
            return -1;
        }
        try {
            return Long.parseLong(contentRange.substring(slash + 1).trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static String extension(String url) {
        String path = url;
        int cut = path.indexOf('?');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        cut = path.indexOf('#');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        if (dot < 0 || dot == name.length() - 1) {
            return "";
        }
        String ext = name.substring(dot + 1);
        return ext.length() <= 5 && ext.matches("[A-Za-z0-9]+") ? "." + ext : "";
    }

    private static String safeName(String id) {
        return id.replaceAll("[^A-Za-z0-9._-]", "_");
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(32);
            for (byte b : digest) {
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
