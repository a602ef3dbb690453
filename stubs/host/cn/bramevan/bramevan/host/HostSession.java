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
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import cn.bramevan.bramevan.stub.StubServer;
import cn.bramevan.bramevan.ui.activities.mine.FavDlTestSupport;

import com.umeng.message.PushAgent;

/**
 * The start command's host (not part of the app): Robolectric stands in for the device. It starts
 * the stand-in server, launches the manifest's launcher activity with every permission the
 * manifest asks for granted, then reads commands from standard input, one a line:
 * tap ID [N] (N quick taps), tap-text TEXT, type ID TEXT, item ID N (row N of a list, page N of a
 * pager, or a tap on page N of a banner), hold ID MS (a press that long), back, wait MS, shot NAME,
 * views (each view of the top window: its place, text and faults), check (fails on those faults),
 * network wifi|mobile|none, push JSON, open URI, restart, quit.
 * After each command it prints the current activity, then the visible texts of its window and of
 * the dialogs and popups above it, and the text of a toast shown meanwhile.
 * It runs started activities, finishes them and hands results back, as the system would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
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
    /** The launcher's intent, started again by restart. */
    private Intent launcher;
    /** True until the first command has run: an open then starts the app afresh with its link. */
    private boolean firstCommand = true;
    private final Map<String, Service> services = new HashMap<>();
    /** Toasts already reported. */
    private int toasts;
    private PrintStream out;
    /** A walk in a test: a tap on a view a finger can't reach fails. */
    private boolean strict;

    @Test
    public void run() throws Exception {
        session(new BufferedReader(new InputStreamReader(System.in, "UTF-8")), Host.console(), false);
    }

    /**
     * Starts the app, then runs the commands in reads, reporting to out. Strict: the first command that
     * fails ends the session with its error (a walk in a test).
     */
    protected void session(BufferedReader in, PrintStream console, boolean strict) throws Exception {
        out = console;
        this.strict = strict;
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
        launcher = launch;
        start(launch, -1);
        settle(400);
        report();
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
                firstCommand = false;
                settle(400);
            } catch (Throwable e) {
                if (strict) {
                    throw new AssertionError(line + ": " + e.getMessage(), e);
                }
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
            case "tap": {
                View v = viewById(words[1]);
                int times = words.length > 2 ? Integer.parseInt(words[2]) : 1;
                for (int i = 0; i < times; i++) {
                    if (i > 0) {
                        // A quick finger: the next tap 100 ms later.
                        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                    }
                    click(v);
                }
                break;
            }
            case "hold":
                hold(viewById(words[1]), Long.parseLong(words[2]));
                break;
            case "network":
                network(words[1]);
                break;
            case "push":
                push(line.substring("push".length()).trim());
                break;
            case "open": {
                Intent link = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(words[1]));
                if (firstCommand) {
                    restart(link);
                } else {
                    start(link, -1, true);
                }
                break;
            }
            case "restart":
                restart(new Intent(launcher));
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
                item(innermost(viewById(words[1])), Integer.parseInt(words[2]));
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
            case "views":
            case "check": {
                View top = topWindow();
                int[] origin = origin(top);
                Bitmap picture = render();
                List<String> lines = new ArrayList<>();
                if (verb.equals("views")) {
                    LayoutCheck.describe(top, picture, origin, lines);
                } else {
                    lines = LayoutCheck.faults(top, picture, origin);
                    if (!lines.isEmpty()) {
                        throw new AssertionError(current().getClass().getSimpleName() + ": " + String.join("; ", lines));
                    }
                }
                for (String l : lines) {
                    out.println("  " + l);
                }
                break;
            }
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

    private void start(Intent intent, int requestCode) throws Exception {
        start(intent, requestCode, false);
    }

    /**
     * Starts the activity on top. The app's own starts join its one task; a start from outside
     * (newTask: the launcher, a link) begins a task of its own, whose root the activity is.
     */
    @SuppressWarnings("unchecked")
    private void start(Intent intent, int requestCode, boolean newTask) throws Exception {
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
        shadowOf(c.get()).setIsTaskRoot(newTask || stack.isEmpty());
        stack.add(new Entry(c, requestCode));
        c.setup();
    }

    /** Runs the main looper for about ms milliseconds of real and simulated time, following the app. */
    private void settle(long ms) throws Exception {
        long start = System.currentTimeMillis();
        long simulated = 0;
        do {
            Thread.sleep(25);
            // The app's clock keeps pace with the real one.
            long real = Math.min(ms, System.currentTimeMillis() - start);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(real - simulated));
            simulated = real;
            follow();
        } while (simulated < ms);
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
            for (ShadowActivity.IntentForResult next : startedActivities()) {
                if ((next.intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                    endActivities();
                }
                start(next.intent, next.requestCode);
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

    /**
     * Every activity start since the last call, oldest first, with its request code (-1: none).
     * Robolectric logs each start, from an activity or any other context, in two lists with the
     * newest on top; both are emptied here.
     */
    private static List<ShadowActivity.IntentForResult> startedActivities() throws Exception {
        Object instrumentation = Shadow.extract(
                ((android.app.ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation());
        Method next = ShadowInstrumentation.class.getDeclaredMethod("getNextStartedActivityForResult");
        next.setAccessible(true);
        List<ShadowActivity.IntentForResult> started = new ArrayList<>();
        ShadowActivity.IntentForResult one;
        while ((one = (ShadowActivity.IntentForResult) next.invoke(instrumentation)) != null) {
            started.add(0, one);
        }
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the same starts, logged a second time
        }
        return started;
    }

    private void finish(int index) {
        Entry e = stack.remove(index);
        boolean wasTop = index == stack.size();
        Activity gone = e.activity();
        end(e);
        if (wasTop && !stack.isEmpty()) {
            Entry top = stack.get(stack.size() - 1);
            if (e.requestCode >= 0) {
                ShadowActivity shadow = shadowOf(gone);
                shadowOf(top.activity()).receiveResult(gone.getIntent(), shadow.getResultCode(),
                        shadow.getResultIntent());
            }
            // A device resumes no activity that is finishing itself (ActivityStack.AppExit ends them all).
            if (top.stopped && !top.activity().isFinishing()) {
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

    /** Of the views on screen inside v that carry its id too (a list inside a pager), the innermost; else v. */
    private static View innermost(View v) {
        List<View> inner = new ArrayList<>();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                withId(((ViewGroup) v).getChildAt(i), v.getId(), inner);
            }
        }
        for (View w : inner) {
            if (onScreen(w)) {
                return innermost(w);
            }
        }
        return v;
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

    private void click(View v) throws Exception {
        View target = v;
        while (target != null && !target.isClickable() && !isListRow(target)) {
            ViewParent p = target.getParent();
            target = p instanceof View ? (View) p : null;
        }
        if (strict) {
            String why = LayoutCheck.reach(topWindow(), v, target);
            if (why != null) {
                throw new AssertionError(LayoutCheck.name(v) + ": " + why);
            }
        }
        if (!v.isEnabled()) {
            out.println("note: that view is disabled");
            return;
        }
        if (target == null) {
            // Nothing under the finger takes a tap (a view the app made unclickable stays inert).
            if (hasTouchListener(v)) {
                touch(v);
            } else {
                out.println("note: nothing there reacts to a tap");
            }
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

    /** A finger held on the view's centre for ms milliseconds of real and simulated time, then lifted. */
    private void hold(View v, long ms) throws Exception {
        long down = android.os.SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f;
        float y = v.getHeight() / 2f;
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (long held = 0; held < ms; held += 50) {
            long step = Math.min(50, ms - held);
            Thread.sleep(step);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
        }
        long up = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(down, up, android.view.MotionEvent.ACTION_UP, x, y, 0));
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
        if (v.getClass().getName().equals("com.bigkoo.convenientbanner.ConvenientBanner")) {
            bannerPage((ViewGroup) v, n);
            return;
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

    /** Turns the banner to the page of its item n, then a finger taps the banner there. */
    private void bannerPage(ViewGroup banner, int n) throws Exception {
        Field datas = banner.getClass().getDeclaredField("datas");
        datas.setAccessible(true);
        int size = ((List<?>) datas.get(banner)).size();
        if (n < 0 || n >= size) {
            throw new IllegalArgumentException("the banner has " + size + " pages");
        }
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        int current = pager.getCurrentItem();
        pager.setCurrentItem(current - current % size + n, false);
        shadowOf(Looper.getMainLooper()).idle();
        touch(banner);
    }

    private static boolean isRecycler(View v) {
        for (Class<?> c = v.getClass(); c != null; c = c.getSuperclass()) {
            if (c.getName().endsWith(".RecyclerView")) {
                return true;
            }
        }
        return false;
    }

    /**
     * The device's connection changes: the new state, then the system's broadcast. Without one the
     * stand-in server can't be reached.
     */
    private void network(String kind) {
        StubServer.setReachable(!kind.equals("none"));
        switch (kind) {
            case "wifi":
                FavDlTestSupport.network(ConnectivityManager.TYPE_WIFI);
                break;
            case "mobile":
                FavDlTestSupport.network(ConnectivityManager.TYPE_MOBILE);
                break;
            case "none":
                FavDlTestSupport.network(-1);
                break;
            default:
                throw new IllegalArgumentException("network wifi|mobile|none");
        }
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** A push message arrives and the user taps its notification. */
    private void push(String json) {
        if (!PushAgent.getInstance(RuntimeEnvironment.getApplication()).tapNotification(json)) {
            out.println("note: push is off (or the app registered no handler): no message arrives");
        }
    }

    /**
     * Every activity ends and the app's services stop, as when its process ends, then the intent
     * starts it again on the same app data. (The JVM stays: what the app keeps in memory stays too.)
     */
    private void restart(Intent intent) throws Exception {
        endActivities();
        for (Service service : services.values()) {
            service.onDestroy();
        }
        services.clear();
        shadowOf(Looper.getMainLooper()).idle();
        start(intent, -1, true);
    }

    /** Every activity ends, the top first. */
    private void endActivities() {
        while (!stack.isEmpty()) {
            end(stack.remove(stack.size() - 1));
        }
    }

    /** Takes the activity down through the steps it has not yet passed. */
    private static void end(Entry e) {
        if (!e.activity().isDestroyed()) {
            if (!e.stopped) {
                e.controller.pause().stop();
            }
            e.controller.destroy();
        }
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
        Bitmap bitmap = render();
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream fos = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        out.println("saved " + file.getPath() + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
    }

    /**
     * Where a window lies on the screen: placed by its gravity and offsets, as the window manager
     * would (Robolectric puts every window at the top left).
     */
    private static int[] origin(View root) {
        android.util.DisplayMetrics dm = root.getResources().getDisplayMetrics();
        int[] loc = new int[2];
        if (root.getLayoutParams() instanceof android.view.WindowManager.LayoutParams) {
            android.view.WindowManager.LayoutParams lp = (android.view.WindowManager.LayoutParams) root.getLayoutParams();
            Rect out = new Rect();
            android.view.Gravity.apply(lp.gravity == 0 ? android.view.Gravity.TOP | android.view.Gravity.START : lp.gravity,
                    root.getWidth(), root.getHeight(), new Rect(0, 0, dm.widthPixels, dm.heightPixels), lp.x, lp.y, out);
            loc[0] = out.left;
            loc[1] = out.top;
        }
        return loc;
    }

    /**
     * A view animation starts at the first frame drawn, and the host draws none: the picture is
     * drawn at the present time, and each animation not yet begun as at its end, as a device shows
     * it after the host's settle.
     */
    private static void endAnimations(View v) throws Exception {
        if (v.getParent() == null || !(v.getParent() instanceof View)) {
            // Views draw their animations at the window's drawing time, which only a frame sets.
            Field info = View.class.getDeclaredField("mAttachInfo");
            info.setAccessible(true);
            Object attach = info.get(v);
            if (attach != null) {
                Field time = attach.getClass().getDeclaredField("mDrawingTime");
                time.setAccessible(true);
                time.setLong(attach, android.os.SystemClock.uptimeMillis());
            }
        }
        android.view.animation.Animation a = v.getAnimation();
        if (a != null && a.getStartTime() == android.view.animation.Animation.START_ON_FIRST_FRAME) {
            a.setStartTime(android.view.animation.AnimationUtils.currentAnimationTimeMillis() - a.computeDurationHint());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                endAnimations(((ViewGroup) v).getChildAt(i));
            }
        }
    }

    /** The picture of the screen: the current activity's window and those above it. */
    private Bitmap render() throws Exception {
        List<View> roots = rootViews();
        if (roots.isEmpty()) {
            throw new IllegalStateException("no window");
        }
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
            int[] loc = origin(r);
            endAnimations(r);
            if (i > start && r.getLayoutParams() instanceof android.view.WindowManager.LayoutParams) {
                android.view.WindowManager.LayoutParams lp = (android.view.WindowManager.LayoutParams) r.getLayoutParams();
                if ((lp.flags & android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                    // what a dialog dims behind it
                    canvas.drawColor(Color.argb(Math.round(lp.dimAmount * 255), 0, 0, 0));
                }
            }
            canvas.save();
            canvas.translate(loc[0], loc[1]);
            r.draw(canvas);
            canvas.restore();
        }
        return bitmap;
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
