/*
 * Rotates the image continuously: a background thread sleeps for the delay, then posts a message,
 * and the handler adds 0.1 degrees to the angle and applies it with setRotation. The isRunning
 * flag and the animeThread reference are shared by both threads. A worker loops only while the
 * flag is set and it is still the current thread, so start creates a fresh worker and stop only
 * clears the flag.
 */
package cn.bramevan.bramevan.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

import com.makeramen.roundedimageview.RoundedImageView;

public class AnimeImageView extends RoundedImageView {
    private float angel=0.0f;
    private long delay;
    private volatile boolean isRunning=false;
    volatile Thread animeThread=new AnimeThread();
    public AnimeImageView(Context context) {
        super(context);
    }
    public AnimeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public AnimeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each tick turns 0.1 degrees, so a full turn takes 3600 ticks; with a delay of 10 ms
            // that is at least 36 seconds.
            angel+=0.1;
            angel=angel%360;
            setRotation(angel);
        }
    };

    /**
     *设置延迟时间间隔
     *值越小转的越快
     */
    public void setDelay(int delay) {
        this.delay = delay;
    }




    /**
     *查看转动线程是否还正在转动
     */
    public boolean isRunning() {
        return isRunning;
    }

    /**
     *开始转动
     * 如果已经在转动则直接结束。
     */
    public void startAnime(){
        // An earlier worker that is still sleeping sees that animeThread has changed and exits
        // instead of ticking.
        if(!isRunning&&(animeThread!=null)){
            isRunning=true;
            animeThread=new AnimeThread();
            animeThread.start();
        }
    }

    /**
     * 暂停
     */
    public void pauseAnime(){
        stopAnime();
    }

    /**
     *重新开始转动
     */
    public void resumeAnime(){
        startAnime();
    }
    /**
     * 停止动画
     */
    public void stopAnime() {
        if(animeThread!=null)isRunning=false;
    }

    /**
     * 重新设置
     */
    public void reSet(){
        // The posted message adds 0.1 before rotating, so the view lands at 0.1 degrees, not 0.
        angel=0.0f;
        mHandler.sendEmptyMessage(0);
        stopAnime();
    }



    /**
     * @属性:delay延迟进行旋转.
     * @作用:用于进行线程旋转，来产生复杂的旋转图片.
     * @调用开始，停止，暂停，重新开始来控制线程。
     *
     */
    private class AnimeThread extends Thread {

        @Override
        public void run() {
            while(isRunning&&animeThread==this){
                try{
                    // Thread.sleep rejects a negative delay with IllegalArgumentException; with
                    // the default of 0, ticks are posted as fast as the loop runs.
                    sleep(delay);
                }catch (InterruptedException e){isRunning=false;return ;}
                if(isRunning&&animeThread==this)
                    mHandler.sendEmptyMessage(0);
            }
        }
    }
}
