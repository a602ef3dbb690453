/*
 * Shows a story text fetched over HTTP and lets the user record themselves reading it, then name
 * the take or delete it. onCreate sets up the views, starts a 10 ms timer, registers with EventBus
 * and requests the text. The OkHttp callback posts a success or failure event, which
 * onEventMainThread handles on the main thread. The record button creates the recorder on first
 * use and then toggles between recording and pause. The stop button stops the recorder and opens a
 * save dialog, which leads either to a rename or to a delete prompt. The timer task counts ticks
 * only while recording is active and forces a stop at the limit, and finish tells the caller
 * whether a recording file was ever started.
 */
package cn.bramevan.bramevan.discover.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.discover.enties.StoryModel;
import cn.bramevan.bramevan.discover.events.RequestStoryContentFailed;
import cn.bramevan.bramevan.discover.events.RequestStoryContentSuccess;
import cn.bramevan.bramevan.discover.managers.RecordManager;
import cn.bramevan.bramevan.mediapalyer.player.interfaces.IMediaOpertion;
import cn.bramevan.bramevan.ui.activities.common.BaseActivity;
import cn.bramevan.bramevan.ui.view.CustomTextView;
import cn.bramevan.bramevan.ui.view.action.UBToast;
import cn.bramevan.bramevan.ui.view.dialog.UBDialogHelper;
import cn.bramevan.bramevan.ui.view.dialog.UBDialogWarpper;
import cn.bramevan.bramevan.util.FileUtils;
import cn.bramevan.bramevan.util.Utils;
import cn.bramevan.bramevan.util.statistics.StatisticsHelper;

