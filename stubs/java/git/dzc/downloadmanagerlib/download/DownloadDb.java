/*
 * Part of the small working replacement for the dzc download manager library (not served on
 * Maven Central), not the library itself: the SQLite table that keeps the task list and the
 * entities across restarts.
 */
package git.dzc.downloadmanagerlib.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

final class DownloadDb extends SQLiteOpenHelper {

    private static final String TABLE = "download_task";

    DownloadDb(Context context) {
        super(context, "dzc_download.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (id TEXT PRIMARY KEY, url TEXT NOT NULL,"
                + " save_dir TEXT NOT NULL, file_name TEXT NOT NULL, total_size INTEGER NOT NULL,"
                + " completed_size INTEGER NOT NULL, status INTEGER NOT NULL, entity TEXT,"
                + " create_time INTEGER NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    List<DownloadTask> loadAll() {
        List<DownloadTask> tasks = new ArrayList<>();
        Cursor c = getReadableDatabase().query(TABLE, new String[]{"id", "url", "save_dir",
                        "file_name", "total_size", "completed_size", "status", "entity", "create_time"},
                null, null, null, null, "create_time ASC");
        try {
            while (c.moveToNext()) {
                DownloadTask task = new DownloadTask(c.getString(0), c.getString(1), c.getString(2),
                        c.getString(3), c.getLong(8));
                task.toolSize = c.getLong(4);
                task.completedSize = c.getLong(5);
                task.status = c.getInt(6);
                task.entityJson = c.getString(7);
                tasks.add(task);
            }
        } finally {
            c.close();
        }
        return tasks;
    }

    void insert(DownloadTask task) {
        ContentValues values = values(task);
        values.put("id", task.id);
        values.put("url", task.url);
        values.put("save_dir", task.saveDirPath);
        values.put("file_name", task.fileName);
        values.put("create_time", task.createTime);
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    void update(DownloadTask task) {
        getWritableDatabase().update(TABLE, values(task), "id = ?", new String[]{task.id});
    }

    void delete(String id) {
        getWritableDatabase().delete(TABLE, "id = ?", new String[]{id});
    }

    private static ContentValues values(DownloadTask task) {
        ContentValues values = new ContentValues();
        values.put("total_size", task.toolSize);
        values.put("completed_size", task.completedSize);
        values.put("status", task.status);
        values.put("entity", task.entityJson);
        return values;
    }
}
