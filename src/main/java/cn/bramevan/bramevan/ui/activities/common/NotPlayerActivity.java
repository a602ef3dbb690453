/*
 * Screen that shows the activity_not_player layout with only a back button set up.
 */
package cn.bramevan.bramevan.ui.activities.common;

import android.os.Bundle;

import cn.bramevan.bramevan.R;

public class NotPlayerActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_not_player);
        initWidget();
    }

    public void initWidget(){
        showBackButton();

    }
}
