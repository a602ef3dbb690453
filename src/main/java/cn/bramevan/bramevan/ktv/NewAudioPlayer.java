/*
 * Plays two raw 16-bit mono 44.1 kHz PCM files at the same time through two streaming AudioTracks,
 * each fed chunk by chunk from its file by its own worker thread. The first track starts muted and
 * the second at full volume, and the volume setters choose which one is heard. The workers post
 * numbered Messages to a Handler bound to the thread that builds the player, which moves the seek
 * bar, fills the time labels and moves the lyric view. Both workers share the exit flag, the pause
 * flag and the chunk size. The constructor creates the tracks, startThread resets state and
 * launches the workers, stopThread ends them, and releaseAudioTrack frees the tracks.
 */
package cn.bramevan.bramevan.ktv;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.com.solvinex.LrcView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.text.NumberFormat;
import java.util.Locale;

public class NewAudioPlayer {
    private static final String TAG = "AudioPlayer";
    // 文件路径
    private String mData = "/sdcard/newhunyin.pcm";
    /**
     * Default paths; both constructors overwrite them, and isPlayback can replace them before the
     * next start.
     */
    private String mDatatwo = "/sdcard/ha.pcm";
    /**
     * Plays mData and starts muted; its playback head position is the clock for both lyric views.
     */
    private AudioTrack mAudioTrack;
    /**
     * Plays mDatatwo and starts at full volume.
     */
    private AudioTrack mAudioTracktwo;
    private PlayAudioThread mPlayAudioThread;
    private PlayAudioThreads mPlayAudioThreadtwo;
    /**
     * Flipped by Pause; while true, both worker loops keep spinning without reading or writing, so
     * the files hold their place.
     */
    private boolean ispase = false;
    private boolean isPlayback;
    /**
     * Set true by both constructors and false by isPlayback; only read back through getKtv.
     */
    private boolean isKTV;
    private SeekBar seek_bar;
    private TextView mxtextView;
    private TextView mtextView;
    private LrcView lrcView;
    private KrcView krcView;

