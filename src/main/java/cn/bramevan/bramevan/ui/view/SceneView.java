/*
 * Shows one scene tile, an inflated layout holding a rounded image and a caption, at a fixed size
 * taken from the screen width rather than from the parent's measure specs. The frame is static, so
 * every instance has the same size. onMeasure applies that size to the tile, then measures each
 * child by turning its layout params into specs against the frame. Callers fill the tile through
 * setBackgroundPath and setText after construction.
 */
package cn.bramevan.bramevan.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.util.Constants;
import cn.bramevan.bramevan.util.ImageHelper;

import com.makeramen.roundedimageview.RoundedImageView;

/**
 * 房间样式
 */
public class SceneView extends LinearLayout {
    private static Frame frame = new Frame();

    static {
        // Runs once at class initialization, so the size uses Constants.SCREENW as it stands at
        // that moment and later changes are not picked up. Example: a width of 1080 gives 306, and
        // the height is 306 × 1.6536… ≈ 505.99, which onMeasure truncates to 505.
        frame.width = Constants.SCREENW * 306 / 1080;
        frame.height = 1.653594732284546 * frame.width;
    }

    private RoundedImageView mImageView;
    private TextView mTextView;

    public SceneView(Context context) {
        super(context);
        initView(context);
    }

    public SceneView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SceneView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The incoming specs are ignored, so the tile keeps the frame size even when the parent
        // offers less space.
        setMeasuredDimension((int) frame.width, (int) frame.height);
        //一定要执行下面的方法
        measureChildren();
    }

    /**
     * Without this, LinearLayout would lay the children out with no measured size. A child width
     * or height of 0 matches no branch and stays spec 0, which MeasureSpec reads as UNSPECIFIED
     * with size 0.
     */
    protected void measureChildren() {
        // Measure all children
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            //测量子控件的宽和高的MeasureSpec
            final View v = getChildAt(i);
            int widthMod = 0;
            int heightMod = 0;
            ViewGroup.LayoutParams lp = v.getLayoutParams();
            if (lp.width > 0) {   //如果layout属性的width指定了单位，则直接使用
                widthMod = MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY);
            } else if (lp.width == ViewGroup.LayoutParams.MATCH_PARENT) {   //如果是match_parent，则表示父控件有多宽分配给它多宽,这里测量的是子控件
                widthMod = MeasureSpec.makeMeasureSpec((int) frame.width, MeasureSpec.EXACTLY);
            } else if (lp.width == ViewGroup.LayoutParams.WRAP_CONTENT) {   //如果是warp_content，表示适应内容，最大不超过父控件宽度
                widthMod = MeasureSpec.makeMeasureSpec((int) frame.width, MeasureSpec.AT_MOST);
            }

            if (lp.height > 0) {    //高度和宽度道理一样
                heightMod = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
            } else if (lp.height == ViewGroup.LayoutParams.MATCH_PARENT) {
                heightMod = MeasureSpec.makeMeasureSpec((int) frame.height, MeasureSpec.EXACTLY);
            } else if (lp.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                heightMod = MeasureSpec.makeMeasureSpec((int) frame.height, MeasureSpec.AT_MOST);
            }

            v.measure(widthMod, heightMod); //完成子控件的测量
        }
    }

    private void initView(Context context) {
        // Inflating with this as root attaches the layout's views directly to this LinearLayout,
        // so the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.view_scene, this);
        mImageView = (RoundedImageView) findViewById(R.id.mImageView);
        mTextView = (TextView) findViewById(R.id.mTextView);
    }

    public void setBackgroundPath(String image) {
        ImageHelper.displayImage(mImageView, image,R.drawable.pic_default_scene);
        System.out.println("-------------image-" + image);
    }

    public void setText(String text) {
        mTextView.setText(text);
    }

    private static class Frame {
        private double height = 0;
        private double width = 0;
    }
}
