/*
 * Downloads one URL to disk while reporting byte progress. downloadAndSaveFile builds a client
 * whose network interceptor swaps each response body for a ProgressResponseBody, then enqueues the
 * request with the caller's Callback. Nothing is written until that callback hands the response
 * and a path to saveDownloadFile. Reading the body there pulls bytes through the counting source,
 * so the listener fires on the writing thread once per read, with a running total.
 */
package cn.bramevan.bramevan.network.uploadl;

import android.content.Context;

import cn.bramevan.bramevan.network.HttpEngine;
import cn.bramevan.bramevan.network.listener.ProgressListener;
import cn.bramevan.bramevan.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * 带进度的文件下载（K歌伴奏、歌词）。下载在 OkHttp 线程进行，callback 的 onResponse 里调用
 * saveDownloadFile 写文件，写的过程中 listener 收到进度。
 */
public class OKHttpUtils {

    public static void downloadAndSaveFile(Context context, String url, String path,
                                           final ProgressListener listener, Callback callback) {
        // Creates absent parent directories before the request, so the later write has a folder; a
        // bare file name has no parent and skips this.
        File parent = new File(path).getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // A fresh client per call; connect uses the normal timeout and reads use the longer
        // download timeout, so a slow body stream is not cut off at the normal limit.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(HttpEngine.MAX_NORMAL_REQUEST_TIMEOUT, TimeUnit.MILLISECONDS)
                .readTimeout(HttpEngine.MAX_DOWNLOAD_REQUEST_TIMEOUT, TimeUnit.MILLISECONDS)
                .addNetworkInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        // The wrapped body is what reaches the Callback's response; the listener
                        // captured here may be null, which ProgressResponseBody tolerates.
                        Response response = chain.proceed(chain.request());
                        return response.newBuilder()
                                .body(new ProgressResponseBody(response.body(), listener))
                                .build();
                    }
                })
                .build();
        // Tagged with the context; enqueue returns at once and the Callback later runs on an
        // OkHttp worker thread, not the UI thread.
        Request request = new Request.Builder().url(url).tag(context).build();
        client.newCall(request).enqueue(callback);
    }

    /**
     * Writes the whole body to path, replacing any earlier file.
     */
    public static void saveDownloadFile(Response response, String path) throws IOException {
        // byteStream draws from ProgressResponseBody.source, so all progress callbacks happen
        // inside this call.
        FileUtils.writeFile(response.body().byteStream(), new File(path));
    }

    /**
     * Delegates type and length to the wrapped body and changes only how bytes are read.
     */
    private static class ProgressResponseBody extends ResponseBody {
        private final ResponseBody responseBody;
        private final ProgressListener listener;
        private BufferedSource bufferedSource;

        ProgressResponseBody(ResponseBody responseBody, ProgressListener listener) {
            this.responseBody = responseBody;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return responseBody.contentType();
        }

        @Override
        public long contentLength() {
            return responseBody.contentLength();
        }

        @Override
        public BufferedSource source() {
            // Built once and reused, so every reader shares one running total; wrapping again
            // would restart the count at zero.
            if (bufferedSource == null) {
                bufferedSource = Okio.buffer(progressSource(responseBody.source()));
            }
            return bufferedSource;
        }

        private Source progressSource(Source source) {
            return new ForwardingSource(source) {
                // Running total kept per counting source, across all its reads.
                long totalBytesRead = 0L;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long bytesRead = super.read(sink, byteCount);
                    // End of stream returns -1, which adds nothing and reports done. Example:
                    // reads of 8192, 8192, 100, then -1 report 8192, 16384, 16484, then 16484 with
                    // done. The length argument is -1 when the server sends none.
                    totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                    if (listener != null) {
                        listener.onProgress(totalBytesRead, responseBody.contentLength(), bytesRead == -1);
                    }
                    return bytesRead;
                }
            };
        }
    }
}
