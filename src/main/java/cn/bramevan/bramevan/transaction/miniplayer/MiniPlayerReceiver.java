/*
 * Turns player-state broadcasts into mini-player icon changes. With the BRAMEVAN_APP player type,
 * start shows the animation, while pause, stop and finish stop it; finish also stops media
 * playback, rewinds the play-list index to 0 and ends scene playback when a scene is set. Any
 * other player type reacts only to the P4 play and stop actions. After either switch it posts
 * PostMiniPlayerMsg on the default EventBus.
 */
package cn.bramevan.bramevan.transaction.miniplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.bramevan.bramevan.AppApplication;
import cn.bramevan.bramevan.global.PlayerType;
import cn.bramevan.bramevan.mediapalyer.player.interfaces.IMediaOpertion;
import cn.bramevan.bramevan.mediapalyer.playlist.PersistentPlayListWrapper;
import cn.bramevan.bramevan.ui.fragment.common.PostMiniPlayerMsg;
import cn.bramevan.bramevan.ui.view.dialog.UBDialogWarpper;

import de.greenrobot.event.EventBus;

public class MiniPlayerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        if(AppApplication.getInstance().playerType== PlayerType.Type.BRAMEVAN_APP){

        switch (action) {
            // Only the bramevan_action_* names are handled for BRAMEVAN_APP; P4 actions are ignored in
            // this branch.
            case "bramevan_action_start":
                MiniPlayer.getInstance().startAnimation();
                break;

            case "bramevan_action_pause":
                    MiniPlayer.getInstance().stopAnimation();
                break;

            case "bramevan_action_play_stop":
                    MiniPlayer.getInstance().stopAnimation();
                break;

            case "bramevan_action_finish":
                    MiniPlayer.getInstance().stopAnimation();
                    IMediaOpertion.operation.stop();
                    PersistentPlayListWrapper listWrapper= PersistentPlayListWrapper.getInstance();
                    listWrapper.setIndex(0);
                    // stopPlayScene runs only when a scene is attached to the list.
                    if(listWrapper.getCurrentScene()!=null){
                        UBDialogWarpper.stopPlayScene();
                    }
                break;

        }

        }else{
            // This branch covers every player type other than BRAMEVAN_APP, not just P4.
            switch (action) {
                case "cn.bramevan.bramevan.action.p4_state_play":
                    MiniPlayer.getInstance().startAnimation();
                    break;
                case "cn.bramevan.bramevan.action.p4_state_stop":

                        MiniPlayer.getInstance().stopAnimation();


                    break;
            }
        }


        // Posted for every received action, including ones neither switch matched.
        EventBus.getDefault().post(new PostMiniPlayerMsg());
    }
}
