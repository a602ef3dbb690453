/*
 * Runs a karaoke recording screen for the AudioModel passed in the intent. It downloads the
 * accompaniment MP3, decodes it to PCM and splits it into left and right channel files. It loads
 * KRC lyrics, or LRC lyrics when there is no KRC URL or its download fails. Singing is allowed
 * only once both the audio and the lyrics are ready; MyAudioRecord then writes the voice to
 * RECORD_PCM while NewAudioPlayer plays the two channel files and drives the lyric view. After
 * "over", the user can preview the take with separate voice and accompaniment volumes. Saving
 * mixes the voice with the right channel, encodes it as MP3 and records it through UserManager.
 */
package cn.bramevan.bramevan.ui.activities.account;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import cn.com.solvinex.LrcView;
import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.discover.receiver.phoneOffhook;
import cn.bramevan.bramevan.discover.receiver.phoneRinging;
import cn.bramevan.bramevan.ktv.AudioParam;
import cn.bramevan.bramevan.ktv.KrcView;
import cn.bramevan.bramevan.ktv.MainlocalActivity;
import cn.bramevan.bramevan.ktv.MyAudioRecord;
import cn.bramevan.bramevan.ktv.NewAudioPlayer;
import cn.bramevan.bramevan.ktv.mediaPlayerOver;
import cn.bramevan.bramevan.network.HttpEngine;
import cn.bramevan.bramevan.network.callbacks.IHttpBusinessDataCallback;
import cn.bramevan.bramevan.network.callbacks.IHttpDownloadCallback;
import cn.bramevan.bramevan.network.enums.HttpResponseCodePolicy;
import cn.bramevan.bramevan.network.listener.impl.UIProgressListener;
import cn.bramevan.bramevan.network.response.data.interfaces.IHttpResponseBusinessData;
import cn.bramevan.bramevan.network.response.data.interfaces.IHttpResponseFileData;
import cn.bramevan.bramevan.network.response.dto.AudioModel;
import cn.bramevan.bramevan.network.response.dto.LrcModel;
import cn.bramevan.bramevan.network.response.dto.analysis.ResponseModel;
import cn.bramevan.bramevan.network.uploadl.OKHttpUtils;
import cn.bramevan.bramevan.transaction.event.MusicNotificationDismissDialogEvent;
import cn.bramevan.bramevan.ui.activities.common.BaseActivity;
import cn.bramevan.bramevan.ui.view.CustomTextView;
import cn.bramevan.bramevan.ui.view.ImageTextView;
import cn.bramevan.bramevan.ui.view.RoundProgressBar;
import cn.bramevan.bramevan.ui.view.action.UBToast;
import cn.bramevan.bramevan.ui.view.dialog.UBDialogHelper;
import cn.bramevan.bramevan.ui.view.dialog.UBDialogWarpper;
import cn.bramevan.bramevan.util.FileUtils;
import cn.bramevan.bramevan.util.Trace;
import cn.bramevan.bramevan.util.Utils;
import cn.bramevan.bramevan.util.cache.TCache;
import cn.bramevan.bramevan.util.cache.UserManager;

