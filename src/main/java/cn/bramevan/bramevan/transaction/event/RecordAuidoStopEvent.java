/*
 * Fieldless event; subscribers react to its type alone.
 */
package cn.bramevan.bramevan.transaction.event;

/**
 * 录音停止事件
 */

public class RecordAuidoStopEvent {
    public RecordAuidoStopEvent() {
    }
}
