/*
 * Declares an activity that only runs the base class's creation step and sets no layout of its
 * own.
 */
package cn.bramevan.bramevan.ui.activities.setting;

import android.os.Bundle;

import cn.bramevan.bramevan.ui.activities.common.BaseActivity;

public class NoticeListActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
