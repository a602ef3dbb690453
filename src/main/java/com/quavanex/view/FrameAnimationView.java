/*
 * Plays a sprite-sheet animation by placing one large image inside an absolute layout and shifting
 * it so that only one frame shows through at a time. Frame rectangles come from a raw JSON
 * resource with a "frames" array and a "meta.size" entry, scaled so that one frame is as tall as
 * the view. Setup waits for the first onMeasure, because the scale needs the measured height.
 * After that a Handler message 0 advances one frame every interval milliseconds, rescheduling
 * itself until a non-looping run ends or stopAnimate clears the queue.
 */
package com.quavanex.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.quavanex.utils.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FrameAnimationView extends AbsoluteLayout {
    private Context context;
    private int imageResId;
    private int jsonResId;
    private ImageView imageView;
    private boolean autoStart = true;
    private boolean loop = false;
    /**
     * Delay between frames, in milliseconds.
     */
    private int interval = 100;
    /**
     * Counts ticks without wrapping; the handler takes it modulo the frame count and compares the
     * raw value to decide when a non-looping run ends.
     */
    private int frameIndex = 0;

    public FrameAnimationView(Context context) {
        super(context);
        init(context, null);
    }

    public FrameAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public FrameAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        // With null attrs, as from the one-argument constructor, every value below falls back to
        // its default.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FrameAnimationView);
        imageResId = typedArray.getResourceId(R.styleable.FrameAnimationView_image, 0);
        jsonResId = typedArray.getResourceId(R.styleable.FrameAnimationView_json, 0);
        autoStart = typedArray.getBoolean(R.styleable.FrameAnimationView_autoStart, true);
        loop = typedArray.getBoolean(R.styleable.FrameAnimationView_loop, false);
        interval = typedArray.getInt(R.styleable.FrameAnimationView_interval, 100);
        typedArray.recycle();
    }

    /**
     * Only stores the id; it is applied on the first onMeasure, so calls after that have no
     * visible effect.
     */
    public void setImage(int resId) {
        imageResId = resId;
    }

    /**
     * Like setImage, this only stores the id; frames are parsed once and never rebuilt.
     */
    public void setJsonFile(int resId) {
        jsonResId = resId;
    }

    public void startAnimate() {
        // Resetting the counter lets a finished non-looping run play again from frame 0.
        frameIndex = 0;
        handler.sendEmptyMessageDelayed(0, interval);
    }

    public void stopAnimate() {
        handler.removeMessages(0);
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the view.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // no frames were parsed, nothing to animate
                    if (frames == null) {
                        return;
                    }
                    // Trace with 4 frames and loop false: ticks 1 to 4 show frames 0 to 3 and
                    // leave the counter at 4. On tick 5 the counter becomes 5, which is greater
                    // than 4, so the run stops on the last frame without rescheduling.
                    int frameIndex = FrameAnimationView.this.frameIndex++ % frames.length;
                    if (!loop && FrameAnimationView.this.frameIndex > frames.length) {
                        return;
                    }
                    if (frameIndex < frames.length) {
                        Frame frame = frames[frameIndex];
                        LayoutParams layoutParams = (LayoutParams) imageView.getLayoutParams();
                        // The offsets are negated so that the frame's top-left corner sits at the
                        // view origin; a frame at scaled x=240 places the image at x=-240.
                        layoutParams.x = frame.x * -1;
                        layoutParams.y = frame.y * -1;
                        imageView.setLayoutParams(layoutParams);
                        // Rescheduling happens only after a frame is drawn, so returning above
                        // ends the chain.
                        handler.sendEmptyMessageDelayed(0, interval);
                    }
                    break;
                case 1:
                    // arg1 is taken as a raw JSON resource id, and like setJsonFile it only stores
                    // it.
                    setJsonFile(msg.arg1);
                    break;
            }

        }
    };

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The null check makes setup run on the first measure pass only; later measures skip it.
        if (imageView == null) {
            addImageView(imageResId);
            parseJson(jsonResId);
            if (autoStart) {
                handler.sendEmptyMessageDelayed(0, interval);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops pending ticks so the handler stops moving a detached view.
        stopAnimate();
    }

    private void addImageView(int resId) {
        imageView = new ImageView(context);
        // FIT_XY stretches the sheet to the scaled width and height that parseJson puts in its
        // layout params.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageResource(resId);
        addView(imageView);
    }


    /**
     * Stays null when the JSON is missing or has no frames, and the handler then does nothing.
     */
    private Frame[] frames;

    private void parseJson(int resId) {
        JSONObject json = getJsonFromFile(resId);
        if (json == null) {
            return;
        }
        JSONArray jsonArray = json.optJSONArray("frames");
        if (jsonArray == null || jsonArray.length() == 0) {
            return;
        }
        int viewH = getMeasuredHeight();
        int viewW = getMeasuredWidth();
        float fps = 0;
        // Frames are built once; the image size below is still reapplied.
        if (frames == null) {
            frames = new Frame[jsonArray.length()];
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                JSONObject frameObj = jsonObject.optJSONObject("frame");
                // scale frame coordinates so a frame fills the view height
                fps = (float) (viewH * 1f / frameObj.optInt("h"));
                Frame frame = new Frame();
                frame.x = (int) (frameObj.optInt("x") * fps);
                frame.y = (int) (frameObj.optInt("y") * fps);
                frame.w = (int) (frameObj.optInt("w") * fps);
                frame.h = (int) (frameObj.optInt("h") * fps);
                int frame_w = frameObj.optInt("w");
                int frame_h = frameObj.optInt("h");
                frames[i] = frame;
            }
        }
        // The file must contain meta.size, which gives the whole sheet's pixel size, scaled by the
        // same factor as the frames.
        JSONObject meta = json.optJSONObject("meta");
        JSONObject size = meta.optJSONObject("size");
        int w = size.optInt("w");
        int h = size.optInt("h");
        // addView gave the image AbsoluteLayout params, which is why this cast holds.
        LayoutParams lp = (LayoutParams) imageView.getLayoutParams();
        lp.width = (int) (w * fps);
        lp.height = (int) (h * fps);
        imageView.setLayoutParams(lp);
    }

    /**
     * Joins all lines without separators. A missing resource, such as id 0, or a read error only
     * prints a trace and leaves the buffer empty, and the empty text then fails JSON parsing, so
     * the method returns null.
     */
    private JSONObject getJsonFromFile(int resId) {
        InputStream is = null;
        BufferedReader br = null;
        StringBuffer sb = new StringBuffer();
        try {
            is = context.getResources().openRawResource(resId);
            br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            String str = "";
            while ((str = br.readLine()) != null) {
                sb.append(str);
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (br != null) {
                    br.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        JSONObject json = null;
        try {
            json = new JSONObject(sb.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Scaled pixel rectangle of one frame in the sheet; only x and y are read when drawing.
     */
    private class Frame {
        public int x;
        public int y;
        public int w;
        public int h;
    }
}
