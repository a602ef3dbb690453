/*
 * Gives every player state callback a default body that only writes a debug log line under one
 * fixed tag, naming the event and, where one is passed, the audio. Subclasses can then override
 * just the events they act on while the others still leave a trace.
 */
package cn.bramevan.bramevan.mediapalyer.player.impl;

import cn.bramevan.bramevan.mediapalyer.player.enums.UBPlayerError;
import cn.bramevan.bramevan.mediapalyer.player.interfaces.IPlayerStateObserver;
import cn.bramevan.bramevan.network.response.dto.AudioModel;
import cn.bramevan.bramevan.util.Trace;

public abstract class AbstractPlayerStateObserver implements IPlayerStateObserver{

	@Override
	public void onPlayStart(AudioModel audio) {
		// String concatenation turns a null audio into the text null, so logging never throws on a
		// missing audio.
		Trace.d("AbstractPlayerStateObserver", "onPlayStart" + audio);	
	}

	@Override
	public void onPlayStop(AudioModel audio) {
		Trace.d("AbstractPlayerStateObserver", "onPlayStop" + audio);		
	}

	@Override
	public void onPlayPause(AudioModel audio) {
		Trace.d("AbstractPlayerStateObserver", "onPlayPause" + audio);		
	}

	@Override
	public void onPlayPreparing(AudioModel audio) {
		Trace.d("AbstractPlayerStateObserver", "onPlayPreparing" + audio);
	}

	@Override
	public void onPlayPrepared(AudioModel audio) {
		Trace.d("AbstractPlayerStateObserver", "onPlayPrepared" + audio);
	}

	@Override
	public void onPlayComplete(AudioModel audio) {
		Trace.d("AbstractPlayerStateObserver", "onPlayComplete" + audio);	
	}

	@Override
	public void onPlayAudioChanged(AudioModel oldAudio,AudioModel newAudio) {
		// Both audios go through %s, which prints null for a missing one, so a change from no
		// audio to a first audio logs without error.
		Trace.d("AbstractPlayerStateObserver", String.format("onPlayAudioChanged,old audio:%s,new audio:%s", oldAudio,newAudio));		
	}

	@Override
	public void onListPlayComplete(AudioModel audio) {
		Trace.d("AbstractPlayerStateObserver", "onListPlayComplete" + audio);		
	}

	@Override
	public void onPlayError(UBPlayerError error, AudioModel audio) {
		Trace.d("AbstractPlayerStateObserver", "onPlayError" + audio);
	}
	
	@Override
	public void onSeekTo(AudioModel audio, long msec) {
		Trace.d("AbstractPlayerStateObserver", "onPlayStop" + audio);		
	}
	
	@Override
	public void onPlayBefore(AudioModel audio) {
		Trace.d("AbstractPlayerStateObserver", "onSeekTo" + audio);
		
	}

	@Override
	public void onPlayAfter() {
		// This callback takes no audio, so only the event name is logged.
		Trace.d("AbstractPlayerStateObserver", "onPlayAfter");
		
	}

}