import com.gucong.aboutmpcmandmp3.MadUtils;
import com.gucong.aboutmpcmandmp3.lameUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class MyKtvActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * File paths are static, so every instance shares them; initData rebuilds them from the song
     * id on each onCreate, and save() may repoint RECORD_PCM and racpath_PCM to their gained
     * copies.
     */
    private static String krcPath;
    private static String RECORD_PCM;
    private static String gainRECORD_PCM;
    private static String acpath_PCM;
    private static String racpath_PCM;
    private static String lacpath_PCM;
    private static String gainRacpath_PCM;
    private static String MERGE_PCM;
    private static String MERGE_PCM_MP3;
    private static String acpath;
    /**
     * Elapsed singing time such as "02:35", captured by over() unless it reads "00:00"; the save
     * handler falls back to the full duration text when this is still empty.
     */
    private String mytiem;
    private static String STORE_DOWNLOAD_FILE_PATH;
    private NewAudioPlayer mNewAudioPlayer;
    private MyAudioRecord myAudioRecord;
    /**
     * AUDIOOK means the left/right accompaniment PCM files exist; WORDS stays true in the shown
     * code; WORDS_CLR means a lyric view has been loaded and a player created. The sing button
     * needs all three.
     */
    private boolean AUDIOOK = false,
            WORDS = true,
            WORDS_CLR = false;
    private String ACCOMPANY = "ACCOMPANY";
    private int SampleRate = 44100;// 采样率
    /**
     * Created on the main thread, so messages sent from the save thread or from OkHttp callbacks
     * are handled on the UI thread, where views may be touched.
     */
    private Handler mhandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Save finished: caches the MP3 path under "myaccompany"+id, stamps the model with
                // its path, date, time and replace flag, stores it through UserManager, then opens
                // MainlocalActivity and closes this screen.
                case 100:
                    TCache.getInstance().put("myaccompany" + audioModel.getId(), MERGE_PCM_MP3);
                    // Calendar.MONTH is zero-based, hence +1; each part is padded to two digits,
                    // so 7 March becomes "03-07".
                    Calendar c = Calendar.getInstance();
                    String month = c.get(Calendar.MONTH) + 1 + "";
                    String data = c.get(Calendar.DAY_OF_MONTH) + "";
                    audioModel.setMyLocalUrl(MERGE_PCM_MP3);
                    audioModel.setData((month.length() < 2 ? "0" + month : month) + "-" + (data.length() < 2 ? "0" + data : data));

                    if (TextUtils.isEmpty(mytiem)) {
                        mytiem = duration_tv.getText().toString();
                    }
                    Trace.e("mytiem", "-----------" + mytiem);
                    audioModel.setTime(mytiem);
                    audioModel.setReplace("no");
                    // dellKtv runs before saveKtv for the same model, so a save stores this model
                    // after dellKtv has processed it.
                    UserManager.getInstance().dellKtv(audioModel);
                    UserManager.getInstance().saveKtv(audioModel);
                    hideLoading();
                    Intent intent = new Intent(MyKtvActivity.this, MainlocalActivity.class);
                    context.startActivity(intent);
                    finish();
                    break;
                // KRC file downloaded; showLrc is run here so the views are touched on the main
                // thread.
                case 200:
                    showLrc();
                    break;
                // Accompaniment download failed; AUDIOOK stays false, so the sing button keeps
                // doing nothing.
                case 300:
                    UBToast.show("伴奏下载失败");
                    break;
            }
        }
    };
    /**
     * phong is set when a ringing call paused recording, so going off-hook resumes it; isre tells
     * the next mediaPlayerOver event that it comes from a refresh and must be ignored once.
     */
    private boolean phong = false, isre = false;
    private SeekBar seek_bar, voice_seekbar, accompany_seekbar;
    private RoundProgressBar round_progressbar;
    private AudioModel audioModel;
    private CustomTextView duration_tv, current_time_tv;
    private LrcView lrcView;
    private ImageTextView save_textview, again_textview, over_textview;
    private ImageView open_accompany, close_accompany, btn_singsing, btn_singsingt, btn_start, btn_pause;
    private LinearLayout voice_lly, accompany_lly;
    private KrcView krc;

    /**
     * Posts phoneRinging when a call rings and phoneOffhook when it is picked up, while this
     * screen is open (see the onEventMainThread handlers below).
     */
    private PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            if (state == TelephonyManager.CALL_STATE_RINGING) {
                EventBus.getDefault().post(new phoneRinging());
            } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                EventBus.getDefault().post(new phoneOffhook());
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //屏幕常亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_ktv);
        // Registration is what routes phoneRinging, phoneOffhook, mediaPlayerOver and the
        // notification-dismiss event to the onEventMainThread handlers; onDestroy undoes it.
        EventBus.getDefault().register(this);
        // Call states can be listened to only with the phone-state permission.
        if (selfPermissionGranted(Manifest.permission.READ_PHONE_STATE).length == 0) {
            ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
        // Order matters: initData builds the paths and reads audioModel, initWidget binds the
        // views, and both are needed by isDown and the lyric request that follow.
        initData();
        initWidget();
        showBackButton(R.drawable.selector_btn_topbar_back_yellow);
        isDown();
        requestLyricByAudioId();
    }

    @Override
    public void showBackButton(int image) {
        ImageView backIv = (ImageView) findViewById(R.id.backIv);
        LinearLayout backLy = (LinearLayout) findViewById(R.id.backLy);
        // Passing -1 keeps the layout's own back icon; the back area always asks for confirmation
        // before leaving.
        if (-1 != image) {
            backIv.setBackgroundResource(image);
        }
        backLy.setVisibility(View.VISIBLE);
        backLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmToGiveUp();
            }
        });
    }

    // 初始化控件方法
    private void initWidget() {
        round_progressbar = (RoundProgressBar) findViewById(R.id.round_progressbar);
        duration_tv = (CustomTextView) findViewById(R.id.duration_tv);
        krc = (KrcView) findViewById(R.id.krc);
        save_textview = (ImageTextView) findViewById(R.id.save_textview);
        current_time_tv = (CustomTextView) findViewById(R.id.current_time_tv);
        again_textview = (ImageTextView) findViewById(R.id.again_textview);
        over_textview = (ImageTextView) findViewById(R.id.over_textview);
        voice_lly = (LinearLayout) findViewById(R.id.voice_lly);
        accompany_lly = (LinearLayout) findViewById(R.id.accompany_lly);
        voice_seekbar = (SeekBar) findViewById(R.id.voice_seekbar);
        accompany_seekbar = (SeekBar) findViewById(R.id.accompany_seekbar);
        seek_bar = (SeekBar) findViewById(R.id.seek_bar);
        lrcView = (LrcView) findViewById(R.id.lrcView);
        close_accompany = (ImageView) findViewById(R.id.close_accompany);
        open_accompany = (ImageView) findViewById(R.id.open_accompany);
        btn_singsing = (ImageView) findViewById(R.id.btn_singsing);
        btn_singsingt = (ImageView) findViewById(R.id.btn_singsingt);
        btn_start = (ImageView) findViewById(R.id.btn_start);
        btn_pause = (ImageView) findViewById(R.id.btn_pause);
        // The ring starts full and counts down as the accompaniment downloads (progress is 100
        // minus percent done).
        round_progressbar.setProgress(100);
        btn_singsing.setOnClickListener(this);
        btn_singsingt.setOnClickListener(this);
        again_textview.setOnClickListener(this);
        over_textview.setOnClickListener(this);
        save_textview.setOnClickListener(this);
        close_accompany.setOnClickListener(this);
        open_accompany.setOnClickListener(this);
        btn_start.setOnClickListener(this);
        btn_pause.setOnClickListener(this);

        //得到实例，并注册进度条改变监听器
        seek_bar.setEnabled(false);
        // The main seek bar is disabled, so it only shows playback position; the two volume bars
        // feed onProgressChanged.
        voice_seekbar.setOnSeekBarChangeListener(this);
        accompany_seekbar.setOnSeekBarChangeListener(this);
        seek_bar.setOnSeekBarChangeListener(this);
        lrcView.setnotTouch(false);
    }

    //初始化数据
    private void initData() {
        // The intent must carry an "AudioModel" extra; every path below is derived from its id.
        audioModel = (AudioModel) getIntent().getSerializableExtra("AudioModel");
        STORE_DOWNLOAD_FILE_PATH = FileUtils.ACCOMPANY + audioModel.getId() + ".mp3";//下载存放路径
        RECORD_PCM = FileUtils.ACCOMPANY + audioModel.getId() + "record.pcm";//录音路径
        // Any earlier recording for this song is removed, so the save button reports no recording
        // until the user sings again.
        FileUtils.deleteFile(RECORD_PCM);
        acpath_PCM = FileUtils.ACCOMPANY + audioModel.getId() + ".pcm";//下载的mp3转为pcm存放路径
        racpath_PCM = FileUtils.ACCOMPANY + audioModel.getId() + "r.pcm";//分为左右声道pcm的右声道的路径
        lacpath_PCM = FileUtils.ACCOMPANY + audioModel.getId() + "l.pcm";//左声道
        gainRacpath_PCM = FileUtils.ACCOMPANY + audioModel.getId() + "gr.pcm";//增益伴奏pcm
        gainRECORD_PCM = FileUtils.ACCOMPANY + audioModel.getId() + "grecord.pcm";//增益后的录音文件
        MERGE_PCM = FileUtils.ACCOMPANY + audioModel.getId() + "merge.pcm";// 合并后的pcm路径
        // The timestamp in the name gives each save its own MP3; for id 42 the other files look
        // like ACCOMPANY + "42l.pcm", "42r.pcm" and so on.
        MERGE_PCM_MP3 = FileUtils.ACCOMPANY + audioModel.getId() + System.currentTimeMillis() + "new.mp3";// 合并后的mp3路径
        setTitle(audioModel.getTitle());
        krcPath = FileUtils.ACCOMPANY + audioModel.getId() + "k.krc";
    }

    private void isDown() {
        // Channel files left over from an earlier session let the screen skip the download;
        // onDestroy keeps them for this reason.
        if (FileUtils.isExitsPath(lacpath_PCM) && FileUtils.isExitsPath(racpath_PCM)) {
            AUDIOOK = true;
            round_progressbar.setProgress(0);
            round_progressbar.setVisibility(View.INVISIBLE);
        } else {
            acpath = STORE_DOWNLOAD_FILE_PATH;
            download(true);
        }

        AudioParam audioParam = new AudioParam();
        audioParam.mFrequency = 44100;
        audioParam.mChannel = 2;//双声道录音
        audioParam.mSampBit = AudioFormat.ENCODING_PCM_16BIT;
        // The recorder writes to RECORD_PCM at 44100 Hz; audioParam above is not passed to it.
        myAudioRecord = new MyAudioRecord(RECORD_PCM, SampleRate);
    }

    private void download(final boolean isDow) {

        UIProgressListener uiProgressResponseListener = new UIProgressListener() {
            public void onUIProgress(long bytesRead, long contentLength, boolean done) {
                if (isDow) {
                    // For example, 2,500,000 of 5,000,000 bytes gives temp = 50, and the ring
                    // shows 50.
                    int temp = (int) ((100 * bytesRead) / contentLength);
                    round_progressbar.setProgress(100 - temp);
                }
            }

            @Override
            public void onUIStart(long bytesRead, long contentLength, boolean done) {
                super.onUIStart(bytesRead, contentLength, done);
            }

            @Override
            public void onUIFinish(long bytesRead, long contentLength, boolean done) {
                super.onUIFinish(bytesRead, contentLength, done);
                // Accompaniment done: decode MP3 to PCM at 44100 Hz, then split it into left and
                // right files, cache both paths and mark the audio ready.
                if (isDow) {
                    MadUtils.convertopcm(STORE_DOWNLOAD_FILE_PATH, acpath_PCM, SampleRate);
                    MadUtils.separatepcm(acpath_PCM, lacpath_PCM, racpath_PCM);
                    TCache.getInstance().put("accompanyl" + audioModel.getId(), lacpath_PCM);
                    TCache.getInstance().put("accompanyr" + audioModel.getId(), racpath_PCM);
                    // The ring is hidden only if lyrics are already shown; otherwise showLrc or
                    // showkLrc hides it later, because AUDIOOK is true by then. Either order of
                    // arrival ends with the ring hidden.
                    if (WORDS_CLR) {
                        round_progressbar.setVisibility(View.INVISIBLE);
                    }
                    AUDIOOK = true;
                } else {
                    // A KRC download finished; message 200 shows it on the main thread.
                    mhandler.sendEmptyMessageAtTime(200, 1);
                }


            }
        };
        okhttp3.Callback mCall = new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed accompaniment only shows a toast, while a failed KRC falls back to the
                // LRC lyric list, posted to the main thread.
                if (isDow) {
                    mhandler.sendEmptyMessageAtTime(300, 1);
                } else {
                    mhandler.post(new Runnable() {
                        @Override
                        public void run() {
                            requestKLyricByAudioId();
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body goes to the file that matches the request kind: the MP3 for the
                // accompaniment, the .krc for lyrics.
                if (isDow) {
                    OKHttpUtils.saveDownloadFile(response, STORE_DOWNLOAD_FILE_PATH);
                } else {
                    OKHttpUtils.saveDownloadFile(response, krcPath);
                }
            }
        };

        // isDow selects both the URL (bgUrl or klyricUrl) and the target file.
        if (isDow) {
            OKHttpUtils.downloadAndSaveFile(this, audioModel.bgUrl, STORE_DOWNLOAD_FILE_PATH, uiProgressResponseListener, mCall);
        } else {
            OKHttpUtils.downloadAndSaveFile(this, audioModel.klyricUrl, krcPath, uiProgressResponseListener, mCall);
        }
    }

    //根据歌曲id获取歌词列表
    public void requestKLyricByAudioId() {
        if (lrcView != null && audioModel != null) {
            //先清理掉原来的本地路径列表
            lrcView.clearLrcPaths();
            // The view is cleared first so that lyrics from an earlier call do not mix with the
            // new ones.
            lrcView.reset();
            final long audioId = audioModel.getId();
            // Cache keys join "lyric_", the lyric index and the song id, matching what requestLrc
            // stores; index 0 with id 42 gives "lyric_042".
            final String lrc0 = TCache.getInstance().get("lyric_0" + audioId);
            String lrc1 = TCache.getInstance().get("lyric_1" + audioId);
            //如果存在 并且10分钟没过期则直接解析这个歌词
            if (lrc0 != null && !FileUtils.isNoFile(lrc0)) {
                File file = new File(lrc0);
                // Ten minutes is 600,000 ms; a file modified 9 minutes ago (540,000 ms) is reused.
                // The second file is loaded whenever the first is fresh, without its own age
                // check.
                if (System.currentTimeMillis() - file.lastModified() < 10 * 60 * 1000) {
                    lrcView.setLrc(lrc0, true);
                    showkLrc();
                    if (lrc1 != null && !FileUtils.isNoFile(lrc1)) {
                        lrcView.setLrc(lrc1, true);
                        showkLrc();
                    }
                    return;
                }
            }


            Map<String, String> params = new HashMap();
            params.put("audioId", audioId + "");
            HttpEngine
                    .get("/lyric/getLyricByAudioId.htm")
                    .addParam("audioId", audioId)
                    .setTag(this)
                    .execute(new IHttpBusinessDataCallback<ResponseModel<List<LrcModel>>>() {
                        @Override
                        public void onSuccess(int httpStatusCode, IHttpResponseBusinessData<ResponseModel<List<LrcModel>>> responseData) {
                            ResponseModel<List<LrcModel>> responseModel = responseData.businessData();
                            List<LrcModel> lyrics = responseModel.getEntity();
                            // Each returned lyric is downloaded separately with its list index,
                            // which names its file and cache key; an empty list leaves the view
                            // reset.
                            if (!Utils.isListNull(lyrics)) {
                                for (int i = 0; i < lyrics.size(); i++) {
                                    requestLrc(lyrics.get(i), i);
                                }
                            } else {
                                lrcView.reset();
                            }
                        }

                        @Override
                        public void onFailure(int httpStatusCode, String errorMsg) {
                            Trace.e("lyric", errorMsg);
                        }
                    });
        }
    }

    //根据歌曲id获取歌词
    public void requestLyricByAudioId() {
        // With no KRC URL, line lyrics are used; otherwise a KRC file already on disk is shown at
        // once, and only a missing one is downloaded.
        if (TextUtils.isEmpty(audioModel.klyricUrl)) {
            requestKLyricByAudioId();
        } else {
            if (FileUtils.isExitsPath(krcPath)) {
                showLrc();
            } else {
                download(false);
            }
        }
    }

    private void showLrc() {
        try {
            // WORDS_CLR is set only if setKrcPath did not throw, so a bad KRC file keeps the sing
            // button inactive.
            krc.setKrcPath(krcPath);
            WORDS_CLR = true;
            krc.setVisibility(View.VISIBLE);
            lrcView.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A player is built even before the accompaniment is ready; it only takes the channel
        // paths and drives the KRC view and time labels.
        mNewAudioPlayer = new NewAudioPlayer(lacpath_PCM, racpath_PCM, current_time_tv, duration_tv, seek_bar, krc);
        if (AUDIOOK) {
            round_progressbar.setVisibility(View.INVISIBLE);
        }
    }

    private void showkLrc() {
        // May run once per downloaded lyric file; each call replaces the player with one bound to
        // the line lyric view.
        WORDS_CLR = true;
        krc.setVisibility(View.INVISIBLE);
        lrcView.setVisibility(View.VISIBLE);

        mNewAudioPlayer = new NewAudioPlayer(lacpath_PCM, racpath_PCM, current_time_tv, duration_tv, seek_bar, lrcView);
        if (AUDIOOK) {
            round_progressbar.setVisibility(View.INVISIBLE);
        }
    }


    private void requestLrc(final LrcModel lyric, final int i) {
        // Without external storage or the LRC folder, nothing is downloaded and the view stays as
        // reset.
        if (!FileUtils.isExitsSdcard()) {
            return;
        }
        if (!FileUtils.isExitsPath(FileUtils.LRC_PATH)) {
            return;
        }
        final AudioModel currentAudio = audioModel;
        // The file is named from the title and index, for example "Song_1.lrc", so each lyric in
        // the list has its own file.
        final File file = FileUtils.getDownloadLrc(currentAudio.getTitle() + "_" + i + ".lrc");
        HttpEngine
                .post(lyric.getUrl())
                .setUseBaseUrl(false)
                .setUseCommonHeader(false)
                .setTimeout(100000)
                .setResponseCodePolicy(HttpResponseCodePolicy.HTTP_STATUS_CODE)
                .setTag(this)
                .setDownloadFile(file)
                .execute(new IHttpDownloadCallback() {
                    @Override
                    public void onSuccess(int httpStatusCode, IHttpResponseFileData responseFile) {
                        try {
                            if (currentAudio != null && file.getPath() != null) {
                                // Stores the path under the same key that requestKLyricByAudioId
                                // checks, so a fresh file is reused within ten minutes.
                                TCache.getInstance().put("lyric_" + i + currentAudio.getId(), file.getPath());
                                lrcView.setLrc(file.getPath(), true);
                                showkLrc();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int httpStatusCode, String errorMsg) {
                        if (currentAudio != null) {
                            // On failure the cache entry and any partial file are removed, so the
                            // ten-minute check never loads a broken file.
                            TCache.getInstance().remove("lyric_" + i + currentAudio.getId());
                            if (file.isFile() && file.exists()) {
                                file.delete();
                            }
                        }
                    }
                });
    }

    // 录音方法
    private void startMc() {
        // Toggle: while recording, both the recorder and the player pause; otherwise a new
        // recorder is created and started together with playback of both channels.
        if (myAudioRecord.isrecorder()) {
            //暂停录制
            btn_singsing.setVisibility(View.INVISIBLE);
            btn_singsingt.setVisibility(View.VISIBLE);
            myAudioRecord.pauseRecord();
            mNewAudioPlayer.Pause();
        } else {
            //开始录制
            myAudioRecord.creatAudioRecord();
            myAudioRecord.startRecord();
            // 播放左右声道
            mNewAudioPlayer.startThread();
            btn_singsing.setVisibility(View.INVISIBLE);
            btn_singsingt.setVisibility(View.VISIBLE);
            again_textview.setVisibility(View.VISIBLE);
            over_textview.setVisibility(View.VISIBLE);
        }
    }

    private void refresh() {
        // stopThread below ends playback, and the mediaPlayerOver event that may follow must not
        // be treated as the end of a take.
        isre = true;
        mNewAudioPlayer.isPlayback(lacpath_PCM, racpath_PCM);
        mNewAudioPlayer.isKTV();
        again_textview.setVisibility(View.INVISIBLE);
        over_textview.setVisibility(View.GONE);
        btn_singsing.setVisibility(View.VISIBLE);
        btn_singsingt.setVisibility(View.INVISIBLE);
        close_accompany.setVisibility(View.VISIBLE);
        open_accompany.setVisibility(View.INVISIBLE);
        btn_singsing.setVisibility(View.VISIBLE);
        save_textview.setVisibility(View.INVISIBLE);
        voice_lly.setVisibility(View.INVISIBLE);
        accompany_lly.setVisibility(View.INVISIBLE);
        btn_start.setVisibility(View.INVISIBLE);
        btn_pause.setVisibility(View.INVISIBLE);
        // Stopping the recorder, rewinding the lyrics and zeroing the seek bar return the screen
        // to its state before singing.
        myAudioRecord.stopRecord();
        lrcView.seekTo(0, true, true);
        mNewAudioPlayer.stopThread();
        seek_bar.setProgress(0);
    }

    private void over() {
        // A reading of "00:00" is ignored, which keeps an earlier value or leaves the handler to
        // use the duration text.
        if (!current_time_tv.getText().toString().equals("00:00")) {
            mytiem = current_time_tv.getText().toString();
        }

        Trace.e("mytiem", "-----------" + mytiem);

        btn_singsingt.setVisibility(View.INVISIBLE);
        // Playback and recording stop first; the screen then switches to review mode with save,
        // the two volume bars and the play button.
        mNewAudioPlayer.stopThread();
        myAudioRecord.stopRecord();
        close_accompany.setVisibility(View.INVISIBLE);
        open_accompany.setVisibility(View.INVISIBLE);
        over_textview.setVisibility(View.INVISIBLE);
        btn_singsing.setVisibility(View.INVISIBLE);
        save_textview.setVisibility(View.VISIBLE);
        voice_lly.setVisibility(View.VISIBLE);
        accompany_lly.setVisibility(View.VISIBLE);
        btn_start.setVisibility(View.VISIBLE);
    }

    private void restart() throws Exception {
        // Preview volumes are progress/100, so a bar at 50 plays at 0.5 and one at 100 at 1.0.
        mNewAudioPlayer.setAccompany(accompany_seekbar.getProgress() / 100f);
        mNewAudioPlayer.setShakelight(voice_seekbar.getProgress() / 100f);
        // If the player reports paused, Pause() is called instead of restarting; otherwise it
        // replays the voice recording against the right (accompaniment) channel from the start.
        if (mNewAudioPlayer.getPause()) {
            mNewAudioPlayer.Pause();
        } else {
            // Any exception from the player reaches onClick, which shows a playback-failed toast.
            mNewAudioPlayer.isPlayback(RECORD_PCM, racpath_PCM);
            mNewAudioPlayer.startThread();
        }
        btn_start.setVisibility(View.INVISIBLE);
        btn_pause.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // 启用伴奏（关闭原声）
            case R.id.close_accompany:
                open_accompany.setVisibility(View.VISIBLE);
                close_accompany.setVisibility(View.INVISIBLE);
                mNewAudioPlayer.setAccompany();
                break;
            case R.id.open_accompany:
                open_accompany.setVisibility(View.INVISIBLE);
                close_accompany.setVisibility(View.VISIBLE);
                mNewAudioPlayer.setShakelight();
                break;
            case R.id.btn_singsing:
                // Singing starts only when the accompaniment is decoded and the lyrics are loaded;
                // before that, taps are ignored.
                if (WORDS && AUDIOOK && WORDS_CLR) {
                    startMc();
                }
                break;
            case R.id.again_textview:
                showDialogrefresh();
                break;
            case R.id.over_textview:
                showDialogover();
                break;
            case R.id.save_textview:
                // Saving needs an existing recording file; the loading indicator is hidden again
                // by the handler's save message.
                File file = new File(RECORD_PCM);
                if (file.isFile() && file.exists()) {
                    showLoading(false);
                    save();
                } else {
                    UBToast.show("您还没有录音");
                }
                break;
            case R.id.btn_singsingt:
                // Pause button shown while singing: pauses playback and recording together without
                // discarding the take.
                mNewAudioPlayer.Pause();
                btn_singsingt.setVisibility(View.INVISIBLE);
                btn_singsing.setVisibility(View.VISIBLE);
                myAudioRecord.pauseRecord();
                break;
            case R.id.btn_start:
                try {
                    restart();
                } catch (Exception e) {
                    e.printStackTrace();
                    UBToast.show("播放失败");
                }
                break;
            case R.id.btn_pause:
                mNewAudioPlayer.Pause();
                btn_start.setVisibility(View.VISIBLE);
                btn_pause.setVisibility(View.INVISIBLE);
                break;


            default:
                break;
        }

    }

    // 监听的方法
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
        // Both bars set live playback volume as progress/100 while they move; save() reads the
        // same bars with a divisor of 50.
        if (seekBar.getId() == R.id.accompany_seekbar) {
            mNewAudioPlayer.setAccompany(progress / 100f);
        } else if (seekBar.getId() == R.id.voice_seekbar) {
            System.out.println("02seekbar" + progress / 100f);
            mNewAudioPlayer.setShakelight(progress / 100f);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    private void showDialogover() {
        // For each dialog, the negative button performs the action and the positive button just
        // closes it.
        UBDialogWarpper.luzhiover(context, new UBDialogHelper.OnDialogListener() {
            @Override
            public void dialogPositiveListener(DialogInterface dialog, int which) {
            }

            @Override
            public void dialogNegativeListener(DialogInterface dialog, int which) {
                over();
            }
        });
    }

    private void showDialogrefresh() {
        UBDialogWarpper.refresh(context, new UBDialogHelper.OnDialogListener() {
            @Override
            public void dialogPositiveListener(DialogInterface dialog, int which) {
            }

            @Override
            public void dialogNegativeListener(DialogInterface dialog, int which) {
                refresh();
            }
        });
    }

    private void confirmToGiveUp() {
        UBDialogWarpper.confirmToGiveUp(context, new UBDialogHelper.OnDialogListener() {
            @Override
            public void dialogPositiveListener(DialogInterface dialog, int which) {

            }

            @Override
            public void dialogNegativeListener(DialogInterface dialog, int which) {
                finish();
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the call-state listener registered in onCreate, then releases the player and stops
        // the recorder.
        EventBus.getDefault().unregister(this);
        ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        if (mNewAudioPlayer != null) {
            mNewAudioPlayer.releaseAudioTrack();
        }
        myAudioRecord.stopRecord();
        // Only intermediate files are deleted; the channel files, the KRC file and the saved MP3
        // are kept.
        FileUtils.deleteFile(acpath_PCM);
        FileUtils.deleteFile(RECORD_PCM);
        FileUtils.deleteFile(MERGE_PCM);
    }

    public void onEventMainThread(phoneOffhook event) {
        // Resumes only a recording that a ringing call paused, then clears the flag so later
        // off-hook events do nothing.
        if (phong) {
            startMc();
            phong = false;
        }
    }

    public void onEventMainThread(mediaPlayerOver event) {
        // After a refresh, the first end event is swallowed; otherwise the end of a sung take runs
        // over(), and the end of a preview restores the play button.
        if (isre) {
            isre = false;
        } else {
            // getKtv tells a singing session apart from a preview; refresh() puts the player back
            // into that mode with isKTV().
            if (mNewAudioPlayer.getKtv()) {
                over();
            } else {
                btn_start.setVisibility(View.VISIBLE);
                btn_pause.setVisibility(View.INVISIBLE);
                btn_singsingt.setVisibility(View.INVISIBLE);
            }
        }
        seek_bar.setProgress(0);
    }

    public void onEventMainThread(MusicNotificationDismissDialogEvent event) {
        finish();
    }


    public void onEventMainThread(phoneRinging event) {
        // The stop-singing button is visible only while recording, so a call that rings when the
        // screen is not recording changes nothing.
        if (btn_singsingt.getVisibility() == View.VISIBLE) {
            mNewAudioPlayer.Pause();
            btn_singsingt.setVisibility(View.INVISIBLE);
            btn_singsing.setVisibility(View.VISIBLE);
            myAudioRecord.pauseRecord();
            phong = true;
        }
    }

    // 合成声音
    private void save() {
        new Thread(new Runnable() {


            @Override
            public void run() {
                // Runs off the main thread because gain, mixing and MP3 encoding all work on whole
                // files; playback is stopped first.
                mNewAudioPlayer.stopThread();
                // At save, gain is progress/50, so 50 means 1.0 and the copy is skipped; 100 gives
                // 2.0 and 25 gives 0.5. The static paths are repointed so the mix reads the gained
                // files.
                if (voice_seekbar.getProgress() != 50) {
                    myAudioRecord.gainPcm(RECORD_PCM, gainRECORD_PCM, voice_seekbar.getProgress() / 50f);
                    RECORD_PCM = gainRECORD_PCM;
                }
                if (accompany_seekbar.getProgress() != 50) {
                    myAudioRecord.gainPcm(racpath_PCM, gainRacpath_PCM, accompany_seekbar.getProgress() / 50f);
                    racpath_PCM = gainRacpath_PCM;
                }

                // Only the voice and the right channel are mixed, so the left channel is not part
                // of the saved song.
                MadUtils.syntheticpcm(RECORD_PCM, racpath_PCM, MERGE_PCM);
                // The encoder is given half the sample rate, 22050.
                lameUtils.convertompthree(MERGE_PCM, MERGE_PCM_MP3, SampleRate / 2);
                // Message 100 takes the finishing steps back to the main thread.
                mhandler.sendEmptyMessageAtTime(100, 1);
            }
        }).start();

    }

    @Override
    public void onBackPressed() {
        // Back asks for confirmation, like the title-bar back button, instead of closing at once.
        confirmToGiveUp();
    }
}
