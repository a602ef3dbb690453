/*
 * Builds a top banner from the anim_hint_title_bar layout for the activity on top of ActivityStack
 * and shows it through the Crouton library with push-in and push-out animations. makeText must run
 * first: it sets the activity, view and duration, and show creates the Crouton from them. makeText
 * returns null when no activity is on top, so callers must check the result before calling show.
 */
package cn.bramevan.bramevan.ui.view.action;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bramevan.bramevan.R;

import com.quavanex.utils.ActivityStack;

import de.keyboardsurfer.android.widget.crouton.Configuration;
import de.keyboardsurfer.android.widget.crouton.Crouton;

/**
 * 特殊定制的ActionBar Toast
 */

public class ActionBarToast {

    //<-----Field-------------------------------------------------------------------------------->
    private int duration;
    private View view;
    private Activity activity;
    private Crouton crouton;
    //</Field>-----------------------------------------------------------------------------------<

    //<-----Methods------------------------------------------------------------------------------>

    public static ActionBarToast makeText() {
        // Both -1 values keep the layout's own background and hide the icon.
        return makeText(-1, -1, "null", 100);
    }

    public static ActionBarToast makeText(String text) {
        return makeText(-1, -1, text, 1000);
    }

    public static ActionBarToast makeText(int bgResource, int icon, String text) {
        return makeText(bgResource, icon, text, 1000);
    }

    public static ActionBarToast makeText(int bgResource, int icon, String text, int duration) {
        ActionBarToast result = new ActionBarToast();

        Activity activity = ActivityStack.getInstance().topActivity();
        // With no top activity there is nowhere to attach the banner, so the factory returns null
        // instead of a half-built toast.
        if (activity == null) {
            result = null;
        } else {
            LayoutInflater inflate = (LayoutInflater)
                    activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflate.inflate(R.layout.anim_hint_title_bar, null);

            LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.linearLayout);
            ImageView hintImage = (ImageView) view.findViewById(R.id.hint_image);
            TextView hintTv = (TextView) view.findViewById(R.id.hint_tv);

            // -1 is the sentinel for keeping the layout's own background; with icon -1 the image
            // is hidden and the text is centred in its place.
            if (-1 != bgResource) {
                linearLayout.setBackgroundResource(bgResource);
            }
            if (-1 != icon) {
                hintImage.setImageResource(icon);
            } else {
                hintImage.setVisibility(View.GONE);
                hintTv.setGravity(Gravity.CENTER);
            }
            // Null or empty text shows the literal text "null".
            if (!TextUtils.isEmpty(text)) {
                hintTv.setText(text);
            } else {
                hintTv.setText("null");
            }
            
            result.activity = activity;
            result.view = view;
            result.duration = duration;
        }

        return result;
    }

    /**
     * 显示Toast
     */
    public void show() {
        show(-1);
    }

    /**
     * 显示Toast
     */
    public void show(int layout) {
        if (-1 == layout) {
            // With -1, Crouton picks where the banner goes; otherwise layout is passed as the id
            // of the view group to show it in. Each call makes a new Crouton and replaces the
            // stored one.
            crouton = Crouton.make(activity, view);
        } else {
            crouton = Crouton.make(activity, view, layout);
        }
        final Configuration config = new Configuration.Builder().setDuration(duration)
                .setInAnimation(R.anim.push_top_in)
                .setOutAnimation(R.anim.push_top_out).build();
        crouton.setConfiguration(config);
        crouton.show();
    }

    /**
     * 取消所有ActionBarToast/Crouton
     */
    public void cancelAllCroutons() {
        // Crouton's method is static, so this cancels every Crouton in the app, not only this
        // toast's.
        Crouton.cancelAllCroutons();
    }

    //</Methods>---------------------------------------------------------------------------------<

}
