/*
 * Keeps the song collection in music_collection_table, keyed by music_id and shared across users
 * because the table has no user column. Every statement goes through the static helpers inherited
 * from Dao. Inserts flatten a song's first attribute into the properties and category columns, and
 * reads rebuild AudioModel rows through Dao.readSong.
 */
package cn.bramevan.bramevan.dao;

import cn.bramevan.bramevan.network.response.dto.AudioModel;
import cn.bramevan.bramevan.util.Utils;

import com.quavanex.utils.StringUtils;

import java.util.List;

/**
 * 
 * @Description: 收藏产品数据库操作对象
 * @线程安全: 否
 * @注意事项: 无
 */
public class MusicCollectionDao extends Dao {
	/**
	 * 添加收藏
	 * @param song
	 */
	public void insert(AudioModel song){
		// Stored as 0 or 1 from the boolean isDown flag.
		int isDown = 0;
		if(song.isDown()){
			isDown = 1;
		}
		String properties = null;
		String category = null;
		// Only the first attribute is kept; when Utils.isListNull reports no list, both columns
		// stay NULL.
		if (!Utils.isListNull(song.getAttribute())) {
			properties = song.getAttribute().get(0).getName();
			category = song.getAttribute().get(0).getValue();
		}
		// isfav and payflag are left to their column defaults of 1.
		Dao.execSQL("INSERT INTO music_collection_table(music_id,title,desc,duration,url,image,properties,category,share_url,isdown) values (?,?,?,?,?,?,?,?,?,?)",
				new Object[] { song.getId(), song.getTitle(), song.getDesc(), song.getDuration(), song.getUrl(), song.getImgUrl(), properties, category, song.getShareUrl(), isDown});
	}
	
	public boolean IsFavorite(int id){
		// SELECT * puts _id in column 0. Example: a stored row with _id 4 gives count 4, which is
		// greater than 0, so the result is true; with no row the count is 0 and the result is
		// false.
		return Dao.isExist("SELECT * FROM music_collection_table WHERE music_id=?", new String[] { String.valueOf(id) });
	}
	
	/**
	 * 删除收藏音频
	 * @param songId
	 */
	public void delete(int songId){
		// Removes every row with this music_id, duplicates included.
		Dao.execSQL("DELETE FROM music_collection_table WHERE music_id = ?", new Object[] { songId });
	}
	
	public void deleteSongs(int[] ids) {
		// Bound parameters cannot expand to a list, so the string that array2str builds from the
		// ids is concatenated into the statement as the IN list.
		String songIds = StringUtils.array2str(ids, ",");
		Dao.execSQL("DELETE FROM music_collection_table WHERE music_id in ("+songIds+")");
	}
	
	/**
	 * 删除所有收藏记录
	 */
	public void deleteAll(){
		Dao.execSQL("DELETE FROM music_collection_table");
	}
	
	/**
	 * 获取收藏列表
	 * @return
	 */
	public List<AudioModel> getSongs(){
		// Dao.readSong reads columns that only the history table has: the query names them empty
		// here, or no row could be read.
		return Dao.querySongs("SELECT *, NULL AS url_small, NULL AS url_middle, NULL AS url_large, NULL AS bgUrl,"
				+ " NULL AS klyricUrl, NULL AS isCharge, NULL AS buyStatus, NULL AS albumId FROM music_collection_table",null);
	}
	
	/**
	 * 获取收藏的数量
	 * @return
	 */
	public int getCount(){
		// Counts _id, so each stored row counts once, duplicates of a music_id included.
		return Dao.count("select count(_id) FROM music_collection_table",null);
	}
	
}
