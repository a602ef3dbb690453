/*
 * Downloads a URL to a local file on a new thread started by the constructor and reports start,
 * progress, failure and success to an OnDownloadListener through a Handler. The worker thread
 * writes progress, totalSize, mFile and statusCode into fields and posts a message code, and
 * MyHandler reads those fields back when the message is handled. A file already at the target path
 * is deleted first. A partial file is deleted if the download fails with FileNotFoundException.
 */
package com.quavanex.utils;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

@SuppressLint("HandlerLeak")
public class DownloadFile {
	private static final int START = 1;
	private static final int PROGHREE = 2;
	private static final int FAILURE = 3;
	private static final int SUCCESS = 4;

	/**
	 * Percentage from 0 to 100, written by the worker thread and read when a progress message is
	 * handled.
	 */
	private int progress;
	/**
	 * Reported content length cast to int, which is -1 when the server gives no length.
	 */
	private int totalSize;
	private File mFile;
	/**
	 * 401 for a missing resource or a malformed URL, and 0 for any other I/O error.
	 */
	private int statusCode;
	private OnDownloadListener listener;

	public DownloadFile(final File file,final String fileUrl, OnDownloadListener listener) {

		this.listener = listener;
		Log.d("DownloadFile", fileUrl);
		new Thread(){
			public void run() {
				handler.sendEmptyMessage(START);
				if (file.exists()) {
					file.delete();
				}
				HttpURLConnection conn = null;
				OutputStream out = null;
				try {
					URL url = new URL(fileUrl);
					conn = (HttpURLConnection) url.openConnection();
					conn.setConnectTimeout(30000);
					conn.setReadTimeout(30000);
					InputStream input = conn.getInputStream();
					file.createNewFile();// 创建文件
					out = new FileOutputStream(file);// 写入文件
					// Only one progress message is queued, 500 ms after the file is opened; it is
					// removed after success, so a download that finishes sooner reports no
					// progress.
					handler.sendEmptyMessageDelayed(PROGHREE, 500);
					long downloadedSize = 0;
					// getContentLength is -1 when the length is unknown; progress then stays 0.
					long totalSize = conn.getContentLength();
					DownloadFile.this.totalSize = (int) totalSize;
					byte[] bt = new byte[1024*4];
					int len = 0;
					while ((len = input.read(bt)) != -1) {// 从服务器端读取文件
						out.write(bt, 0, len);
						downloadedSize = downloadedSize + len;
						// Example: 2048 of 8192 bytes gives 2048 * 100 / 8192 = 25.
						if (totalSize > 0)
							progress = (int) ((downloadedSize * 100f / totalSize));
					}
					mFile = file;
					DownloadFile.this.totalSize = (int) totalSize;
					handler.sendEmptyMessage(SUCCESS);
					handler.removeMessages(PROGHREE);
				}catch (final FileNotFoundException e) {// 连接出错时
					if(file.isFile()&&file.exists()){
						// 删除本地未下载完成的文件
						file.delete();
					}
					e.printStackTrace();
					// 回调操作返回值为statusCode=401
					statusCode = HttpURLConnection.HTTP_UNAUTHORIZED;
					handler.sendEmptyMessage(FAILURE);
				} catch (final MalformedURLException e) {
					e.printStackTrace();
					// 回调操作返回值为statusCode=401
					statusCode = HttpURLConnection.HTTP_UNAUTHORIZED;
					handler.sendEmptyMessage(FAILURE);
				}catch (final IOException e) {
					e.printStackTrace();
					statusCode = 0;
					handler.sendEmptyMessage(FAILURE);
				} finally {
					if(null != out){
						try {
							out.close();
						} catch (IOException e) {
							e.printStackTrace();
						}						
					}
					if(null != conn){
						conn.disconnect();
					}
				}
			}
		}.start();
	}

	/**
	 * Field initialisers run before the constructor body, so handler exists before the thread
	 * starts. The no-argument Handler constructor delivers messages on the constructing thread's
	 * Looper.
	 */
	MyHandler handler = new MyHandler(this);
	
	static class MyHandler extends Handler{
		
		/**
		 * Held weakly so that a queued message does not keep the DownloadFile reachable.
		 */
		WeakReference<DownloadFile> classes;

		MyHandler(DownloadFile classes){
			this.classes = new WeakReference<DownloadFile>(classes);
		}
		
		@Override
		public void handleMessage(Message msg) {
			// Each case reads the field values current at delivery time, not at the moment the
			// message was sent.
			switch (msg.what) {
			case START:
				classes.get().listener.onStart();
				break;
			case PROGHREE:
				classes.get().listener.onProgress(classes.get().totalSize, classes.get().progress);
				break;
			case FAILURE:
				classes.get().listener.onFailure(classes.get().statusCode);
				break;
			case SUCCESS:
				classes.get().listener.onSuccess(classes.get().mFile);
				break;
			default:
				break;
			}
		}
		
	}

	/**
	 * Callbacks run on the handler's thread; onProgress receives the content length and the
	 * percentage.
	 */
	public interface OnDownloadListener{
		void onSuccess(File file);
		void onFailure(int statusCode);
		void onProgress(int totalSize, int progress);
		void onStart();
	}

	
}
