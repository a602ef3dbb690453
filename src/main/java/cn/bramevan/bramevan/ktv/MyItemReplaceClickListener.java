/*
 * Callback through which the adapter reports a row's replace click with its position.
 */
package cn.bramevan.bramevan.ktv;

import android.view.View;

public interface MyItemReplaceClickListener {

    public void onItemClick(View v, int postion);

}
