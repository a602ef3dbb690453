/*
 * Extends WebView so that long-pressing an image offers to save it: the listener reads the
 * hit-test result, shows a confirm dialog, and the dialog's negative button starts saveImage. The
 * download runs through OkHttp and writes the bytes to a file named from the URL's MD5 hash and
 * suffix. The response callback then posts that file to mHandler on the main thread. Separately,
 * onDraw reports the first draw to an optional listener.
 */
package cn.bramevan.bramevan.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;

import cn.bramevan.bramevan.ui.view.action.UBToast;
import cn.bramevan.bramevan.ui.view.dialog.UBDialogHelper;
import cn.bramevan.bramevan.ui.view.dialog.UBDialogWarpper;
import cn.bramevan.bramevan.util.FileUtils;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.kymjs.kjframe.utils.CipherUtils;

public class AppWebView extends WebView {
    /**
     * Kept from the constructor to show the confirm dialog and to send the media-scan broadcast.
     */
    private Context mContext;
    /**
     * Runs on the main thread after a download. It asks the media scanner to index the file
     * passed in the message object by the download that finished.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            UBToast.show("图片已保存到SD卡");
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile((File) msg.obj);
            intent.setData(uri);
            mContext.sendBroadcast(intent);
        }
    };

    public AppWebView(Context context) {
        super(context);
        this.mContext = context;
        setOnLongClickListener(new WebViewLongClickListener());
    }

    public AppWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        setOnLongClickListener(new WebViewLongClickListener());
    }

    public AppWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        setOnLongClickListener(new WebViewLongClickListener());
    }

    @TargetApi(21)
    public AppWebView(Context context, AttributeSet attrs, int defStyleAttr,
                      int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.mContext = context;
        setOnLongClickListener(new WebViewLongClickListener());
    }

    public AppWebView(Context context, AttributeSet attrs, int defStyleAttr, boolean privateBrowsing) {
        super(context, attrs, defStyleAttr, privateBrowsing);
        this.mContext = context;
        setOnLongClickListener(new WebViewLongClickListener());
    }

    private class WebViewLongClickListener implements View.OnLongClickListener{
        @Override
        public boolean onLongClick(View v) {
            WebView myWebView = (WebView) v;
            HitTestResult result = myWebView.getHitTestResult();
            if(result != null){
                int type = result.getType();
                // Only plain images and images wrapped in links qualify; for these, getExtra holds
                // the image URL.
                if (type == HitTestResult.IMAGE_TYPE || type == HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    final String imgurl = result.getExtra();
                    // Saving is wired to dialogNegativeListener; the positive callback does
                    // nothing.
                    UBDialogWarpper.commonDialog(mContext, "是否保存图片到本地？", new UBDialogHelper.OnDialogListener() {
                        @Override
                        public void dialogPositiveListener(DialogInterface dialog, int which) {
                        }

                        @Override
                        public void dialogNegativeListener(DialogInterface dialog, int which) {
                            saveImage(imgurl);
                        }
                    });
                }
            }
            // Returning false leaves the long press unconsumed, so the WebView's default
            // long-press handling still runs.
            return false;
        }
    }

    private void saveImage(final String imgurl){
        new Thread(){
            @Override
            public void run() {
                final OkHttpClient client = new OkHttpClient();
                final Request request = new Request.Builder().url(imgurl).build();
                // The same URL always maps to the same file name, so saving one image twice
                // targets one file.
                final File target = new File(FileUtils.CAMEAR_PATH + CipherUtils.md5(imgurl) + "."
                        + FileUtils.parseSuffix(imgurl));
                Call call = client.newCall(request);
                // enqueue runs the request on OkHttp's own threads, and its callbacks arrive off
                // the main thread, which is why the result is handed to mHandler instead of
                // touching the UI here.
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {

                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        FileUtils.writeFile(response.body().byteStream(), target);
                        mHandler.sendMessage(mHandler.obtainMessage(0, target));
                    }
                });
            }
        }.start();
    }

    private FinishedDrawListener drawListener;
    /**
     * Set to false by the first draw that finds a listener and never reset, so the callback fires
     * at most once per view; a listener set after that is never called.
     */
    private boolean DiawFirst = true;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(null != drawListener && DiawFirst){
            DiawFirst = false;
            // getUrl is read at draw time and can be null if no page has loaded yet.
            drawListener.onDrawFinished(this,this.getUrl());
        }
    }

    public void setOnFinishedDrawListener(FinishedDrawListener listener){
        this.drawListener = listener;
    }

    public interface FinishedDrawListener{
        void onDrawFinished(WebView webView, String url);
    }
}
