/*
 * Keeps one shared mini-player icon in step with playback through an isPlaying flag: while playing
 * it shows the animated drawable, otherwise the start-button drawable. initPlayer stores the
 * container, icon view and Context and attaches the click listener, and initAnimation redraws from
 * the flag. startAnimation and stopAnimation always set the flag but touch the view only while one
 * is held, so state set before initPlayer or after isNull shows at the next initAnimation.
 */
package cn.bramevan.bramevan.transaction.miniplayer;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.ui.view.MiniPlayerImageView;

public class MiniPlayer {
    private static MiniPlayer instance = null;

    private MiniPlayerImageView miniPlayerIv;
    private LinearLayout miniPlayerView;
    private Context context;

    private boolean isPlaying;
    /**
     * Created lazily on the first call and reused afterwards.
     */
    public static MiniPlayer getInstance() {
        if (instance == null) {
            instance = new MiniPlayer();
        }
        return instance;
    }

    public void initPlayer(Context context, LinearLayout miniPlayerView,MiniPlayerImageView miniPlayerIv) {
        this.context=context;
        this.miniPlayerIv=miniPlayerIv;
        this.miniPlayerView=miniPlayerView;
        // The listener is attached only when the image view and context are both non-null.
        if (miniPlayerIv != null && context != null) {
            miniPlayerView.setOnClickListener(new MiniPlayerOnClickListener(this.context));
        }
        initAnimation();
    }

    public void initAnimation(MiniPlayerImageView miniPlayerIv) {
        this.miniPlayerIv=miniPlayerIv;

        if(isPlaying){
            startAnimation();
        }else{
            stopAnimation();
        }
    }
    public void initAnimation() {

        if(isPlaying){
            startAnimation();
        }else{
            stopAnimation();
        }
    }

    private void showPlayer() {
        if (miniPlayerIv != null) {
            miniPlayerIv.setVisibility(View.VISIBLE);
        }
    }

    private void hidePlayer() {
        if (miniPlayerIv != null) {
            miniPlayerIv.setVisibility(View.GONE);
        }
    }

    public void startAnimation() {
        showPlayer();
        isPlaying=true;
        if (miniPlayerIv != null) {
            miniPlayerIv.setBackgroundResource(R.drawable.anim_mini_player);
            miniPlayerIv.startAnime();
        }

    }

    /**
     * Detaches the click listener and drops held references; the flag survives, so a later
     * initPlayer restores the right drawable.
     */
    public void isNull(){
        if(miniPlayerView!=null){
            miniPlayerView.setOnClickListener(null);
            miniPlayerView=null;
        }
        if(context!=null){
            context=null;
        }
        if(miniPlayerIv!=null){
            miniPlayerIv=null;
        }
    }
    /**
     * Stops the animation before resetting the background.
     */
    public void stopAnimation() {
        isPlaying=false;
        if (miniPlayerIv != null) {
            miniPlayerIv.stopAnime();
            miniPlayerIv.setBackgroundResource(R.drawable.selector_btn_mini_start);
        }

    }






}
