/*
 * Keeps a per-user play history in music_history_table, capped at 30 rows per user and ordered by
 * created_at. Most statements are scoped by the current user's id from UserManager, while rows
 * under user_id -1 have their own count, move and delete methods. Because of the unique (user_id,
 * music_id) index, insert only refreshes the time of a song already present. checkColumnExist is a
 * schema probe that DatabaseHelper.onCreate calls while it builds the table.
 */
package cn.bramevan.bramevan.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.bramevan.bramevan.network.response.dto.AudioModel;
import cn.bramevan.bramevan.util.Trace;
import cn.bramevan.bramevan.util.Utils;
import cn.bramevan.bramevan.util.cache.UserManager;

import com.quavanex.utils.StringUtils;

import java.util.List;

/**
 * 
 * @Description: 历史记录数据库操作对象
 * @线程安全: 否
 * @注意事项: 无
 */
public class MusicHistoryDao extends Dao {
	
	/**
	 * 添加播放记录，已存在时只更新播放时间
	 */
	public void insert(AudioModel song) {
		// SELECT * makes isExist test the _id in column 0, which is positive for any stored row.
		// Prefixing with "" binds the user id as a string.
		boolean exists = isExist("SELECT * FROM music_history_table WHERE music_id=? and user_id=?", new String[] { String.valueOf(song.getId()),"" +UserManager.getInstance().getUserInfo().getId()});
		//达到30条数据时先删除最早的一条数据
		if(getCount()>=30 && !exists){
			// readSong sets the model id from music_id, so the delete below removes that song for
			// the current user.
			List<AudioModel> list = querySongs("SELECT * FROM music_history_table WHERE user_id = ?  ORDER BY created_at asc  limit 1",new String[] { "" +UserManager.getInstance().getUserInfo().getId() });
			if(list!=null && list.size()>=1){
				delete(list.get(0).getId());
			}
		}
		int isDown = 0;
		if(song.isDown()){
			isDown = 1;
		}
		int isFavorite = 0;
		if(song.isFavorite()){
			isFavorite = 1;
		}
		
		int isXimalaya = 0;
		// Audio type 11 is stored as 1 in the isXimalaya column, and any other type as 0.
		if(song.getAudioType() == 11){
			isXimalaya = 1;
		}
		
		if (exists) {
			// Only the timestamp changes: title, urls and flags keep their values from the first
			// insert, and the row moves to the top of getSongs.
			Dao.execSQL("UPDATE music_history_table SET created_at = datetime('now','localtime') WHERE music_id = ? and user_id = ?", new Object[] { song.getId(),"" +UserManager.getInstance().getUserInfo().getId()});
			Trace.d("MusicHistoryDao", "----------if-------execSQL");
		} else {
			String properties = null;
			String category = null;
			if (!Utils.isListNull(song.getAttribute())) {
				properties = song.getAttribute().get(0).getName();
				category = song.getAttribute().get(0).getValue();
			}
			
			Dao.execSQL("INSERT INTO music_history_table(user_id,music_id,title,desc,duration,url,url_small,url_middle,url_large,image,properties,category,share_url,isXimalaya,isdown,isfav,bgUrl,klyricUrl,isCharge,buyStatus,albumId) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ",
					new Object[] { UserManager.getInstance().getUserInfo().getId(),song.getId(), song.getTitle(), song.getDesc(), song.getDuration(), song.getUrl(),song.getUrl_small(),song.getUrl_middle(),song.getUrl_large(), song.getImgUrl(), properties, category, song.getShareUrl(), isXimalaya,isDown,isFavorite,song.getBgUrl(),song.getKlyricUrl(),song.getIsCharge(),song.getBuyStatus(),song.getAlbumId()});
			Trace.d("MusicHistoryDao", "----------else-------execSQL");
		}
	}
	
	/**
	 * Matches music_id together with the current user's id, so other users' rows for the same song
	 * are kept.
	 */
	public void delete(long songId){
		Dao.execSQL("DELETE FROM music_history_table WHERE music_id = ? AND user_id = ?", new Object[] { songId, "" + UserManager.getInstance().getUserInfo().getId() });
	}
	
	public void deleteSongs(int[] ids) {
		String songIds = StringUtils.array2str(ids, ",");
		Trace.i("MusicHistoryDao", "DELETE FROM music_history_table WHERE music_id in ("+songIds+") AND user_id = ?");
		Dao.execSQL("DELETE FROM music_history_table WHERE music_id in ("+songIds+") AND user_id = ?", new Object[] { "" + UserManager.getInstance().getUserInfo().getId() });
	}
	
	public List<AudioModel> getSongs(){
		// Newest first, since insert refreshes created_at when a song is replayed.
		return Dao.querySongs("SELECT * FROM music_history_table WHERE user_id = ?  ORDER BY created_at DESC ",new String[] { "" +UserManager.getInstance().getUserInfo().getId() });
	}
	
	/**
	 * 将未登录之前产生的播放记录同步到当前登录用户
	 */
	public void updateNoUserSongsToCurrentUser(){
		// Rows saved while logged out carry user_id -1. If the user already has one of those
		// music_ids, the user's existing row is replaced by the logged-out one.
		Dao.execSQL("UPDATE OR REPLACE music_history_table set user_id = ? WHERE user_id=-1 ",new String[] { "" + UserManager.getInstance().getUserInfo().getId() });
	}
	
	public int getCount(){
		// Scoped to the current user; this is the number the 30-row cap in insert measures.
		return Dao.count("select count(_id) FROM music_history_table where user_id = ? ",new String[] { "" +UserManager.getInstance().getUserInfo().getId() });
	}
	
	public int getNotLoginedCount(){
		return Dao.count("select count(_id) FROM music_history_table where user_id=-1 ",null);
	}
	
	/**
	 * 删除未登录状态下的播放记录
	 */
	public void deleteNotLogined(){
		Dao.execSQL("DELETE FROM music_history_table WHERE user_id = -1", null);
	}

	
    /*
    *   检查某表列是否存在

 
    * @param db

    * @param tableName 表名

    * @param columnName 列名

     */

    public static boolean checkColumnExist(SQLiteDatabase db, String tableName

                    , String columnName) {

            boolean result = false ;

            Cursor cursor = null ;


            // LIMIT 0 returns no rows, but the cursor still carries the table's column names,
            // which is all getColumnIndex needs.
            try{

                    //只取列信息，不取数据

                    cursor = db.rawQuery( "SELECT * FROM " + tableName + " LIMIT 0"

                                    , null );


            // getColumnIndex returns -1 for a name the cursor does not have.
            result = null != cursor && cursor.getColumnIndex(columnName) != -1 ;
            if(result){
            	return true;
            }

            }catch (Exception e){

            // A failing query, for example one against a table that does not exist, ends here and
            // leaves result false.
            Trace.d("MusicHistoryDao", "---------checkColumnExists1"+e.getMessage());

            }finally{

                    // Runs on the early return above as well, so the cursor is closed on every
                    // path.
                    if(null != cursor && !cursor.isClosed()){

                            cursor.close() ;

                    }

            }

           

            return result ;

    }

}
