/*
 * Callbacks for preview playback starting, stopping and pausing.
 */
package cn.bramevan.bramevan.pay.trylisten.interfaces;

public interface ITryListenPlayerStateListener {

	public void onPlayStarted();

	public void onPlayStopped();

	public void onPlayPaused();
}