    //定时获取发送消息
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message codes: 0 carries progress in thousandths of the first file, 1 the second
            // file's byte offset, 2 the first file's total byte length, and 3 resets the elapsed
            // label.
            switch (msg.what) {
                case 0:
                    int data = (Integer) msg.obj;
                    if (seek_bar != null) {
                        seek_bar.setProgress(data);
                    }
                    if (lrcView != null && mAudioTrack != null) {
                        // The head position counts frames; dividing by 44100 gives milliseconds,
                        // e.g. 88200 frames become 2000 ms, and the long multiply keeps large
                        // positions from overflowing int.
                        lrcView.seekTo((int) (mAudioTrack.getPlaybackHeadPosition() * 1000L / 44100L), false, false);
                    }

                    break;

                case 1:
                    int mdata = (Integer) msg.obj;
                    setTextView(mdata, mtextView);
                    break;

                case 2:
                    long length = (Long) msg.obj;
                    setTextView(length, mxtextView);
                    break;

                case 3:
                    if (mtextView != null) {
                        mtextView.setText("00:00");
                    }
                    break;

            }
        }
    };
    //播放线程标志位
    private volatile boolean mThreadExitFlag = false;

    /**
     * Bytes written per chunk by both workers; it is set in createAudioTrack, so it must be set
     * before a worker allocates its buffer.
     */
    private int mPrimePlaySize = 0;

    /**
     * If creating a track throws, the error is only printed and the track fields can stay null.
     */
    public NewAudioPlayer(String leftpcm, String rightpcm, TextView textView, TextView xtextView, SeekBar seekBar, LrcView lrcView) {
        mData = leftpcm;
        mDatatwo = rightpcm;
        seek_bar = seekBar;
        mxtextView = xtextView;
        mtextView = textView;
        try {
            createAudioTrack();
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.lrcView = lrcView;
        isKTV();
    }

    public NewAudioPlayer(String leftpcm, String rightpcm, TextView textView, TextView xtextView, SeekBar seekBar, KrcView krcView) {
        mData = leftpcm;
        mDatatwo = rightpcm;
        seek_bar = seekBar;
        mxtextView = xtextView;
        mtextView = textView;
        try {
            createAudioTrack();
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.krcView = krcView;
        isKTV();
    }


    public void isKTV() {
        isKTV = true;
    }

    public boolean getKtv() {
        return isKTV;
    }

    /**
     * The paths are read only when a worker's run begins, so this must come before startThread to
     * take effect.
     */
    public void isPlayback(String leftpcm, String rightpcm) {
        isKTV = false;
        mData = leftpcm;
        mDatatwo = rightpcm;
    }


    /**
     * 初始化音频配置
     *
     * @throws Exception
     */
    private void createAudioTrack() throws Exception {
        int sampleRateInHz = 44100;
        int channelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;
        int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
        int mReadBufferSize = 0;
        // 获得最好的传输缓存
        mReadBufferSize = AudioTrack.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);
        // Chunks are twice the minimum buffer; e.g. a 3528-byte minimum gives 7056-byte chunks,
        // which hold 3528 samples, or 80 ms at 44100 Hz.
        mPrimePlaySize = mReadBufferSize * 2;
        Log.d(TAG, "mPrimePlaySize = " + mPrimePlaySize);
        // The null checks keep existing tracks when this runs again.
        if (mAudioTrack == null) {
            //AudioTrack中有MODE_STATIC和MODE_STREAM两种分类。STREAM的意思是由用户在应用程序通过write方式把数据一次一次得写到audioTrack中。
            // 这个和我们在socket中发送数据一样，
            // 应用层从某个地方获取数据，例如通过编解码得到PCM数据，然后write到audioTrack。
            mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRateInHz, channelConfig, audioFormat, mReadBufferSize, AudioTrack.MODE_STREAM);
            // Only the second track is heard at first; setShakelight and setAccompany swap the two
            // levels.
            mAudioTrack.setStereoVolume(0.0f, 0.0f);
        }

        if (mAudioTracktwo == null) {
            //AudioTrack中有MODE_STATIC和MODE_STREAM两种分类。STREAM的意思是由用户在应用程序通过write方式把数据一次一次得写到audioTrack中。
            // 这个和我们在socket中发送数据一样，
            // 应用层从某个地方获取数据，例如通过编解码得到PCM数据，然后write到audioTrack。
            mAudioTracktwo = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRateInHz, channelConfig, audioFormat, mReadBufferSize, AudioTrack.MODE_STREAM);
            mAudioTracktwo.setStereoVolume(1.0f, 1.0f);
        }
    }

    /**
     * 结束播放
     */
    public void releaseAudioTrack() {
        try {

            // Workers are stopped and joined before release, so neither is still writing to a
            // track when it is freed.
            stopThread();
            if (mAudioTrack != null) {
                mAudioTrack.release();
                mAudioTrack = null;
            }
            if (mAudioTracktwo != null) {
                mAudioTracktwo.release();
                mAudioTracktwo = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 暂停播放
     */
    public void Pause() {
        // Each call flips the state, so the same call both pauses and resumes.
        if (ispase) {
            ispase = false;
        } else {
            ispase = true;
        }
    }


    /**
     * 返回状态
     */
    public boolean getPause() {
        return ispase;
    }


    /**
     * 开始播放音频
     */
    public void startThread() {
        mThreadExitFlag = false;
        ispase = false;
        // The offsets are shared with the workers and count from zero on each start.
        mPlayOffset = 0;
        mPlayOffsettwo = 0;
        // New workers are made only when the fields are null, which stopThread ensures after a
        // run.
        if (mPlayAudioThread == null) {
            mPlayAudioThread = new PlayAudioThread();
            mPlayAudioThread.start();
        }
        if (mPlayAudioThreadtwo == null) {
            mPlayAudioThreadtwo = new PlayAudioThreads();
            mPlayAudioThreadtwo.start();
        }
        seek_bar.setProgress(0);
        // Until the exit flag is set, this thread keeps converting the first track's head position
        // to milliseconds and passes it to krcView.
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (!mThreadExitFlag) {
                    if (krcView != null) {
                        krcView.changeCurrent(mAudioTrack.getPlaybackHeadPosition() * 1000L / 44100L);
                    }

                }
            }
        }).start();
    }

    /**
     * 停止播放
     */
    public void stopThread() {
        // The flag ends both worker loops and the krcView poller; the references are copied first
        // so the threads can still be joined after the fields are cleared.
        mThreadExitFlag = true;
        Thread playThread = mPlayAudioThread;
        Thread playThreadtwo = mPlayAudioThreadtwo;
        if (mPlayAudioThread != null) {
            mPlayAudioThread = null;
        }
        if (mPlayAudioThreadtwo != null) {
            mPlayAudioThreadtwo = null;
        }
        joinThread(playThread);
        joinThread(playThreadtwo);
    }

    private void joinThread(Thread thread) {
        // PlayAudioThread calls stopThread on itself when it finishes, and joining its own thread
        // would never return.
        if (thread == null || thread == Thread.currentThread()) {
            return;
        }
        try {
            thread.join();
        } catch (InterruptedException e) {
            // Restores the interrupt status that join cleared.
            Thread.currentThread().interrupt();
        }
    }

    private int mPlayOffset = 0;

    private int mPlayOffsettwo = 0;

    public void setShakelight(float v) {
        // The same level goes to left and right; 0 mutes and 1 is full volume.
        if (mAudioTrack != null) mAudioTrack.setStereoVolume(v, v);

    }

    public void setAccompany(float v) {
        if (mAudioTracktwo != null) mAudioTracktwo.setStereoVolume(v, v);

    }

    /**
     * Makes the first track audible and mutes the second; a null track throws, and the error is
     * only printed.
     */
    public void setShakelight() {
        try {
            mAudioTrack.setStereoVolume(1.0f, 1.0f);
            mAudioTracktwo.setStereoVolume(0.0f, 0.0f);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setAccompany() {
        try {
            mAudioTrack.setStereoVolume(0.0f, 0.0f);
            mAudioTracktwo.setStereoVolume(1.0f, 1.0f);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Worker for the first file: it reports the total length once, then writes chunks to
     * mAudioTrack and reports progress after each one.
     */
    class PlayAudioThread extends Thread {
        @Override
        public void run() {
            NumberFormat numberFormat = NumberFormat.getInstance(Locale.US);
            numberFormat.setMaximumFractionDigits(3);
            byte[] data1 = new byte[mPrimePlaySize];
            File file = new File(mData);
            long length = file.length();
            Message msg = new Message();
            msg.obj = length;
            msg.what = 2;
            mHandler.sendMessage(msg);
            FileInputStream fileInputstream = null;
            try {
                fileInputstream = new FileInputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            Log.d(TAG, "PlayAudioThread run mPlayOffset = " + mPlayOffset);
            mAudioTrack.play();
            // The loop ends at the file's end or when the exit flag is set; the offset grows by
            // the chunk size, not by the count actually read.
            while (mPlayOffset < file.length() && !mThreadExitFlag) {
                if (ispase) {
                } else {
                    try {
                        int read = fileInputstream.read(data1, 0, mPrimePlaySize);
                        mAudioTrack.write(data1, 0, read);
                        mPlayOffset = mPlayOffset + mPrimePlaySize;
                        // Rounding to three decimals and multiplying by 1000 gives thousandths,
                        // e.g. offset 7056 of 705600 bytes gives 0.01, so progress 10.
                        String number = numberFormat.format((float) mPlayOffset / (float) length);
                        float i1 = Float.parseFloat(number) * 1000;
                        // A progress of zero is not sent.
                        if (i1 > 0) {
                            Message msga = new Message();
                            msga.obj = (int) i1;
                            msga.what = 0;
                            mHandler.sendMessage(msga);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            if (fileInputstream != null) {
                try {
                    fileInputstream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // 停止AudioTrack播放
            if (mAudioTrack != null) {
                try {
                    mAudioTrack.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Setting the flag here also ends the second worker and the krcView poller when
                // the first file finishes.
                mThreadExitFlag = true;
                Log.d(TAG, "PlayAudioThread complete...");
            }
            // joinThread skips this thread itself, so this only waits for the second worker.
            stopThread();
        }

    }

    /**
     * Worker for the second file: it writes chunks to mAudioTracktwo and reports its byte offset
     * after each one for the elapsed label.
     */
    class PlayAudioThreads extends Thread {

        @Override
        public void run() {
            byte[] data2 = new byte[mPrimePlaySize];
            File filetwo = new File(mDatatwo);
            long lengthtwo = filetwo.length();
            FileInputStream fileInputstreamtwo = null;
            try {
                fileInputstreamtwo = new FileInputStream(filetwo);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            mAudioTracktwo.play();
            // Unlike the first worker, this compares against the length read once before the loop.
            while (mPlayOffsettwo < lengthtwo && !mThreadExitFlag) {
                if (ispase) {
                } else {
                    try {
                        int readtwo = fileInputstreamtwo.read(data2, 0, mPrimePlaySize);
                        mPlayOffsettwo = mPlayOffsettwo + mPrimePlaySize;
                        mAudioTracktwo.write(data2, 0, readtwo);
                        Message msgs = new Message();
                        msgs.obj = mPlayOffsettwo;
                        msgs.what = 1;
                        mHandler.sendMessage(msgs);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            if (fileInputstreamtwo != null) {
                try {
                    fileInputstreamtwo.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // 停止AudioTrack播放
            if (mAudioTracktwo != null) {
                try {
                    mAudioTracktwo.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mThreadExitFlag = true;
                Log.d(TAG, "PlayAudioThreadt complete...");
            }
            // Whether the file ended or a stop was requested, the display is reset and the end
            // event is sent.
            seek_bar.setProgress(0);
            Message msgs = new Message();
            msgs.what = 3;
            mHandler.sendMessage(msgs);
            // Announces the end of playback to subscribers of the default EventBus.
            EventBus.getDefault().post(new mediaPlayerOver());
        }

    }

    /**
     * Turns a byte count into mm:ss at 88200 bytes a second; e.g. 5292000 bytes are 60 s, shown as
     * "01:00".
     */
    private void setTextView(long length, TextView textView) {
        // 字节数换算为秒：44100Hz，每个采样2字节
        long i = length / (44100 * 2);
        long timef = (i / 60);
        long timm = (i % 60);
        if (textView != null) {

            textView.setText(getData(timef) + ":" + getData(timm));

        }


    }

    /**
     * Pads 1 to 9 with a leading zero, keeps 10 and above as they are (125 stays "125"), and gives
     * "00" for zero or negative values.
     */
    private String getData(long data) {
        if (data > 0 && data < 10) {
            return "0" + data;
        } else if (data >= 10) {
            return data + "";
        }
        return "00";
    }
}
