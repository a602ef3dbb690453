/*
 * Draws a fixed-size framed picture: a content image, a border view and tags for paid, unpaid and
 * the top-left corner, all inflated from one layout. The frame size is computed once for the whole
 * class from the screen width, and onMeasure forces every instance and its children to that size.
 * displayImage loads a picture through ImageHelper and, when a bitmap arrives, shows the border
 * and puts the bitmap on the content view. The tag methods only toggle visibility and resources.
 */
package cn.bramevan.bramevan.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.bramevan.bramevan.AppApplication;
import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.pay.enums.PayFlag;
import cn.bramevan.bramevan.util.ImageHelper;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import org.kymjs.kjframe.utils.DensityUtils;

/**
 * 相框区域 包括相框 头像和标签(免费和锁定)
 * 注意:没有点击触发事件
 */
public class BorderImageView extends LinearLayout
{
    /**
     * 相框大小:其宽高比率为278:286
     */
    private static Frame frame;

    /**
     * Border resource from the layout attribute or from setDrawableBorder; -1 means none, and a
     * successful load reapplies it.
     */
    private int borderID = -1;
    private View borderV;
    private ImageView mImageView;

    /**
     * 已经支付的标签
     */
    private ImageView tagPayedView;

    /**
     * 未支付的标签
     */
    private ImageView tagNotPayedView;

    /**
     * 左上角标签
     */
    private ImageView leftTopIV;


    static {
        // Runs once when the class loads, so every view uses the screen width measured at that
        // moment.
        int SCREENW = DensityUtils.getScreenW(AppApplication.getInstance());
        frame = new Frame();
        // On a 1080-pixel screen the width is 278 and the height 278*1.028777 = 286; on a
        // 720-pixel screen the width is 720*278/1080 = 185 and the height 190. The factor is
        // 286/278.
        frame.width = SCREENW*278 / 1080;
        frame.height = (int) (frame.width * 1.028777f);
    }
    public static int getFrameWidth (){
        return frame.width;
    }


    /**
     * Only the attribute constructors call initView; a view made with the context alone has no
     * inflated children, so the methods that use them need one of the other constructors.
     */
    public BorderImageView(Context context) {
        super(context);
    }

    public BorderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public BorderImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's measure specs are ignored, so layout parameters set on this view do not
        // change its size.
        setMeasuredDimension(frame.width, frame.height);
        measureChildren();
    }

    public void setDrawableBorder(int id) {
        borderID = id;
        borderV.setBackgroundResource(borderID);
    }

    /**
     * Children sized in pixels get that exact size, MATCH_PARENT gets the frame size exactly, and
     * WRAP_CONTENT is bounded by the frame; any other value leaves a spec of 0, which is
     * UNSPECIFIED with size 0.
     */
    protected void measureChildren() {
        final int size = getChildCount();
        for (int i = 0; i < size; i++) {
            final View view = getChildAt(i);
            int width = 0;
            int height = 0;
            final ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (lp.width > 0) {
                width = MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY);
            } else if (lp.width == LayoutParams.MATCH_PARENT) {
                width = MeasureSpec.makeMeasureSpec(frame.width, MeasureSpec.EXACTLY);
            } else if (lp.width == LayoutParams.WRAP_CONTENT) {
                width = MeasureSpec.makeMeasureSpec(frame.width, MeasureSpec.AT_MOST);
            }

            if (lp.height > 0) {
                height = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
            } else if (lp.height == LayoutParams.MATCH_PARENT) {
                height = MeasureSpec.makeMeasureSpec(frame.height, MeasureSpec.EXACTLY);
            } else if (lp.height == LayoutParams.WRAP_CONTENT) {
                height = MeasureSpec.makeMeasureSpec(frame.width, MeasureSpec.AT_MOST);

            }
            view.measure(width, height);
        }
    }

    @Override
    public void setPressed(boolean pressed) {
        // If the parent is pressed, do not set to pressed.
        if (pressed && (getParent() instanceof View) && ((View) getParent()).isPressed()) {
            return;
        }
        super.setPressed(pressed);
    }

    protected void initView(Context context, AttributeSet attrs) {
        final TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.BorderImageView);
        // Attribute index 0 is the border resource and index 1 a default background for this
        // layout; absent attributes read as -1.
        borderID = array.getResourceId(0, -1);
        final int defaultImageId = array.getResourceId(1, -1);
        array.recycle();
        LayoutInflater.from(context).inflate(getLayoutId(), this);

        mImageView = (ImageView) findViewById(R.id.contentIv);
        tagPayedView = (ImageView) findViewById(R.id.iv_tag_payed_view);
        tagNotPayedView = (ImageView) findViewById(R.id.iv_tag_not_payed_view);
        borderV = findViewById(R.id.borderV);
        leftTopIV = (ImageView) findViewById(R.id.lerttop_iv);
        if (defaultImageId != -1) {
            setBackgroundResource(defaultImageId);
        }
    }

    /**
     * update view
     */
    public void updateTagView (PayFlag payFlag) {
        switch (payFlag) {
            case FREE:
                tagPayedView.setVisibility(GONE);
                tagNotPayedView.setVisibility(GONE);
                break;
            case PAYED:
                tagPayedView.setVisibility(VISIBLE);
                tagNotPayedView.setVisibility(GONE);
                break;
            case NOT_PAYED:
                tagPayedView.setVisibility(GONE);
                tagNotPayedView.setVisibility(VISIBLE);
                break;
        }
    }

    /**
     * 显示左上角
     */
    public void showLeftTagView (String url) {
        // The url is only tested for emptiness; any non-empty value shows the same k_top drawable.
        if (TextUtils.isEmpty(url)){
            leftTopIV.setVisibility(View.GONE);
        } else {
            leftTopIV.setVisibility(View.VISIBLE);
            leftTopIV.setBackgroundResource(R.drawable.k_top);
        }
    }

    public void showLeftTagView () {
        leftTopIV.setVisibility(View.VISIBLE);
        leftTopIV.setBackgroundResource(R.drawable.f_top);
    }


    /**
     * Subclasses may return another layout, which must still define the ids that initView looks
     * up.
     */
    protected int getLayoutId() {
        return R.layout.border_image_view;
    }

    public void setDefaultImage(int resId) {
        borderV.setBackgroundResource(resId);
    }

    public void displayImage(String imgString) {
        ImageHelper.displayImage(imgString, mImageView, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (loadedImage != null) {
                    borderV.setVisibility(VISIBLE);
                    if (borderID != -1) {
                        borderV.setBackgroundResource(borderID);
                    }
                    Drawable drawable = new BitmapDrawable(getContext().getResources(), loadedImage);
                    // View.setBackground exists from API 16, so on older versions the loaded
                    // bitmap is not applied, though the border is still shown.
                    if (Build.VERSION.SDK_INT >= 16) {
                        mImageView.setBackground(drawable);
                        // Clearing the source leaves only the background bitmap visible, so an
                        // earlier image does not draw on top of it.
                        mImageView.setImageDrawable(null);
                    }
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }

    /**
     * frame
     * Carefully !!! 这个是静态的 如果要添加领域 一定要做成局部静态
     */
    private static class Frame {
        private int height = 0;
        private int width = 0;
    }

}
