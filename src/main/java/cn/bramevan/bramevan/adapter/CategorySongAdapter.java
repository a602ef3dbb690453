/*
 * Fills one reusable row per AudioModel in the list. getView inflates a row only when none is
 * recycled and keeps the row's child views in a ViewHolder stored as its tag. Every call then
 * rewrites the row from the audio at that position: image, title, description, source label, age
 * tag and action views. The baby's nickname is read once, in the constructor, and reused for every
 * row. notifyDataSetChanged(List) swaps the backing list and redraws.
 */
package cn.bramevan.bramevan.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.network.response.dto.AudioModel;
import cn.bramevan.bramevan.network.response.dto.manger.AudioModelManger;
import cn.bramevan.bramevan.ui.view.ImageTextView;
import cn.bramevan.bramevan.util.ImageHelper;
import cn.bramevan.bramevan.util.Utils;
import cn.bramevan.bramevan.util.cache.UserManager;

import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

/**
 * List adapter for audios; each row shows icon, title, description, source and a suitable-age tag,
 * and its action bar (favourite, download, share) opens from the row's "more" toggle. It is the
 * AudioModel form of the older CategerySongAdapter.
 */
public class CategorySongAdapter extends BaseAdapter{
	private Context context;
	private List<AudioModel> songs;
	private String babyNick;

	public CategorySongAdapter(Context context, List<AudioModel> songs) {
		super();
		this.context = context;
		this.songs = songs;
		// findPrimaryBaby must return a baby at construction; a nickname changed later shows only
		// in a new adapter.
		babyNick = UserManager.getInstance().findPrimaryBaby().getNickname();
	}

	@Override
	public int getCount() {
		return songs.size();
	}

	@Override
	public Object getItem(int position) {
		return songs.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is the id; the callers index their own list with it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A recycled row already carries its holder as its tag, so the child views are looked up
		// only once per inflated row.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.listitem_song_list_item, null);
			viewHolder.songIv = (RoundedImageView) convertView.findViewById(R.id.songIv);
			viewHolder.songIv.setVisibility(View.VISIBLE);
			viewHolder.songNameTv = (TextView) convertView.findViewById(R.id.songNameTv);
			viewHolder.song_synopsis_tv = (TextView) convertView.findViewById(R.id.song_synopsis_tv);
			viewHolder.song_source_tv = (TextView) convertView.findViewById(R.id.song_source_tv);
			viewHolder.song_age_tv = (TextView) convertView.findViewById(R.id.song_age_tv);
			viewHolder.favItv = (ImageTextView) convertView.findViewById(R.id.favItv);
			viewHolder.downItv = (ImageTextView) convertView.findViewById(R.id.downloadItv);
			viewHolder.shareItv = (ImageTextView) convertView.findViewById(R.id.shareItv);
			viewHolder.microPhone = (LinearLayout) convertView.findViewById(R.id.microPhone);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		AudioModel song = songs.get(position);
		ImageHelper.displayImage(viewHolder.songIv, song.getImgUrl(), R.mipmap.pic_default_list_show);
		viewHolder.song_synopsis_tv.setText(song.getDesc());
		viewHolder.songNameTv.setText(song.getTitle());
		// The source label shows the first attribute when both its name and value are non-empty.
		List<AudioModel.Attribute> attributes = song.getAttribute();
		// Each branch sets the text, so a recycled row never keeps the label of the audio it
		// showed before; for example, name "A" and value "B" show "A：B".
		if (!Utils.isListNull(attributes) && !TextUtils.isEmpty(attributes.get(0).getName()) && !TextUtils.isEmpty(attributes.get(0).getValue())) {
			viewHolder.song_source_tv.setText(attributes.get(0).getName()+"："+attributes.get(0).getValue());
		} else {
			viewHolder.song_source_tv.setText("");
		}
		//根据年龄显示度
		if (AudioModelManger.getIsRightAge(song)) {
			// When AudioModelManger.getIsRightAge accepts the audio, the tag names the cached
			// nickname on a green border.
			viewHolder.song_age_tv.setText("适合"+babyNick);
			viewHolder.song_age_tv.setBackgroundResource(R.drawable.border_rectangle_green);
		}else {
			// Otherwise the tag shows the audio's age range, each end passed through Utils.getAge,
			// on a grey border.
			viewHolder.song_age_tv.setText("适合"+Utils.getAge(song.getAgeStart())+"-"+Utils.getAge(song.getAgeEnd())+"岁");
			viewHolder.song_age_tv.setBackgroundResource(R.drawable.border_rectangle_gray);
		}
		// The helper gets the microphone view too, but the hide on the next line runs after it, so
		// the microphone is always hidden here.
		Utils.setListViewItemChildView(context, song, viewHolder.favItv, viewHolder.downItv, viewHolder.shareItv, viewHolder.microPhone);
		// These lists offer no karaoke action.
		viewHolder.microPhone.setVisibility(View.GONE);
		return convertView;
	}
	
	class ViewHolder{
		RoundedImageView songIv;//资源图标
		TextView songNameTv,song_synopsis_tv,song_source_tv,song_age_tv;//名称,简介,来源,适合年龄
		ImageTextView favItv, downItv, shareItv;//收藏,离线,分享
		LinearLayout microPhone;
	}

	
	/**
	 * 更新歌曲列表
	 * @param songs
	 */
	public void notifyDataSetChanged(List<AudioModel> songs) {
		// The given list is used as is, so later getView positions index into it.
		this.songs=songs;
		notifyDataSetChanged();
	}
}
