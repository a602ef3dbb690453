/*
 * Plays a raw PCM file through an AudioTrack on a background thread, while a separate MediaPlayer
 * plays another source and moves a progress seek bar. Callers set the data path, call prepare and
 * createAudioTrack, then call play. PlayAudioThread then reads the file in chunks from a shared
 * byte offset and writes them to the track until the end of the file, a flag or an error stops it.
 * Reaching the end calls onPlayComplete, which rewinds the MediaPlayer, and posts mediaPlayerOver
 * on EventBus. The pause, stop and restart methods act on both players and on a numeric play
 * state, which is also sent to mHandler when that is set.
 */
package cn.bramevan.bramevan.ktv;

import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.widget.SeekBar;

import cn.bramevan.bramevan.ui.view.CustomTextView;
import cn.bramevan.bramevan.util.Utils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 音频播放器
 */
public class AudioPlayer implements IPlayComplete {
    private static final String TAG = "AudioPlayer";
    /**
     * What each state message is obtained with; its obj carries the new mPlayState value.
     */
    public static final int STATE_MSG_ID = 0x10;

    private AudioTrack mAudioTrack;
    private AudioParam mAudioParam;
    private Handler mHandler;
    private String mData;
    private PlayAudioThread mPlayAudioThread;
    /**
     * Created up front so that pause and volume calls work before playMusic; onDestroy sets it to
     * null.
     */
    private MediaPlayer mediaPlayer = new MediaPlayer();
    private CustomTextView mtextView;
    private CustomTextView textView;
    /**
     * Set by prepare and cleared by release; it gates pause and decides what stop returns.
     */
    private boolean mBReady = false;
    private SeekBar seek_bar;
    private SeekBar seek_bart;
    /**
     * While true, the PCM loop spins without reading, so the offset holds; Playerstart, play, stop
     * and startmediaPlayer clear it.
     */
    private boolean ispase = false;//声音播放暂停

    /**
     * Chooses the MediaPlayer channel that playMusic sets to half volume: true means left, false
     * means right.
     */
    private Boolean isrl = false;


    public AudioPlayer(CustomTextView view, AudioParam audioParam, CustomTextView view1, SeekBar seek_bar, SeekBar seek_bart) {
        mtextView = view;
        textView = view1;
        this.seek_bar = seek_bar;
        this.seek_bart = seek_bart;
        setAudioParam(audioParam);
    }


    /**
     * When true, the PCM loop exits at its next check; play, stopMediaPlayer and startmediaPlayer
     * reset it.
     */
    private Boolean isFlag = false;
    public void setFlag(Boolean isFlag) {
        this.isFlag = isFlag;
    }

    public void setAudioParam(AudioParam audioParam) {
        mAudioParam = audioParam;
    }

    public void setDataSource(String data) {
        mData = data;
    }

    @RequiresApi(api = 21)
    public boolean prepare() {
        if (mData == null || mAudioParam == null) {
            return false;
        }

        if (!mBReady) {
            mBReady = true;
            setPlayState(1);
        }

        return true;
    }

    public boolean release() {
        stop();
        releaseAudioTrack();
        mBReady = false;
        setPlayState(0);

        return true;
    }

    public boolean play() {
        // The offset is reset to 0, so PCM playback always starts from the beginning of the file;
        // if a thread is already running, startThread does nothing and that thread rereads from
        // byte 0.
        ispase = false;
        isFlag = false;
        mPlayOffset = 0;
        setPlayState(2);
        startThread();

        return true;
    }

    public boolean pause() {
        if (!mBReady) {
            return false;
        }

        // Only a playing state (2) becomes paused (3) and stops the thread; the MediaPlayer is
        // paused in every ready case.
        if (mPlayState == 2) {
            setPlayState(3);
            stopThread();
        }

        mediaPlayer.pause();

        return true;
    }

    public void pauseall() {
        // Unlike pause, the PCM thread keeps running but idles, and Playerstart resumes both.
        ispase = true;
        mediaPlayer.pause();
    }

    public void Playerpausea() {
        mediaPlayer.pause();
    }

    public void Playerstart() {
        ispase = false;
        mediaPlayer.start();
    }

    public boolean getpause() {
        return ispase;
    }

