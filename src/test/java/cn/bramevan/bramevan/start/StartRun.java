package cn.bramevan.bramevan.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.lang.reflect.Field;
import java.time.Duration;

import org.robolectric.RuntimeEnvironment;

import cn.bramevan.bramevan.stub.StubServer;
import cn.bramevan.bramevan.util.cache.UserManager;

import com.quavanex.utils.ActivityStack;

/** What the start tests share: a fresh start against the stand-in server, and waiting on the app. */
final class StartRun {

    private StartRun() {
    }

    /** Starts the stand-in server and grants what the app asks for at start. */
    static void freshStart() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        newProcess();
    }

    /**
     * Drops what the app keeps in statics (its screens, the user read from the prefs), as a new
     * process would; the prefs stay.
     */
    static void newProcess() throws Exception {
        ActivityStack.getInstance().finishAllActivity();
        Field instance = UserManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Runs the main looper (server answers come from other threads) until the app starts a screen. */
    static Intent nextStarted(long maxMs) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        long end = System.currentTimeMillis() + maxMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(20);
        }
        return null;
    }
}
