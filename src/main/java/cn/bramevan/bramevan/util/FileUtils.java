package cn.bramevan.bramevan.util;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.text.DecimalFormat;

/**
 * The app's folders on the SD card and file helpers: downloads and their encrypted copies,
 * lyrics, images and sizes.
 */
public class FileUtils {

    /** The app's folder on the SD card. */
    public static final String HOME_PATH = Environment.getExternalStorageDirectory().getPath() + "/bramevan/";
    /** Lyric files. */
    public static final String LRC_PATH = HOME_PATH + "lrc/";
    /** Karaoke accompaniments and their PCM work files. */
    public static final String ACCOMPANY = HOME_PATH + "accompany/";
    /** Recordings made for web pages. */
    public static final String RECORD_AUDIO_PATH = HOME_PATH + "recordaudio/";
    /** Images saved from web pages. */
    public static final String CAMEAR_PATH = HOME_PATH + "camera/";
    /** Downloaded audio. */
    private static final String DOWNLOAD_PATH = HOME_PATH + "download/";

    /** Suffix of an encrypted download; its decrypted copy adds "2". */
    private static final String ENCRYPT_SUFFIX = ".bramevan";
    private static final String DECRYPT_SUFFIX = ".bramevan2";
    /** Encryption is a XOR with these bytes, so the same transform decrypts. */
    private static final byte[] KEY = "bramevan".getBytes();

    /** Less free space than this counts as full. */
    private static final long MIN_FREE_BYTES = 1024L * 1024L;

    // ------------------------------------------------------------------ folders

    /**
     * Makes the app's folders on the SD card.
     */
    public static void createSDDir() {
        createSDDir(HOME_PATH);
        createSDDir(LRC_PATH);
        createSDDir(ACCOMPANY);
        createSDDir(RECORD_AUDIO_PATH);
        createSDDir(CAMEAR_PATH);
        createSDDir(DOWNLOAD_PATH);
        createSDDir(HOME_PATH + "record/");
    }

    public static File createSDDir(String dirPath) {
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static String getSDCardPath() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    public static boolean isExitsSdcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * True when less than 1 MB is free on the SD card.
     */
    public static boolean isSDCardFull() {
        StatFs stat = new StatFs(getSDCardPath());
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong() < MIN_FREE_BYTES;
    }

    public static String getAPKFilePath() {
        return HOME_PATH + "bramevan.apk";
    }

    // ------------------------------------------------------------------ files

    public static boolean isExitsPath(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /**
     * True when there is no file at the path (also for an empty path).
     */
    public static boolean isNoFile(String path) {
        return TextUtils.isEmpty(path) || !new File(path).isFile();
    }

    /**
     * Deletes a file, or a folder with everything in it. A path that names nothing is ignored.
     */
    public static void deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        delete(new File(path));
    }

    private static void delete(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    delete(child);
                }
            }
        }
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * The download file of an audio URL: the MD5 of the URL with the URL's suffix, in the
     * download folder.
     */
    public static File getDownloadFile(String url) {
        String suffix = parseSuffix(url);
        return new File(DOWNLOAD_PATH + md5(url) + (TextUtils.isEmpty(suffix) ? "" : "." + suffix));
    }

    /**
     * Deletes the downloaded file of an audio URL with its encrypted and decrypted copies.
     */
    public static void deleteAudioFile(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String path = getDownloadFile(url).getPath();
        deleteFile(path);
        deleteFile(path + ENCRYPT_SUFFIX);
        deleteFile(path + ENCRYPT_SUFFIX + DECRYPT_SUFFIX);
    }

    public static File getDownloadLrc(String fileName) {
        return new File(LRC_PATH + fileName);
    }

    /**
     * The suffix of a URL or path without the dot ("mp3" for ".../a.mp3?x=1"), or "".
     */
    public static String parseSuffix(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String path = url;
        int cut = path.indexOf('?');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        cut = path.indexOf('#');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    /**
     * Writes the stream into the file, making its folder first. True when the file exists
     * afterwards; a failed write throws.
     */
    public static boolean writeFile(InputStream in, File file) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        OutputStream out;
        try {
            out = new FileOutputStream(file);
        } catch (IOException e) {
            in.close();
            throw e;
        }
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            out.flush();
        } finally {
            out.close();
            in.close();
        }
        return file.exists();
    }

    /**
     * A size in bytes as text: "512B", "1.50KB", "3.20MB", "1.02GB".
     */
    public static String getFormatSize(long size) {
        DecimalFormat format = new DecimalFormat("0.00");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024L * 1024) {
            return format.format(size / 1024.0) + "KB";
        } else if (size < 1024L * 1024 * 1024) {
            return format.format(size / (1024.0 * 1024)) + "MB";
        }
        return format.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }

    // ------------------------------------------------------------------ encrypted downloads

    /**
     * Writes an encrypted copy beside the file (path + ".bramevan") and returns its path, or null
     * when that fails. The plain file is left for the caller to delete.
     */
    public static String encryptFile(String path) {
        String target = path + ENCRYPT_SUFFIX;
        return xorCopy(path, target) ? target : null;
    }

    /**
     * Writes the decrypted copy of a ".bramevan" file (path + ".bramevan2") and returns its path,
     * or null when that fails.
     */
    public static String decryptFile(String path) {
        String target = path + DECRYPT_SUFFIX;
        return xorCopy(path, target) ? target : null;
    }

    private static boolean xorCopy(String from, String to) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(from);
            out = new FileOutputStream(to);
            byte[] buffer = new byte[8192];
            long position = 0;
            int n;
            while ((n = in.read(buffer)) != -1) {
                for (int i = 0; i < n; i++) {
                    buffer[i] = (byte) (buffer[i] ^ KEY[(int) ((position + i) % KEY.length)]);
                }
                position += n;
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            new File(to).delete();
            return false;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    // ------------------------------------------------------------------ images

    /**
     * Fetches an image over HTTP; null when that fails. Call it off the main thread.
     */
    public static Bitmap downloadImage(String url) {
        HttpURLConnection conn = null;
        InputStream in = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            in = conn.getInputStream();
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    public static Bitmap returnBitMap(String url) {
        return downloadImage(url);
    }

    /**
     * Saves the bitmap as a JPEG at the path; a null bitmap saves nothing.
     */
    public static void SaveBitmapToFile(Bitmap bitmap, String path) {
        if (bitmap == null) {
            return;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void bitmapToFile(Bitmap bitmap, String path) {
        SaveBitmapToFile(bitmap, path);
    }

    /**
     * The file path of a picked or captured image: a file URI's own path, else the media store's
     * DATA column.
     */
    public static String getPickImagePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            if (column >= 0 && cursor.moveToFirst()) {
                path = cursor.getString(column);
            }
            cursor.close();
        }
        return path;
    }

    public static String getPickImagePath(Context context, Intent data) {
        return getPickImagePath(context, data.getData());
    }

    private static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            return String.format("%032x", new BigInteger(1, digest.digest(text.getBytes("UTF-8"))));
        } catch (Exception e) {
            return String.valueOf(text.hashCode());
        }
    }
}
