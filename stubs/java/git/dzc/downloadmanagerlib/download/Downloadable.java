/*
 * A small working replacement for git.dzc.downloadmanagerlib.download.Downloadable (the dzc
 * download manager library, not served on Maven Central), not the library itself.
 *
 * An entity the DownloadManager can download. The manager keeps one task per downloadTaskId()
 * and stores the entity itself as JSON (fastjson) beside the task, so DownloadEntityHelper can
 * hand it back after a restart. What it downloads is read from the entity's bean properties:
 * "url", or for a video quality "url_middle" (0), "url_small" (1) or "url_large" (2); while the
 * task runs the manager keeps the entity's public fields "downloadStatus" and
 * "downloadFilePath" in step with it.
 */
package git.dzc.downloadmanagerlib.download;

public interface Downloadable {

    /**
     * @return the id of this entity's download task, or null when it can't be downloaded
     */
    String downloadTaskId();
}
