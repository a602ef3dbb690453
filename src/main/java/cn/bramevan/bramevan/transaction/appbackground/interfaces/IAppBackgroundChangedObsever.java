/*
 * Callback pair for the app moving to the background and back to the foreground.
 */
package cn.bramevan.bramevan.transaction.appbackground.interfaces;

public interface IAppBackgroundChangedObsever {
    void onAppBackground();
    void OnAppForeground();
}
