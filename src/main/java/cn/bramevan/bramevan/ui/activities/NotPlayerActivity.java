/*
 * Displays the not-player layout and, through showBack from the base class, a back control; it
 * keeps no state.
 */
package cn.bramevan.bramevan.ui.activities;

import android.os.Bundle;

import cn.bramevan.bramevan.R;

public class NotPlayerActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_not_player);
        initWidget();
    }

    public void initWidget() {
        showBack();
    }
}
