package cn.bramevan.bramevan.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads network images into views through Universal Image Loader and builds the image URLs the
 * screens show. The server serves each image as it is, so the URL helpers hand the address on
 * unchanged; only generateImageUrl adds the wanted size as a query.
 */
public class ImageHelper {

    // ------------------------------------------------------------------ display

    public static void displayImage(ImageView imageView, String url) {
        ImageLoader.getInstance().displayImage(url, imageView);
    }

    /**
     * Shows defaultRes while loading, for an empty URL and when loading fails.
     */
    public static void displayImage(ImageView imageView, String url, int defaultRes) {
        ImageLoader.getInstance().displayImage(url, imageView, getDisplayImageOptions(defaultRes));
    }

    public static void displayImage(ImageView imageView, String url, int defaultRes, ImageLoadingListener listener) {
        ImageLoader.getInstance().displayImage(url, imageView, getDisplayImageOptions(defaultRes), listener);
    }

    public static void displayImage(ImageView imageView, String url, ImageLoadingListener listener) {
        ImageLoader.getInstance().displayImage(url, imageView, listener);
    }

    public static void displayImage(String url, ImageView imageView, ImageLoadingListener listener) {
        ImageLoader.getInstance().displayImage(url, imageView, listener);
    }

    public static void displayImages(ImageView imageView, String url, int defaultRes) {
        displayImage(imageView, url, defaultRes);
    }

    /**
     * Options with defaultRes as the loading, empty and failure image, cached in memory and on
     * disk.
     */
    public static DisplayImageOptions getDisplayImageOptions(int defaultRes) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultRes)
                .showImageForEmptyUri(defaultRes)
                .showImageOnFail(defaultRes)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * Decodes a drawable resource in RGB_565, which needs half the memory of ARGB_8888.
     */
    public static Bitmap readBitMap(Context context, int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        InputStream in = context.getResources().openRawResource(resId);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

    // ------------------------------------------------------------------ URLs

    /**
     * The image URL with the wanted size in pixels as query parameters w and h.
     */
    public static String generateImageUrl(String path, int width, int height) {
        if (TextUtils.isEmpty(path)) {
            return path;
        }
        return path + (path.contains("?") ? "&" : "?") + "w=" + width + "&h=" + height;
    }

    public static String generateImageUrlTwo(String path) {
        return path;
    }

    public static String generateIconUrl(String path) {
        return path;
    }

    public static String generateAlbumIconUrl(String path) {
        return path;
    }

    public static String generateAlbumBannerUrl(String path) {
        return path;
    }

    public static String generateBannerUrl(String path) {
        return path;
    }

    public static String generateSceneImgeUrl(String path) {
        return path;
    }

    public static String generateNotificationImageUrl(String path) {
        return path;
    }

    public static String generatePlayerCenterImageUrl(String path) {
        return path;
    }
}
