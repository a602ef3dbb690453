/*
 * A blank View animated from an animator resource: start inflates the given resource, interpolates
 * its values as ARGB colors and runs it on this view.
 */
package cn.bramevan.bramevan.ui.view;

import android.animation.AnimatorInflater;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;

public class BackgroundAnimation extends View {
    private Context context;
    private ObjectAnimator objectAnimator;

    public BackgroundAnimation(Context context) {
        super(context);
        this.context =context;
    }

    public void start( int style) {
        // The resource's root must be an objectAnimator, or this cast fails.
        objectAnimator = (ObjectAnimator) AnimatorInflater.loadAnimator(context, style);
        objectAnimator.setEvaluator(new ArgbEvaluator());
        objectAnimator.setTarget(this);
        objectAnimator.start();
    }
}
