/*
 * Event carrying a list of strings, taken as a raw List and stored as the same reference.
 */
package cn.bramevan.bramevan.transaction.event;

import java.util.List;

/**
 * 取消收藏多首节目或专辑Event
 */

public class CollectionsDeleteSuccessEvent {

    public List<String> list;

    public CollectionsDeleteSuccessEvent(List list) {
        this.list = list;
    }
}
