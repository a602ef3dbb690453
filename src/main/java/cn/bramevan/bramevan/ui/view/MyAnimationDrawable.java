/*
 * Plays an animation-list resource frame by frame on an ImageView. loadFrames reads each item's
 * drawable and duration up front, then onStart runs. showFrame sets the frame at an index and
 * posts the next index on a main-looper Handler after that frame's duration. The chain ends by
 * running onComplete after the last frame, or silently when the listener declines a frame after
 * the first.
 */
package cn.bramevan.bramevan.ui.view;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 旧版：逐帧动画。读取 animation-list 资源中的每一帧 (drawable, duration)，依次设置到 ImageView，
 * 不一次载入全部图片。开始前运行 onStart，放完最后一帧后运行 onComplete；
 * FrameChangeListener.shouldShowNextFrame() 返回 false 时停止（不运行 onComplete）。
 */
public class MyAnimationDrawable {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    /**
     * A static handler on the main looper, so every frame after the first is set on the UI thread.
     */
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static void animateRawManually(int resourceId, ImageView imageView, Runnable onStart,
                                          Runnable onComplete) {
        animateRawManually(resourceId, imageView, onStart, onComplete, null);
    }

    public static void animateRawManually(int resourceId, final ImageView imageView, Runnable onStart,
                                          final Runnable onComplete, final FrameChangeListener listener) {
        final List<int[]> frames = loadFrames(imageView.getContext(), resourceId);
        if (onStart != null) {
            onStart.run();
        }
        showFrame(imageView, frames, 0, onComplete, listener);
    }

    private static void showFrame(final ImageView imageView, final List<int[]> frames, final int index,
                                  final Runnable onComplete, final FrameChangeListener listener) {
        // Reached after the last frame's delay, so onComplete runs once the final frame has been
        // visible for its duration. With no frames, it runs at once.
        if (index >= frames.size()) {
            if (onComplete != null) {
                onComplete.run();
            }
            return;
        }
        // Frame 0 is always shown. The listener is asked only before later frames, and declining
        // stops the chain without running onComplete.
        if (index > 0 && listener != null && !listener.shouldShowNextFrame()) {
            return;
        }
        int[] frame = frames.get(index);
        imageView.setImageResource(frame[0]);
        HANDLER.postDelayed(new Runnable() {
            @Override
            public void run() {
                showFrame(imageView, frames, index + 1, onComplete, listener);
            }
        }, frame[1]);
    }

    /**
     * Each frame as {drawable id, duration ms}; a resource that is not an animation-list has none.
     */
    private static List<int[]> loadFrames(Context context, int resourceId) {
        List<int[]> frames = new ArrayList<>();
        XmlResourceParser parser = context.getResources().getXml(resourceId);
        try {
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG && "item".equals(parser.getName())) {
                    int drawable = parser.getAttributeResourceValue(ANDROID_NS, "drawable", 0);
                    // Items without a duration play for 100 ms; items without a drawable resource
                    // are skipped.
                    int duration = parser.getAttributeIntValue(ANDROID_NS, "duration", 100);
                    if (drawable != 0) {
                        frames.add(new int[]{drawable, duration});
                    }
                }
                event = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            parser.close();
        }
        return frames;
    }

    public interface FrameChangeListener {
        boolean shouldShowNextFrame();
    }
}
