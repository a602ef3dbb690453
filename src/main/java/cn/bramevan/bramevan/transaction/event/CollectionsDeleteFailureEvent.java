/*
 * Fieldless event; subscribers react to its type alone.
 */
package cn.bramevan.bramevan.transaction.event;

/**
 * 取消收藏多首节目或专辑 Event
 */

public class CollectionsDeleteFailureEvent {
    public CollectionsDeleteFailureEvent() {
    }
}
