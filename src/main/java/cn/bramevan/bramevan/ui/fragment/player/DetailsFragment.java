/*
 * Drives the player's centre panel: a rotating cover image that can be swapped for a scrolling
 * lyric view, plus a countdown label refreshed once a second by a Handler runnable. Audio data
 * comes from the PersistentPlayListWrapper singleton. Whenever the cover is shown, its animation
 * follows IMediaOpertion.operation.isPlaying(). Lyrics for the current track come from files
 * recorded in TCache while they are fresh; otherwise they are listed by audio id and downloaded
 * one file per entry. Each async callback checks that its audio is still audioModel before
 * touching the view. The timer runnable is posted in init and removed in onDestroyView and
 * onDetach.
 */
package cn.bramevan.bramevan.ui.fragment.player;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.solvinex.LrcView;
import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.mediapalyer.player.interfaces.IMediaOpertion;
import cn.bramevan.bramevan.mediapalyer.playlist.AbstractPlayList;
import cn.bramevan.bramevan.mediapalyer.playlist.PersistentPlayListWrapper;
import cn.bramevan.bramevan.network.HttpEngine;
import cn.bramevan.bramevan.network.callbacks.IHttpBusinessDataCallback;
import cn.bramevan.bramevan.network.callbacks.IHttpDownloadCallback;
import cn.bramevan.bramevan.network.enums.HttpResponseCodePolicy;
import cn.bramevan.bramevan.network.response.data.interfaces.IHttpResponseBusinessData;
import cn.bramevan.bramevan.network.response.data.interfaces.IHttpResponseFileData;
import cn.bramevan.bramevan.network.response.dto.AudioModel;
import cn.bramevan.bramevan.network.response.dto.LrcModel;
import cn.bramevan.bramevan.network.response.dto.analysis.ResponseModel;
import cn.bramevan.bramevan.ui.fragment.common.BaseFragment;
import cn.bramevan.bramevan.ui.view.AnimeImageView;
import cn.bramevan.bramevan.ui.view.CustomTextView;
import cn.bramevan.bramevan.util.FileUtils;
import cn.bramevan.bramevan.util.ImageHelper;
import cn.bramevan.bramevan.util.TimerAlarmHelper;
import cn.bramevan.bramevan.util.Trace;
import cn.bramevan.bramevan.util.Utils;
import cn.bramevan.bramevan.util.cache.TCache;

import com.zhy.android.percent.support.PercentLinearLayout;
import com.zhy.android.percent.support.PercentRelativeLayout;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

public class DetailsFragment extends BaseFragment implements View.OnClickListener, LrcView.OnLrcClickListener {

    private AnimeImageView roundedIv;
    private CustomTextView timerNumTv;
    private PercentRelativeLayout imageLayout;
    private PercentRelativeLayout changeLayout;
    private View parentView;
    private PersistentPlayListWrapper listWrapper;

    //定时器
    private SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
    {
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
    }
    private String timer;
    //显示标记
    private Boolean showViewFlag = false;
    //定时器
    private Handler handler = new Handler();
    //歌词相关
    private LrcView lrcView;
    private PercentLinearLayout lrcLayout;
    /**
     * The audio whose lyrics were last requested, compared by reference to skip repeat requests
     * and to drop responses for a track that is no longer current.
     */
    private AudioModel audioModel;

