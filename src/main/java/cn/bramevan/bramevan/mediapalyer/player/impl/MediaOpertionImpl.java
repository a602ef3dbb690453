/*
 * Drives playback by binding to MediaService and forwarding controls to the IMediaBinder it hands
 * back, while this object tracks the current audio itself. init must run first: it starts the
 * binding, stores the context and registers observers, this object among them, with the shared
 * dispatcher. Until the binding callback sets the binder, queries return 0 or false. Play requests
 * pick an audio (next or previous from PersistentPlayListWrapper, or a given one), announce the
 * change, then start MediaService with a URL chosen by play source and cache. Binder state changes
 * come back through PlayEventListener, which turns them into dispatcher events.
 */
package cn.bramevan.bramevan.mediapalyer.player.impl;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;

import cn.bramevan.bramevan.mediapalyer.player.enums.PlayEvent;
import cn.bramevan.bramevan.mediapalyer.player.enums.UBPlayerError;
import cn.bramevan.bramevan.mediapalyer.player.enums.UBPlayerState;
import cn.bramevan.bramevan.mediapalyer.player.handlers.InterruptHandler;
import cn.bramevan.bramevan.mediapalyer.player.handlers.ListenHistoryHandler;
import cn.bramevan.bramevan.mediapalyer.player.handlers.PlayControlHandler;
import cn.bramevan.bramevan.mediapalyer.player.handlers.PlayStatisticHandler;
import cn.bramevan.bramevan.mediapalyer.player.interfaces.IMediaBinder;
import cn.bramevan.bramevan.mediapalyer.player.interfaces.IMediaOpertion;
import cn.bramevan.bramevan.mediapalyer.player.interfaces.IBramevanPlayerListener;
import cn.bramevan.bramevan.mediapalyer.player.notifications.PlayerStateEventDispatcher;
import cn.bramevan.bramevan.mediapalyer.player.service.MediaService;
import cn.bramevan.bramevan.mediapalyer.playlist.AbstractPlayList;
import cn.bramevan.bramevan.mediapalyer.playlist.PersistentPlayListWrapper;
import cn.bramevan.bramevan.network.response.dto.AudioModel;
import cn.bramevan.bramevan.pay.trylisten.TryListenPlayer;
import cn.bramevan.bramevan.util.Trace;
import cn.bramevan.bramevan.util.Utils;
import cn.bramevan.bramevan.util.cache.TCache;
import cn.bramevan.bramevan.util.statistics.StatisticsHelper;

public class MediaOpertionImpl extends AbstractPlayerStateObserver implements IMediaOpertion {
	/**
	 * Stays null until onServiceConnected runs; isInitialed tests exactly this field.
	 */
	private IMediaBinder mediaBinder;
	private PlayerStateEventDispatcher eventDispatcher = PlayerStateEventDispatcher.getInstance();
	/**
	 * The audio being played, replaced in notifyAudioChanged and cleared in reset; listener events
	 * are reported against it.
	 */
	private AudioModel audioModel;
	/**
	 * Holds the cached URL read in the last play call, kept between calls.
	 */
	private String url;
	/**
	 * Set in registPlayEventObservers; onError calls it directly instead of going through the
	 * dispatcher.
	 */
	private InterruptHandler errorHandler;
	private Context context;

