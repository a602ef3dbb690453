/*
 * Handles taps on the mini-player. With the P4 player type it resumes P4MusicPlayerActivity;
 * otherwise it opens the music player with the live play list when playback is paused or running,
 * falls back to the list saved by MiniPlayerDataHelper, and else shows a toast. Before launching,
 * filterConfig points the chosen config's index at the current audio and copies the current play
 * mode into it.
 */
package cn.bramevan.bramevan.transaction.miniplayer;

import android.content.Context;
import android.view.View;

import cn.bramevan.bramevan.AppApplication;
import cn.bramevan.bramevan.discover.activity.P4MusicPlayerActivity;
import cn.bramevan.bramevan.global.PlayerType;
import cn.bramevan.bramevan.global.RouterMusicPlayerActivityHelper;
import cn.bramevan.bramevan.mediapalyer.player.interfaces.IMediaOpertion;
import cn.bramevan.bramevan.mediapalyer.playlist.PersistentPlayListWrapper;
import cn.bramevan.bramevan.mediapalyer.playlist.PlayListDataConfiguration;
import cn.bramevan.bramevan.network.response.dto.AudioModel;
import cn.bramevan.bramevan.ui.activities.common.BaseActivity;
import cn.bramevan.bramevan.ui.view.action.UBToast;
import cn.bramevan.bramevan.util.Trace;

import java.util.List;

public class MiniPlayerOnClickListener implements View.OnClickListener {

    private Context context;
    private BaseActivity activity;
    public MiniPlayerOnClickListener(Context context) {
        Trace.i("-------------+++","-----onClick------------------------2222-"+AppApplication.getInstance().playerType);
        this.context=context;
        // The cast requires the Context to be a BaseActivity; any other Context throws
        // ClassCastException here.
        activity= (BaseActivity) context;
    }

    @Override
    public void onClick(View v) {
        Trace.i("-------------+++","-----onClick-------------------------"+AppApplication.getInstance().playerType);
        PersistentPlayListWrapper listWrapper= PersistentPlayListWrapper.getInstance();

        if(AppApplication.getInstance().playerType== PlayerType.Type.BRAMEVAN_P4){

            P4MusicPlayerActivity.resumePlay(context);

        }else{

            MiniPlayerDataHelper miniPlayerDataHelper= MiniPlayerDataHelper.getInstance();

            // The null check comes first because filterConfig dereferences its argument;
            // filterConfig runs again for the launch, repeating the same in-place update.
            if(listWrapper.getPlayListDataConfiguration()!=null&&(IMediaOpertion.operation.isPaused()|| IMediaOpertion.operation.isPlaying())&&!filterConfig(listWrapper.getPlayListDataConfiguration()).getAudios().isEmpty()) {
                RouterMusicPlayerActivityHelper.startMusicPlayerActivity(activity, filterConfig(listWrapper.getPlayListDataConfiguration()));
            } else if(listWrapper.getPlayListDataConfiguration()!=null&&miniPlayerDataHelper.hasData()&&!filterConfig(miniPlayerDataHelper.getConfig()).getAudios().isEmpty()){
                RouterMusicPlayerActivityHelper.startMusicPlayerActivity(activity, filterConfig(miniPlayerDataHelper.getConfig()));

            } else{
                UBToast.show("快给宝宝挑选些好节目听吧！");
            }
        }


    }

    /**
     * Changes the given config in place: the index is moved to the current audio's position and
     * the play mode is the list's current one. Example: audios [a, b, c] with current b gives
     * index 1; with a current audio outside the list, index becomes 0.
     */
    private PlayListDataConfiguration filterConfig(PlayListDataConfiguration config) {
        List<AudioModel> newAudios = config.getAudios();
        AudioModel currentAuido = PersistentPlayListWrapper.getInstance().getPlayerCurrentAuido();
        // Matching uses List.indexOf, so it depends on AudioModel.equals; a null current audio
        // maps to index 0 unless the list holds null.
        config.setIndex(-1 == newAudios.indexOf(currentAuido) ? 0 : newAudios.indexOf(currentAuido));
        config.setAudios(newAudios);
        config.setPlayMode(PersistentPlayListWrapper.getInstance().getPlayMode());
        return config;
    }

}
