/*
 * Runs audio playback as an Android Service that owns one IjkMediaPlayer wrapped in a Player with
 * its own State. Bound clients get a MediaBinder, and onStartCommand turns intent actions from
 * notifications, timers and network changes into calls on that same binder. The binder picks a
 * source for the current Playlist track (a cached or decrypted file, otherwise the stream URL),
 * prepares it asynchronously, and lets PreparedListener start playback. The completion listener
 * then advances, repeats, finishes, or saves resume data when the network is down. TMemoryCache
 * keys carry state between calls: prepare timing, network-resume URL, index and position, and
 * scene/album duration statistics. initPlayers must run before any player use, because release()
 * and stop() discard the Player.
 */
package cn.bramevan.bramevan.transaction;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import cn.bramevan.bramevan.dao.MusicHistoryDao;
import cn.bramevan.bramevan.dao.PlayTestDao;
import cn.bramevan.bramevan.network.response.dto.AudioModel;
import cn.bramevan.bramevan.network.response.dto.SceneModel;
import cn.bramevan.bramevan.network.ximalaya.XimalayaManager;
import cn.bramevan.bramevan.transaction.event.MediaChangeEvent;
import cn.bramevan.bramevan.transaction.event.PauseEvent;
import cn.bramevan.bramevan.transaction.event.PlayErrorEvent;
import cn.bramevan.bramevan.transaction.event.PlayEvent;
import cn.bramevan.bramevan.transaction.event.PlayFinishEvent;
import cn.bramevan.bramevan.transaction.event.PlayPrePareEvent;
import cn.bramevan.bramevan.transaction.event.SeekCompleteEvent;
import cn.bramevan.bramevan.transaction.event.SeekingEvent;
import cn.bramevan.bramevan.transaction.notification.MusicNotification;
import cn.bramevan.bramevan.util.FileUtils;
import cn.bramevan.bramevan.util.Statistics;
import cn.bramevan.bramevan.util.Trace;
import cn.bramevan.bramevan.util.Utils;
import cn.bramevan.bramevan.util.cache.TCache;
import cn.bramevan.bramevan.util.cache.TMemoryCache;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class PlayService extends Service {

    /**
     * The single binder created in onCreate; bound clients and onStartCommand actions both drive
     * playback through it, and onDestroy stops and releases it.
     */
    private MediaBinder mBinder;
    /**
     * Same object as Playlist.getInstance(), which binder methods also call directly; its
     * isPlaying flag is updated alongside every Player state change.
     */
    private Playlist playlist;
    private MusicHistoryDao musicHistoryDao;
    private PlayTestDao playTestDao;
    /**
     * Set true only when the completion listener takes the finish branch, cleared by start();
     * exposed through MediaBinder.isPlayFinish.
     */
    private boolean isPlayFinish = false;
    /**
     * Records whether audio was active when focus was lost, so regaining focus resumes only
     * playback that the loss interrupted.
     */
    private boolean pauseByTel = false;
    private int countCurrentPosition;

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void onCreate() {
        super.onCreate();
        // The binder must exist before onBind or onStartCommand can hand it out or call it.
        mBinder = new MediaBinder();
        playlist = Playlist.getInstance();
        if (musicHistoryDao == null) {
            // The DAO is bound to this service context and is used by play(boolean) to record
            // listened tracks.
            musicHistoryDao = new MusicHistoryDao(this);
        }
    }

    public void onDestroy() {
        super.onDestroy();
        // Passing false drops foreground status but leaves the notification posted by doPlay in
        // place.
        stopForeground(false);
        if (mBinder != null) {
            // stop(true) clears the playlist and already calls release(); the following release()
            // then finds no player and only unregisters the media button receiver and abandons
            // focus.
            mBinder.stop(true);
            mBinder.release();
        }
    }

    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A restarted service can receive a null intent, and an intent without an action has
        // nothing to dispatch.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        String extra = intent.getAction();
        if (extra == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        // Actions are ignored while the audio mode is in-call or ringtone, so notification or
        // timer actions cannot start audio over a phone call.
        if ((isPlayServiceRunning()) && (!isCallActive(this))) {
            if (extra.equals("bramevan_action_play_or_pause")) {
                // isPlaying() counts PREPARING and PREPARED as playing, so a track that is still
                // loading gets paused rather than started again.
                if (mBinder.isPlaying()) {
                    mBinder.pause();
                } else {
                    mBinder.play();
                }
            } else if (extra.equals("bramevan_action_next")) {
                // playNext and playPre always finish with play(true), so the new track is reloaded
                // even if its URL matches the loaded one.
                mBinder.playNext(true);
            } else if (extra.equals("bramevan_action_pre")) {
                mBinder.playPre(true);
            } else if (extra.equals("bramevan_action_stop")) {
                // Stop clears the whole playlist, and only happens while something is playing or
                // preparing.
                if (mBinder.isPlaying()) {
                    mBinder.stop(true);
                }
            } else if (extra.equals("bramevan_action_network_ok")) {
                // The completion listener stored the failed track's URL, index and position when
                // it ran out of network. Playback resumes only if the current track still has that
                // URL; PreparedListener then seeks to the stored position.
                String stopByNetworkUrl = TMemoryCache.getInstance().get("play_error_network");
                if (stopByNetworkUrl != null && playlist.getCurrent() != null
                        && playlist.getCurrent().getUrl().equals(stopByNetworkUrl)) {
                    String playIndex = TMemoryCache.getInstance().get("play_index");
                    Trace.i("devin", "network index:"+playIndex);
                    // play_index is written together with play_error_network, so it is present
                    // whenever the URL check above passes.
                    playlist.setIndex(Integer.valueOf(playIndex));
                    mBinder.play();
                } else {
                    // The saved resume data belongs to a different track, so it is dropped to keep
                    // PreparedListener from seeking the wrong track.
                    TMemoryCache.getInstance().remove("play_error_network");
                    TMemoryCache.getInstance().remove("play_index");
                    TMemoryCache.getInstance().remove("play_position");
                }
            } else if (extra.equals("bramevan_action_timer_pause")) {
                // The timer only pauses; it never toggles a paused track back on.
                if (mBinder.isPlaying()) {
                    mBinder.pause();
                }
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }


    /**
     * Asks ActivityManager for at most 100 running services and matches this class name; returns
     * false if the service is not among them.
     */
    private boolean isPlayServiceRunning() {
        ActivityManager manager = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> mServiceList = manager.getRunningServices(100);
        boolean isServiceRunning = false;
        for (ActivityManager.RunningServiceInfo serviceInfo : mServiceList) {
            if (PlayService.class.getName().equals(serviceInfo.service.getClassName())) {
                isServiceRunning = true;
                break;
            }
        }
        return isServiceRunning;
    }

    public boolean isCallActive(Context context) {
        AudioManager manager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        // MODE_RINGTONE covers an incoming ring and MODE_IN_CALL an ongoing call; both block the
        // actions in onStartCommand.
        return (manager.getMode() == AudioManager.MODE_IN_CALL) || (manager.getMode() == AudioManager.MODE_RINGTONE);
    }

    /**
     * Player lifecycle: IDLE after a reset, PREPARING after prepareAsync, PREPARED in onPrepared,
     * PLAYING after start or seek, PAUSE after pause, COMPLETE after stop.
     */
    private enum State {
        IDLE,
        PREPARING,
        PREPARED,
        PLAYING,
        PAUSE,
        COMPLETE;
    }


    /**
     * Pairs one IjkMediaPlayer with the song and URL it was prepared for; mediaUrl lets
     * play(String, boolean) tell whether it can resume instead of preparing again.
     */
    private class Player {
        public AudioModel song;
        IjkMediaPlayer mediaPlayer = null;
        State state = State.IDLE;
        int mediaIndex = 0;
        String mediaUrl = null;

        /**
         * Resets the native player so a new data source can be set, and clears the song and URL so
         * the next play is not treated as a resume. Exceptions are logged and swallowed.
         */
        public void idle() {
            try {
                deleteDecryptFile();
                playlist.isPlaying = false;
                mediaPlayer.reset();
                state = State.IDLE;
                mediaUrl = null;
                song = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void deleteDecryptFile() {
        }

        public boolean canPlayOffline(AudioModel currentSong) {
            // True when the song's downloadFilePath names an existing file according to
            // FileUtils.isNoFile; seekTo uses it to decide whether a stream must buffer.
            return !FileUtils.isNoFile(currentSong.downloadFilePath);
        }

        public void error() {
            // Same reset as idle() but without exception handling; used after a failed prepare and
            // after the offline completion case.
            playlist.isPlaying = false;
            mediaPlayer.reset();
            state = State.IDLE;
            mediaUrl = null;
            song = null;
        }

        /**
         * Sets the source and starts asynchronous preparation; PreparedListener later finishes the
         * job. On failure it resets through error(), posts a PlayErrorEvent and rethrows as
         * IOException, so doPlay stops before marking the playlist as playing.
         */
        public void prepare(String mediaUrl) throws IOException {
            try {
                this.mediaUrl = mediaUrl;
                mediaPlayer.setDataSource(mediaUrl);
                mediaPlayer.prepareAsync();
                state = State.PREPARING;
                EventBus.getDefault().post(new PlayPrePareEvent());
            } catch (Exception e) {
                e.printStackTrace();
                error();
                EventBus.getDefault().post(new PlayErrorEvent("抱歉， 当前音乐无法播放", IMediaPlayer.MEDIA_ERROR_UNKNOWN));
                throw new IOException(e.getMessage());
            }
            // The start time is recorded once preparation has begun. parsePrepareTime reads it
            // once the player reports prepared.
            TMemoryCache.getInstance().put("prepare_time", "" + System.currentTimeMillis());
            // parsePrepareTime compares this URL with the song URL, so it ignores timing for other
            // sources.
            TMemoryCache.getInstance().put("prepare_url", mediaUrl);
        }
    }

    /**
     * Holds the Player and all transport logic. Player is created lazily by initPlayers and set to
     * null by release, so public methods check it or recreate it.
     */
    public class MediaBinder extends Binder implements IMediaBinder {

        private Player player = null;
        /**
         * Set by the error listener when the failing track is the last one, so the completion
         * listener finishes instead of advancing; each play(String, boolean) clears it.
         */
        private boolean isError;
        /**
         * Last percentage reported by the buffering listener that getBuffering installs.
         */
        int buffering;

        /**
         * Replaces the playlist, points at the first track and makes sure a player exists; it does
         * not start playback.
         */
        public void setMedias(List<AudioModel> medias) {
            playlist.setData(medias);
            playlist.setIndex(0);
            initPlayers();
        }

        @Override
        public void play() {
            play(false);
        }

        /**
         * In every mode except DOWNLOAD, a cached download (decrypted when needed) takes priority
         * over the stream URL. In DOWNLOAD mode a local file is expected, and streaming is only a
         * fallback when the network is up.
         */
        public void play(boolean isUserPlay) {
            AudioModel audioModel = Playlist.getInstance().getCurrent();
            if (audioModel == null) {
                return;
            }
            // Audio types 3 and 4 are not written to the history DAO.
            if (3 != audioModel.getAudioType() && 4 != audioModel.getAudioType()) {
                musicHistoryDao.insert(audioModel);
            }

            String filePath = returnDownloadFilePath(audioModel);

            if(Playlist.PlayerType.DOWNLOAD != Playlist.getInstance().playerType) {
                if (!TextUtils.isEmpty(filePath)) {
                    play(filePath, isUserPlay);
                } else {
                    play(audioModel.getUrl(), isUserPlay);
                }
            } else {
                // A download counts as present if either the raw file or its ".bramevan2" sibling
                // exists.
                if (!FileUtils.isNoFile(audioModel.downloadFilePath) || !FileUtils.isNoFile(audioModel.downloadFilePath + ".bramevan2")) {
                    // decryptFile returns null for paths without ".bramevan", so plain files play
                    // from the raw path.
                    String decryptPath = decryptFile(audioModel.downloadFilePath);
                    if (decryptPath == null) {
                        play(audioModel.downloadFilePath, isUserPlay);
                    } else {
                        play(decryptPath, isUserPlay);
                    }
                } else if(Utils.isNetworkAvailable(PlayService.this)) {
                    // The stream fallback passes false, so an already loaded copy of the same URL
                    // resumes instead of restarting.
                    play(audioModel.getUrl(), false);
                } else {
                    // With no file and no network, it posts error code -2 and calls stop(false),
                    // which keeps the list but rewinds the index to 0.
                    EventBus.getDefault().post(new PlayErrorEvent("歌曲文件不存在!",-2));
                    EventBus.getDefault().post(new MediaChangeEvent());
                    stop(false);
                }
            }
        }

        private String returnDownloadFilePath(AudioModel audioModel) {
            // The key is "download_audio_id" followed by the id, e.g. id 42 gives
            // "download_audio_id42". The result is a decrypted path for an encrypted download, the
            // raw cached path otherwise, and null when nothing is cached. The completion listener
            // reads null as meaning the next track needs network.
            String downloadFilePath = TCache.getInstance().get("download_audio_id" + audioModel.getId());
            if (!TextUtils.isEmpty(downloadFilePath)) {
                String decryptPath = decryptFile(downloadFilePath);
                if (decryptPath != null) {
                    return decryptPath;
                } else {
                    return downloadFilePath;
                }
            }
            return null;
        }

        public void play(int number, boolean isUserPlay) {
            int currentIndex = Playlist.getInstance().getCurrentIndex();
            // Selecting the index that is already current does nothing, so choosing the playing
            // row does not restart it.
            if(currentIndex != number) {
                Playlist.getInstance().setIndex(number);
                play(isUserPlay);
            }
        }


        public boolean isPlayFinish() {
            return isPlayFinish;
        }

        /**
         * A different or missing loaded URL always goes through doPlay. The same URL (ignoring
         * case) is reloaded only for a user play; otherwise start() resumes the existing player.
         * Exceptions, including the IOException from prepare, end here and are only logged.
         */
        public void play(String url, boolean isUserPlay) {
            Trace.i("devin", "play:" + url);
            try {
                // release() may have discarded the Player, so it is rebuilt before mediaUrl is
                // read.
                initPlayers();
                isError = false;
                if (player.mediaUrl == null || !player.mediaUrl.equalsIgnoreCase(url)) {
                    doPlay(url);
                } else {
                    if (player.mediaUrl.equalsIgnoreCase(url) && isUserPlay) {
                        doPlay(url);
                    } else if (player.mediaUrl.equalsIgnoreCase(url) && !isUserPlay) {
                        start();
                        playBeginEvent();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Announces the change to the UI and broadcast receivers, moves into the foreground, ends
         * any current playback, then prepares the new URL. If prepare throws, the isPlaying flag
         * and playBeginEvent at the end are skipped.
         */
        private void doPlay(String url) throws IOException {
            Utils.setMiniPlayIndex();
            EventBus.getDefault().post(new MediaChangeEvent());

            // The process id serves as the notification id, so each call replaces the same
            // notification.
            startForeground(android.os.Process.myPid(), MusicNotification.getInstance(PlayService.this).notification());
            Intent intent = new Intent("bramevan_action_audio_change");
            sendBroadcast(intent);

            if ((player.state == State.PREPARING || player.state == State.PREPARED || player.state == State.PLAYING || player.state == State.PAUSE)) {
                // pause() has already logged the play event and called playEndEvent, so a paused
                // track is skipped here to avoid counting it twice.
                if (player.state != State.PAUSE) {
                    Statistics.playEvent(PlayService.this, player.song, false, player.mediaPlayer.getCurrentPosition() / 1000);
                    playEndEvent();
                }
                try {
                    // idle() swallows its own exceptions; if one still escapes, a new Player and
                    // native player are built.
                    player.idle();
                } catch (Exception e) {
                    e.printStackTrace();
                    player.mediaPlayer.reset();
                    player = null;
                    initPlayers();
                }
            }
            // After the reset above, the state is IDLE, so the current playlist track becomes the
            // song and a fresh prepare begins.
            if ((player.state == State.IDLE || player.state == State.COMPLETE)) {
                player.song = Playlist.getInstance().getCurrent();
                player.prepare(url);
                player.state = State.PREPARING;
            } else if (player.state == State.PREPARING) {
            } else if (player.state == State.PREPARED) {
                start();
            }
            // Set while still preparing, which matches isPlaying() counting PREPARING as active.
            playlist.isPlaying = true;
            playBeginEvent();
        }

        public void playNext(boolean isUserPlay) {
            // Playlist moves the index according to its mode and the user flag; play(true) then
            // forces a reload.
            playlist.next(isUserPlay);
            play(true);
        }


        public void playPre(boolean userPlay) {
            playlist.pre(userPlay);
            play(true);
        }

        @Override
        public void pause() {
            // Position is logged in whole seconds, e.g. 95300 ms gives 95. State becomes PAUSE
            // before playEndEvent, so the scene or album duration is always reported here.
            if (player != null) {
                player.mediaPlayer.pause();
                player.state = State.PAUSE;
                playlist.isPlaying = false;
                EventBus.getDefault().post(new PauseEvent());
                Statistics.playEvent(PlayService.this, player.song, false, player.mediaPlayer.getCurrentPosition() / 1000);
                playEndEvent();
                Intent intent = new Intent("bramevan_action_pause");
                sendBroadcast(intent);
            }
        }

        public void stop(boolean isClearCurrentSongList) {
            if (player != null) {
                // A paused track was already logged in pause(), so only an active track is logged
                // on stop.
                if (player.state != State.PAUSE && player.song != null) {
                    Statistics.playEvent(PlayService.this, player.song, false, player.mediaPlayer.getCurrentPosition() / 1000);
                    playEndEvent();
                }
                // true empties the playlist; false keeps it and rewinds to index 0.
                if (isClearCurrentSongList) {
                    playlist.clear();
                } else {
                    playlist.setIndex(0);
                }
                player.mediaPlayer.stop();
                player.state = State.COMPLETE;
                // The Player is discarded, so the next play goes through initPlayers and a new
                // IjkMediaPlayer.
                release();
                EventBus.getDefault().post(new PauseEvent());
            }
        }

        public void start() {
            if (player != null && player.mediaPlayer != null) {
                // Focus is requested before starting, so the focus listener can pause this
                // playback later.
                requestAudioFocus();
                playlist.isPlaying = true;
                player.mediaPlayer.start();
                player.state = State.PLAYING;
                isPlayFinish = false;
                EventBus.getDefault().post(new PlayEvent());
                Intent intent = new Intent("bramevan_action_start");
                sendBroadcast(intent);
            }
        }

        public boolean isPlaying() {
            // PREPARING and PREPARED count as playing, so toggles and the timer pause a track that
            // is still loading.
            return !(player == null) && (player.state == State.PREPARING || player.state == State.PREPARED || player.state == State.PLAYING);
        }

        public boolean isPause() {
            return !(player == null) && (player.state == State.PAUSE);
        }

        public int getDuration() {
            int duration = 0;
            // The native duration is read only once preparation is done; before that, the model's
            // stored duration is returned, or 0 with no current track.
            if ((player != null && (player.state == State.PREPARED || player.state == State.PLAYING || player.state == State.PAUSE))) {
                duration = (int) player.mediaPlayer.getDuration();
            } else {
                AudioModel audioModel = playlist.getCurrent();
                if (audioModel != null) {
                    duration = audioModel.getDuration();
                }
            }
            return duration;
        }

        public int getBuffering() {
            if (player != null) {
                // A new listener is installed on each call; the returned value is the last
                // reported percentage, 0 before any update.
                player.mediaPlayer.setOnBufferingUpdateListener(new IMediaPlayer.OnBufferingUpdateListener() {
                    @Override
                    public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int i) {
                        buffering = i;
                    }
                });
                return buffering;
            } else {
                return 0;
            }
        }

        public int getCurrentPosition() {
            // Only PLAYING and PAUSE report a real position; the completion listener uses this
            // value as the resume position.
            if (player != null && (player.state == State.PLAYING || player.state == State.PAUSE)) {
                return (int) player.mediaPlayer.getCurrentPosition();
            }
            return 0;
        }

        @Override
        public int getCountCurrentPosition() {
            // countCurrentPosition is added as an offset to the live position.
            return countCurrentPosition + getCurrentPosition();
        }

        public String getPlayingUrl() {
            // Empty string when there is no Player, null when a Player exists but nothing is
            // loaded.
            return player != null ? player.mediaUrl : "";
        }

        /**
         * SeekingEvent is posted only when the track has no local file, since only a stream needs
         * to buffer. Unless paused, the state is set to PLAYING before the seek, and SeekListener
         * sets it again when the seek completes.
         */
        public void seekTo(int seekTime) {
            if (!player.canPlayOffline(playlist.getCurrent())) {
                EventBus.getDefault().post(new SeekingEvent());
            }
            try {
                if (player.state != State.PAUSE) {
                    player.state = State.PLAYING;
                }
                player.mediaPlayer.seekTo(seekTime);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void setPlayMode(Playlist.Mode mode) {
            playlist.setMode(mode);
        }

        @Override
        public void release() {
            // Frees the native player and drops the Player; unregistering the media button
            // receiver and abandoning focus run even when no player exists.
            if (player != null) {
                playlist.isPlaying = false;
                player.mediaPlayer.release();
                player.mediaPlayer = null;
                player = null;
            }
            unregisterReceiver();
            abandonAudioFocus();
        }

        private void initPlayers() {
            // Creates a Player at most once between releases. The listeners bound here route
            // native callbacks back into this binder, and the receiver registration pairs with the
            // unregister in release().
            if (player == null) {
                player = new Player();
                player.mediaPlayer = new IjkMediaPlayer();
                player.mediaPlayer.setOnCompletionListener(mOnCompletionListener);
                player.mediaPlayer.setOnErrorListener(mOnErrorListener);
                player.mediaPlayer.setOnPreparedListener(new PreparedListener());
                player.mediaPlayer.setOnSeekCompleteListener(new SeekListener());
                player.state = State.IDLE;
                player.mediaIndex = -1;
                registerReceiver();
            }
        }

        /**
         * Measures the time from prepare() to onPrepared, e.g. a stored 1000 and a callback at
         * 2350 report 1350 ms as play_prepare_time. It returns early when the prepared URL is not
         * the song URL, such as a local file. The keys are removed afterwards so a later callback
         * cannot reuse them.
         */
        private void parsePrepareTime() {
            String prepare_url = TMemoryCache.getInstance().get("prepare_url");
            if (prepare_url == null || player.song == null || !prepare_url.equals(player.song.getUrl())) {
                return;
            }
            String prepareStartTime = TMemoryCache.getInstance().get("prepare_time");
            long prepareStartTimeLong = Long.parseLong(prepareStartTime);
            long prepareTimeEnd = System.currentTimeMillis();
            int prepareTime = (int) (prepareTimeEnd - prepareStartTimeLong);
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("歌曲", player.song.getTitle());
            params.put("url", player.song.getUrl());
            Statistics.event(PlayService.this, "play_prepare_time", params, prepareTime);
            TMemoryCache.getInstance().remove("prepare_url");
            TMemoryCache.getInstance().remove("prepare_time");
            Trace.e("playtest", "prepare time:" + prepareTime);
        }

        /**
         * Only paths containing ".bramevan" are handled. An existing ".bramevan2" copy is reused,
         * otherwise FileUtils decrypts the file. Every other path gives null.
         */
        private String decryptFile(String rawFilePath) {
            String decryptPath = null;
            if (rawFilePath != null && rawFilePath.contains(".bramevan")) {
                File decryptFile = new File(rawFilePath + ".bramevan2");
                if (decryptFile.exists()) {
                    decryptPath = decryptFile.getPath();
                } else {
                    decryptPath = FileUtils.decryptFile(rawFilePath);
                }
            }
            return decryptPath;
        }

        private class PreparedListener implements IMediaPlayer.OnPreparedListener {

            @Override
            public void onPrepared(IMediaPlayer iMediaPlayer) {
                Trace.i("playtest", "prepared:" + player.mediaUrl);
                parsePrepareTime();
                // A pause during preparation leaves the state at PAUSE; keeping it stops the
                // prepared track from starting on its own.
                boolean pausedWhilePreparing = player.state == State.PAUSE;
                if (!pausedWhilePreparing) {
                    player.state = State.PREPARED;
                }
                String stopByNetworkUrl = TMemoryCache.getInstance().get("play_error_network");
                String playPositionStr = TMemoryCache.getInstance().get("play_position");
                int playPosition = 0;
                if (playPositionStr != null) {
                    playPosition = Integer.valueOf(playPositionStr);
                }
                // The network-resume seek applies only to the stored URL and only past 3000 ms;
                // shorter positions start from the beginning.
                if (stopByNetworkUrl != null && playlist.getCurrent().getUrl().equals(stopByNetworkUrl) && playPosition > 3000) {
                    Trace.i("devin", "need seek to:"+playPosition);
                    seekTo(playPosition);
                }
                if (!pausedWhilePreparing) {
                    start();
                }
                // Resume keys are cleared after every prepare, so stale data never reaches a later
                // track.
                TMemoryCache.getInstance().remove("play_error_network");
                TMemoryCache.getInstance().remove("play_position");
                TMemoryCache.getInstance().remove("play_index");
            }
        }

        private class SeekListener implements IMediaPlayer.OnSeekCompleteListener {
            @Override
            public void onSeekComplete(IMediaPlayer iMediaPlayer) {
                // Pairs with the SeekingEvent that seekTo posts for streamed tracks.
                EventBus.getDefault().post(new SeekCompleteEvent());
                if (player.state != State.PAUSE) {
                    player.state = State.PLAYING;
                }
            }
        }

        IMediaPlayer.OnCompletionListener mOnCompletionListener = new IMediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) {
                // Only tracks that Playlist.isNormalSong accepts log a completed play event.
                if (player.song != null && playlist.isNormalSong(player.song)) {
                    Statistics.playEvent(PlayService.this, player.song, true, player.mediaPlayer.getCurrentPosition() / 1000);
                }
                // When offline and the next track has no cached download, advancing would fail.
                // The URL, index and position are stored instead, so bramevan_action_network_ok can
                // resume this track later.
                if (!Utils.isNetworkAvailable(PlayService.this)) {
                    // Offline and with no cached download for the next track, it resets the player
                    // and pauses instead of advancing.
                    if(returnDownloadFilePath(playlist.getNext()) == null) {
                        TMemoryCache.getInstance().put("play_error_network", playlist.getCurrent().getUrl());
                        TMemoryCache.getInstance().put("play_index", playlist.getCurrentIndex() + "");
                        TMemoryCache.getInstance().put("play_position", getCurrentPosition() + "");
                        player.error();
                        EventBus.getDefault().post(new PauseEvent());
                        return;
                    }
                }
                // 歌单判断 列表循环
                if (Playlist.getInstance().hasNext() && !isError) {
                    if (playlist.getMode() == Playlist.Mode.SINGLE_CYCLE) {
                        if (playlist.isNormalSong(playlist.getCurrent())) {
                            // Single-cycle repeats normal songs in place by seeking to 0, without
                            // preparing again.
                            player.mediaPlayer.seekTo(0);
                            player.mediaPlayer.start();
                        } else {
                            // Non-normal songs in single-cycle move back only when the index is
                            // past the end of audios, otherwise forward.
                            if (playlist.getCurrentIndex() > playlist.audios.size() - 1) {
                                playPre(false);
                            } else {
                                playNext(false);
                            }
                        }
                    } else {
                        // The reset comes first, so doPlay sees IDLE and does not log the finished
                        // track as interrupted.
                        player.idle();
                        playNext(false);
                    }
                } else {
                    // 队列播放完毕
                    isPlayFinish = true;
                    player.idle();
                    EventBus.getDefault().post(new PlayFinishEvent());
                    playEndEvent();
                    Intent intent = new Intent("bramevan_action_finish");
                    sendBroadcast(intent);
                }

            }
        };

        /**
         * Starts a scene or album duration timer, and restarts it only when the id changes.
         * Consecutive tracks of scene 7 keep the first start time and add up to one span. Scene
         * mode also drops any album timer.
         */
        private void playBeginEvent() {
            if (playlist.playerType == Playlist.PlayerType.SCENE) {
                String sceneId = TMemoryCache.getInstance().get("statistics_scene_id");
                if (sceneId == null || !sceneId.equals("" + playlist.currentScene.getId())) {
                    TMemoryCache.getInstance().put("statistics_scene_id", "" + playlist.currentScene.getId());
                    TMemoryCache.getInstance().put("statistics_scene_title", "" + playlist.currentScene.getTitle());
                    TMemoryCache.getInstance().put("statistics_scene_play_start_time", "" + System.currentTimeMillis());
                    TMemoryCache.getInstance().put("statistics_play_duration_type", "scene");
                }
                TMemoryCache.getInstance().remove("statistics_album_id");
                TMemoryCache.getInstance().remove("statistics_album_play_start_time");
            } else if(playlist.playerType == Playlist.PlayerType.ALBUM) {
                String sourcesId = TMemoryCache.getInstance().get("statistics_album_id");
                if (sourcesId == null || !sourcesId.equals("" + playlist.getCurrent().getSourcesId())) {
                    TMemoryCache.getInstance().put("statistics_album_id", "" + playlist.getCurrent().getSourcesId());
                    TMemoryCache.getInstance().put("statistics_album_play_start_time", "" + System.currentTimeMillis());
                    TMemoryCache.getInstance().put("statistics_play_duration_type", "album");
                }
            }
        }

        /**
         * Reports whole seconds since the start time that playBeginEvent stored, and drops spans
         * under 1 s. When paused it always reports. Otherwise it reports only after playback has
         * left that scene or album (a different player type or id), so track changes inside one
         * group keep adding up. Each report clears the keys, so the next playBeginEvent starts a
         * new span.
         */
        private void playEndEvent() {
            String durationType = TMemoryCache.getInstance().get("statistics_play_duration_type");
            if (durationType != null) {
                if (durationType.equals("scene")) {
                    String sceneId = TMemoryCache.getInstance().get("statistics_scene_id");
                    if (sceneId != null) {
                        String playDuration = TMemoryCache.getInstance().get("statistics_scene_play_start_time");
                        long pd = Long.parseLong(playDuration);
                        // The long division happens before widening to double, so 2999 ms gives 2
                        // s.
                        double duration = (System.currentTimeMillis() - pd) / 1000;
                        if (duration < 1) {
                            return;
                        }
                        if (player.state == State.PAUSE) {
                            doStatisticsScenePlayDurationEvent(sceneId, (int) duration);
                        } else {
                            SceneModel sceneModel = playlist.currentScene;
                            if (sceneModel != null && playlist.playerType == Playlist.PlayerType.SCENE && sceneModel.getId() == Long.parseLong(sceneId)) {
                                return;
                            }
                            doStatisticsScenePlayDurationEvent(sceneId, (int) duration);
                        }
                    }
                } else if (durationType.equals("album")) {
                    String albumId = TMemoryCache.getInstance().get("statistics_album_id");
                    if (albumId != null) {
                        String playDuration = TMemoryCache.getInstance().get("statistics_album_play_start_time");
                        long pd = Long.parseLong(playDuration);
                        double duration = (System.currentTimeMillis() - pd) / 1000;
                        if (duration < 1) {
                            return;
                        }
                        if(player.song != null && player.song.isXimalayaSong) {
                            // Ximalaya tracks also report their start time and current position to
                            // XimalayaManager.
                            XimalayaManager.getInstance(getApplicationContext()).postAudioPlayEvent(player.song, pd, player.mediaPlayer.getCurrentPosition());
                        }
                        if (player.state == State.PAUSE) {
                            doStatisticsAlbumPlayDurationEvent(albumId, (int) duration);
                        } else {
                            if (playlist.playerType != Playlist.PlayerType.ALBUM || playlist.getCurrent().getSourcesId() != Long.parseLong(albumId)) {
                                doStatisticsAlbumPlayDurationEvent(albumId, (int) duration);
                            }
                        }
                    }
                }
            }
        }

        /**
         * Clears the album keys after reporting, so playBeginEvent starts a new span.
         */
        private void doStatisticsAlbumPlayDurationEvent(String albumId, int duration) {
            Statistics.albumPlayDurationEvent(PlayService.this, albumId, duration);
            TMemoryCache.getInstance().remove("statistics_album_id");
            TMemoryCache.getInstance().remove("statistics_album_play_start_time");
            TMemoryCache.getInstance().remove("statistics_play_duration_type");
        }

        private void doStatisticsScenePlayDurationEvent(String sceneId, int duration) {
            Statistics.scenePlayDurationEvent(PlayService.this, sceneId, duration);
            TMemoryCache.getInstance().remove("statistics_scene_id");
            TMemoryCache.getInstance().remove("statistics_play_duration_type");
            TMemoryCache.getInstance().remove("statistics_scene_play_start_time");
        }

        /**
         * Sends the theme and scene duration events, then clears the scene keys and the duration
         * type.
         */
        private void doStatisticsThemePlayDurationEvent(HashMap<String, String> extra, String themeId, String sceneId, int duration) {
            Statistics.event(PlayService.this, "theme_play_time2", extra, duration);
            Statistics.event(PlayService.this, "theme_" + themeId, extra, duration);
            Statistics.themePlayDurationEvent(PlayService.this, themeId, duration);
            Statistics.scenePlayDurationEvent(PlayService.this, sceneId, duration);
            TMemoryCache.getInstance().remove("statistics_play_duration_type");
            TMemoryCache.getInstance().remove("statistics_scene_title");
            TMemoryCache.getInstance().remove("statistics_scene_id");
            TMemoryCache.getInstance().remove("statistics_scene_play_start_time");
        }

        /**
         * Offline, it posts code -1. When a later track exists, it posts the player's what code.
         * For the last track it sets isError so completion finishes instead of advancing. Details
         * are logged whenever a song is loaded.
         */
        IMediaPlayer.OnErrorListener mOnErrorListener = new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
                //网络异常提示
                if (!Utils.isNetworkAvailable(PlayService.this)) {
                    String msg = "呜~网络失联中";
                    EventBus.getDefault().post(new PlayErrorEvent(msg , -1));
                }else if (playlist.getCurrentIndex() != playlist.audios.size() - 1) {
                    String msg = "抱歉， 当前音乐无法播放，将为您播放下一首音乐";
                    EventBus.getDefault().post(new PlayErrorEvent(msg, what));
                }else{
                    isError = true;
                }
                if (player != null && player.song != null) {
                    Statistics.event(PlayService.this, "play_error", "错误消息", "歌曲：" + player.song.getTitle() + " url:" + player.song.getUrl() + " what:" + what + " extra:" + extra);
                }
                // Returning false leaves the error unhandled here; the completion listener decides
                // what happens next.
                return false;
            }
        };

    }

    AudioManager.OnAudioFocusChangeListener mAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        public void onAudioFocusChange(int focusChange) {
            // Permanent and transient loss are handled the same way: the pause is remembered only
            // if something was active.
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                Trace.i("devin", "失去音频焦点");
                if(mBinder != null) {
                    // Read before pause() changes the state.
                    pauseByTel = mBinder.isPlaying();
                    mBinder.pause();
                }
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                Trace.i("devin", "暂时失去音频焦点");
                if(mBinder != null) {
                    pauseByTel = mBinder.isPlaying();
                    mBinder.pause();
                }
            } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                Trace.i("devin", "得到音频焦点");
                if (pauseByTel && mBinder != null) {
                    pauseByTel = false;
                    // play() passes isUserPlay false, so the same loaded URL resumes through
                    // start() instead of reloading.
                    mBinder.play();
                }
            }
        }
    };

    private void registerReceiver() {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        ComponentName component = new ComponentName(getPackageName(), MediaButtonReceiver.class.getName());
        // Unregistering first keeps repeated initPlayers calls from registering the receiver more
        // than once.
        audioManager.unregisterMediaButtonEventReceiver(component);
        audioManager.registerMediaButtonEventReceiver(component);
    }

    private void unregisterReceiver() {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        ComponentName component = new ComponentName(getPackageName(), MediaButtonReceiver.class.getName());
        audioManager.unregisterMediaButtonEventReceiver(component);
    }

    private void requestAudioFocus() {
        AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
        // 申请焦点
        am.requestAudioFocus(mAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    private void abandonAudioFocus() {
        AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
        am.abandonAudioFocus(mAudioFocusChangeListener);
    }
}
