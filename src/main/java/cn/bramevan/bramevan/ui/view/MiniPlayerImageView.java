/*
 * Animates a playing indicator by cycling its background through four drawables. startAnime
 * launches a worker thread that, every 200 ms while running, sends the next frame index to a
 * Handler, which sets the background. stopAnime only clears the flag, and the worker exits after
 * its current sleep.
 */
package cn.bramevan.bramevan.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.bramevan.bramevan.R;

/**
 * Mini Player 动画驱动器
 */
public class MiniPlayerImageView extends ImageView {


    private int[] bgs = {R.drawable.btn_mini_playing_01,
            R.drawable.btn_mini_playing_02,
            R.drawable.btn_mini_playing_03,
            R.drawable.btn_mini_playing_04};

    /**
     * Volatile because the thread calling start and stop writes them and the worker thread reads
     * them.
     */
    private volatile boolean isRunning = false;
    private long delay = 200;
    volatile Thread animeThread = new MiniPlayerImageViewAnimeThread();
    private int imageCount = 0;


    /**
     * Created without a Looper argument, so it binds to the thread that constructs the view, and
     * background changes happen on that thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            setBackgroundResource(bgs[msg.what]);
        }
    };

    public MiniPlayerImageView(Context context) {
        super(context);
    }

    public MiniPlayerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MiniPlayerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MiniPlayerImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public boolean isRunning() {
        return isRunning;
    }

    /**
     * start
     */
    public void startAnime() {
        if (!isRunning && null != animeThread) {
            isRunning = true;
            // Each start makes a fresh thread; an older one still sleeping sees it is no longer
            // animeThread and exits, so a quick stop then start never leaves two threads posting
            // frames.
            animeThread = new MiniPlayerImageViewAnimeThread();
            animeThread.start();
        }
    }

    /**
     * pause
     */
    public void pauseAnime() {
        stopAnime();
    }

    /**
     * resumeAnime
     */
    public void resumeAnime() {
        startAnime();
    }

    /**
     * stop
     */
    public void stopAnime() {
        if (null != animeThread) {
            isRunning = false;
        }
    }


    private class MiniPlayerImageViewAnimeThread extends Thread {
        @Override
        public void run() {
            while (isRunning && animeThread == this) {

                try {
                    sleep(delay);
                } catch (InterruptedException e) {
                    isRunning = false;
                    return;
                }
                if (isRunning && animeThread == this) {
                    // imageCount is not reset between runs, so a restart continues the cycle; e.g.
                    // count 5 sends frame 5 % 4 = 1, the second drawable.
                    imageCount++;
                    mHandler.sendEmptyMessage(imageCount % bgs.length);
                }
            }
        }
    }

}
