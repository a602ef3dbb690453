/*
 * Launches share actions through the com.umeng.socialize ShareAction, and copies or reads plain
 * text on the system clipboard. The share overloads all funnel into the eight-argument share,
 * which sets platform, callback, text, title and target URL only when non-empty and always
 * attaches an image: the remote imageUrl when given, else the drawable resource imageid. shareSina
 * builds a text-only variant with the URL folded into the text, and the two UMImage factories wrap
 * a URL or a local bitmap file for callers that build their own actions.
 */
package cn.bramevan.bramevan.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import cn.bramevan.bramevan.R;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * Each share call builds a new ShareAction with the Activity passed to that call.
 */
public class ShareHelper {

    /**
     * Passes a null imageUrl, so the resource image imageid is always the one attached.
     */
    public static void share(Activity activity, SHARE_MEDIA platform, int imageid, String text, String title, String clickurl, UMShareListener listener) {
        share(activity, platform, imageid, text, title, clickurl, null, listener);
    }

    /**
     * R.mipmap.icon is used only when imageUrl is empty; the nested call re-enters the same class
     * lock, which Java allows.
     */
    public static synchronized void share(Activity activity, SHARE_MEDIA platform, String text, String title, String clickurl, String imageUrl, UMShareListener listener) {
        share(activity, platform, R.mipmap.icon, text, title, clickurl, imageUrl, listener);
    }

    /**
     * Static synchronized, so share calls from different threads run one at a time on the
     * ShareHelper class lock.
     */
    public static synchronized void share(Activity activity, SHARE_MEDIA platform, int imageid, String text, String title, String clickurl, String imageUrl, UMShareListener listener) {
        ShareAction shareAction = new ShareAction(activity);
        shareAction.setPlatform(platform);
        shareAction.setCallback(listener);
        // Callers pass the item's title as text and its description as title.
        if (!TextUtils.isEmpty(title)) {
            shareAction.withText(title);
        }
        if (!TextUtils.isEmpty(text)) {
            shareAction.withTitle(text);
        }
        if (!TextUtils.isEmpty(clickurl)) {
            shareAction.withTargetUrl(clickurl);
        }
        // Exactly one image is attached on either branch, so this overload never shares without
        // media.
        if (!TextUtils.isEmpty(imageUrl)) {
            UMImage image = new UMImage(activity, imageUrl);//网络图片
            shareAction.withMedia(image);
        } else {
            UMImage image = new UMImage(activity, imageid);//资源图片
            shareAction.withMedia(image);
        }
        shareAction.share();
    }

    /**
     * Unlike share, no title or target URL is set, and no image is attached when imageurl is
     * empty.
     */
    public static synchronized void shareSina(Activity activity, SHARE_MEDIA platform, String text, String clickurl, String imageurl, UMShareListener listener) {
        // 内容是text + " " + clickurl
        ShareAction shareAction = new ShareAction(activity);
        shareAction.setPlatform(platform);
        shareAction.setCallback(listener);
        if (!TextUtils.isEmpty(text)) {
            // A non-empty URL is joined after a space, e.g. "hi" and "x" give "hi x". Nothing is set when
            // text is empty.
            shareAction.withText(TextUtils.isEmpty(clickurl) ? text : text + " " + clickurl);
        }
        if (!TextUtils.isEmpty(imageurl)) {
            UMImage image = new UMImage(activity, imageurl);
            shareAction.withMedia(image);
        }
        shareAction.share();
    }

    public static UMImage shareNetImage(Context context, String url) {
        UMImage image = new UMImage(context, url);//网络图片
        return image;
    }

    public static UMImage shareLocationImage(Context context, String locationpath) {
        // decodeFile returns null when the path is missing or not a decodable image, and that null
        // is what the UMImage receives.
        Bitmap bitmap = BitmapFactory.decodeFile(locationpath);
        UMImage image = new UMImage(context, bitmap);
        return image;
    }

    /**
     * 复制连接文本到剪切板
     */
    public static void copyLinkUrl(Context context, String content) {
        ClipboardManager mMnamager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The label "simple_text" is only a description of the clip; content is the text that gets
        // pasted.
        ClipData mClipData = ClipData.newPlainText("simple_text", content);
        mMnamager.setPrimaryClip(mClipData);
    }

    /**
     * 获取剪切板内容
     */
    public static String pasteToResult(Context context) {
        String result = null;
        ClipboardManager mMnamager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Returns null when the clipboard has no primary clip.
        if (mMnamager.hasPrimaryClip()) {
            // Only the first item is read; coerceToText turns URI or Intent items into text as
            // well, using the application context.
            result = mMnamager.getPrimaryClip().getItemAt(0).coerceToText(context.getApplicationContext()).toString();
        }
        return result;
    }
}