	@Override
	public void init(Application context) {
		Intent intn = new Intent(context, MediaService.class);
		context.bindService(intn, new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {

			}
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				// The binder is kept only if it implements IMediaBinder. The listener is
				// registered here because binder state changes have no other route to the
				// dispatcher.
				if (service != null && service instanceof IMediaBinder) {
					mediaBinder = (IMediaBinder) service;
					mediaBinder.registPlayerListener(new PlayEventListener());
				}
			}
		}
		, Context.BIND_AUTO_CREATE);
		// Context must be stored before the observers are registered, since PlayControlHandler is
		// built with it.
		this.context = context;
		registPlayEventObservers();
	}
	
	
	@Override
	public void onPlayAfter() {
		// Clearing the audio makes the next play of the same id count as new.
		// isPlayingCurrentAudio then compares against -1.
		reset();
	}
	
	@Override
	public void playPrevious(boolean isSkipStringAudio,boolean isMyLocal) {
		// Plays only when a different audio was picked; otherwise the request does nothing.
		if (isNeedPlayAfterFetchAudio(PlayPosition.PREVIOUS, null, isSkipStringAudio))
			play(isMyLocal);
	}
	@Override
	public void playPrevious(boolean isMyLocal) {
		 playPrevious(false,isMyLocal);
	}

	@Override
	public void playNext(boolean isSkipStringAudio,boolean isMyLocal) {
		 if (isNeedPlayAfterFetchAudio(PlayPosition.NEXT, null, isSkipStringAudio))
			play(isMyLocal);
	}
	
	@Override
	public	void playNext(boolean isMyLocal) {
		 playNext(false,isMyLocal);
	}

	private void play(boolean isMyLocal) {
		stopTryListenThreadIfNeeded();
		System.out.println("----------1qqq");
		// The branch depends on the play source's ordinal position, so reordering that enum
		// changes which sources take this path.
		if(PersistentPlayListWrapper.getInstance().getAbstractPlayList().getPlaySource().ordinal()==16)
		{
			if(PersistentPlayListWrapper.getInstance().isAudioOK())
			{
			MediaService.play(context, audioModel.getUrl(), audioModel.isDown());
			}else
				{
				MediaService.play(context, audioModel.getMyLocalUrl(), audioModel.isDown());
				 System.out.println("----------1qqwwq");
				}
		}else
		{
			try{
				 // A URL cached under this key plus the audio id overrides the audio's valid play
				 // URL. Any exception here is printed and the URL choice below still runs.
				 url=TCache.getInstance().get("myaccompany"+audioModel.getId());
				 if(audioModel==null)
				 {
					 return;
				 }
			 System.out.println("----------1");
			}catch(Exception e)
			{
				e.printStackTrace();
			}
			// A null or empty cached URL falls back to the audio's valid play URL.
			if(TextUtils.isEmpty(url))
			{
				MediaService.play(context, audioModel.getValidPlayUrl(), audioModel.isDown());
				 System.out.println("----------12");
			}else
			{
				 System.out.println("----------123");
				MediaService.play(context, url, audioModel.isDown());
				// The cached URL is written back, so later reads of the valid play URL return it.
				audioModel.setValidPlayUrl(url);
				
			}
			
		}
		StatisticsHelper.playEvent(audioModel,true);
		 System.out.println("----------1234");
		
	}

	private void stopTryListenThreadIfNeeded() {
		// The try-listen player is stopped before the main service starts or resumes.
		if (TryListenPlayer.getInstance().isPlaying()) {
			TryListenPlayer.getInstance().stop();
		}
		
	}

	@Override
	public void play(AudioModel audioModel,boolean isMyLocal) {
		// CURRENT uses the passed audio, which becomes current only if it differs from the one
		// playing.
		if (isNeedPlayAfterFetchAudio(PlayPosition.CURRENT, audioModel, false)){
			 System.out.println("----------rwwwwwwwwwwwwwwwqq"+true);
			// PLAY_BEFORE fires only when nothing is playing, so switching tracks mid-playback
			// skips it.
			if(!isPlaying()){
				 System.out.println("----------rwwwwwwwwwwwwwww");
				eventDispatcher.notfyPlayEvent(PlayEvent.PLAY_BEFORE, audioModel);
			}
			 System.out.println("----------rrrrrrr");
			play(isMyLocal);
		}
		 System.out.println("----------ruuuuuuuuuuuuuu");
	}

	@Override
	public void resume() {
		try {
			// isShouldNotPlay reads its argument before the null test here. With no current audio
			// it throws, the catch returns, and resume does nothing.
			if (isShouldNotPlay(this.audioModel) || audioModel == null ) {
				Trace.d("MediaOpertionImpl", "播放网络并且无网");
				return;
			}
		} catch (Exception e) {
			Trace.d("MediaOpertionImpl", "播放网络并且无网");
			return;
		}
        stopTryListenThreadIfNeeded();
		MediaService.resume(context);	
	}

	@Override
	public void pause() {
		// This calls the binder directly, so it needs the service to be bound already; stop below
		// has the same need.
		mediaBinder.pause();
	}

	@Override
	public void stop() {
		mediaBinder.stop();
		// This object is a registered observer, and its onPlayAfter clears the current audio.
		eventDispatcher.notfyPlayEvent(PlayEvent.PLAY_AFTER, audioModel);
	}
	
	@Override
	public void seekTo(long milliseconds) {
		// Before binding, a seek is silently ignored; the getters below return 0 or false.
		if (isInitialed())
			mediaBinder.seekTo(milliseconds);
	}

	@Override
	public long getDuration() {
		return isInitialed() ? mediaBinder.getDuration() : 0;
	}

	@Override
	public int getBuffering() {
		return isInitialed() ? mediaBinder.getBuffering() : 0;
	}

	@Override
	public long getPlayingPostion() {
		return isInitialed() ? mediaBinder.getPlayingPostion() : 0;
	}

	@Override
	public void createNotification() {
		MediaService.createNotification(context);
	}

	@Override
	public boolean isPaused() {
		return isInitialed() ? mediaBinder.isPaused() : false;
	}

	@Override
	public boolean isPlaying() {
		return isInitialed() ? mediaBinder.isPlaying() : false;
	}

	@Override
	public boolean isStop() {
		return isInitialed() ? mediaBinder.isStop() : false;
	}

	private boolean isInitialed() {
		return mediaBinder != null;
	}
	
	/**
	 * Returns true only for a non-null audio that is not the one playing. In that case it also
	 * makes that audio current and fires the audio-changed event.
	 */
	private boolean isNeedPlayAfterFetchAudio(PlayPosition playPosition,AudioModel audio,boolean isSkipStringAudio) {
		 AudioModel audioModel = null;
		 boolean result = true;
		 if (playPosition == PlayPosition.NEXT){
			 audioModel = PersistentPlayListWrapper.getInstance().next(isSkipStringAudio);
		 }else if (playPosition == PlayPosition.PREVIOUS){
			 audioModel = PersistentPlayListWrapper.getInstance().pre(isSkipStringAudio);
		 }else if (playPosition == PlayPosition.CURRENT){
			 audioModel = audio;
		 }
		 System.out.println("----lll"+(audioModel==null));
		 if (audioModel == null || isPlayingCurrentAudio(audioModel)){
			 result = false;
		 }else{
			 notifyAudioChanged(audioModel);
		 }
		 	return result;
	}

	private void notifyAudioChanged(AudioModel audioModel) {
		// The dispatcher gets the old audio before the field is overwritten.
		eventDispatcher.notifyAudioChanged(this.audioModel, audioModel);
		this.audioModel = audioModel;
	}

	/**
	 * Returns true only when the ids match, the mode is not SINGLE_CYCLE and the list holds at
	 * least one audio. Example: current id 5, candidate id 5, SINGLE_CYCLE gives false, so the
	 * track replays. With no current audio the id is -1, so any other id counts as new.
	 */
	private boolean isPlayingCurrentAudio(AudioModel audioModel) {
		boolean result = true;
		long currentId;
		if (this.audioModel == null)
			currentId = -1;
		else
			currentId = this.audioModel.getId();
		  System.out.println("-----id"+currentId);
		  System.out.println("-----2id"+audioModel.getId());
		  System.out.println(audioModel.getId() == currentId);
		System.out.println(PersistentPlayListWrapper.getInstance().getPlayMode() != AbstractPlayList.PlayMode.SINGLE_CYCLE);
		System.out.println(PersistentPlayListWrapper.getInstance().getAudios().size() >= 1);
		return audioModel.getId() != currentId
				|| PersistentPlayListWrapper.getInstance().getPlayMode() == AbstractPlayList.PlayMode.SINGLE_CYCLE
				|| PersistentPlayListWrapper.getInstance().getAudios().size() < 1 ? false : result;
	}
	
	
	/**
	 * 放在这里注册监听
	 */
	private void registPlayEventObservers() {
		// Observers are added in this sequence, with this object last.
		this.errorHandler = InterruptHandler.getInstance();
		eventDispatcher.addPlayerStateObserver(errorHandler);
		eventDispatcher.addPlayerStateObserver(new ListenHistoryHandler());
		eventDispatcher.addPlayerStateObserver(new PlayControlHandler(context));
		eventDispatcher.addPlayerStateObserver(PlayStatisticHandler.getInstance());
		eventDispatcher.addPlayerStateObserver(this);
	}
	
	/**
	 * 播放结束后调用，以释放内部持有的数据。
	 */
	private void reset(){
		audioModel = null;
	}
	/**
	 * 网络资源、无网络且尚未开始播放时返回true
	 */
	private boolean isShouldNotPlay(AudioModel audioModel){
		if(!audioModel.isRemote())
		{
			audioModel.istoast(false);
		}
		// getPlayingPostion returns 0 while unbound, so an unbound player counts as not yet
		// started.
		return audioModel != null && audioModel.isRemote() && !Utils.isNetworkAvailable(context) && getPlayingPostion() < 1;
	}

	/**
	 * Selects where isNeedPlayAfterFetchAudio takes its audio from.
	 */
	enum PlayPosition{
		CURRENT,NEXT,PREVIOUS,
	}
	
	/**
	 * Turns binder callbacks into dispatcher events, each carrying the audioModel field current at
	 * the time.
	 */
	private class PlayEventListener implements IBramevanPlayerListener {
		

		@Override
		public void onPlayerStateChanded(UBPlayerState state) {
			switch (state) {
			case COMPLETE:
				eventDispatcher.notfyPlayEvent(PlayEvent.PLAY_COMPLETE, audioModel);
				break;
			case IDLE:
				eventDispatcher.notfyPlayEvent(PlayEvent.PLAY_STOP, audioModel);
				break;
			case PAUSE:
				eventDispatcher.notfyPlayEvent(PlayEvent.PLAY_PAUSE, audioModel);
				break;
			case PLAYING:
				eventDispatcher.notfyPlayEvent(PlayEvent.PLAY_START, audioModel);
				break;
			case PREPARED:
				eventDispatcher.notfyPlayEvent(PlayEvent.PLAY_PREPARED, audioModel);
				break;
			case PREPARING:
				eventDispatcher.notfyPlayEvent(PlayEvent.PLAY_PREPARING, audioModel);
				break;
			// Other states produce no event.
			default:
				break;
			}
			
		}

		@Override
		public void onError(int what, int extra) {
			// Errors carry the play list's current audio, not this object's audioModel field.
			errorHandler.handlePlayError(UBPlayerError.buildInternalError(what, extra), PersistentPlayListWrapper.getInstance().getPlayerCurrentAuido());			
		}
		
		@Override
		public void onSeekTo(long msec) {
			// Seeks are reported as progress changes for the current audio.
			eventDispatcher.notifyPlayProgressChanged(audioModel, msec);			
		}
		
	}




}
