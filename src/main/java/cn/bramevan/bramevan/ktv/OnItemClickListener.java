/*
 * Callback for list items: an item click by view and position, or a delete click.
 */
package cn.bramevan.bramevan.ktv;

import android.view.View;

public interface OnItemClickListener {
    //项目点击监听
    void onItemClick(View view,int position);
    //项目删除点击监听
    void onDeleteClick(int position);
}
