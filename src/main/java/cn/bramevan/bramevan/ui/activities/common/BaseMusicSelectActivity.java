/*
 * Provides a multi-select song list screen whose subclasses supply the title, selection type and
 * bottom-button text and icon, and receive submit and selection-change callbacks. It loads
 * activity_base_music_select and builds a MusicSelectAdapter over SelectorList's songs. Row
 * clicks, checkbox clicks and the select-all toggle all follow the same order: update the adapter,
 * then call updateBottomButtons, then call onSelectClick with the current selection. The
 * select-all label stores its mode as an Integer tag, which onClick reads to choose between
 * selectAll and clearSelectAll.
 */
package cn.bramevan.bramevan.ui.activities.common;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.adapter.BaseSelectAdapter;
import cn.bramevan.bramevan.adapter.MusicSelectAdapter;
import cn.bramevan.bramevan.mediapalyer.player.interfaces.IMediaOpertion;
import cn.bramevan.bramevan.mediapalyer.playlist.AbstractPlayList;
import cn.bramevan.bramevan.mediapalyer.playlist.PersistentPlayListWrapper;
import cn.bramevan.bramevan.network.response.dto.AudioModel;
import cn.bramevan.bramevan.transaction.SelectorList;
import cn.bramevan.bramevan.ui.view.CustomTextView;
import cn.bramevan.bramevan.ui.view.ImageTextView;
import cn.bramevan.bramevan.util.Utils;

import java.util.List;

/**
 * 歌单选择基类
 */