    public static DetailsFragment newInstance() {
        DetailsFragment fragment = new DetailsFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listWrapper = PersistentPlayListWrapper.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.fragment_player_details, container, false);
        init(parentView);
        return parentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the once-a-second repost so the runnable no longer touches views that are being
        // torn down.
        handler.removeCallbacks(timerHandler);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // When the fragment leaves its activity, this stops the cover animation, the timer repost
        // and the lyric display.
        roundedIv.stopAnime();
        handler.removeCallbacks(timerHandler);
        lrcView.reset();

    }

    /**
     * Forwards a playback position to the lyric view so it moves to the matching line; ignored
     * before the view is built.
     */
    public void seekTo(int m, boolean fromUser) {
        if (lrcView != null) {
            lrcView.seekTo(m, true, fromUser);
        }
    }

    // 定时器
    Runnable timerHandler = new Runnable() {
        @Override
        public void run() {
            // An empty result hides the label; otherwise the label shows the formatted countdown.
            // The runnable reposts itself every 1000 ms, so it keeps running until it is removed.
            timer = TimerAlarmHelper.getTimer(context, formatter);
            if (TextUtils.isEmpty(timer)) {
                timerNumTv.setVisibility(View.GONE);
            } else {
                timerNumTv.setVisibility(View.VISIBLE);
                timerNumTv.setText(timer);
            }
            handler.postDelayed(timerHandler, 1000);
        }
    };

    private void init(View view) {
        roundedIv = (AnimeImageView) view.findViewById(R.id.roundedIv);
        timerNumTv = (CustomTextView) view.findViewById(R.id.timerNumTv);
        imageLayout = (PercentRelativeLayout) view.findViewById(R.id.imageLayout);
        changeLayout = (PercentRelativeLayout) view.findViewById(R.id.change_layout);
        lrcLayout = (PercentLinearLayout) view.findViewById(R.id.lrcLinearLayout);
        lrcView = (LrcView) view.findViewById(R.id.lrcView_details);
        // Called after lrcView is assigned, because requestLyricByAudioId returns at once while
        // lrcView is null.
        requestLyricByAudioId();
        changeLayout.setOnClickListener(this);
        lrcLayout.setOnClickListener(this);
        lrcView.setOnLrcClickListener(this);
        roundedIv.setDelay(10);
        handler.post(timerHandler);
        updateView();
    }

    /**
     * For scene playback this returns the current audio's title; otherwise it returns the album
     * title behind the album prefix, or null when there is no album title.
     */
    private String getAlbumTitle() {
        String str = null;
        if (isScene()) {
            str = listWrapper.getViewCurrentAudio().getTitle();
        } else {
            if (!TextUtils.isEmpty(listWrapper.getAlbumTitle())) {
                str = "专辑 · " + listWrapper.getAlbumTitle();
            }
        }
        return str;
    }


    // 是否是场景
    private boolean isScene() {
        return listWrapper.getPlaySource() == AbstractPlayList.UBPlaySource.SCENE;
    }

    /**
     * Runs only once the view exists and there is a current audio. It switches back to the cover
     * layout, matches the animation to playback, and loads the cover only when the URL is neither
     * empty nor the literal string "null".
     */
    public void updateView() {

        if (parentView != null) {
            AudioModel audio = listWrapper.getViewCurrentAudio();
            if (audio != null) {
                imageLayout.setVisibility(View.VISIBLE);
                lrcLayout.setVisibility(View.GONE);
                if (audio != null) {
                    if (IMediaOpertion.operation.isPlaying()) {
                        roundedIv.startAnime();
                    } else {
                        roundedIv.stopAnime();
                    }
                    if (!TextUtils.isEmpty(audio.getImgUrl()) && !("null").equals(audio.getImgUrl())) {
                        String imgurl = ImageHelper.generatePlayerCenterImageUrl(audio.getImgUrl());
                        // Audio type -1 gets the record placeholder; every other type gets the
                        // show placeholder.
                        if (audio.getAudioType() == -1) {
                            ImageHelper.displayImage(roundedIv, imgurl, R.drawable.pic_default_record);
                        } else {
                            ImageHelper.displayImage(roundedIv, imgurl, R.drawable.pic_default_player_show);
                        }

                    }
                }
            }
        }
    }

    /**
     * Resumes an animation that is already running instead of restarting it from the beginning.
     */
    public void playAnime() {
        if (parentView != null) {
            if (roundedIv.isRunning()) {
                roundedIv.resumeAnime();
            } else {
                roundedIv.startAnime();
            }
        }
    }

    public void pauseAnime() {
        if (parentView != null) {
            roundedIv.pauseAnime();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.change_layout:
                // Toggles between the two layouts: from lyrics back to the cover, restarting the
                // animation only if audio is playing, or from the cover to lyrics with the
                // animation stopped.
                if (showViewFlag) {
                    showViewFlag = false;
                    if (IMediaOpertion.operation.isPlaying()) {
                        roundedIv.startAnime();
                    }
                    imageLayout.setVisibility(View.VISIBLE);
                    lrcLayout.setVisibility(View.GONE);
                } else {
                    showViewFlag = true;
                    roundedIv.stopAnime();
                    imageLayout.setVisibility(View.GONE);
                    lrcLayout.setVisibility(View.VISIBLE);
                }
                break;
            // Tapping the lyric area returns to the cover in every case.
            case R.id.lrcLinearLayout:
                showViewFlag = false;
                if (IMediaOpertion.operation.isPlaying()) {
                    roundedIv.startAnime();
                }
                imageLayout.setVisibility(View.VISIBLE);
                lrcLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }


    // 更换Audio后重新请求歌词
    public void requestLyricByAudioId() {
        // Reads the player's current audio, not the view's current audio that updateView uses.
        final AudioModel audio = PersistentPlayListWrapper.getInstance().getPlayerCurrentAuido();
        // If this is the same audio object as last time, its lyrics are already loaded or
        // requested, so nothing is cleared.
        if (lrcView == null || audio == null || (audioModel == audio)) {
            return;
        }
        lrcView.clearLrcPaths();
        lrcView.reset();

        // Recorded before any request, so the callbacks can tell whether their response is stale.
        audioModel = audio;
        final long audioId = audio.getId();
        // These keys match the ones requestLrc writes as "lyric_" + index + id; for example, id 42
        // at index 0 gives "lyric_042".
        final String lrcPath0 = TCache.getInstance().get("lyric_0" + audioId);
        final String lrcPath1 = TCache.getInstance().get("lyric_1" + audioId);
        // 有缓存就不再请求
        if (lrcPath0 != null && !FileUtils.isNoFile(lrcPath0)) {
            File file = new File(lrcPath0);

            // The cache is used only if the first file was modified within 10 × 60 × 1000 =
            // 600,000 ms; older files fall through to a fresh request. Only indexes 0 and 1 are
            // read from the cache.
            if (System.currentTimeMillis() - file.lastModified() < 10 * 60 * 1000) {
                lrcView.setLrc(lrcPath0, false);
                if (lrcPath1 != null && !FileUtils.isNoFile(lrcPath1)) {
                    lrcView.setLrc(lrcPath1, false);
                }
                return;
            }
        }

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("audioId", audioId + "");
        HttpEngine
                .get("/lyric/getLyricByAudioId.htm")
                .addParam("audioId", audioId)
                .setTag(this)
                .execute(
                        new IHttpBusinessDataCallback<ResponseModel<List<LrcModel>>>() {
                            @Override
                            public void onSuccess(
                                    int httpStatusCode,
                                    IHttpResponseBusinessData<ResponseModel<List<LrcModel>>> responseData) {
                                // A response for a track that is no longer audioModel is dropped.
                                if (audio != audioModel) {
                                    return;
                                }
                                ResponseModel<List<LrcModel>> responseModel = responseData.businessData();
                                List<LrcModel> lyrics = responseModel.getEntity();
                                if (!Utils.isListNull(lyrics)) {

                                    // Each entry is downloaded separately, and its list index
                                    // becomes both the file-name suffix and the cache-key index.
                                    for (int i = 0; i < lyrics.size(); i++) {
                                        requestLrc(lyrics.get(i), i);
                                    }
                                } else {
                                    // With no lyric entries, the lyric view is left empty.
                                    lrcView.reset();
                                }
                            }

                            @Override
                            public void onFailure(int httpStatusCode,
                                                  String errorMsg) {
                                // A failed lookup is only logged, and the lyric view stays in its
                                // cleared state.
                                Trace.e("yuri", errorMsg);
                            }
                        });
    }

    /* 请求歌词 */
    private void requestLrc(LrcModel lyric, final int i) {
        // Without an SD card or the lyric directory, nothing is downloaded and no cache entry is
        // written.
        if (!FileUtils.isExitsSdcard() || !FileUtils.isExitsPath(FileUtils.LRC_PATH)) {
            return;
        }
        // Captures audioModel now, so the callbacks compare against the audio this download was
        // started for.
        final AudioModel audio = audioModel;
        // The file is named after the title plus the index; for example, index 1 of a track titled
        // X becomes X_1.lrc.
        final File file = FileUtils.getDownloadLrc(audio.getTitle() + "_" + i + ".lrc");
        // Uses the entry's absolute URL, sent without the base URL or the common headers; success
        // is judged by the HTTP status code, and the body is written to the file.
        HttpEngine.post(lyric.getUrl())
                .setUseBaseUrl(false)
                .setUseCommonHeader(false)
                .setTimeout(100000L)
                .setResponseCodePolicy(HttpResponseCodePolicy.HTTP_STATUS_CODE)
                .setTag(this)
                .setDownloadFile(file)
                .execute(
                        new IHttpDownloadCallback() {

                            @Override
                            public void onSuccess(int httpStatusCode, IHttpResponseFileData responseFile) {
                                try {
                                    if (audio != null && file.getPath() != null) {
                                        // The path is cached even if the track has changed, so a
                                        // later visit within ten minutes can reuse it; the view is
                                        // updated only for the current track.
                                        TCache.getInstance().put("lyric_" + i + audio.getId(), file.getPath());
                                        if (audio == audioModel) {
                                            lrcView.setLrc(file.getPath(), false);
                                        }

                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(int httpStatusCode, String errorMsg) {

                                if (audio != null) {
                                    // A failed download removes its cache key and any partial
                                    // file, so the cache check cannot pick it up.
                                    TCache.getInstance().remove("lyric_" + i + audio.getId());
                                    if (file.isFile() && file.exists()) {
                                        file.delete();
                                    }
                                }
                            }
                        });

    }

    @Override
    public void onClick() {
        showViewFlag = false;
        if (IMediaOpertion.operation.isPlaying()) {
            roundedIv.startAnime();
        }
        imageLayout.setVisibility(View.VISIBLE);
        lrcLayout.setVisibility(View.GONE);
    }
}
