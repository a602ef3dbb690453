/*
 * Creates the app's SQLite schema through SQLiteOpenHelper: music_download_table,
 * music_collection_table and music_history_table for songs, a user-operation statistics table and
 * baby_info_table. The schema version is the app's version code, so an install with a higher code
 * runs onUpgrade, which drops all five tables and rebuilds them through onCreate, discarding their
 * rows. The status strings take the form of the status column in music_download_table, whose
 * default 'waiting' equals STATUS_WAITING.
 */
package cn.bramevan.bramevan.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.bramevan.bramevan.util.Trace;
import cn.bramevan.bramevan.util.Utils;

/**
 * 
 * @Description: 数据库帮助类
 * @线程安全: 否
 * @注意事项: 无
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	//等待下载
    public static final String STATUS_WAITING = "waiting";
    //正在下载
    public static final String STATUS_DOWNLOADING = "downloading";
    //下载完成
    public static final String STATUS_DOWNLOADED = "downloaded";
    //收藏
    public static final String STATUS_FAVORITE = "favorite";
    //下载出错（网络错误）
    public static final String STATUS_DOWNLOAD_ERROR_NETWORK = "download_error_network";
	//下载出错（文件不存在）
    public static final String STATUS_DOWNLOAD_ERROR_FILE_UNAVAILABLE = "download_error_file_unavailable";
    /**
     * Used only to read the version code for log messages.
     */
    private Context context;
	public DatabaseHelper(Context context) {
		// Passing the version code as the database version ties schema changes to app releases:
		// when it rises, SQLiteOpenHelper calls onUpgrade on the next open.
		super(context, "bramevan_database", null,
				Utils.getVersionCode(context));
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// All statements run in one transaction. If any statement throws, setTransactionSuccessful
		// is skipped and endTransaction rolls everything back; the exception is only printed.
		db.beginTransaction();
		try {
			db.execSQL("create table if not exists music_download_table(_id integer primary key autoincrement,"
					   +"music_id INTEGER,title TEXT,desc TEXT,duration INTEGER,url TEXT,"
					   +"image TEXT,properties TEXT,category TEXT ,share_url TEXT ,isXimalaya INTEGER,isfav INTEGER,isdown INTEGER DEFAULT 1,"
					   +"total_size INTEGER DEFAULT 0, payflag INTEGER DEFAULT 1, file_path, status TEXT DEFAULT 'waiting', created_at TimeStamp NOT NULL DEFAULT(datetime('now','localtime')) )");
			// isfav defaults to 1 and MusicCollectionDao.insert never sets it, so each collected
			// row reads back through readSong as a favorite.
			db.execSQL("create table if not exists music_collection_table(_id integer primary key autoincrement, "
					   +"music_id INTEGER,title TEXT,desc TEXT,duration INTEGER,url TEXT,"
					   +"image TEXT,properties TEXT,category TEXT,share_url TEXT,isdown INTEGER,isfav INTEGER DEFAULT 1, payflag INTEGER DEFAULT 1)");
			// created_at is set to local time on insert; MusicHistoryDao refreshes it on replay,
			// orders the history list by it, and trims the oldest row by it.
			db.execSQL("create table if not exists music_history_table(_id integer primary key autoincrement,"
					   +"user_id TEXT, music_id INTEGER,title TEXT,desc TEXT,duration INTEGER,url TEXT,"
					   +"image TEXT,properties TEXT,category TEXT," +
					    "share_url TEXT,isXimalaya INTEGER,isdown INTEGER, isfav INTEGER,"+"bgUrl TEXT, klyricUrl TEXT, isCharge INTEGER, buyStatus INTEGER, albumId INTEGER, "
					   +"created_at TimeStamp NOT NULL DEFAULT(datetime('now','localtime')) )");
			// Allows one history row per (user_id, music_id). MusicHistoryDao.insert checks for an
			// existing row and updates it rather than inserting a second, and the OR REPLACE in
			// updateNoUserSongsToCurrentUser resolves collisions against this index.
			db.execSQL("CREATE UNIQUE INDEX user_music ON music_history_table (user_id,music_id)");
			//用户操作统计
			db.execSQL("create table if not exists user_operation_statistics_table(_id integer primary key autoincrement,res_type TEXT,target_id TEXT,"
					   +"oper_type TEXT,sources TEXT,sources_id TEXT, time_len TEXT,other1 TEXT,other2 TEXT,other3 TEXT , "
					   +"acc_time TimeStamp NOT NULL DEFAULT(datetime('now','localtime')) )");
			db.execSQL("create table if not exists baby_info_table(_id integer primary key autoincrement, "
					   + "baby_id TEXT,baby_name TEXT,baby_sex INTEGER,baby_birthday TEXT,baby_avar TEXT,"
					   + "primary_baby INTEGER)");

			
			//添加听听的字段
			boolean isUrlSmall = MusicHistoryDao.checkColumnExist(db, "music_history_table", "url_small");
			// Whether reached on a new database or from onUpgrade, the history table has just been
			// created without url_small, so the three size columns are added here.
			if(!isUrlSmall){
				String add_url_small = "ALTER TABLE music_history_table ADD url_small TEXT";
				db.execSQL(add_url_small);
				String add_url_middle = "ALTER TABLE music_history_table ADD url_middle TEXT";
				db.execSQL(add_url_middle);
				String add_url_large = "ALTER TABLE music_history_table ADD url_large TEXT";
				db.execSQL(add_url_large);
				Trace.d("onCreate", "-------------------------ALTER TABLE"+Utils.getVersionCode(context));
			}
			
			Trace.d("onCreate", "-------------------------onCreate"+Utils.getVersionCode(context));
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drops each table that onCreate makes, losing download, collection and history rows on
		// every upgrade; in SQLite the unique index is dropped with its table, so onCreate can
		// create it again.
		db.execSQL("DROP TABLE IF EXISTS music_download_table");
		db.execSQL("DROP TABLE IF EXISTS music_collection_table");
		db.execSQL("DROP TABLE IF EXISTS music_history_table");
		db.execSQL("DROP TABLE IF EXISTS baby_info_table");
		db.execSQL("DROP TABLE IF EXISTS user_operation_statistics_table");

		onCreate(db);
		Trace.d("--------------------------------", "-------------------------数据库升级-"+Utils.getVersionCode(context));
    }
	

}
