/*
 * A small working replacement for git.dzc.downloadmanagerlib.download.DownloadTask (the dzc
 * download manager library, not served on Maven Central), not the library itself.
 *
 * One download: its id (the entity's downloadTaskId()), the URL, its own directory under the
 * manager's download folder, the file name (MD5 of the entity's "url" plus the extension of the URL
 * downloaded), sizes, state and the entity JSON. DownloadManager keeps these in a SQLite table
 * so they outlive the process.
 */
package git.dzc.downloadmanagerlib.download;

import java.io.File;

public class DownloadTask {

    static final int STATUS_WAITING = 0;
    static final int STATUS_DOWNLOADING = 1;
    static final int STATUS_PAUSED = 2;
    static final int STATUS_COMPLETED = 3;
    static final int STATUS_ERROR = 4;

    static final int ERROR_NETWORK = -1;
    static final int ERROR_FILE = -2;

    final String id;
    final String url;
    final String saveDirPath;
    final String fileName;
    final long createTime;
    volatile long toolSize;
    volatile long completedSize;
    volatile int status;
    /** The entity as fastjson wrote it; guarded by the manager's lock. */
    String entityJson;

    /** Set to stop the running download: true for a pause, and cancelled as well for a cancel. */
    volatile boolean stopRequested;
    volatile boolean cancelled;

    DownloadTask(String id, String url, String saveDirPath, String fileName, long createTime) {
        this.id = id;
        this.url = url;
        this.saveDirPath = saveDirPath;
        this.fileName = fileName;
        this.createTime = createTime;
    }

    public String getId() {
        return id;
    }

    /**
     * @return the whole size in bytes, 0 until the server has told it
     */
    public long getToolSize() {
        return toolSize;
    }

    /**
     * @return how much is done, 0 to 100
     */
    public float getPercent() {
        long total = toolSize;
        if (status == STATUS_COMPLETED) {
            return 100f;
        }
        if (total <= 0) {
            return 0f;
        }
        return Math.min(100f, completedSize * 100f / total);
    }

    /**
     * @return this task's own directory, which holds only its file
     */
    public String getSaveDirPath() {
        return saveDirPath;
    }

    File file() {
        return new File(saveDirPath, fileName);
    }

    File partFile() {
        return new File(saveDirPath, fileName + ".part");
    }
}
