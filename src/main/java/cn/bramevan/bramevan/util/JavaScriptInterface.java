/*
 * Exposes Java methods to a WebView page through @JavascriptInterface, and offers plain methods
 * that native code uses to call page functions back by loading javascript: URLs. The page can read
 * user and device properties as JSON, open a URL or another app, record, play and upload audio,
 * pick a photo, delete a comment or open the login screen. Results that cannot be returned at once
 * leave through EventBus events: recording state, upload result and comment deletion. One
 * RecordAudio per instance writes to a fixed file that the upload reads back. The static photoUri
 * carries the camera target from the action sheet to whatever handles the activity result.
 */
package cn.bramevan.bramevan.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import cn.bramevan.bramevan.bean.BabyModel;
import cn.bramevan.bramevan.bean.UserInfo;
import cn.bramevan.bramevan.network.HttpEngine;
import cn.bramevan.bramevan.network.callbacks.IHttpBusinessDataCallback;
import cn.bramevan.bramevan.network.response.data.interfaces.IHttpResponseBusinessData;
import cn.bramevan.bramevan.network.response.dto.analysis.ResponseModel;
import cn.bramevan.bramevan.transaction.RecordAudioControlEvent;
import cn.bramevan.bramevan.transaction.event.DeleteCommentSuccessOnHtmlEvent;
import cn.bramevan.bramevan.transaction.event.PostRecordAudioSuccessOrFailureEvent;
import cn.bramevan.bramevan.ui.activities.account.LoginActivity;
import cn.bramevan.bramevan.ui.view.action.UBToast;
import cn.bramevan.bramevan.util.cache.UserManager;

import com.baoyz.actionsheet.ActionSheet;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import bramevan.bramevan.cn.aduiorecord.RecordAudio;

/**
 * webview 方法接口列表
 */
public class JavaScriptInterface {

    /**
     * Used to start activities and query the system; getCamera and the action sheet listener cast
     * it to Activity, so those paths need an Activity here.
     */
    private Context context;
    /**
     * Only assigned in the constructor; every recording method of this object shares it.
     */
    private RecordAudio recordAudio;

    /**
     * Request codes passed to startActivityForResult, so the Activity's result handler can tell a
     * camera capture from an album pick.
     */
    public static final int TAKE_PHOTO = 1;
    public static final int RESULT_LOAD_IMAGE = 2;

    /**
     * Static, so it is shared by all instances and outlives this object; it holds the MediaStore
     * row created for the latest camera capture until the result arrives.
     */
    public static Uri photoUri;

    /**
     * A fixed directory and file name mean each recording replaces the last one, and
     * postRecordAudio uploads the same path.
     */
    public JavaScriptInterface(Context context) {
        this.context = context;
        recordAudio = new RecordAudio();
        recordAudio.setFilePath(FileUtils.RECORD_AUDIO_PATH);
        recordAudio.setAudioName("bramevanSpeaker" + ".wav");
    }

    /**
     * Returns a JSON object string built from userPropertiesMap, for example
     * {"OS":"android","network":"wifi",...}; it holds only the keys that map managed to fill.
     */
    @JavascriptInterface
    public String userProperties() {
        JSONObject json = new JSONObject(userPropertiesMap());
        return json.toString();
    }

