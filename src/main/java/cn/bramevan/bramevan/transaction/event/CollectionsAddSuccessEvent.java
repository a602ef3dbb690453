/*
 * Event carrying a list of strings, taken as a raw List and stored as the same reference.
 */
package cn.bramevan.bramevan.transaction.event;

import java.util.List;

/**
 * 收藏多首节目或专辑Event
 */

public class CollectionsAddSuccessEvent {

    public List<String> list;

    public CollectionsAddSuccessEvent(List list) {
        this.list = list;
    }

}