public abstract class BaseMusicSelectActivity extends BaseActivity
		implements View.OnClickListener, AdapterView.OnItemClickListener, BaseSelectAdapter.Callback<AudioModel> {
	/**
	 * Values for selectTv's tag: 1 means a tap selects everything, 2 means a tap clears the
	 * selection.
	 */
	private static final int SELECT_ALL_SONGS = 1;// 全选
	private static final int CLEAR_ALL_SONGS = 2;// 清空全选
	private CustomTextView searchCancelTv, selectTv;
	private MusicSelectAdapter adapter;// 歌单Adapter
	private LinearLayout notDownLayout, bottomLayout;
	private TextView notDownNumTv;
	private ImageTextView bottomRightBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView looks up views; initBottomView needs selectTv
		// from initView, and setTitle needs classTitleTv from this layout.
		setContentView(R.layout.activity_base_music_select);

		initView();
		setTitle(title());
		initBottomView();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// adapter is created in onCreate, so this holds only if onCreate completed.
		adapter.clearSelectAll();//清除选中状态
	}
	
	private void initView() {
		searchCancelTv = (CustomTextView) findViewById(R.id.searchCancelTv);
		searchCancelTv.setVisibility(View.VISIBLE);
		searchCancelTv.setText("完成");
		searchCancelTv.setOnClickListener(this);
		
		// The layout's back-text view is reused here as the select-all toggle, not as a back
		// button.
		selectTv = (CustomTextView) findViewById(R.id.backTv);
		selectTv.setVisibility(View.VISIBLE);
		selectTv.setOnClickListener(this);
		notDownLayout = (LinearLayout) findViewById(R.id.close_layout);
		notDownNumTv = (TextView) findViewById(R.id.close_tv);
		ListView musicLv = (ListView) findViewById(R.id.musicList);
		// title, selectType, rightText and rightImg are called during this onCreate, before any
		// subclass code after its super.onCreate call has run.
		if (adapter == null) {
			adapter = new MusicSelectAdapter(this, SelectorList.getInstance().getSongs(), selectType(), this);
			musicLv.setAdapter(adapter);
		}
		musicLv.setOnItemClickListener(this);
	}

	private void initBottomView() {
		bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
		bottomLayout.setVisibility(View.VISIBLE);
		selectTv.setText("全选");
		selectTv.setTag(SELECT_ALL_SONGS);
		bottomRightBtn = (ImageTextView) findViewById(R.id.rightBtn);
		bottomRightBtn.setTextColor(getResources().getColor(R.color.color_9a9a9a));
		bottomRightBtn.setDrawableTop(rightImg());
		bottomRightBtn.setText(rightText());
		bottomRightBtn.setOnClickListener(this);
		// Starts grey and disabled because nothing is selected yet, matching the none-selected
		// branch of updateBottomButtons.
		bottomRightBtn.setEnabled(false);
	}
	
	/**
	 * 更新底部按钮
	 */
	protected void updateBottomButtons() {
		List<BaseSelectAdapter.SelectableObject<AudioModel>> selectedSongs = adapter.getSelectedSelectableAudios();
		// There are three states: all selected, none selected and some selected. An empty selection
		// takes the none-selected branch with the button disabled, even when the list is empty.
		// The button icon changes only for the "离线" and "删除" texts; any other text
		// keeps the icon from rightImg.
		if (selectedSongs.size() != 0 && selectedSongs.size() == adapter.getCount()) {
			// Example: all 5 of 5 selected sets the tag to clear-all, labels the toggle "取消" and
			// shows the button as rightText plus "(5)".
			selectTv.setTag(CLEAR_ALL_SONGS);
			selectTv.setText("取消");
			bottomRightBtn.setText(rightText() + "(" + selectedSongs.size() + ")");
			if (rightText().equals("离线")) {
				bottomRightBtn.setDrawableTop(R.drawable.selector_bottom_download);
			}else if (rightText().equals("删除")) {
				bottomRightBtn.setDrawableTop(R.drawable.selector_ic_delete_not_available);
			}
			bottomRightBtn.setTextColor(Utils.ColorState(this, R.color.color_4a4a4a, R.color.color_656363));
			bottomRightBtn.setEnabled(true);
		} else if (selectedSongs.size() == 0) {
			selectTv.setTag(SELECT_ALL_SONGS);
			selectTv.setText("全选");
			bottomRightBtn.setText(rightText());
			if (rightText().equals("离线")) {
				bottomRightBtn.setDrawableTop(R.drawable.ic_list_download_normal_disable);
			}else if (rightText().equals("删除")) {
				bottomRightBtn.setDrawableTop(R.drawable.btn_list_delete_disable);
			}
			bottomRightBtn.setTextColor(getResources().getColor(R.color.color_9a9a9a));
			bottomRightBtn.setEnabled(false);
		} else {
			selectTv.setText("全选");
			selectTv.setTag(SELECT_ALL_SONGS);
			// Example: 2 of 5 selected shows rightText plus "(2)" while the toggle still offers
			// select-all.
			bottomRightBtn.setText(rightText() + "(" + selectedSongs.size() + ")");
			if (rightText().equals("离线")) {
				bottomRightBtn.setDrawableTop(R.drawable.selector_mulit_ic_download_available);
			}else if (rightText().equals("删除")) {
				bottomRightBtn.setDrawableTop(R.drawable.selector_ic_delete_not_available);
			}
			bottomRightBtn.setTextColor(Utils.ColorState(this, R.color.color_4a4a4a, R.color.color_656363));
			bottomRightBtn.setEnabled(true);
		}
	}
	
	/**
	 * 更新列表信息
	 */
	protected void updateListView() {
		List<BaseSelectAdapter.SelectableObject<AudioModel>> selectedSongs = adapter.getSelectedSelectableAudios();
		// Removing every row would leave nothing to edit, so the screen finishes, first stopping
		// playback when the play source is DOWNLOAD. Example: 3 of 3 selected finishes; 1 of 3
		// leaves 2 rows with the selection cleared and the buttons reset.
		if (adapter.getCount() == selectedSongs.size()) {
			adapter.removeAll(selectedSongs);
			selectedSongs.clear();
			if (PersistentPlayListWrapper.getInstance().getPlaySource() == AbstractPlayList.UBPlaySource.DOWNLOAD) {
				IMediaOpertion.operation.stop();
			}
			finish();
		} else {
			adapter.removeAll(selectedSongs);
			adapter.clearSelectAll();
			updateBottomButtons();
		}
	}
	
	/**
	 * 没有下载完的歌曲
	 */
	protected LinearLayout notDownLayout() {
		return notDownLayout;
	}
	
	/**
	 * 没有下载完的歌曲
	 */
	protected TextView notDownNumTv() {
		return notDownNumTv;
	}
	
	/**
	 * 标题
	 */
	public abstract String title();
	
	/**
	 * 选择方式
	 */
	public abstract SelectorList.SelectorType selectType();
	
	/**
	 * 底部按钮文字
	 */
	public abstract String rightText();
	
	/**
	 * 底部按钮图标
	 */
	public abstract int rightImg();
	
	/**
	 * 点击提交
	 * @param songs
	 */
	public abstract void onSubmitClic(List<AudioModel> songs);

	/**
	 * 选中歌曲
	 * @param selected
	 */
	public abstract void onSelectClick(List<BaseSelectAdapter.SelectableObject<AudioModel>> selected);
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rightBtn://提交事件
			onSubmitClic(adapter.getSelectedAudios());
			break;
		case R.id.searchCancelTv://关闭事件
			finish();
			break;
		case R.id.backTv://全选
			// The Integer tag is unboxed here; initBottomView sets it before any click can reach
			// this code.
			if (SELECT_ALL_SONGS == (int)selectTv.getTag()) {
				adapter.selectAll();
			} else {
				adapter.clearSelectAll();
			}
			updateBottomButtons();
			onSelectClick(adapter.getSelectedSelectableAudios());
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter updates first so that updateBottomButtons and onSelectClick see the new
		// selection.
		adapter.select(position);
		updateBottomButtons();
		onSelectClick(adapter.getSelectedSelectableAudios());
	}

	@Override
	public void checkBoxClick(View view, BaseSelectAdapter.SelectableObject<AudioModel> object) {
		adapter.select(object);
		updateBottomButtons();
		onSelectClick(adapter.getSelectedSelectableAudios());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back finishes directly without hiding the keyboard the way onBackButtonPressed does,
			// and the key event is still passed to super.
			finish();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

}
