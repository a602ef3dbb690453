/*
 * Event carrying the sort and filter strings for reloading the list, both stored as given.
 */
package cn.bramevan.bramevan.transaction.event;

/**
 * 按分类下的（专辑）列表更新
 */

public class CategoryAlbumUpdateEvent {
    public String sort;
    public String filter;
    public CategoryAlbumUpdateEvent(String sort, String filter) {
        this.sort = sort;
        this.filter = filter;
    }
}
