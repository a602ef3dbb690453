/*
 * Fieldless event; subscribers react to its type alone.
 */
package cn.bramevan.bramevan.transaction.event;

public class DownloadDeleteSuccessEvent {
    public DownloadDeleteSuccessEvent() {
    }
}
