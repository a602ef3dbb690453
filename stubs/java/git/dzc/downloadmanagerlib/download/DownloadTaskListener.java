/*
 * A small working replacement for git.dzc.downloadmanagerlib.download.DownloadTaskListener (the
 * dzc download manager library, not served on Maven Central), not the library itself.
 *
 * Callbacks of DownloadManager.addListener, always called on the main thread: onPrepare when a
 * task is queued, onStart when its connection is open, onDownloading as bytes arrive, then one
 * of onPause, onCancel, onCompleted or onError. The error code is the HTTP status when the
 * server refused the file, -1 for a broken connection and -2 when the file could not be
 * written.
 */
package git.dzc.downloadmanagerlib.download;

public interface DownloadTaskListener {

    void onPrepare(DownloadTask downloadTask);

    void onStart(DownloadTask downloadTask);

    void onDownloading(DownloadTask downloadTask);

    void onPause(DownloadTask downloadTask);

    void onCancel(DownloadTask downloadTask);

    void onCompleted(DownloadTask downloadTask);

    void onError(DownloadTask downloadTask, int errorCode);
}
