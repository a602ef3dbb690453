/*
 * Common parent for the app's activities. On create it registers each instance with ActivityStack;
 * on stop it passes the instance to ActivityStack.finishActivity and cancels the two request
 * handles subclasses may assign. The title, now-playing, search and back helpers look up views by
 * id, so subclasses call them after setContentView. Banner taps are dispatched by target type to a
 * web page, an album or direct playback, and requestAudio fills in the song that the playback
 * branch needs.
 */
package cn.bramevan.bramevan.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.bean.Album;
import cn.bramevan.bramevan.bean.Banner;
import cn.bramevan.bramevan.bean.Song;
import cn.bramevan.bramevan.network.HttpRequest;
import cn.bramevan.bramevan.transaction.Playlist;
import cn.bramevan.bramevan.ui.view.dialog.Loading;
import cn.bramevan.bramevan.ui.view.dialog.NetworkDialog;
import cn.bramevan.bramevan.util.Statistics;
import cn.bramevan.bramevan.util.Utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.quavanex.utils.ActivityStack;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BaseActivity extends Activity {

	/**
	 * Set to this activity in onCreate, so anonymous listeners can reach the activity, where this
	 * would mean the listener.
	 */
	protected Context context;
	private Loading loading;

	/**
	 * Handles that subclasses store for their HTTP calls; onStop cancels both.
	 */
	protected RequestHandle request1;
	protected RequestHandle request2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityStack.getInstance().addActivity(this);
		context = BaseActivity.this;
	}
	

	@Override
	protected void onStop() {
		super.onStop();
		ActivityStack.getInstance().finishActivity(this);
		cancelRequest(request1);
		cancelRequest(request2);
		Runtime.getRuntime().gc();
	}

	/**
	 * Skips null, finished or already cancelled handles; passing false asks that a request already
	 * running is not interrupted.
	 */
	protected void cancelRequest(RequestHandle request) {
		if (request != null && !request.isFinished()
				&& !request.isCancelled()) {
			request.cancel(false);
		}
	}

	public void hideKeyboard() {
		Object service = getSystemService(INPUT_METHOD_SERVICE);
		if (null != service) {
			// Needs a focused view for its window token; with nothing focused, the keyboard is not
			// hidden.
			View v = getCurrentFocus();
			if (v != null) {
				((InputMethodManager) service)
						.hideSoftInputFromWindow(
								v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	/**
	 * Overloads rather than overrides Activity.setTitle(CharSequence), so a String argument
	 * selects this version. Layouts without titleTv are left untouched.
	 */
	public void setTitle(String title) {
		View tmp = findViewById(R.id.titleTv);
		if (tmp != null) {
			tmp.setVisibility(View.VISIBLE);
			((TextView) tmp).setText(title);
		}
	}
	
	public void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}
	
	public void cancelToast() {}

	public void showLoading() {
		// Created lazily; hideLoading drops the instance, so each show after a hide builds a new
		// dialog.
		if (null == loading) {
			loading = Loading
					.createLoadingDialog(BaseActivity.this);
		}
		loading.show();
	}

	public void hideLoading() {
		if (loading != null) {
			loading.dismiss();
			loading = null;
		}
	}
	
	@Override
	public void onBackPressed() {
		cancelToast();
		super.onBackPressed();
	}
	
	public void showNetworkDialog(){
		if (!Utils.isNetworkAvailable(this)) {
			final NetworkDialog dialog = new NetworkDialog(this,
					R.style.dialogStyle);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			// One-shot timer: after 3000 ms the task dismisses the dialog and cancels the timer so
			// its thread ends.
			final Timer timer = new Timer();
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					dialog.dismiss();
					timer.cancel();
				}
			};
			timer.schedule(task, 3000);
		}
	}
	
	/**
	 * 正在玩
	 */
	public void showNowplaying(){
		ImageView byMusic = (ImageView) findViewById(R.id.nowplayingIv);
		byMusic.setVisibility(View.VISIBLE);
		// The icon's background must be an AnimationDrawable; setOneShot(false) makes it loop.
		final AnimationDrawable anim = (AnimationDrawable) byMusic
				.getBackground();
		anim.setOneShot(false);

		final String dateSource = Playlist.getInstance().dataSource;
		// A non-blank dataSource means something is loaded. The animation runs only while isPlayer
		// is set, and a tap opens the scene player for sources starting with theme, otherwise the
		// category player.
		if (null != dateSource && dateSource.trim().length() != 0) {
			if (Playlist.getInstance().isPlayer) {
				anim.start();
			} else {
				anim.stop();
			}
			byMusic.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					if (dateSource.startsWith("theme")) {
						Bundle bundle = new Bundle();
						bundle.putString("activity", "BaseActivity");
						showActivity(
								BaseActivity.this,
								SceneMusicPlayerActivity.class,
								bundle);
					} else {
						showActivity(
								BaseActivity.this,
								CategoryMusicPlayerActivity.class);
					}
				}
			});

		} else {
			// When nothing is loaded, the animation is stopped and a tap opens NotPlayerActivity.
			anim.stop();
			byMusic.setVisibility(View.VISIBLE);
			byMusic.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					showActivity(BaseActivity.this,
							NotPlayerActivity.class);
				}
			});
		}
	}
	
	public void showSearch(){
		ImageView searchIv = (ImageView) findViewById(R.id.searchIv);
		searchIv.setVisibility(View.VISIBLE);
		searchIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				showActivity(BaseActivity.this,
						SearchActivity.class);
			}
		});
	}
	
	public void showBack(){
		ImageView backIv = (ImageView) findViewById(R.id.backIv);
		backIv.setVisibility(View.VISIBLE);
		backIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				 // Routed through onBackButtonPressed so subclasses can change what the header
				 // back icon does.
				 onBackButtonPressed();
			}
		});
	}
	
	protected void onBackButtonPressed()
	{
		finish();
	}
	
	public void onBannerClicked(Banner banner) {
		// Banners with no target type are ignored entirely, and no statistics event is sent.
		if (banner != null && null != banner.getTarget_type()) {
			// 统计点击数
			HashMap<String, String> attrs = new HashMap<String, String>();
			attrs.put("位置", "分类点播");
			attrs.put("图片", banner.getImage());
			if (null != banner.getTitle())
				attrs.put("标题", banner.getTitle());
			Statistics.event(this, "banner_click", attrs);

			// Types 2 and 3 open WebActivity with the whole banner, 0 builds an Album from target,
			// title and image, and 1 plays the attached audio; other types only record the click.
			if (banner.getTarget_type().equals("3")
					|| banner.getTarget_type().equals("2")) { // 跳转到另一个页面
				Intent intent = new Intent(this, WebActivity.class);
				intent.putExtra("bean", banner);
				startActivity(intent);
			} else if (banner.getTarget_type().equals("0")) { // 跳转到专辑
				Album album = new Album();
				album.setId(banner.getTarget());
				album.setTitle(banner.getTitle());
				album.setImage(banner.getImage());
				Intent intent = new Intent(this, SongInAlbumsActivity.class);
				intent.putExtra("album", album);
				startActivity(intent);
			} else if (banner.getTarget_type().equals("1")
					&& null != banner.getAudio() && !"".equals(banner.getAudio())) { // 直接播放音频
				Song song = banner.getAudio();
				Playlist playlist = Playlist.getInstance();
				String dataSource = "audio:" + banner.getTarget();
				// The playlist is replaced only for a new source. A banner with target 42 yields
				// audio:42, and a second tap on it keeps the current list and index.
				if (playlist.dataSource == null
						|| !playlist.dataSource.equalsIgnoreCase(dataSource)) {
					List<Song> songs = new ArrayList<Song>();
					songs.add(song);
					playlist.setData(songs);
					playlist.dataSource = dataSource;
					playlist.setIndex(0);
				}
				Class<CategoryMusicPlayerActivity> c = CategoryMusicPlayerActivity.class;
				Bundle bundle = new Bundle();
				showActivity(this, c, bundle);
			}
		}
	}
	
	public void requestAudio(final Banner banner){
		// Sets the banner's audio when the response arrives. The type 1 branch of onBannerClicked
		// does nothing until this is set, and failures are ignored.
		HttpRequest.get(this, "/audios/" + banner.getTarget(),
				new TextHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						Song song = JSON.parseObject(responseString.trim(), Song.class,
								JSON.DEFAULT_PARSER_FEATURE, new Feature[0]);
						banner.setAudio(song);
					}
				});
	}
	
	public void showActivity(Context context, Class activityClass) {
		Intent intent = new Intent();
		intent.setClass(context, activityClass);
		context.startActivity(intent);
	}
	
	/**
	 * The bundle's extras are copied into the intent, and the activity is started from the given
	 * context.
	 */
	public void showActivity(Context context, Class activityClass, Bundle bundle) {
		Intent intent = new Intent();
		intent.putExtras(bundle);
		intent.setClass(context, activityClass);
		context.startActivity(intent);
	}
}
