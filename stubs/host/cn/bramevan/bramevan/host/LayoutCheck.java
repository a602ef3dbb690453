package cn.bramevan.bramevan.host;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The start command's look at a screen (not part of the app): each shown view's size and place,
 * and the faults a user meets: a control or text of 0 px, one cut off by the window or by its
 * parent, a control a finger on its centre does not reach, a text whose colour shows nowhere in
 * its place (covered, or in its background's colour).
 */
final class LayoutCheck {

    private LayoutCheck() {
    }

    /** One line a view shown in the window: its name, place [left,top][right,bottom], text and faults. */
    static void describe(View root, Bitmap shot, int[] origin, List<String> lines) {
        walk(root, root, shot, origin, lines, true);
    }

    /** The faults of the window: one line each. */
    static List<String> faults(View root, Bitmap shot, int[] origin) {
        List<String> lines = new ArrayList<>();
        walk(root, root, shot, origin, lines, false);
        return lines;
    }

    private static void walk(View root, View v, Bitmap shot, int[] origin, List<String> lines, boolean all) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        String fault = fault(root, v, shot, origin);
        if (all || fault != null) {
            Rect r = place(v);
            String text = v instanceof TextView ? ((TextView) v).getText().toString().replace('\n', ' ') : "";
            lines.add(name(v) + " [" + r.left + "," + r.top + "][" + r.right + "," + r.bottom + "]"
                    + (text.isEmpty() ? "" : " \"" + (text.length() > 20 ? text.substring(0, 20) : text) + "\"")
                    + (fault == null ? "" : " FAULT " + fault));
        }
        if (v instanceof ViewGroup && !(v instanceof android.webkit.WebView)) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                walk(root, g.getChildAt(i), shot, origin, lines, all);
            }
        }
    }

    static String name(View v) {
        String cls = v.getClass().getSimpleName();
        if (v.getId() > 0) {
            try {
                return cls + "/" + v.getResources().getResourceEntryName(v.getId());
            } catch (RuntimeException ignored) {
                // an id with no name
            }
        }
        return cls;
    }

    private static Rect place(View v) {
        int[] loc = new int[2];
        v.getLocationInWindow(loc);
        return new Rect(loc[0], loc[1], loc[0] + v.getWidth(), loc[1] + v.getHeight());
    }

    /** What a user meets of v, or null: only for views shown with something of their own to show or take. */
    private static String fault(View root, View v, Bitmap shot, int[] origin) {
        boolean control = v.isClickable() && v.isEnabled();
        if (!v.isShown() || !control && !hasContent(v)) {
            return null;
        }
        Rect seen = new Rect();
        boolean any = v.getGlobalVisibleRect(seen);
        boolean scrolled = inScroller(v);
        if (scrolled && !any) {
            return null;
        }
        if (v.getWidth() == 0 || v.getHeight() == 0) {
            return "0 px";
        }
        if (!scrolled && (!any || seen.width() < v.getWidth() || seen.height() < v.getHeight())) {
            return any ? "cut to " + seen.width() + "x" + seen.height() + " of " + v.getWidth() + "x" + v.getHeight()
                    : "off the screen";
        }
        String covered = control ? covered(root, v, seen) : null;
        if (covered != null) {
            return covered;
        }
        // a text half scrolled out of its list shows only a sliver: only whole ones are looked at
        if (v instanceof TextView && shot != null && ((TextView) v).getText().toString().trim().length() > 0
                && seen.height() == v.getHeight() && !colourShows((TextView) v, seen, shot, origin)) {
            return "its text does not show (covered, or the colour of what is behind it)";
        }
        return null;
    }

    /**
     * Why a finger can't tap v in the window root (0 px, out of sight, another view on it), or null;
     * target is the view that takes the tap (v or the clickable view around it), null for none.
     */
    static String reach(View root, View v, View target) {
        Rect seen = new Rect();
        if (v.getWidth() == 0 || v.getHeight() == 0) {
            return "0 px";
        }
        if (!within(v, root) || !v.getGlobalVisibleRect(seen)) {
            return "off the screen";
        }
        return target != null && target.isClickable() ? covered(root, target, seen) : null;
    }

    /**
     * What a finger at the centre of seen (the part of target in sight: a row half scrolled away is
     * touched on the rest) reaches instead of target, or null.
     */
    private static String covered(View root, View target, Rect seen) {
        View hit = hit(root, seen.centerX(), seen.centerY());
        if (hit != null && !within(hit, target) && !within(target, hit)) {
            return "a touch on its centre reaches " + name(hit);
        }
        return null;
    }

    private static boolean hasContent(View v) {
        if (v instanceof TextView && ((TextView) v).getText().toString().trim().length() > 0) {
            return true;
        }
        if (v instanceof ImageView && ((ImageView) v).getDrawable() != null) {
            return true;
        }
        Drawable bg = v.getBackground();
        return bg != null && !(bg instanceof ColorDrawable && Color.alpha(((ColorDrawable) bg).getColor()) == 0)
                && !(v instanceof ViewGroup);
    }

    /** Inside a list, pager or scrolling view: parts out of sight there are scrolled away, not lost. */
    private static boolean inScroller(View v) {
        for (ViewParent p = v.getParent(); p instanceof View; p = p.getParent()) {
            if (p instanceof AbsListView || p instanceof ScrollView || p instanceof HorizontalScrollView
                    || p instanceof android.support.v4.view.ViewPager || p instanceof android.webkit.WebView
                    || p.getClass().getName().endsWith("RecyclerView")
                    || p.getClass().getName().endsWith("NestedScrollView")) {
                return true;
            }
        }
        return false;
    }

    private static boolean within(View inner, View outer) {
        for (View v = inner; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v == outer) {
                return true;
            }
        }
        return false;
    }

    /** The view a finger at (x, y) of the window reaches, as a down event is dispatched: the top child first. */
    private static View hit(View v, int x, int y) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        Rect r = place(v);
        if (!r.contains(x, y)) {
            return null;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = g.getChildCount() - 1; i >= 0; i--) {
                View found = hit(g.getChildAt(i), x, y);
                if (found != null) {
                    return found;
                }
            }
        }
        return v.isClickable() || v.isLongClickable() ? v : null;
    }

    /**
     * Whether the text's colour shows in its place in sight on the picture: some pixels there are near it, and
     * it stands apart from the ground, the commonest colour there (a contrast of 1.5 at least).
     */
    private static boolean colourShows(TextView t, Rect seen, Bitmap shot, int[] origin) {
        Rect r = place(t);
        r.left += t.getCompoundPaddingLeft();
        r.right -= t.getCompoundPaddingRight();
        r.top += t.getCompoundPaddingTop();
        r.bottom -= t.getCompoundPaddingBottom();
        // only the part in sight (a row cut at a list's side)
        if (!r.intersect(seen)) {
            return true;
        }
        r.offset(origin[0], origin[1]);
        if (!r.intersect(0, 0, shot.getWidth(), shot.getHeight()) || r.isEmpty()) {
            return false;
        }
        java.util.Map<Integer, Integer> counts = new java.util.HashMap<>();
        for (int y = r.top; y < r.bottom; y++) {
            for (int x = r.left; x < r.right; x++) {
                counts.merge(shot.getPixel(x, y), 1, Integer::sum);
            }
        }
        int ground = 0;
        int most = 0;
        for (java.util.Map.Entry<Integer, Integer> e : counts.entrySet()) {
            if (e.getValue() > most) {
                most = e.getValue();
                ground = e.getKey();
            }
        }
        // a text colour with alpha shows blended into its ground
        int textColour = t.getCurrentTextColor();
        float alpha = Color.alpha(textColour) / 255f;
        int colour = Color.rgb(Math.round(Color.red(textColour) * alpha + Color.red(ground) * (1 - alpha)),
                Math.round(Color.green(textColour) * alpha + Color.green(ground) * (1 - alpha)),
                Math.round(Color.blue(textColour) * alpha + Color.blue(ground) * (1 - alpha)));
        int near = 0;
        for (java.util.Map.Entry<Integer, Integer> e : counts.entrySet()) {
            int p = e.getKey();
            if (Math.abs(Color.red(p) - Color.red(colour)) + Math.abs(Color.green(p) - Color.green(colour))
                    + Math.abs(Color.blue(p) - Color.blue(colour)) < 60) {
                near += e.getValue();
            }
        }
        double a = luminance(colour) + 0.05;
        double b = luminance(ground) + 0.05;
        return near > 0 && Math.max(a, b) / Math.min(a, b) >= 1.5;
    }

    private static double luminance(int c) {
        double[] rgb = {Color.red(c) / 255.0, Color.green(c) / 255.0, Color.blue(c) / 255.0};
        for (int i = 0; i < 3; i++) {
            rgb[i] = rgb[i] <= 0.03928 ? rgb[i] / 12.92 : Math.pow((rgb[i] + 0.055) / 1.055, 2.4);
        }
        return 0.2126 * rgb[0] + 0.7152 * rgb[1] + 0.0722 * rgb[2];
    }
}
