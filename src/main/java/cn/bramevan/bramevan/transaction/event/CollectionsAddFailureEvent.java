/*
 * Fieldless event; its type alone is the signal.
 */
package cn.bramevan.bramevan.transaction.event;

/**
 * 收藏多首节目或专辑失败Event
 */

public class CollectionsAddFailureEvent {
    public CollectionsAddFailureEvent() {
    }
}
