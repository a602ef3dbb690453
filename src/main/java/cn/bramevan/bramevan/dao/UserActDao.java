/*
 * Records user-activity statistics as rows in user_operation_statistics_table and reads them back
 * as UserAct objects. Each insert method turns its arguments into bound parameters and fills in
 * fixed codes for the columns its kind of event implies. It then passes the statement to the
 * static execSQL, which opens the database through DatabaseManager, runs the statement and
 * releases the database in a finally block. Reads go through queryUserOperStats, which maps each
 * cursor row with readUserActs. Both paths print and swallow exceptions, so callers get no sign
 * that a write failed or that a read stopped early.
 */
package cn.bramevan.bramevan.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.bramevan.bramevan.AppApplication;
import cn.bramevan.bramevan.bean.UserAct;
import cn.bramevan.bramevan.network.response.dto.AudioModel;
import cn.bramevan.bramevan.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class UserActDao {
	/**
	 * Shared instance, created on the first getInstance call and then kept for the life of the
	 * process.
	 */
	private static UserActDao instance = null;

	public static UserActDao getInstance() {
		if (instance == null) {
			instance = new UserActDao();
		}
		return instance;
	}
	

	/**
	 * 插入数据
	 * @param resType 资源类型 1-录音
	 * 2-圈子 3-圈子评论 4-专辑 5-专辑评论 6-听伴 
	 * 7-群聊  8-系统设置 9-终端事件
	 * @param operType 操作类型 1- 上传 2-评论 3-收藏
	 * 4-下载 5-播放 6-点击 7-退出 8-安装 9-启动 10-试听
	 * @param targetId 目标编码 ID
	 * @param sources 目标来源 0-全部 1-热门 2-发现 3-搜索
	 * 4-关注 5-我的 6-听伴消息 7-我的赞 8-我的评论 9-下载
	 * 10-专辑 11-圈子 12-听过 19-消息推送 20-启动程序 21-语言切换
	 * 22- 网络切换 23-版本编号
	 * @param sourcesId 来源编码 ID
	 */
	public void insert(int resType, int operType, long targetId, int sources,
			long sourcesId) {
		// A non-positive argument is left as an empty string rather than SQL NULL; a positive one
		// is written in decimal, so resType 3 is bound as "3".
		String type = "";
		if (resType>0)
			type = String.valueOf(resType);
		String tagType = "";
		if (operType>0)
			tagType = String.valueOf(operType);
		String targ_id = "";
		if (targetId>0)
			targ_id = String.valueOf(targetId);
		String source = "";
		if (sources>0)
			source = String.valueOf(sources);
		String sources_id = "";
		if (sourcesId>0)
			sources_id = String.valueOf(sourcesId);
		String sql = "INSERT INTO user_operation_statistics_table"
				+ " (res_type,oper_type,target_id,sources,sources_id) "
				+ "values (?,?,?,?,?)";
		execSQL(sql, new Object[] { type, tagType, targ_id, source, sources_id });
	}
	
	/**
	 * 插入事件统计数据
	 * @param targetId
	 */
	public void insertPurchaseEvent(int resType, int operType, long targetId) {
		String type = "";
		if (resType>0)
			type = String.valueOf(resType);
		String tagType = "";
		if (operType>0)
			tagType = String.valueOf(operType);
		String targ_id = "";
		if (targetId>0)
			targ_id = String.valueOf(targetId);
		String sql = "INSERT INTO user_operation_statistics_table"
				+ " (res_type,oper_type,target_id) "
				+ "values (?,?,?)";
		execSQL(sql, new Object[] { type, tagType, targ_id});
	}
	
	/**
	 * 插入数据
	 * @param resType 资源类型 1-录音
	 * 2-圈子 3-圈子评论 4-专辑 5-专辑评论 6-听伴 
	 * 7-群聊  8-系统设置 9-终端事件
	 * 
	 * @param targetId 目标编码 ID
	 * @param sources 目标来源 0-全部 1-热门 2-发现 3-搜索
	 * 4-关注 5-我的 6-听伴消息 7-我的赞 8-我的评论 9-下载
	 * 10-专辑 11-圈子 12-听过 19-消息推送 20-启动程序 21-语言切换
	 * 22- 网络切换 23-版本编号
	 * @param sourcesId 来源编码 ID
	 */
	public void insertOnClick(int resType, long targetId, int sources, long sourcesId) {
		// Unlike insert, non-positive arguments stay null here, so those columns are bound as SQL
		// NULL.
		String type = null;
		if (resType > 0)
			type = String.valueOf(resType);
		String targ_id = null;
		if (targetId > 0)
			targ_id = String.valueOf(targetId);
		String source = null;
		if (sources > 0)
			source = String.valueOf(sources);
		String sources_id = null;
		if (sourcesId > 0)
			sources_id = String.valueOf(sourcesId);
		String sql = "INSERT INTO user_operation_statistics_table"
				+ " (res_type,oper_type,target_id,sources,sources_id) "
				+ "values (?,?,?,?,?)";
		// oper_type is fixed at 6, the click code in the operation list documented on insert.
		execSQL(sql, new Object[] { type, 6, targ_id, source, sources_id });
	}
	
	/**
	 * 插入数据
	 * @param time 应用使用时间
	 */
	public void insert(long time) {
		String sql = "INSERT INTO user_operation_statistics_table"
				+ " (res_type,oper_type,target_id,time_len) "
				+ "values (?,?,?,?)";
		// res_type 8 and oper_type 9 are fixed, target_id holds the user id from Utils.getUid, and
		// time_len holds the supplied duration.
		execSQL(sql, new Object[] { 8, 9,Utils.getUid(AppApplication.getInstance()),time });
	}
	
	/**
	 * 插入播放数据
	 * @param url
	 * @param targetId
	 * @param sources
	 * @param sourcesId
	 * @param timeLen
	 */
	public void insertPlay(String url,long targetId, int sources, long sourcesId, int timeLen) {
		System.out.println("---------------url"+url);
		String targ_id = null;
		if (targetId>0)
			targ_id = String.valueOf(targetId);
		String source = null;
		if (sources>0)
			source = String.valueOf(sources);
		String sources_id = null;
		if (sourcesId>0)
			sources_id = String.valueOf(sourcesId);
		// url must not be null, because contains on null throws NullPointerException. A url with
		// "http" or "download" anywhere in it is logged as res_type 1, and anything else as local
		// music with res_type 9. Both branches use oper_type 5, the play code.
		if(url.contains("http")||url.contains("download")){
			String sql = "INSERT INTO user_operation_statistics_table"
					+ "(res_type,target_id,oper_type,sources,sources_id,time_len) "
					+ "values (?,?,?,?,?,?)";
			execSQL(sql, new Object[] {1, targ_id, 5, source, sources_id,timeLen});
		}else{//本地音乐
			String sql = "INSERT INTO user_operation_statistics_table"
					+ "(res_type,target_id,oper_type,sources,sources_id,time_len) "
					+ "values (?,?,?,?,?,?)";
			execSQL(sql, new Object[] {9, targ_id, 5, source, sources_id,timeLen});
		}
	}
	
	public void insertPlayHome(long targetId) {
		String sql = "INSERT INTO user_operation_statistics_table"
				+ "(res_type,target_id,oper_type,sources) " + "values (?,?,?,?)";
		String targ_id = null;
		if (targetId > 0)
			targ_id = String.valueOf(targetId);
		// res_type 1, oper_type 5 and source code 27 are fixed; targetId follows the same
		// null-if-non-positive rule as above.
		execSQL(sql, new Object[] { 1, targ_id, 5, 27 });
	}
	
	public void insertTryListenEvent(long targetId, long timeLen) {
		String sql = "INSERT INTO user_operation_statistics_table"
				+ "(res_type,target_id,oper_type,time_len) " + "values (?,?,?,?)";
		// The id is written even when it is zero or negative, unlike in the other insert methods.
		String targ_id = String.valueOf(targetId);
		execSQL(sql, new Object[] { 1, targ_id, 10, timeLen});
	}
	
	public void deleteAll() {
		String sql = "DELETE FROM user_operation_statistics_table";
		execSQL(sql);
	}

	public void insert(List<AudioModel> songs) {
		// The early return is needed because an empty list would leave the statement ending in
		// "values " with no row groups, which is not valid SQL.
		if (songs == null || songs.size() == 0) {
			return;
		}
		// Each song takes five bound values, laid out row by row, so song k fills slots k*5 to
		// k*5+4.
		Object[] objects = new Object[songs.size() * 5];
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer
				.append("INSERT INTO user_operation_statistics_table(res_type,target_id,oper_type,sources,sources_id)"
						+ " values ");
		int index = 0;
		for (AudioModel song : songs) {
			// With two songs, the first pass appends "(?,?,?,?,?)," and the second appends
			// "(?,?,?,?,?)" with no comma, giving ten placeholders for the ten slots filled below.
			stringBuffer.append("(?,?,?,?,?)");
			if (index < songs.size() - 1) {
				stringBuffer.append(",");
			}
			int res_type = 1;
			// Audio type 11 is recorded as res_type 6 and every other type as 1; oper_type 1 and
			// source code 17 are the same for every row.
			if (song.getAudioType() == 11) {
				res_type = 6;
			}
			String sourceId = null;
			if (song.getSourcesId() > 0)
				sourceId = String.valueOf(song.getSourcesId());
			objects[index * 5] = res_type;
			objects[index * 5 + 1] = song.getId();
			objects[index * 5 + 2] = 1;
			objects[index * 5 + 3] = 17;
			objects[index * 5 + 4] = sourceId;
			index += 1;
		}
		execSQL(stringBuffer.toString(), objects);
	}

	public List<UserAct> getUserActs() {
		String sql = "SELECT * FROM user_operation_statistics_table";
		return queryUserOperStats(sql, null);
	}

	/**
	 * Returns an empty list when nothing matches. On an exception it returns the rows read so far.
	 * The cursor is closed before the database is released.
	 */
	public List<UserAct> queryUserOperStats(String sql, String[] selectionArgs) {
		List<UserAct> queryUserActs = new ArrayList<UserAct>();
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql, selectionArgs);
			while (cursor.moveToNext()) {
				UserAct userAct = readUserActs(cursor);
				queryUserActs.add(userAct);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				DatabaseManager.getInstance().closeDatabase();
			}
		}
		return queryUserActs;
	}

	/**
	 * All seven columns must be in the result set. getColumnIndex returns -1 for a missing column,
	 * getString then throws, and queryUserOperStats catches the exception.
	 */
	private static UserAct readUserActs(Cursor cursor) {
		UserAct userAct = new UserAct();
		userAct.setAccTime(cursor.getString(cursor.getColumnIndex("acc_time")));
		userAct.setResType(cursor.getString(cursor.getColumnIndex("res_type")));
		userAct.setTargetId(cursor.getString(cursor.getColumnIndex("target_id")));
		userAct.setOperType(cursor.getString(cursor.getColumnIndex("oper_type")));
		userAct.setSource(cursor.getString(cursor.getColumnIndex("sources")));
		userAct.setSourceId(cursor.getString(cursor.getColumnIndex("sources_id")));
		userAct.setTimeLen(cursor.getString(cursor.getColumnIndex("time_len")));
		return userAct;
	}

	public static void execSQL(String sql) {
		execSQL(sql, null);
	}

	/**
	 * A null selectionArgs selects the overload without bind arguments. closeDatabase runs only
	 * when openDatabase returned a database, so each successful open is paired with one close.
	 */
	public static void execSQL(String sql, Object[] selectionArgs) {
		SQLiteDatabase db = null;
		try {
			db = DatabaseManager.getInstance().openDatabase();
			if (selectionArgs == null) {
				db.execSQL(sql);
			} else {
				db.execSQL(sql, selectionArgs);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				DatabaseManager.getInstance().closeDatabase();
			}
		}
	}

}
