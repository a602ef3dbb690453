/*
 * Converts raw byte counts for a download id into a whole-number percentage and two formatted size
 * strings, all computed once at construction.
 */
package cn.bramevan.bramevan.transaction.event;

import cn.bramevan.bramevan.util.FileUtils;

public class DownloadProgressEvent {
    public int id;
    public int progress;
    public String bytesWritten;
    public String totalSize;

    public DownloadProgressEvent(int id, long bytesWritten, long totalSize) {
        this.id = id;
        // Example: 250 of 1000 bytes gives 0.25 * 100 = 25.
        this.progress = (int) ((double) bytesWritten / totalSize * 100);
        this.bytesWritten = FileUtils.getFormatSize(bytesWritten);
        this.totalSize = FileUtils.getFormatSize(totalSize);
    }
}
