/*
 * Load lifecycle as the album activity drives it: beforeLoad, then onLoadDone plus onLoadNextPage
 * or onLoadAllPageFinish, or loadFailed.
 */
package cn.bramevan.bramevan.network.ximalaya.ui;

import cn.bramevan.bramevan.network.ximalaya.entities.Page;

import java.util.List;

interface IDataLoadCallback<T> {

    void beforeLoad(boolean isPullDown);

    void onLoadDone(boolean isPullDown, List<T> albumList);

    void onLoadNextPage(boolean isPullDown, Page page, List<T> datas);

    void onLoadAllPageFinish(boolean isPullDown);

    void loadFailed();

}
