/*
 * Callbacks for paged loading of T items: before a load, on failure, per page, when done, and
 * after all pages.
 */
package cn.bramevan.bramevan.ui.activities.common;

import cn.bramevan.bramevan.network.ximalaya.entities.Page;

import java.util.List;

interface IDataLoadCallback<T> {
    void beforeLoad(boolean refresh);

    void loadFailed();

    void onLoadNextPage(boolean refresh, Page page, List<T> data);

    void onLoadDone(boolean refresh, List<T> data);

    void onLoadAllPageFinish(boolean empty);
}
