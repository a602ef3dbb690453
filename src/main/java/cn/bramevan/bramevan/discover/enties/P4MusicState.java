/*
 * Keeps one shared snapshot of the P4 player's state: track times, folder and track indices, and
 * play state. parseValue decodes a raw status frame at fixed byte offsets and stores the result.
 * When the play state changes, it starts or stops the mini player animation and sends a broadcast.
 * Reading and parsing happen on a single instance reached through getInstance.
 */
package cn.bramevan.bramevan.discover.enties;

import android.content.Intent;

import cn.bramevan.bramevan.AppApplication;
import cn.bramevan.bramevan.discover.utils.ByteHelper;
import cn.bramevan.bramevan.discover.utils.P4CommandSender;
import cn.bramevan.bramevan.global.PlayerType;
import cn.bramevan.bramevan.transaction.miniplayer.MiniPlayer;
import cn.bramevan.bramevan.util.Trace;

public class P4MusicState {
    public enum PlayState{
        STATE_PLAY,STATE_PAUSE,STATE_STOP;
        /**
         * Any index outside the enum's ordinals is logged and treated as STATE_STOP, so a corrupt
         * byte reads as stopped.
         */
        public static PlayState getInstance(int index){
            if(index<values().length && index>=0){
                return values()[index];
            }else{
                Trace.e("Invalid p4 music playstate:"+index);
                return PlayState.STATE_STOP;
            }
        }
    }
    /**
     * parseValue reads up to offset 16, so a frame needs at least 17 bytes. parseValue does not
     * check the length itself, so callers must.
     */
    public static final int MIN_VALID_DATA_LENGTH = 17;

    public int currentTime;
    public int totalTime;
    public int folderIndex;
    public int musicIndex;
    public PlayState playState = PlayState.STATE_STOP;

    /**
     * The holder class keeps creation of the instance lazy and thread-safe, relying on class
     * initialisation.
     */
    private static final class SingleFactory{
        public static final P4MusicState instance = new P4MusicState();
    }

    private P4MusicState(){
    }

    public static P4MusicState getInstance(){
        return SingleFactory.instance;
    }
    /**
     * Offsets: folder from byte 3, 1-based track at 4, total time at 8, current time at 12, play
     * state at 16. Returns true when nothing differs from the stored values.
     */
    public synchronized boolean parseValue(byte[] rawData){
        int totaltime = ByteHelper.byte2int(rawData, 8);
        int foldername = Integer.valueOf(ByteHelper.byte2bits(rawData[3]),2);
        if(foldername<0)foldername=0;

        // The device counts tracks from 1: a raw 1 becomes index 0, and a raw 0 would become -1,
        // which is clamped to 0.
        int musicname = ByteHelper.byte2int(rawData, 4)-1;
        if(musicname<0)musicname=0;
        int currenttime = ByteHelper.byte2int(rawData, 12);
        PlayState playstate = PlayState.getInstance(Integer.valueOf(ByteHelper.byte2bits(rawData[16]),2));


        // This must be computed before updateValue overwrites the fields it compares against.
        boolean unchanged = (totaltime==totalTime && currenttime == currentTime && foldername == folderIndex && musicname == musicIndex && playstate == playState);
        updateValue(totaltime,currenttime,foldername,musicname,playstate);
        return unchanged;
    }

    private void updateValue(int totalTime,int currentTime,int folderName,int musicName,PlayState playState){
        this.totalTime = totalTime;
        this.currentTime = currentTime;
        this.folderIndex = folderName;
        this.musicIndex = musicName;
        // Listeners are notified only on an actual transition, so repeated frames with the same
        // state trigger no animation restarts or broadcasts.
        if(playState!=this.playState){
            notifyP4PlayStateChange(playState);
            this.playState = playState;
            Trace.i("updateValue", "-------------" + this.playState);
        }
    }

    private void notifyP4PlayStateChange(PlayState playState){
        if(playState == PlayState.STATE_PLAY){
            MiniPlayer.getInstance().startAnimation();
            AppApplication.getInstance().sendBroadcast(new Intent("cn.bramevan.bramevan.action.p4_state_play"));
            //修改current playerType
            AppApplication.getInstance().playerType = PlayerType.Type.BRAMEVAN_P4;
        }else{
            MiniPlayer.getInstance().stopAnimation();
            AppApplication.getInstance().sendBroadcast(new Intent("cn.bramevan.bramevan.action.p4_state_stop"));
        }
    }
    /**
     * Clears the fields directly without notifying, so no stop broadcast is sent.
     */
    public void reset(){
        totalTime = 0;
        currentTime = 0;
        folderIndex = 0;
        musicIndex = 0;
        playState = PlayState.STATE_STOP;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof P4MusicState) {
            P4MusicState state = (P4MusicState) o;
            return state.currentTime == currentTime && state.totalTime == totalTime && state.folderIndex == folderIndex && state.musicIndex == musicIndex && state.playState == playState;
        } else {
            return false;
        }
    }
    public boolean isPlaying(){
        // A stored PLAY state counts only while the command sender is ready.
        return P4CommandSender.getInstance().isReady()&& playState==PlayState.STATE_PLAY;
    }
}
