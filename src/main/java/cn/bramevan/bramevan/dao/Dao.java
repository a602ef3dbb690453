/*
 * Static helpers that run one SQL statement against the database from DatabaseManager and map
 * result rows to AudioModel objects through readSong, the single row mapper shared by both query
 * methods. After opening, each helper closes its cursor and calls closeDatabase in finally, so
 * each successful open is paired with a close. Errors are printed and swallowed: querySong then
 * returns null, querySongs returns the rows read so far, count returns 0 and execSQL returns
 * nothing, so callers cannot tell a failure from an empty result. MusicCollectionDao and
 * MusicHistoryDao extend this class and call these statics.
 */
package cn.bramevan.bramevan.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.bramevan.bramevan.network.response.dto.AudioModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @Description: 数据库操作对象
 * @线程安全: 否
 * @注意事项: 无
 */
public class Dao {

	/*
	 * Query Entity 
	 */
	public static AudioModel querySong(String sql, String[] selectArgs){
		// Opened outside the try, so an exception from openDatabase reaches the caller instead of
		// being printed.
		SQLiteDatabase mSqLiteDatabase = DatabaseManager.getInstance().openDatabase();
		Cursor c = null;
		try{
			c = mSqLiteDatabase.rawQuery(sql, selectArgs);
			// Only the first row is mapped and later rows are ignored; a query with no rows falls
			// through to the null return.
			if (c.moveToNext()){
				return readSong(c);
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if (c != null){
				c.close();
			}
			if (mSqLiteDatabase != null){
				DatabaseManager.getInstance().closeDatabase();
			}
		}
		return null;
	}
	
	/*
	 * Query Entity List
	 */
	public static List<AudioModel> querySongs(String sql, String[] selectArgs){
		// Created before the query so callers get an empty list, not null, when nothing matches or
		// rawQuery fails.
		List<AudioModel> songs = new ArrayList<AudioModel>();
		SQLiteDatabase mSqLiteDatabase = DatabaseManager.getInstance().openDatabase();
		Cursor c = null;
		try{
			c = mSqLiteDatabase.rawQuery(sql, selectArgs);
			while(c.moveToNext()){
                AudioModel song = readSong(c);
				songs.add(song);
            }
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if (c != null){
				c.close();
			}
			if (mSqLiteDatabase != null){
				DatabaseManager.getInstance().closeDatabase();
			}
		}
		return songs;
	}
	
	/*
	 * Exec SQL without select
	 */
	public static void execSQL(String sql){
		execSQL(sql, null);
	}
	
	/*
	 * Exec SQL without select
	 */
	public static void execSQL(String sql, Object[] bindArgs){
		SQLiteDatabase mSqLiteDatabase = null;
		try {
			mSqLiteDatabase = DatabaseManager.getInstance().openDatabase();
			// A null bindArgs selects the one-argument SQLiteDatabase.execSQL; the overload above
			// passes null to reach this branch.
			if (bindArgs == null){
				mSqLiteDatabase.execSQL(sql);
			} else {
				mSqLiteDatabase.execSQL(sql, bindArgs);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mSqLiteDatabase != null){
				DatabaseManager.getInstance().closeDatabase();
			}
		}
	}
	
	/*
	 * Count select result 
	 */
	public static int count(String sql, String[] selectArgs){
		// Stays 0 when the query returns no row or throws.
		int num = 0;
		SQLiteDatabase mSqLiteDatabase = DatabaseManager.getInstance().openDatabase();
		Cursor cursor = null;
		try{
			cursor = mSqLiteDatabase.rawQuery(sql, selectArgs);
			// Reads column 0 of the first row, so the caller's query must put a number there: with
			// select count(_id) that number is the match count, and with SELECT * it is the first
			// match's _id.
			if (cursor.moveToFirst()){
				num = cursor.getInt(0);
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if (cursor != null){
				cursor.close();
			}
			DatabaseManager.getInstance().closeDatabase();
		}
		return num;
	}
	
	/*
	 * Whether the record is exist or not
	 */
	public static boolean isExist(String sql, String[] selectArgs){
		// Any positive value in column 0 counts as a match, so this accepts both count queries and
		// SELECT * queries whose first column is a positive _id.
		if (count(sql,selectArgs) > 0){
			return true;
		}
		return false;
	}
	
	/**
	 * Every column read without a -1 check must be present in each query passed here, or reading
	 * it throws. music_collection_table has none of the url sizes, bgUrl, klyricUrl and pay
	 * columns of music_history_table, so those are read only when present.
	 */
	private static AudioModel readSong(Cursor c){
		AudioModel song = new AudioModel();
        // A fresh single-element attribute list is built for each row from the properties and
        // category columns.
        AudioModel.Attribute attribute = new AudioModel.Attribute();
        List<AudioModel.Attribute> attributes = new ArrayList<AudioModel.Attribute>();
        // The model's id comes from music_id, not the table's _id, so deletes keyed by getId()
        // match on music_id.
        song.setId(c.getLong(c.getColumnIndex("music_id")));
        song.setTitle(c.getString(c.getColumnIndex("title")));
        song.setDesc(c.getString(c.getColumnIndex("desc")));
        song.setDuration(c.getInt(c.getColumnIndex("duration")));
        song.setUrl(c.getString(c.getColumnIndex("url")));
        // Only url_small is checked; url_middle and url_large are then read as if they are present
        // too.
        if(c.getColumnIndex("url_small")!=-1){
        song.setUrl_small(c.getString(c.getColumnIndex("url_small")));
        song.setUrl_middle(c.getString(c.getColumnIndex("url_middle")));
        song.setUrl_large(c.getString(c.getColumnIndex("url_large")));
        }
        if(c.getColumnIndex("bgUrl")!=-1){
        song.setBgUrl(c.getString(c.getColumnIndex("bgUrl")));
        }
        song.setImgUrl(c.getString(c.getColumnIndex("image")));
        // klyricUrl also guards isCharge, buyStatus and albumId, which are read without checks of
        // their own.
        if(c.getColumnIndex("klyricUrl")!=-1){
        song.setKlyricUrl(c.getString(c.getColumnIndex("klyricUrl")));
        song.setIsCharge(c.getLong(c.getColumnIndex("isCharge")));
        song.setBuyStatus(c.getLong(c.getColumnIndex("buyStatus")));
        song.setAlbumId(c.getLong(c.getColumnIndex("albumId")));
        }
        attribute.setName(c.getString(c.getColumnIndex("properties")));
        attribute.setValue(c.getString(c.getColumnIndex("category")));
        attributes.add(attribute);
        song.setAttribute(attributes);
        song.setShareUrl(c.getString(c.getColumnIndex("share_url")));
        // Of the tables DatabaseHelper creates, only music_download_table has total_size,
        // file_path and status, so these are filled only for rows read from it.
        if(c.getColumnIndex("total_size")!=-1){
        	song.setLength(c.getLong(c.getColumnIndex("total_size")));
        }
        if(c.getColumnIndex("file_path")!=-1){
        	song.downloadFilePath = c.getString(c.getColumnIndex("file_path"));
        }
        if(c.getColumnIndex("status")!=-1){
        	song.downloadStatus = c.getString(c.getColumnIndex("status"));
        }
        if(c.getColumnIndex("isfav")!=-1){
        	 int isFavorite = c.getInt(c.getColumnIndex("isfav"));
             // Any nonzero isfav means favorite: 0 gives false, while 1 or 2 gives true; isdown
             // below follows the same rule.
             if(isFavorite == 0){
             	song.setFavorite(false);
             } else {
             	song.setFavorite(true);
             }
        }
        if(c.getColumnIndex("isdown")!=-1){
       	 int isDown = c.getInt(c.getColumnIndex("isdown"));
            if(isDown == 0){
            	song.setDown(false);
            } else {
            	song.setDown(true);
            }
       }
		return song;
	}
}
