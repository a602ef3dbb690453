/*
 * Shows a text toast through one shared ToastDialog, only for the activity on top of ActivityStack
 * and on that activity's UI thread.
 */
package cn.bramevan.bramevan.ui.view.dialog;

import android.annotation.TargetApi;
import android.app.Activity;

import com.quavanex.utils.ActivityStack;

public class ToastHelper {

    public static void show(String text) {
        Activity activity = ActivityStack.getInstance().topActivity();
        show(activity, text);
    }

    @TargetApi(17)
    public static void show(final Activity activity, final String text) {

        if (activity == null) {
            return;
        }

        Activity activityNow = ActivityStack.getInstance().topActivity();

        if (activity != activityNow) {
            return;
        }

        activity.runOnUiThread(new Thread() {
            @Override
            public void run() {
                super.run();
                if (dialog == null) {
                    dialog = new ToastDialog();
                }

                // The content is set after show queues the add; the committed transaction runs
                // later, so onCreateView still reads the new text.
                dialog.show(activity);
                dialog.setContent(text);
            }

        });
    }

    private static ToastDialog dialog;

}