    /**
     * Keys are put in a fixed order inside one try block, so an exception part way keeps the
     * entries already added and drops the rest. User fields appear only when logged in.
     */
    public Map<String, String> userPropertiesMap() {
        Map<String, String> map = new HashMap<>();
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        BabyModel baby = UserManager.getInstance().findPrimaryBaby();
        try {
            if (UserManager.getInstance().isLogin()) {
                map.put("user_nick", userInfo.getNickname());
                map.put("user_id", userInfo.getId() + "");
                map.put("user_role", userInfo.getIdentity() + "");
                map.put("user_portrait", userInfo.getPortrait());
            }
            // If no primary baby is found and baby is null, this throws; the catch then leaves out
            // network, version, channel, device_id and OS, even though the user fields above are
            // kept.
            map.put("baby_timestamp", baby.getBirthday() + "");
            // Any state in which Utils.isWifi is false is reported as "wlan".
            map.put("network", Utils.isWifi(context) ? "wifi" : "wlan");
            map.put("version", Utils.getVersionName(context));
            map.put("channel", Utils.getChannel(context));
            map.put("device_id", Utils.getUid(context));
            map.put("OS", "android");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * Lets the page detect that it runs inside the app; the result is always true.
     */
    @JavascriptInterface
    public boolean isApp() {
        return true;
    }

    /**
     * Hands the URL to whatever app handles ACTION_VIEW for it, such as a browser for an http
     * link.
     */
    @JavascriptInterface
    public void getOpenWeb(String url) {
        Uri uri = Uri.parse(url);
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        context.startActivity(it);
    }

    /**
     * name is used only in the toast; the target is an explicit component and is launched only
     * when Utils.isAvilible reports the package.
     */
    @JavascriptInterface
    public void getOpenApp(final String name, String packageName, String activityName) {
        if (Utils.isAvilible(context, packageName)) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setComponent(new ComponentName(packageName, activityName));
            // NEW_TASK puts the other app in its own task. RESET_TASK_IF_NEEDED, together with the
            // MAIN/LAUNCHER action and category, makes the launch behave like opening it from the
            // home screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            context.startActivity(intent);
        } else {
            // Toast reads "please install “name” first".
            UBToast.show("请先安装"+"“"+name+"”");
        }
    }


    /**
     * Starts recording unconditionally, then posts RecordAudioControlEvent(true) so subscribers
     * learn that recording began.
     */
    @JavascriptInterface
    public void startRecordAudio() {
        Trace.i("startRecordAudio","-------------");
        recordAudio.start();
        EventBus.getDefault().post(new RecordAudioControlEvent(true));
    }

    /**
     * Stops only while recording, so a repeated call posts no second false event.
     */
    @JavascriptInterface
    public void stopRecordAudio() {
        if (recordAudio != null) {
            Trace.i("stopRecordAudio","-------------");

            if (recordAudio.isRecording()) {
                recordAudio.stop();
                EventBus.getDefault().post(new RecordAudioControlEvent(false));
            }
        }
    }

    /**
     * Plays back the fixed recording file.
     */
    @JavascriptInterface
    public void playRecordAudio() {
        Trace.i("playRecordAudio","-------------");

        if (recordAudio != null) {
            recordAudio.play(context);
        }
    }

    /**
     * Sends the fixed recording file as multipart field "file" with a 100000 ms timeout and tags
     * the request with the context argument. The outcome reaches subscribers only as
     * PostRecordAudioSuccessOrFailureEvent, not as a return value.
     */
    @JavascriptInterface
    public void postRecordAudio(final Context context) {

        if (recordAudio != null) {
            File file = new File(FileUtils.RECORD_AUDIO_PATH + "bramevanSpeaker" + ".wav");
            if (file != null) {
                HttpEngine.post("/activity-api/record/uploadRecording.htm")
                        .addMultiPart("file", file)
                        .setTag(context)
                        .setTimeout(100000L)
                        .execute(new IHttpBusinessDataCallback<ResponseModel<String>>() {
                            @Override
                            public void onSuccess(int httpStatusCode, IHttpResponseBusinessData<ResponseModel<String>> responseData) {
                                // The response entity is taken as the uploaded file's URL.
                                String url = responseData.businessData().getEntity();
                                EventBus.getDefault().post(new PostRecordAudioSuccessOrFailureEvent(url));
                            }

                            @Override
                            public void onFailure(int httpStatusCode, String errorMsg) {
                                Trace.e("postRecordAudioFail" + "--------" + httpStatusCode + "------" + errorMsg);
                                // Failure reuses the success event type; an empty URL marks it.
                                EventBus.getDefault().post(new PostRecordAudioSuccessOrFailureEvent(""));
                            }
                        });
            }

        }

    }

    /**
     * Calls the page's postRecord with the URL in single quotes; the empty string posted on
     * failure reaches the page as ''.
     */
    public void postRecordAudioSuccessOrFailure(WebView webView, String url) {
        String postRecordAudio = "javascript:postRecord(" + "\'" + url + "\')";
        webView.loadUrl(postRecordAudio);
    }

    /**
     * JSONObject.quote wraps param in double quotes and escapes quotes, backslashes and control
     * characters, so for id 7 and param a"b the page runs commentSuccess( 7,"a\"b").
     */
    public void commentSuccess(WebView webView, int id, String param) {
        // 评论内容转为安全的JS字符串字面量
        String javaScript = "javascript:commentSuccess( " + id + "," + JSONObject.quote(param) + ")";
        webView.loadUrl(javaScript);
    }

    /**
     * Calls the page's locationCommentList() with no arguments.
     */
    public void locationCommentList(WebView webView) {
        String javaScript = "javascript:locationCommentList()";
        webView.loadUrl(javaScript);
    }

    /**
     * Acts only while recording; a finished recording is neither stopped nor deleted.
     */
    public void deleteRecordAudio() {
        if (recordAudio.isRecording()) {
            recordAudio.stop();
            recordAudio.deleteFile();
        }
    }

    /**
     * Lets native code tell the page to run its stopRecord() function.
     */
    public void timeredRecordAudio(WebView webView) {
        String postRecordAudio = "javascript:stopRecord()";
        webView.loadUrl(postRecordAudio);
    }

    /**
     * The bitmap is turned into a string by ImageFileUtils.bitmaptoString and passed to the page's
     * printInfo in single quotes.
     */
    public void getPrintInfoBitmap(WebView webView, Bitmap bitmap) {
        String javaScript = "javascript:printInfo(" + "\'" + ImageFileUtils.bitmaptoString(bitmap) + "\')";
        webView.loadUrl(javaScript);
    }

    /**
     * The sheet's tag "photo" is what actionSheetListener checks before acting; cancel or touching
     * outside dismisses it and does nothing.
     */
    @JavascriptInterface
    public void getCamera() {
        ActionSheet.createBuilder(context,
                ((Activity) context).getFragmentManager())
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles("拍照", "从相册选择")
                .setCancelableOnTouchOutside(true).setTag("photo")
                .setListener(actionSheetListener).show();
    }

    /**
     * Carries no data; native subscribers of DeleteCommentSuccessOnHtmlEvent do the follow-up
     * work.
     */
    @JavascriptInterface
    public void deleteComment() {
        EventBus.getDefault().post(new DeleteCommentSuccessOnHtmlEvent());
    }

    @JavascriptInterface
    public void pushLoginVC() {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    /**
     * Button index 0 is the first title, 拍照 (camera); any other index opens the album.
     */
    ActionSheet.ActionSheetListener actionSheetListener = new ActionSheet.ActionSheetListener() {
        @Override
        public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

        }

        @Override
        public void onOtherButtonClick(ActionSheet actionSheet, int index) {
            // Sheets with another tag or no tag are ignored.
            String tag = actionSheet.getTag();
            if (tag != null && tag.equals("photo")) {
                if (index == 0) {
                    Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // 判断是否有可处理拍照的应用
                    if (intentFromCapture.resolveActivity(context.getPackageManager()) != null) {
                        // Creates an empty JPEG row in external images, named after the current
                        // time in milliseconds, for the camera to write into.
                        ContentValues values = new ContentValues(2);
                        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg"); // 照片的属性
                        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, System.currentTimeMillis() + ".jpg");
                        Uri uri = context.getContentResolver().insert(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        // With EXTRA_OUTPUT the camera stores the full image at this URI; keeping
                        // it in photoUri lets the result handler find that image.
                        intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                        photoUri = uri;
                        context.sendBroadcast(intentFromCapture);
                        ((Activity) context).startActivityForResult(intentFromCapture, TAKE_PHOTO);
                    }
                } else {
                    //从相册选取
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    // NO_USER_ACTION keeps the current activity from receiving onUserLeaveHint
                    // when the picker opens.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    ((Activity) context).startActivityForResult(intent, RESULT_LOAD_IMAGE);
                }
            }
        }
    };
}
