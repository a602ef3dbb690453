/*
 * Shows a SchoolFragment in the classify_view container under a search bar, back button, loading
 * indicator and title. The fragment transaction is posted to a main-thread Handler 10 ms after
 * onCreate instead of running inside it. f1 is set only once, so a repeated run commits an empty
 * transaction instead of replacing the fragment again.
 */
package cn.bramevan.bramevan.ui.activities.common;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Handler;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.ui.fragment.common.SchoolFragment;

/**
 * 分类
 */
public class ClassifyActivity extends BaseActivity {
    private Fragment f1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classify);
        showLoading();
        showSearch(4);
        showBackButton();
        setTitle("分类");
        // The Handler is created on the main thread, so the transaction also runs there.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //开启事务，替换掉之前的Fragment
                FragmentTransaction fragmentManager = getFragmentManager().beginTransaction();
                if (f1 == null) {
                    f1 = new SchoolFragment();

                    fragmentManager.replace(R.id.classify_view, f1);
                }
                fragmentManager.commit();
            }
        }, 10);
    }

    /**
     * Performs the same transaction as the posted Runnable, but on whatever thread start() is
     * called from.
     */
    class NoUIThread extends Thread {
        @Override
        public void run() {
            //开启事务，替换掉之前的Fragment
            FragmentTransaction fragmentManager = getFragmentManager().beginTransaction();
            if (f1 == null) {
                f1 = new SchoolFragment();

                fragmentManager.replace(R.id.classify_view, f1);
            }
            fragmentManager.commit();
        }
    }


}
