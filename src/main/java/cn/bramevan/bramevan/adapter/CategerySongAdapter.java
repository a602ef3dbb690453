/*
 * Binds a list of Song items to rows of listitem_song_list_item, filling each row's icon, title,
 * description, source line and age badge. Rows are recycled through a ViewHolder kept in the row
 * tag, so each bind writes every field. notifyDataSetChanged(List) swaps in a new list later.
 */
package cn.bramevan.bramevan.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.bean.Song;
import cn.bramevan.bramevan.bean.User;
import cn.bramevan.bramevan.util.ImageHelper;
import cn.bramevan.bramevan.util.Utils;

import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class CategerySongAdapter extends BaseAdapter{
	private Context context;
	private List<Song> songs;

	public CategerySongAdapter(Context context, List<Song> songs) {
		super();
		this.context = context;
		this.songs = songs;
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
		// The row position doubles as the id, so ids do not stay with a song across a list swap.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.listitem_song_list_item, null);
			viewHolder.songIv = (RoundedImageView) convertView.findViewById(R.id.songIv);
			viewHolder.songNameTv = (TextView) convertView.findViewById(R.id.songNameTv);
			viewHolder.song_synopsis_tv = (TextView) convertView.findViewById(R.id.song_synopsis_tv);
			viewHolder.song_source_tv = (TextView) convertView.findViewById(R.id.song_source_tv);
			viewHolder.song_age_tv = (TextView) convertView.findViewById(R.id.song_age_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		Song categeryes = songs.get(position);
		ImageHelper.displayImage(viewHolder.songIv, categeryes.getIcon(), R.mipmap.pic_default_list_show);
		viewHolder.songNameTv.setText(categeryes.getTitle());  
		viewHolder.song_synopsis_tv.setText(categeryes.getDesc());
		// The source line needs both name and value, e.g. name A and value B show "A：B". Otherwise
		// it is cleared so a recycled row does not keep the previous song's text.
		if (!TextUtils.isEmpty(categeryes.getName()) && !TextUtils.isEmpty(categeryes.getValue())) {
			viewHolder.song_source_tv.setText(categeryes.getName()+"："+categeryes.getValue());
		} else {
			viewHolder.song_source_tv.setText("");
		}
		//根据年龄显示度
		if (categeryes.isRightAge(context)) {
			viewHolder.song_age_tv.setText("适合"+User.getBabyNick(context));
			viewHolder.song_age_tv.setBackgroundResource(R.drawable.border_rectangle_green);
		}else {
			viewHolder.song_age_tv.setText("适合"+Utils.getAge(categeryes.getStart())+"-"+Utils.getAge(categeryes.getEnd())+"岁");
			viewHolder.song_age_tv.setBackgroundResource(R.drawable.border_rectangle_gray);
		}
		return convertView;
	}
	
	class ViewHolder{
		RoundedImageView songIv;//资源图标
		TextView songNameTv,song_synopsis_tv,song_source_tv,song_age_tv;//名称,简介,来源,适合年龄
	}

	
	/**
	 * 更新歌曲列表
	 * @param songs
	 */
	public void notifyDataSetChanged(List<Song> songs) {
		// Replaces the backing list reference and redraws, so getCount and getView read the new
		// list from then on.
		this.songs=songs;
		notifyDataSetChanged();
	}
}
