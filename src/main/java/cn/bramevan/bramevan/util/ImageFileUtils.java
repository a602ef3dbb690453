package cn.bramevan.bramevan.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * Bitmap file helpers for avatars and for images handed to web pages.
 */
public class ImageFileUtils {

    /** Where saveBitmap puts the baby's avatar. */
    private static final String AVATAR_NAME = "header.jpg";

    /**
     * Decodes an image file scaled down by a power of two until it fits maxWidth x maxHeight.
     */
    public static Bitmap readBitmapFromFile(String path, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        while (options.outWidth / sampleSize > maxWidth || options.outHeight / sampleSize > maxHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Saves the bitmap as the baby's avatar (Constants.SDPATH + "header.jpg").
     */
    public static void saveBitmap(Bitmap bitmap) {
        FileUtils.createSDDir(Constants.SDPATH);
        FileUtils.SaveBitmapToFile(bitmap, new File(Constants.SDPATH, AVATAR_NAME).getPath());
    }

    /**
     * The bitmap as a Base64 JPEG without line breaks, as a web page's script takes it.
     */
    public static String bitmaptoString(Bitmap bitmap) {
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
