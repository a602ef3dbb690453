/*
 * Event carrying one integer download id, set at construction.
 */
package cn.bramevan.bramevan.transaction.event;

public class DownloadFailureEvent {
    public int id;

    public DownloadFailureEvent(int id) {
        this.id = id;
    }
}
