package cn.bramevan.bramevan.host;

import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Entry of the start command (not part of the app): runs HostSession under Robolectric, which
 * stands in for the device, with standard input and output as the user's console.
 */
public class Host {

    /**
     * The console: standard output itself, in UTF-8. HostSession runs in Robolectric's class loader
     * (its own copy of this class), so it opens the same stream; what the app and the server print
     * goes to standard error.
     */
    static PrintStream console() {
        try {
            return new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) {
        PrintStream out = console();
        System.setOut(System.err);
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        // bindService creates and binds the app's own services (the player).
        System.setProperty("robolectric.bindRealServices", "true");
        Result result = new JUnitCore().run(HostSession.class);
        for (Failure f : result.getFailures()) {
            out.println("host failed: " + f.getMessage());
            f.getException().printStackTrace(out);
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
