package cn.bramevan.bramevan.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import cn.bramevan.bramevan.stub.StubServer;

/**
 * The start command's host (not part of the app): Robolectric stands in for the device. It starts
 * the stand-in server, launches the manifest's launcher activity with every permission the
 * manifest asks for granted, then reads commands from standard input, one a line:
 * tap ID, tap-text TEXT, type ID TEXT, item ID N (row N of a list, or page N of a pager), back,
 * wait MS, shot NAME, quit.
 * After each command it prints the current activity, then the visible texts of its window and of
 * the dialogs and popups above it, and the text of a toast shown meanwhile.
 * It runs started activities, finishes them and hands results back, as the system would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HostSession {

    /** A started activity and the request code its starter waits on (-1: none). */
    private static final class Entry {
        final ActivityController<? extends Activity> controller;
        final int requestCode;
        /** Stopped when another activity came on top of it. */
        boolean stopped;

        Entry(ActivityController<? extends Activity> controller, int requestCode) {
            this.controller = controller;
            this.requestCode = requestCode;
        }

        Activity activity() {
            return controller.get();
        }
    }

    private final List<Entry> stack = new ArrayList<>();
    private final Map<String, Service> services = new HashMap<>();
    /** Toasts already reported. */
    private int toasts;
    private PrintStream out;

    @Test
    public void run() throws Exception {
        out = Host.console();
        Application app = RuntimeEnvironment.getApplication();
        StubServer.start();
        grantPermissions(app);
        device(app);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launch, 0);
        if (found.isEmpty()) {
            out.println("error: the manifest has no launcher activity");
            return;
        }
        launch.setClassName(app, found.get(0).activityInfo.name);
        start(launch, -1);
        settle(400);
        report();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            out.println("$ " + line);
            if (line.equals("quit")) {
                break;
            }
            try {
                command(line);
                settle(400);
            } catch (Throwable e) {
                out.println("error: " + e);
                Throwable cause = e.getCause();
                if (cause != null) {
                    out.println("cause: " + cause);
                }
            }
            report();
        }
        out.flush();
    }

    private void command(String line) throws Exception {
        String[] words = line.split("\\s+", 3);
        String verb = words[0];
        switch (verb) {
            case "tap":
                click(viewById(words[1]));
                break;
            case "tap-text":
                tapText(line.substring("tap-text".length()).trim());
                break;
            case "type": {
                View v = viewById(words[1]);
                if (!(v instanceof EditText)) {
                    throw new IllegalArgumentException(words[1] + " is no text field");
                }
                ((EditText) v).setText(words.length > 2 ? words[2] : "");
                break;
            }
            case "item":
                item(viewById(words[1]), Integer.parseInt(words[2]));
                break;
            case "back":
                back();
                break;
            case "wait":
                settle(Long.parseLong(words[1]));
                break;
            case "shot":
                shot(words[1]);
                break;
            default:
                throw new IllegalArgumentException("unknown command " + verb);
        }
    }

    // ---- activities

    private void grantPermissions(Application app) throws Exception {
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS);
        if (info.requestedPermissions != null) {
            shadowOf(app).grantPermissions(info.requestedPermissions);
        }
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent, int requestCode) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info == null || info.activityInfo == null) {
                out.println("note: no activity here handles " + intent);
                return;
            }
            component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
            intent.setComponent(component);
        }
        Class<?> cls;
        try {
            cls = Class.forName(component.getClassName());
        } catch (ClassNotFoundException e) {
            out.println("note: " + component.getClassName() + " is not in this build");
            return;
        }
        if (!stack.isEmpty()) {
            Entry top = stack.get(stack.size() - 1);
            if (!top.stopped) {
                top.controller.pause().stop();
                top.stopped = true;
            }
        }
        ActivityController<? extends Activity> c =
                Robolectric.buildActivity((Class<? extends Activity>) cls, intent);
        stack.add(new Entry(c, requestCode));
        c.setup();
    }

    /** Runs the main looper for about ms milliseconds of real and simulated time, following the app. */
    private void settle(long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            follow();
            Thread.sleep(25);
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
        follow();
    }

    /**
     * The device's side: shared storage mounted with free space, Wi-Fi connected, WeChat installed, and media files
     * that the shadow MediaPlayer can open (three minutes each).
     */
    private void device(Application app) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 800000, 800000);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(180000, 0));
        // WeChat is installed, so a purchase reaches the (never paying) WeChat stand-in.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.applicationInfo = new android.content.pm.ApplicationInfo();
        wechat.applicationInfo.packageName = wechat.packageName;
        shadowOf(app.getPackageManager()).installPackage(wechat);
    }

    /** Hands a started service its command, as the system would; the service is made once. */
    private void startService(Intent intent) throws Exception {
        if (intent.getComponent() == null) {
            return;
        }
        String name = intent.getComponent().getClassName();
        Service service = services.get(name);
        if (service == null) {
            @SuppressWarnings("unchecked")
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(name);
            service = Robolectric.buildService(cls).create().get();
            services.put(name, service);
        }
        service.onStartCommand(intent, 0, 1);
    }

    /** Starts what the app started and takes down what it finished. */
    private void follow() throws Exception {
        for (int round = 0; round < 20; round++) {
            boolean changed = false;
            Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (service != null) {
                startService(service);
                changed = true;
            }
            Intent fromTop = null;
            if (!stack.isEmpty()) {
                ShadowActivity top = shadowOf(stack.get(stack.size() - 1).activity());
                ShadowActivity.IntentForResult next = top.getNextStartedActivityForResult();
                if (next != null) {
                    fromTop = next.intent;
                    start(next.intent, next.requestCode);
                    changed = true;
                }
            }
            Intent fromApp = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // A start from a fragment is seen by both the activity and the application: run it once.
            if (fromApp != null && !(fromTop != null && fromTop.filterEquals(fromApp))) {
                start(fromApp, -1);
                changed = true;
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                Entry e = stack.get(i);
                if (e.activity().isFinishing() || e.activity().isDestroyed()) {
                    finish(i);
                    changed = true;
                    break;
                }
            }
            if (!changed) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void finish(int index) {
        Entry e = stack.remove(index);
        boolean wasTop = index == stack.size();
        Activity gone = e.activity();
        if (!gone.isDestroyed()) {
            if (e.stopped) {
                e.controller.destroy();
            } else {
                e.controller.pause().stop().destroy();
            }
        }
        if (wasTop && !stack.isEmpty()) {
            Entry top = stack.get(stack.size() - 1);
            if (e.requestCode >= 0) {
                ShadowActivity shadow = shadowOf(gone);
                shadowOf(top.activity()).receiveResult(gone.getIntent(), shadow.getResultCode(),
                        shadow.getResultIntent());
            }
            if (top.stopped) {
                top.controller.restart().resume().postResume();
                top.stopped = false;
            }
        }
    }

    private Activity current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).activity();
    }

    // ---- windows and views

    @SuppressWarnings("unchecked")
    private List<View> rootViews() throws Exception {
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        Object instance = global.getMethod("getInstance").invoke(null);
        Field f = global.getDeclaredField("mViews");
        f.setAccessible(true);
        List<View> views = new ArrayList<>((List<View>) f.get(instance));
        List<View> shown = new ArrayList<>();
        for (View v : views) {
            if (v.getVisibility() == View.VISIBLE && v.getWindowToken() != null) {
                shown.add(v);
            }
        }
        return shown;
    }

    private View topWindow() throws Exception {
        List<View> roots = rootViews();
        return roots.isEmpty() ? null : roots.get(roots.size() - 1);
    }

    private View viewById(String name) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        if (id == 0) {
            throw new IllegalArgumentException("no id named " + name);
        }
        // Several views may carry the id (pages of a pager, rows): the one on screen wins, then
        // one shown, then any; the top window first.
        List<View> roots = rootViews();
        List<View> found = new ArrayList<>();
        for (int i = roots.size() - 1; i >= 0; i--) {
            withId(roots.get(i), id, found);
        }
        for (View v : found) {
            if (onScreen(v)) {
                return v;
            }
        }
        for (View v : found) {
            if (v.isShown()) {
                return v;
            }
        }
        if (!found.isEmpty()) {
            return found.get(0);
        }
        throw new IllegalArgumentException("no view " + name + " in the windows shown");
    }

    private static void withId(View v, int id, List<View> found) {
        if (v.getId() == id) {
            found.add(v);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                withId(g.getChildAt(i), id, found);
            }
        }
    }

    private void click(View v) {
        if (!v.isEnabled()) {
            out.println("note: that view is disabled");
            return;
        }
        View target = v;
        while (target != null && !target.isClickable() && !isListRow(target)) {
            ViewParent p = target.getParent();
            target = p instanceof View ? (View) p : null;
        }
        if (target == null) {
            v.performClick();
        } else if (!target.isClickable() && isListRow(target)) {
            AdapterView<?> list = (AdapterView<?>) target.getParent();
            int pos = list.getPositionForView(target);
            list.performItemClick(target, pos, list.getItemIdAtPosition(pos));
        } else if (hasTouchListener(v)) {
            touch(v);
        } else {
            target.performClick();
        }
    }

    /** A finger's tap on the view's centre: for views that act on touches, not on clicks. */
    private static void touch(View v) {
        long now = android.os.SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f;
        float y = v.getHeight() / 2f;
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
    }

    private static boolean hasTouchListener(View v) {
        try {
            Field info = View.class.getDeclaredField("mListenerInfo");
            info.setAccessible(true);
            Object li = info.get(v);
            if (li == null) {
                return false;
            }
            Field touch = li.getClass().getDeclaredField("mOnTouchListener");
            touch.setAccessible(true);
            return touch.get(li) != null;
        } catch (ReflectiveOperationException e) {
            return false;
        }
    }

    /** Shown and, once its window is laid out, inside the window (not a pager's other page). */
    private static boolean onScreen(View v) {
        if (!v.isShown()) {
            return false;
        }
        return v.getRootView().getWidth() == 0 || v.getGlobalVisibleRect(new Rect());
    }

    private static boolean isListRow(View v) {
        return v.getParent() instanceof AdapterView;
    }

    private void tapText(String text) throws Exception {
        List<View> windows = shownWindows();
        View found = null;
        for (int i = windows.size() - 1; i >= 0 && found == null; i--) {
            found = findText(windows.get(i), text, true);
        }
        for (int i = windows.size() - 1; i >= 0 && found == null; i--) {
            found = findText(windows.get(i), text, false);
        }
        if (found == null) {
            throw new IllegalArgumentException("no visible text \"" + text + "\"");
        }
        click(found);
    }

    private View findText(View v, String text, boolean exact) {
        if (v == null || !onScreen(v)) {
            return null;
        }
        if (v instanceof TextView) {
            String t = ((TextView) v).getText().toString().trim();
            if (exact ? t.equals(text) : t.contains(text)) {
                return v;
            }
        }
        CharSequence desc = v.getContentDescription();
        if (desc != null && (exact ? desc.toString().equals(text) : desc.toString().contains(text))) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View r = findText(g.getChildAt(i), text, exact);
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }

    private void item(View v, int n) throws Exception {
        if (!(v instanceof AdapterView) && !isRecycler(v)) {
            try {
                Method m = v.getClass().getMethod("getRefreshableView");
                v = (View) m.invoke(v);
            } catch (NoSuchMethodException ignored) {
                // not a pull-to-refresh wrapper
            }
        }
        if (v instanceof ViewPager) {
            ((ViewPager) v).setCurrentItem(n, false);
            return;
        }
        if (v instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v;
            View row = list.getAdapter().getView(n, null, list);
            list.performItemClick(row, n, list.getAdapter().getItemId(n));
            return;
        }
        if (isRecycler(v)) {
            Object holder = v.getClass().getMethod("findViewHolderForAdapterPosition", int.class).invoke(v, n);
            if (holder == null) {
                v.getClass().getMethod("scrollToPosition", int.class).invoke(v, n);
                v.measure(View.MeasureSpec.makeMeasureSpec(v.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(v.getHeight(), View.MeasureSpec.EXACTLY));
                v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                holder = v.getClass().getMethod("findViewHolderForAdapterPosition", int.class).invoke(v, n);
            }
            if (holder == null) {
                throw new IllegalArgumentException("no row " + n);
            }
            View row = (View) holder.getClass().getField("itemView").get(holder);
            row.performClick();
            return;
        }
        throw new IllegalArgumentException("that view is no list");
    }

    private static boolean isRecycler(View v) {
        for (Class<?> c = v.getClass(); c != null; c = c.getSuperclass()) {
            if (c.getName().endsWith(".RecyclerView")) {
                return true;
            }
        }
        return false;
    }

    private void back() throws Exception {
        View top = topWindow();
        Activity a = current();
        if (top != null && a != null && top != a.getWindow().getDecorView()) {
            top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        } else if (a != null) {
            a.onBackPressed();
        }
    }

    private void shot(String name) throws Exception {
        List<View> roots = rootViews();
        if (roots.isEmpty()) {
            throw new IllegalStateException("no window");
        }
        View base = roots.get(0);
        int w = 0;
        int h = 0;
        for (View r : roots) {
            w = Math.max(w, r.getWidth());
            h = Math.max(h, r.getHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(w, 1), Math.max(h, 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK);
        Activity a = current();
        int start = 0;
        for (int i = 0; i < roots.size(); i++) {
            if (a != null && roots.get(i) == a.getWindow().getDecorView()) {
                start = i;
            }
        }
        for (int i = start; i < roots.size(); i++) {
            View r = roots.get(i);
            int[] loc = new int[2];
            r.getLocationOnScreen(loc);
            canvas.save();
            canvas.translate(loc[0], loc[1]);
            r.draw(canvas);
            canvas.restore();
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream fos = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        out.println("saved " + file.getPath() + " (" + base.getWidth() + "x" + base.getHeight() + ")");
    }

    // ---- report

    private void report() throws Exception {
        Activity a = current();
        out.println("activity: " + (a == null ? "none" : a.getClass().getName()));
        List<View> windows = shownWindows();
        for (int i = 0; i < windows.size(); i++) {
            if (i > 0) {
                out.println("  -- window above --");
            }
            List<String> texts = new ArrayList<>();
            collect(windows.get(i), texts);
            for (String t : texts) {
                out.println("  " + t);
            }
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            String text = ShadowToast.getTextOfLatestToast();
            android.widget.Toast toast = ShadowToast.getLatestToast();
            if (text == null && toast != null && toast.getView() != null) {
                List<String> texts = new ArrayList<>();
                toastTexts(toast.getView(), texts);
                text = String.join(" ", texts);
            }
            out.println("  toast: " + text);
        }
        out.flush();
    }

    /** The current activity's window and the dialogs and popups above it, bottom first. */
    private List<View> shownWindows() throws Exception {
        List<View> roots = rootViews();
        Activity a = current();
        int start = roots.isEmpty() ? 0 : roots.size() - 1;
        for (int i = 0; i < roots.size(); i++) {
            if (a != null && roots.get(i) == a.getWindow().getDecorView()) {
                start = i;
            }
        }
        return new ArrayList<>(roots.subList(start, roots.size()));
    }

    /** The texts of a toast's own view, which is not in a window the host sees. */
    private static void toastTexts(View v, List<String> texts) {
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            texts.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                toastTexts(((ViewGroup) v).getChildAt(i), texts);
            }
        }
    }

    private void collect(View v, List<String> texts) {
        if (!onScreen(v)) {
            return;
        }
        if (v instanceof TextView) {
            TextView tv = (TextView) v;
            String t = tv.getText().toString().trim();
            if (!t.isEmpty()) {
                texts.add(t.replace('\n', ' '));
            } else if (v instanceof EditText && tv.getHint() != null) {
                texts.add("[" + tv.getHint() + "]");
            }
        } else if (v.getContentDescription() != null && v.isClickable()) {
            texts.add("(" + v.getContentDescription() + ")");
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), texts);
            }
        }
    }
}