import com.gucong.aboutmpcmandmp3.lameUtils;
import com.zhy.android.percent.support.PercentLinearLayout;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RecordStoryActivity extends BaseActivity {

    private LinearLayout backLy;
    private CustomTextView mTextView;
    /**
     * Read from the intent extras in initWidget and used without a null check by the title, the
     * text request and the file path, so the extra must always be supplied.
     */
    private StoryModel mStoryModel;

    /**
     * 控件
     */
    private Button recordBtn;
    private CustomTextView recordStopBtn;
    private TextView timeTv;

    /**录制保存文件*/
    private File recordFile;

    /**计时器*/
    private long time = 0;
    /**
     * Created as a daemon timer; it is cancelled in onDestroy and also by the task itself once the
     * limit is reached.
     */
    private Timer timer;

    /**
     * Compared against time, which grows by one for each 10 ms tick while recording: 60*60*100 =
     * 360000 ticks, which is about 3600 seconds at that period.
     */
    private static long MAX_RECORD_TIME = 60l*60*100;

    /**
     * The story is stored under StoryModel's class name, the same key initWidget reads back, and
     * the activity is started for a result so the caller receives the code set in finish.
     */
    public static void startWithStoryModel(Activity context , StoryModel historyModel){
        StatisticsHelper.onClickEvent(0,historyModel.getId(), 30);
        Bundle bundle = new Bundle();
        bundle.putSerializable(StoryModel.class.getName() , historyModel);
        Intent intent = new Intent(context , RecordStoryActivity.class);
        intent.putExtras(bundle);
        context.startActivityForResult(intent,0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_telling_story);
        initWidget();
        timer= new Timer(true);
        // The first run is immediate and later runs come every 10 ms; until a recording is active
        // each run does nothing, because the task checks isRecording first.
        timer.schedule(task , 0,10);
        // Registered before the request is sent, so the success or failure event posted by the
        // callback finds this subscriber.
        EventBus.getDefault().register(this);
        requestStoryContent();
    }

    private PercentLinearLayout nonetLayout;

    private void initWidget() {
        backLy = (LinearLayout) this.findViewById(R.id.backLy);
        recordBtn = (Button) this.findViewById(R.id.recordBtn);
        recordStopBtn = (CustomTextView) this.findViewById(R.id.recordStopBtn);
        timeTv = (TextView) this.findViewById(R.id.timeTv);
        mTextView = (CustomTextView) this.findViewById(R.id.mTextView);
        mIvRecordStatus = (ImageView) this.findViewById(R.id.iv_record_status);
        nonetLayout = (PercentLinearLayout)this.findViewById(R.id.nodata_layout);
        mTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
        mStoryModel = (StoryModel) getIntent().getSerializableExtra(StoryModel.class.getName());
        setTitle(mStoryModel.getTitle());
        findViewById(R.id.tv_nonet_line3).setVisibility(View.GONE);
        // Stop starts out disabled, so recordStopBtnClick cannot run while mp3Recorder is still
        // null.
        recordStopBtn.setEnabled(false);
        recordStopBtn.setClickable(false);
        backLy.setVisibility(View.VISIBLE);
        backLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        int layoutVisible  = View.VISIBLE;
        // Checked on every resume: offline shows the no-network layout and online hides it, even
        // before the text has loaded.
        if(Utils.isNetworkAvailable(this)){
            layoutVisible = View.GONE;
        }
        nonetLayout.setVisibility(layoutVisible);
    }

    public void requestStoryContent() {
        showLoading();
        // The story's file name is used as the full URL of the text to download.
        Request request = new Request.Builder().get().url(mStoryModel.getFileName()).build();
        OkHttpClient client = new OkHttpClient();
        Call call = client.newCall(request);
        // Both callbacks run on an OkHttp worker thread, so they only post events and leave all
        // view work to the onEventMainThread handlers.
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                EventBus.getDefault().post(new RequestStoryContentFailed());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // onResponse also runs for non-2xx statuses, which are reported as failures.
                if (!response.isSuccessful()) {
                    response.body().close();
                    EventBus.getDefault().post(new RequestStoryContentFailed());
                    return;
                }
                // The whole body is read into memory and decoded as UTF-8.
                String buff = new String(response.body().bytes(), "UTF-8");
                EventBus.getDefault().post(new RequestStoryContentSuccess(buff));
            }
        });
    }

    private lameUtils mp3Recorder;

    /**
     * The first press checks storage, pauses playback and creates the recorder; every later press
     * only toggles between recording and pause on that same instance.
     */
    public void recordBtnClick() {
        RecordManager manager = new RecordManager();
        if (null == mp3Recorder) {
            if(!FileUtils.isExitsSdcard()){
                UBToast.show("SD卡异常");
                return;
            }
            if(FileUtils.isSDCardFull()){
                UBToast.show("存储空间已满,无法录音");
                return;
            }
            // Pauses any media that is playing so it is not running during the recording.
            if(IMediaOpertion.operation.isPlaying()){
                IMediaOpertion.operation.pause();
            }
            // Set on the first press and never cleared, which is what finish uses to report
            // whether a recording was started.
            recordFile = new File(manager.getFilePath(mStoryModel.getTitle()));
            mp3Recorder = new lameUtils(recordFile.getAbsolutePath(), 8000);
            mp3Recorder.setHandle(new Handler());
        }
        // updateRecordUI receives the state being entered: a paused recorder resumes, so it gets
        // true; a running one pauses, so it gets false.
        if (mp3Recorder.isRecording()) {
            updateRecordUI(mp3Recorder.isPause());
            if (mp3Recorder.isPause()) {
                mp3Recorder.restore();
            } else {
                mp3Recorder.pause();
            }
        } else {
            mp3Recorder.start();
            // updateRecordUI(true) on the next line disables stop again, so in practice stop only
            // becomes usable while the recording is paused.
            recordStopBtn.setEnabled(true);
            updateRecordUI(true);
        }
    }
    private ImageView mIvRecordStatus;

    /**
     * Stop is clickable and enabled only when not recording, that is, while paused or after
     * stopping.
     */
    private void updateRecordUI(boolean isRecording) {
        if (isRecording) {
            updateRecordingStatusImageView(isRecording);
            recordBtn.setBackgroundResource(R.drawable.selector_start_record);
        } else {
            recordBtn.setBackgroundResource(R.drawable.selector_end_record);
            updateRecordingStatusImageView(isRecording);
        }
        recordStopBtn.setClickable(!isRecording);
        recordStopBtn.setEnabled(isRecording?false:true);
    }

    private void updateRecordingStatusImageView(boolean isRecording) {
        AnimationDrawable background = (AnimationDrawable) mIvRecordStatus.getBackground();
    }

    /**
     * EventBus calls onEventMainThread on the main thread, so these handlers can update views
     * directly.
     */
    public void onEventMainThread(RequestStoryContentSuccess event) {
        mTextView.setText(event.storyContent);
        hideLoading();
        nonetLayout.setVisibility(View.GONE);
    }

    public void onEventMainThread(RequestStoryContentFailed event) {
        hideLoading();
        UBToast.show("加载故事读本失败");
        nonetLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The recorder is stopped only while it is still recording; one that was already stopped
        // is left as it is.
        if (null != mp3Recorder && mp3Recorder.isRecording()) {
            mp3Recorder.stop();
            mp3Recorder = null;
        }
        // Cancelling the timer ends the task so that no more ticks reach the handler after the
        // activity is gone.
        timer.cancel();
        EventBus.getDefault().unregister(this);
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.recordStopBtn: {
                recordStopBtnClick();
                break;
            }
            case R.id.recordBtn: {
                recordBtnClick();
                break;
            }
        }
    }

    private void recordStopBtnClick() {
        // Relies on mp3Recorder being non-null, which holds because stop is disabled until the
        // first recording starts.
        mp3Recorder.stop();
        updateRecordUI(false);
        recordStopBtn.setEnabled(false);
        showSaveDialog();
    }

    @Override
    public void finish() {
       // Any recording started gives RESULT_FIRST_USER, even if the file was later deleted,
       // because recordFile is never reset to null.
       if(null == recordFile){
           setResult(Activity.RESULT_CANCELED);
       }else{
           setResult(Activity.RESULT_FIRST_USER);
       }
        super.finish();
    }

    private void showSaveDialog() {
        final RecordManager manager = new RecordManager();
        // The suggested name drops the last four characters of the file name, for example
        // "story.mp3" becomes "story".
        UBDialogWarpper.record(context, recordFile.getName().substring(0, recordFile.getName().length() - 4), new UBDialogHelper.OnRecordDialogListener() {

            @Override
            public void dialogPositiveListener(DialogInterface dialogInterface, int i, CharSequence charSequence) {
                dialogInterface.dismiss();
                // The delete prompt is posted 300 ms later, after this dialog has already been
                // dismissed.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showDeleteDialog();
                    }
                }, 300);
            }

            @Override
            public void dialogNegativeListener(DialogInterface dialogInterface, int i, CharSequence charSequence) {
                // An empty name or a failed rename shows a toast and keeps the dialog open; only a
                // successful rename dismisses it and finishes.
                if (TextUtils.isEmpty(charSequence)) {
                    UBToast.show("文件名不能为空");
                } else {
                    boolean result = manager.renameFile(recordFile, charSequence.toString());
                    if (result) {
                        dialogInterface.dismiss();
                        UBToast.show("已保存至\"我的作品\"");
                        finish();
                    } else {
                        UBToast.show("文件已存在");
                    }
                }

            }
        });
    }

    private void showDeleteDialog() {
        UBDialogWarpper.commonDialog(context, "是否删除录音文件?", "取消", "立即删除"
                , new UBDialogHelper.OnDialogListener() {

                    @Override
                    public void dialogPositiveListener(DialogInterface dialogInterface, int i) {

                    }

                    @Override
                    public void dialogNegativeListener(DialogInterface dialogInterface, int i) {
                        // The result of delete only chooses the toast; the activity finishes
                        // either way.
                        boolean result = recordFile.delete();
                        if (result) {
                            UBToast.show("文件删除成功");
                        } else {
                            UBToast.show("文件删除失败");
                        }
                        finish();
                    }
                });
    }

    /**
     * Runs on the timer's background thread, so the counter is updated through handler and the
     * forced stop through runOnUiThread.
     */
    TimerTask task = new TimerTask() {
        public void run() {
            if(isRecording()){
                if(time >= MAX_RECORD_TIME){
                    /**一定要停止timer*/
                    timer.cancel();
                    // Pressing record while recording pauses the recording, and then stop finishes
                    // it and opens the save dialog, the same path as a manual stop.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            recordBtn.performClick();
                            recordStopBtn.performClick();
                        }
                    });
                }else {
                    // Sends one message per tick; handleMessage increments time and updates the
                    // label on the main thread.
                    handler.sendEmptyMessage(0);
                }
            }

        }
    };

    private boolean isRecording(){
        // Returns false while paused, so neither time nor the limit check advances during a pause.
        return null != mp3Recorder && mp3Recorder.isRecording() && !mp3Recorder.isPause();
    }

    /**
     * Created while the activity is being constructed on the main thread, so handleMessage runs
     * there and can set timeTv.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            time++;
            String timestamp = Utils.secToTime(time);
            timeTv.setText(timestamp);
        }
    };

    @Override
    protected void onBackButtonPressed() {
        // While a recording is running or paused, back pauses if needed and then stops, leading to
        // the save dialog instead of leaving the screen.
        if(time > 0 && null != mp3Recorder && mp3Recorder.isRecording()){
            if(!mp3Recorder.isPause()){
                recordBtn.performClick();
            }
            recordStopBtn.performClick();
            return;
        }
        super.onBackButtonPressed();
    }

    /**
     * Sends the system back key through the same check, so it too stops a recording instead of
     * leaving the screen.
     */
    public void onBackPressed(){
        onBackButtonPressed();
    }
}
