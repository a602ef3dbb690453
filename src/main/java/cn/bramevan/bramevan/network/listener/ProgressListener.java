/*
 * Reports transfer progress as total and remaining bytes, plus a done flag.
 */
package cn.bramevan.bramevan.network.listener;

public interface ProgressListener {

    void onProgress(long totalBytes, long remainingBytes, boolean done);

}
