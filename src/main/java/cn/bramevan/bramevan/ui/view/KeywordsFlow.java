/*
 * Lays out a batch of hot words as clickable text at random horizontal positions, one word per row
 * band, each animated into view. Callers queue words with feedKeyword and then call go2Show.
 * go2Show waits for a non-zero size if needed, replaces every child and empties the queue, so
 * getFontSize sees the words only before go2Show runs. One shared click listener, if set, receives
 * each word's TextView.
 */
package cn.bramevan.bramevan.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.bramevan.bramevan.bean.HotWord;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 旧版：热词飞入。feedKeyword 收集热词，getFontSize 取出它们的字号，go2Show 把热词放在随机位置
 * 并以动画出现（ANIMATION_IN 放大进入，ANIMATION_OUT 缩小淡出后进入）。点击热词时回调
 * setOnItemClickListener 的 listener，被点的视图是以热词为文字的 TextView。
 */
public class KeywordsFlow extends FrameLayout {

    public static final int ANIMATION_IN = 1;
    public static final int ANIMATION_OUT = 2;
    /**
     * Font sizes (sp) used when a word has none.
     */
    private static final int MIN_SIZE = 14;
    private static final int MAX_SIZE = 24;

    /**
     * The pending batch, filled by feedKeyword and cleared at the end of go2Show.
     */
    private final List<HotWord> keywords = new ArrayList<>();
    private final Random random = new Random();
    private long duration = 800L;
    private OnClickListener itemClickListener;

    public KeywordsFlow(Context context) {
        super(context);
    }

    public KeywordsFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setOnItemClickListener(OnClickListener listener) {
        this.itemClickListener = listener;
    }

    public void feedKeyword(HotWord keyword) {
        keywords.add(keyword);
    }

    /**
     * Adds the font size of each fed word to sizes, in feeding order.
     */
    public void getFontSize(List<Integer> sizes) {
        for (HotWord word : keywords) {
            sizes.add(word.getFont_size());
        }
    }

    /**
     * Shows the fed words at random places with the given animation, replacing the words shown
     * before. Before the view is laid out the placing waits for the layout.
     */
    public void go2Show(final int animType) {
        if (getWidth() == 0 || getHeight() == 0) {
            // Retries once after the next layout pass. If the size is still zero then, nothing is
            // shown and the words stay queued.
            post(new Runnable() {
                @Override
                public void run() {
                    if (getWidth() > 0 && getHeight() > 0) {
                        go2Show(animType);
                    }
                }
            });
            return;
        }
        removeAllViews();
        int width = getWidth();
        // Splits the height evenly by word count, so 300 px and 6 words give 50 px rows. The max
        // guards keep an empty batch from dividing by zero and a short view from getting
        // zero-height rows.
        int rowHeight = Math.max(1, getHeight() / Math.max(1, keywords.size()));
        for (int i = 0; i < keywords.size(); i++) {
            HotWord word = keywords.get(i);
            TextView tv = new CustomTextView(getContext());
            tv.setText(word.getTitle());
            int size = word.getFont_size() > 0 ? word.getFont_size()
                    : MIN_SIZE + random.nextInt(MAX_SIZE - MIN_SIZE + 1);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
            // ORing in 0xFF000000 makes the color opaque, and the random RGB part stays below
            // 0xAAAAAA.
            tv.setTextColor(0xFF000000 | random.nextInt(0x00AAAAAA));
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onClick(v);
                    }
                }
            });
            // Measured up front so its width is known for the horizontal placement before layout.
            tv.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Keeps the word inside the view: with a width of 720 and a 200 px word, the margin is
            // 0 to 519, and a word as wide as the view gets 0.
            lp.leftMargin = random.nextInt(Math.max(1, width - tv.getMeasuredWidth()));
            lp.topMargin = i * rowHeight;
            addView(tv, lp);
            tv.startAnimation(animation(animType));
        }
        keywords.clear();
    }

    private Animation animation(int animType) {
        AnimationSet set = new AnimationSet(true);
        if (animType == ANIMATION_OUT) {
            // ANIMATION_OUT starts at twice the size and shrinks to normal, centered on the word.
            // Any other value grows from nothing, and both kinds fade in.
            set.addAnimation(new ScaleAnimation(2f, 1f, 2f, 1f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
        } else {
            set.addAnimation(new ScaleAnimation(0f, 1f, 0f, 1f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
        }
        set.addAnimation(new AlphaAnimation(0f, 1f));
        set.setDuration(duration);
        return set;
    }
}
