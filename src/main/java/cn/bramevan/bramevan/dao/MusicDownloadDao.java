/*
 * Stores and reads song download records in music_download_table through the execSQL, querySong,
 * querySongs, count and isExist helpers inherited from Dao. Update methods write these status
 * strings: "waiting", "downloading", "downloaded" and "download_error_network". The status lookups
 * and counters match rows by those same literals, so a writer and a reader must spell a status the
 * same way. existItems reaches the database directly and pairs DatabaseManager.openDatabase with
 * closeDatabase itself. Deleting one song by id also drops its "download_audio_id" cache entry.
 */
package cn.bramevan.bramevan.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.bramevan.bramevan.bean.Song;
import cn.bramevan.bramevan.util.Trace;
import cn.bramevan.bramevan.util.Utils;
import cn.bramevan.bramevan.util.cache.TCache;

import com.quavanex.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class MusicDownloadDao extends Dao {


    public MusicDownloadDao() {

    }

    /**
     * Writes one row with its ten values bound in the same order as the column list; the favorite
     * flag is stored as 1 or 0.
     */
    public void insert(Song song) {
        int isfav = song.isfavorite()? 1:0;
        execSQL("INSERT INTO music_download_table(music_id,title,desc,duration,url,image,properties,category," +
                "share_url,isfav) values (?,?,?,?,?,?,?,?,?,?)",new Object[]{
                song.getId(),
                song.getTitle(),
                song.getDesc(),
                song.getDoration(),
                song.getUrl(),
                song.getImage(),
								song.getProperties(),
                song.getCategorytitle(),
                song.getShareUrl(),
                isfav
        });
    }

    /**
     * Null or empty input returns at once, so no statement with an empty values clause is ever
     * built.
     */
    public void insert(List<Song> songs) {
        if(songs == null || songs.size() == 0) {
            return;
        }
        // SQLite binds at most 999 arguments per statement, so larger lists go in batches.
        int maxSongs = 999 / 10;
        // For 250 songs, the first 99 are inserted and the other 151 recurse, splitting into 99
        // and 52.
        if(songs.size() > maxSongs) {
            insert(songs.subList(0, maxSongs));
            insert(songs.subList(maxSongs, songs.size()));
            return;
        }
        // Song i owns slots i*10 to i*10+9, matching the column order of the single-row insert.
        Object[] arrays = new Object[songs.size() * 10];
        StringBuffer sql = new StringBuffer();
        sql.append("INSERT INTO music_download_table(music_id,title,desc,duration,url,image,properties,category,share_url,isfav) values ");
        int i = 0;
        for(Song bean:songs) {
            sql.append("(?,?,?,?,?,?,?,?,?,?)");
            // Adds a comma after every placeholder group except the last, giving
            // "(...),(...),(...)".
            if(i<songs.size()-1){
                sql.append(",");
            }
            arrays[i*10] = bean.getId();
            arrays[i*10+1] = bean.getTitle();
            arrays[i*10+2] = bean.getDesc();
            arrays[i*10+3] = bean.getDoration();
            arrays[i*10+4] = bean.getUrl();
            arrays[i*10+5] = bean.getImage();
            arrays[i*10+6] = bean.getProperties();
            arrays[i*10+7] = bean.getCategorytitle();
            arrays[i*10+8] = bean.getShareUrl();
            arrays[i*10+9] = bean.isfavorite()?1:0;
            i++;
        }
        execSQL(sql.toString(),arrays);

    }

    public Song getSong(int songId) {
        return querySong("SELECT * FROM music_download_table WHERE music_id=?"
                ,new String[]{String.valueOf(songId)});
    }

    /**
     * Marks a download as started and records where its file is being written.
     */
    public void downloadStart(String id,String filePath) {
        execSQL("UPDATE music_download_table SET status = ?, file_path = ?  WHERE music_id = ?",
                new Object[]{"downloading",filePath,id});
    }

    /**
     * Marks the song finished and stores the byte count passed in as total_size.
     */
    public void downloadFinish(String id,long totalSize) {
        execSQL("UPDATE music_download_table SET status = ?, total_size = ?  WHERE music_id = ?",
                new Object[]{"downloaded",totalSize,id});
    }

    public void updateStatus(String id,String status) {
        execSQL("UPDATE music_download_table SET status = ?  WHERE music_id = ?",
                new Object[]{status,id});
    }

    /**
     * Puts the song back in the queue and resets total_size to 0.
     */
    public void downloadWatting(String id) {
        execSQL("UPDATE music_download_table SET status = ?, total_size = ?  WHERE music_id = ?",
                new Object[]{"waiting",0,id});
    }

    public void updateFilePath(String id,String filePath) {
        execSQL("UPDATE music_download_table SET file_path = ?  WHERE music_id = ?",
                new Object[]{filePath,id});
    }

    public boolean isExist(int songId) {
        return isExist("SELECT * FROM music_download_table WHERE music_id=?"
                ,new String[]{String.valueOf(songId)});
    }

    /**
     * Returns the music_id of every stored row whose id appears in the given songs, in cursor
     * order.
     */
    public List<Integer> existItems(List<Song> beans){
        List<Integer> lists = new ArrayList<>();
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        Cursor c = null;
        try {
            String sql = "SELECT * FROM music_download_table WHERE music_id in (";
            // The ids are joined into the SQL text as comma-separated literals instead of bound
            // arguments.
            sql+= StringUtils.array2str(Utils.beansIdIntArray(beans),",");
            sql +=")";

            Trace.i("tracer","existItems:"+sql);
            c = db.rawQuery(sql,null);
            while(c.moveToNext()) {
                int id = c.getInt(c.getColumnIndex("music_id"));
                lists.add(id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed before the shared database is released.
            if(c != null) {
                c.close();
            }
            if(db != null) {
                DatabaseManager.getInstance().closeDatabase();
            }
        }
        return lists;
    }

    public void delete(int songId) {
        // Uses the same key format DownloadService writes when a file is saved, so the cached file
        // path is dropped along with the row.
        String key = "download_audio_id" + songId;
        TCache.getInstance().remove(key);
        execSQL("DELETE FROM music_download_table WHERE music_id = ?",
                new Object[]{songId});
    }

    /**
     * Removes rows for all the given ids in one statement; this overload leaves cache entries
     * untouched.
     */
    public void delete(int[] songIds){
        String ids = StringUtils.array2str(songIds,",");
        execSQL("DELETE FROM music_download_table WHERE music_id in ("+ids+")");
    }

    public void deleteAll() {
        execSQL("DELETE FROM music_download_table");
    }


    public List<Song> getWaitingSongs() {
        return getSongInStatus("waiting");

    }

    public List<Song> getDownloadingSongs() {
        return getSongInStatus("downloading");

    }

    public List<Song> getDownloadedSongs() {
        return getSongInStatus("downloaded");

    }

    public List<Song> getNetworkErrorSongs() {
        return getSongInStatus("download_error_network");
    }

    public List<Song> getAll() {
        return querySongs("SELECT * FROM music_download_table",null);
    }

    /**
     * Returns every row whose status equals the given string exactly.
     */
    public List<Song> getSongInStatus(String status){
        return querySongs("SELECT * FROM music_download_table WHERE status = ? "
                ,new String[]{status});
    }


    public int getWaitingCount() {
        return getCount("waiting");
    }

    public int getDownloadingCount() {
        return getCount("downloading");
    }

    public int getDownloadedCount() {
        return getCount("downloaded");

    }

    public int getNetworkErrorCount() {
        return getCount("download_error_network");
    }

    /**
     * Each of these checks is true when at least one row has this id and the named status.
     */
    public boolean IsWaitingSong(int songId) {
        int num = getCount(songId,"waiting");
        return num !=0;

    }

    public boolean IsDownloadingSong(int songId) {
        int num = getCount(songId,"downloading");
        return num !=0;

    }

    public boolean IsDownloadedSong(int songId) {
        int num = getCount(songId,"downloaded");
        return num !=0;

    }

    public boolean IsNetworkErrorSong(int songId) {
        int num = getCount(songId,"download_error_network");
        return num !=0;

    }

    /**
     * Counts the rows in one status, for example the number of songs still queued as "waiting".
     */
    public int getCount(String status) {
        return count("SELECT count(*) FROM music_download_table WHERE status = ?"
                ,new String[]{status});
    }

    public int getCount(int songId,String status) {
        return count("SELECT count(*) FROM music_download_table WHERE music_id = ? AND status = ?"
                ,new String[]{String.valueOf(songId),status});
    }


}
