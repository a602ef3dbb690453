package cn.bramevan.bramevan;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

/**
 * The app as a device runs it once installed; robolectric.properties makes Robolectric create this
 * Application for the tests and the start command's host. Android grants the manifest's permissions
 * of normal protection level at install time, before the app first starts (with target SDK 23 the
 * Bluetooth calls at start-up check BLUETOOTH); Robolectric grants none, so they are granted here
 * before AppApplication starts. Dangerous permissions stay for the user to grant.
 */
public class InstalledApplication extends AppApplication {

    @Override
    public void onCreate() {
        shadowOf(this).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.WAKE_LOCK,
                Manifest.permission.FOREGROUND_SERVICE, Manifest.permission.FOREGROUND_SERVICE_MEDIA_PLAYBACK,
                Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN);
        super.onCreate();
    }
}
