/*
 * Event carrying the sort and filter strings for reloading the list, both stored as given.
 */
package cn.bramevan.bramevan.transaction.event;

/**
 * 按分类下的（节目）列表更新
 */

public class CategoryAudioUpdateEvent {
    public String sort;
    public String filter;
    public CategoryAudioUpdateEvent(String sort, String filter) {
        this.sort = sort;
        this.filter = filter;
    }
}