    public boolean stop() {
        setPlayState(1);
        stopThread();

        // Returns whether prepare had run; the state and thread are reset either way.
        if (mBReady) {
            ispase = false;
            return true;
        }

        return false;
    }

    /**
     * Synchronized because the playback thread (through onPlayComplete) and the caller's thread
     * both change the state.
     */
    private synchronized void setPlayState(int state) {
        mPlayState = state;
        if (mHandler != null) {
            Message msg = mHandler.obtainMessage(STATE_MSG_ID);
            msg.obj = mPlayState;
            msg.sendToTarget();
        }
    }

    public void createAudioTrack() throws Exception {
        int bufSize = AudioTrack.getMinBufferSize(mAudioParam.mFrequency,
                mAudioParam.mChannel, mAudioParam.mSampBit);
        // Each read chunk is twice the minimum track buffer, for example a 3528-byte minimum gives
        // 7056-byte chunks; mAudioParam must hold values getMinBufferSize accepts, or it returns a
        // negative error code.
        mPrimePlaySize = bufSize * 2;
        Log.d(TAG, "mPrimePlaySize = " + mPrimePlaySize);
        // An existing track is kept, but the chunk size is recomputed on every call.
        if (mAudioTrack == null) {
            mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
                    mAudioParam.mFrequency, mAudioParam.mChannel,
                    mAudioParam.mSampBit, bufSize, AudioTrack.MODE_STREAM);
            //设置当前音量大小
            mAudioTrack.setStereoVolume(1.0F, 1.0F);
        }

    }

    private void releaseAudioTrack() {
        if (mAudioTrack != null) {
            mAudioTrack.stop();
            mAudioTrack.release();
            mAudioTrack = null;
        }
    }

    private void startThread() {
        if (mPlayAudioThread == null) {
            mThreadExitFlag = false;
            mPlayAudioThread = new PlayAudioThread();
            mPlayAudioThread.start();
        }
    }

    public void stopThread() {
        if (mPlayAudioThread != null) {
            // Both flags are set so the thread stops at its next loop check; the reference is
            // dropped right away so startThread can create a new thread.
            mThreadExitFlag = true;
            mPlayAudioThread.mExit = true;
            mPlayAudioThread = null;
        }
    }

    @Override
    public void onPlayComplete() {
        // Runs on the playback thread itself; a paused state (3) is kept rather than reset to 1.
        mPlayAudioThread = null;

        if (mPlayState != 3) {
            setPlayState(1);
        }

        stopMusic();
    }

    class PlayAudioThread extends Thread { // 读取PCM文件并写入AudioTrack播放
        private volatile boolean mExit = false;

        @Override
        public void run() {
            // The buffer depends on mPrimePlaySize and the track on mAudioTrack, so
            // createAudioTrack must have run before play.
            byte[] audio = new byte[mPrimePlaySize];
            File pcmFile = new File(mData);
            AudioTrack track = mAudioTrack;
            track.play();
            // Max and progress are counted in bytes of the PCM file.
            seek_bart.setMax((int) pcmFile.length());
            while (mPlayOffset < pcmFile.length()) {
                if (isFlag) {
                    break;
                }
                if (mThreadExitFlag || mExit) {
                    break;
                }
                if (ispase) {
                    continue;
                }
                FileInputStream inputStream;
                int read = 0;
                try {
                    // The file is reopened for each chunk and skipped to the offset; with
                    // 7056-byte chunks and offset 14112, this reads bytes 14112 to 21167.
                    inputStream = new FileInputStream(pcmFile);
                    inputStream.skip(mPlayOffset);
                    read = inputStream.read(audio, 0, mPrimePlaySize);
                    inputStream.close();
                    // The offset grows by a full chunk even on a short read: for a 10000-byte
                    // file, the second pass reads 2944 bytes, the offset becomes 14112, and the
                    // check below ends playback.
                    mPlayOffset += mPrimePlaySize;
                    seek_bart.setProgress(mPlayOffset);
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
                if (read > 0) {
                    track.write(audio, 0, read);
                }
                if (mPlayOffset >= pcmFile.length()) {
                    onPlayComplete();
                    EventBus.getDefault().post(new mediaPlayerOver());
                    break;
                }
            }
            // Runs whenever the loop exits, whether by flag, error or end of file.
            if (mAudioTrack != null) {
                try {
                    mAudioTrack.stop();
                    EventBus.getDefault().post(new mediaPlayerOver());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.d(TAG, "PlayAudioThread complete...");
            }
        }
    }

    private int mPrimePlaySize = 0;
    private int mPlayOffset = 0;
    private boolean mThreadExitFlag = false;
    /**
     * 0 is released, 1 is ready or stopped, 2 is playing and 3 is paused.
     */
    private int mPlayState = 0;

    public void setVolume(float rightVolume) {
        // Mutes the left channel and sets the right one to the given volume.
        mediaPlayer.setVolume(0, rightVolume);
    }

    public void setlVolume() {
        // Mutes the left channel and plays the right one at full volume.
        mediaPlayer.setVolume(0, 1);
    }

    public void setrVolume() {
        // Plays the left channel at full volume and mutes the right one.
        mediaPlayer.setVolume(1, 0);
    }

    public void setTrackVolume(float rightVolume) {
        if (mAudioTrack != null) {
            mAudioTrack.setStereoVolume(rightVolume, rightVolume);
        }
    }

    public void setTrackVolumet() {
        if (mAudioTrack != null) {
            mAudioTrack.setStereoVolume((float) (0.5), (float) (0.5));
        }
    }


    //true为l声道
    public void setrl(boolean bol) {
        isrl = bol;
    }


    public void playMusic(String bm) {

        try {
            //赋值路径
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            }
            // reset returns the player to its idle state, which setDataSource requires; prepare is
            // synchronous.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(bm);
            mediaPlayer.prepare();
            if(isrl){
                mediaPlayer.setVolume((float) (0.5),0);
            }else{
                mediaPlayer.setVolume(0,(float) (0.5));
            }
            mediaPlayer.start();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    //获取总时长
                    seek_bar.setMax(mp.getDuration());
                    textView.setText(Utils.gettime(mp.getDuration()));
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    EventBus.getDefault().post(new mediaPlayerOver());
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Calls run directly on the caller's thread, which starts the 500 ms polling chain even if
        // loading failed.
        updateThread.run();

    }

    /**
     * Bound to the Looper of the constructing thread, so AudioPlayer must be created on a thread
     * that has one.
     */
    final Handler handler = new Handler();
    /**
     * Reschedules itself every 500 ms while mediaPlayer is non-null, writing the position in
     * milliseconds to the seek bar and the label; after onDestroy the chain stops.
     */
    Runnable updateThread = new Runnable() {
        @Override
        public void run() {
            //获得歌曲现在播放位置并设置成播放进度条的值
            if (mediaPlayer != null) {
                seek_bar.setProgress(mediaPlayer.getCurrentPosition());
                //每次延迟500毫秒再启动线程
                handler.postDelayed(updateThread, 500);
                mtextView.setText(Utils.gettime(mediaPlayer.getCurrentPosition()));
            }
        }
    };

    public void onDestroy() {
        stopThread();
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        releaseAudioTrack();
    }

    //停止并回到开头
    public void stopMusic() {
        // stop leaves the player stopped, and prepare brings it back to prepared so that start
        // works again from position 0.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            try {
                mediaPlayer.prepare();
                mediaPlayer.seekTo(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void stopMediaPlayer() {
        // Resets the offset and pause flags, then stop sets state 1 and stops the PCM thread.
        mPlayOffset = 0;
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            try {
                mediaPlayer.prepare();
                mediaPlayer.seekTo(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mPlayOffset = 0;

        ispase = false;

        isFlag = false;
        stop();
    }

    public void startmediaPlayer() {
        // Resumes the MediaPlayer and starts the PCM thread from byte 0 if none is running.
        if (mediaPlayer != null) {
            try {
                mediaPlayer.start();
                mPlayOffset = 0;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        startThread();
        ispase = false;
        isFlag = false;
    }


    /**
     * 重新播放
     */
    public void restart(String path) {
        // Does nothing after onDestroy; otherwise it reloads the path and plays from the start.
        if (mediaPlayer != null) {

            try {

                mediaPlayer.reset();
                mediaPlayer.setDataSource(path);
                mediaPlayer.prepare();
                mediaPlayer.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
