/*
 * Shows an action sheet over a transparent screen, lets the TakePhoto library capture or pick an
 * image, crop it square and compress it, then reports the file or a cancellation to a static
 * callback. startActivity stores that callback before launching. Each report path clears it, so
 * the caller hears once per launch. finish reports a cancellation if no image was delivered, and
 * the screen closes 200 ms after an outcome.
 */
package cn.bramevan.bramevan.ui.activities.common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.baoyz.actionsheet.ActionSheet;
import com.jph.takephoto.app.TakePhotoActivity;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TResult;

import java.io.File;

public class SelectPictureActivity extends TakePhotoActivity implements ActionSheet.ActionSheetListener {
    /**
     * Static so startActivity can hand it over before an instance exists; only one caller is
     * pending at a time, and a second launch replaces the first.
     */
    private static IPictureSelectCallBack avatar;
    /**
     * Set only in takeSuccess; finish reads it to tell a delivered image from an abandoned screen.
     */
    private boolean selected = false;

    Handler handler = new Handler();

    public static void startActivity(Activity context, IPictureSelectCallBack callback) {
        Intent intent = new Intent(context, SelectPictureActivity.class);
        avatar = callback;
        context.startActivity(intent);
        //取消跳转动画
        context.overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout linearLayout = new LinearLayout(this);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Color 0 is fully transparent ARGB, so only the action sheet is visible over the previous
        // screen.
        linearLayout.setBackgroundColor(0);
        linearLayout.setLayoutParams(params);
        setContentView(linearLayout);

        ActionSheet.createBuilder(this, getFragmentManager())
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles("拍照", "从相册选择")
                .setCancelableOnTouchOutside(true)
                .setListener(this).show();
    }

    private void exitActivity() {
        // Closes the screen after a 200 ms delay on the main thread.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SelectPictureActivity.this.finish();
            }
        }, 200);
    }

    @Override
    public void finish() {
        // A callback already cleared by takeSuccess, takeFail or takeCancel is skipped here, so
        // the caller never gets two reports.
        if (!selected && avatar != null) {
            avatar.onPictureSelectCancel();
            avatar = null;
        }
        super.finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    // ActionSheetListener
    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
        // A button press dismisses with isCancel false and leaves the screen open for the
        // TakePhoto flow; only a cancel closes it.
        if (isCancel) {
            exitActivity();
        }
    }

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        // With no mounted external storage the screen closes, and finish reports a cancellation
        // because nothing was selected.
        if (!isExitsSdcard()) {
            Toast.makeText(this, "SD卡不存在", Toast.LENGTH_SHORT).show();
            exitActivity();
        }
        else {

            // A timestamped name gives each pick its own file under bramevan/cache. Parent folders
            // are created on first use.
            File file = new File(Environment.getExternalStorageDirectory(),
                    "/bramevan/cache/" + System.currentTimeMillis() + ".jpg");
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            Uri outPutUri = Uri.fromFile(file);

            // Index 0 is the first other button, the camera, and index 1 is the gallery; both
            // write to the same timestamped output file.
            switch (index) {
                case 0:
                    getTakePhoto().onPickFromCaptureWithCrop(outPutUri, makeOptions());
                    // Compression is turned on right after the pick call, with the same size and
                    // pixel limits for camera and gallery.
                    getTakePhoto().onEnableCompress(new CompressConfig.Builder().setMaxSize(51200).setMaxPixel(800).create(), false);
                    break;
                case 1:
                    getTakePhoto().onPickFromGalleryWithCrop(outPutUri, makeOptions());
                    getTakePhoto().onEnableCompress(new CompressConfig.Builder().setMaxSize(51200).setMaxPixel(800).create(), false);
                    break;
                default:
                    break;
            }
        }
    }
    private CropOptions makeOptions() {
        CropOptions.Builder builder = new CropOptions.Builder();
        // 1:1 aspect values give a square crop.
        builder.setAspectX(1).setAspectY(1).setWithOwnCrop(false);

        return builder.create();
    }

    public boolean isExitsSdcard() {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED))
            return true;
        else
            return false;
    }


    @Override
    public void takeSuccess(TResult result) {
        selected = true;
        // The callback receives the image path from the result and is then cleared, and selected
        // keeps finish from reporting a cancellation.
        File file = new File(result.getImage().getPath());
        avatar.onPictureSelect(file);
        avatar = null;
        exitActivity();
    }

    @Override
    public void takeFail(TResult result, String msg) {
        Toast.makeText(this, "选取图片错误" + msg, Toast.LENGTH_SHORT).show();
        // A failed pick is reported as a cancellation after the error toast.
        avatar.onPictureSelectCancel();
        avatar = null;
        exitActivity();
    }

    @Override
    public void takeCancel() {
        avatar.onPictureSelectCancel();
        avatar = null;
        exitActivity();
    }

    public interface IPictureSelectCallBack {
        void onPictureSelect(File file);
        void onPictureSelectCancel();
    }
}
