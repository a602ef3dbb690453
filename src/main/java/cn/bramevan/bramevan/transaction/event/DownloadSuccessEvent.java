/*
 * Event carrying one integer download id, set at construction.
 */
package cn.bramevan.bramevan.transaction.event;

public class DownloadSuccessEvent {
    public int id;

    public DownloadSuccessEvent(int id) {
        this.id = id;
    }
}
