/*
 * Lists the audio of one category, chosen by the type extra, and routes a tapped item to a
 * purchase screen or a player. initPresenter builds a TimePresenter for that type.
 * initEventAndData sets the title, wires clicks and asks the presenter for data, which comes back
 * through showContent into a CategorySongAdapter. onItemClick sends video to the video pay page or
 * vertical player, and other audio to the album pay page or the music player. The music player
 * gets a play list of only the free or bought items.
 */
package cn.bramevan.bramevan.ui.activities.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import butterknife.Bind;

import cn.bramevan.bramevan.AppApplication;
import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.adapter.CategorySongAdapter;
import cn.bramevan.bramevan.base.RootActivity;
import cn.bramevan.bramevan.base.contract.TimeContract;
import cn.bramevan.bramevan.global.PlayerType;
import cn.bramevan.bramevan.global.RouterMusicPlayerActivityHelper;
import cn.bramevan.bramevan.mediapalyer.playlist.AbstractPlayList;
import cn.bramevan.bramevan.mediapalyer.playlist.PlayListDataConfiguration;
import cn.bramevan.bramevan.network.response.dto.AudioModel;
import cn.bramevan.bramevan.presenters.TimePresenter;
import cn.bramevan.bramevan.ui.activities.media.VerticalScreenPlayActivity;
import cn.bramevan.bramevan.ui.activities.pay.PayAlbumActivity;
import cn.bramevan.bramevan.ui.activities.pay.PayAlbumVideoActivity;
import cn.bramevan.bramevan.ui.view.CustomTextView;
import cn.bramevan.bramevan.util.statistics.StatisticsHelper;

import java.util.ArrayList;
import java.util.List;

import bramevan.bramevan.cn.expendlistview.ActionSlideExpandableListView;

public class TimeActivity extends RootActivity<TimePresenter> implements TimeContract.View ,AdapterView.OnItemClickListener{


    private CategorySongAdapter audioAdapter;
    private List<AudioModel> audios;
    @Bind(R.id.view_main)
    ActionSlideExpandableListView viewMain;
    /**
     * Raw list rebuilt on every click with the free or bought items; it becomes the music player's
     * play list.
     */
    private  ArrayList newaudios=new ArrayList();

    private String type;
    /**
     * Intended entry point: sets the app-wide player type, then starts this activity with the
     * category type in the extras.
     */
    public static void startMusicPlayerActivity(Context context,String type) {
        AppApplication.getInstance().playerType = PlayerType.Type.BRAMEVAN_APP;
        Bundle bundle=new Bundle();
        bundle.putString("type",type);
        Intent intent = new Intent(context, TimeActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
    @Override
    protected void initPresenter() {
        type=getIntent().getStringExtra("type");
        // Opening this screen with no type, or an empty one, throws at presenter creation.
        if (TextUtils.isEmpty(type)){
            throw  new NullPointerException("activity  'type'  is null");
        }
        mPresenter=new TimePresenter(type);
    }

    @Override
    protected void initEventAndData() {
        super.initEventAndData();
        stateMain();
        showSearch(4);
        showBackButton();
        // Any type other than the first three gets the last title.
        if (type.equals("zuixin")){
            setTitle("最新");
        }else if(type.equals("jiaozao")){
            setTitle("叫早听");
        }else if(type.equals("hongshui")){
            setTitle("哄睡听");
        }else{
            setTitle("车上听");
        }
        viewMain.setOnItemClickListener(this);
        // Asynchronous; results arrive in showContent.
        mPresenter.getHomeData();
        // Adds a footer with its no-more-data text always visible.
        View mfooterView = LayoutInflater.from(context).inflate(R.layout.category_footer, null);
        CustomTextView tv = (CustomTextView) mfooterView.findViewById(R.id.no_more_data_tv);
        tv.setVisibility(View.VISIBLE);
        viewMain.addFooterView(mfooterView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_time;
    }

    @Override
    public void showContent(List<AudioModel> homeModels) {
        stateMain();
         audios=homeModels;
        audioAdapter = new CategorySongAdapter(context, homeModels);
        viewMain.setAdapter(audioAdapter);
    }



    /**
     * These contract callbacks have empty bodies, so more-content, footer-state and loading
     * signals from the presenter change nothing on screen.
     */
    @Override
    public void showMoteContent(List<AudioModel> ordModels) {

    }

    @Override
    public void showFootViewState(int State) {

    }

    @Override
    public void stateLoading() {

    }


    /**
     * Hands the activity itself to the presenter as its Context.
     */
    @Override public Context getCotext() {
        return this;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }



    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A ListView footer row reports id -1, so taps on it are ignored. The adapter is indexed
        // by id rather than position.
        if (id < 0) {
            return;
        }
        AudioModel audio = (AudioModel) audioAdapter.getItem((int) id);
        if (!TextUtils.isEmpty(audio.bgUrl)) {
            StatisticsHelper.onClickEvent(13, audio.getId(), 0);
        }
        newaudios.clear();
        for (AudioModel audio2:audios){
            // Keeps items with isCharge 2 or buyStatus 2; e.g. isCharge 1 with buyStatus 2 is
            // kept, isCharge 1 with buyStatus 1 is not.
            if (audio2.getIsCharge()==2||audio2.getBuyStatus()==2){
                newaudios.add(audio2);
            }
        }
        try {
            if (!TextUtils.isEmpty(audio.getType()) && "video".equals(audio.getType())) {
                // isCharge 1 with buyStatus 1 or 3 sends the user to the album purchase page
                // instead of playing.
                if (!TextUtils.isEmpty("" + audio.getIsCharge()) && audio.getIsCharge() == 1
                        && (audio.getBuyStatus() == 1 || audio.getBuyStatus() == 3)) {
                    Toast.makeText(context, "视频未付费，请购买专辑", Toast.LENGTH_LONG).show();
                    StatisticsHelper.onClickEvent(3, audio.getAlbumId(), 1, 0L);
                    Bundle bundle = new Bundle();
                    bundle.putString("albumid", audio.getAlbumId() + "");
                    bundle.putString("ispay", "pay");
                    showActivity(context, PayAlbumVideoActivity.class, bundle);

                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("pageName", "home");
                    bundle.putSerializable("HomeModel", audio);
                    showActivity(context, VerticalScreenPlayActivity.class, bundle);
                }
            } else {
                if (!TextUtils.isEmpty("" + audio.getIsCharge()) && audio.getIsCharge() == 1
                        && (audio.getBuyStatus() == 1 || audio.getBuyStatus() == 3)) {
                    Toast.makeText(context, "单曲未付费，请购买专辑", Toast.LENGTH_LONG).show();
                    Bundle bundle = new Bundle();
                    bundle.putString("albumid", audio.getAlbumId() + "");
                    bundle.putString("ispay", "pay");
                    showActivity(context, PayAlbumActivity.class, bundle);
                } else {

                    // The start index is the tapped item's place in the filtered list. indexOf
                    // gives -1 when the item failed that filter, e.g. isCharge 0 and buyStatus 0.
                    PlayListDataConfiguration conf = new PlayListDataConfiguration.Builder()
                            .setIndex(newaudios.indexOf(audio))
                            .setAudios(newaudios)
                            .setPlayMode(AbstractPlayList.PlayMode.CYCLE)
                            .setUBPlaySource(AbstractPlayList.UBPlaySource.CATEGORY)
                            .setFilterPolicy(PlayListDataConfiguration.FilterPolicy.FILTER_NOT_PAYED)
                            .build();
                    RouterMusicPlayerActivityHelper.startMusicPlayerActivity((Activity) context,
                            conf);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
