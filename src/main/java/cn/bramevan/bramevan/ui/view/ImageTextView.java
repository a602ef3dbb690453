/*
 * Builds an icon-and-text widget in code: an inner LinearLayout holding an ImageView and a
 * TextView, set up from custom XML attributes or from setters. The constructor reads the
 * attributes and calls init. init creates and orders the children once, according to the drawable
 * attribute that is set, then pushes the stored image, text, size, colour, strike and spacing into
 * them. Setters update the stored fields and, once the children exist, the views as well. Icon
 * size and text padding go through DrawImageView and DrawTextView, which compare against the last
 * applied values and skip unchanged ones.
 */
package cn.bramevan.bramevan.ui.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bramevan.bramevan.R;

public class ImageTextView extends LinearLayout {
    /**
     * Drawable resource ids, -1 when the attribute is absent; the first one that is not -1 at the
     * first init decides layout direction and child order.
     */
    private int				drawableTop, drawableBottom, drawableLeft, drawableRight;
    private ImageView		imageView;
    private TextView		textView;
    private String			text;
    private LinearLayout	linearLayout;
    /**
     * Text size divided by display density; init multiplies it by scale again to compare it with
     * the TextView's size in pixels.
     */
    private float			textSize;
    private ColorStateList	color;
    private float			scale;
    private int				width, hight;
    private int				paddingTop, paddingLeft, paddingRight, paddingBottom;
    private int				oldWidth = 0, oldHight = 0;
    /**
     * Last padding applied as text margins, starting at 0 like the stored icon size.
     */
    private int				oldPaddingTop = 0, oldPaddingLeft = 0, oldPaddingRight = 0, oldPaddingBottom = 0;
    private boolean			bold;
    private boolean			strike;		// 是否加删除线
    /**
     * initView() builds the children with this context, so every constructor stores it before
     * calling initView(context, attrs).
     */
    private Context			context;

    public ImageTextView(Context context) {
        super(context);
        this.context = context;
        initView(context, null);
    }

    public ImageTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        initView(context, attrs);
    }

    public ImageTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView(context, attrs);
    }

    /**
     * 初始化视图
     *
     * @param context
     * @param attrs
     */
    private void initView(Context context, AttributeSet attrs) {
        scale = context.getResources().getDisplayMetrics().density;
        // Attributes are read by raw index, so each index has to match that attribute's position
        // in R.styleable.ImageTextView.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ImageTextView);
        drawableTop = typedArray.getResourceId(6, -1);
        drawableLeft = typedArray.getResourceId(8, -1);
        drawableRight = typedArray.getResourceId(9, -1);
        drawableBottom = typedArray.getResourceId(7, -1);
        width = (int) typedArray.getDimension(0, 0);
        hight = (int) typedArray.getDimension(1, 0);
        text = typedArray.getString(2);
        color = typedArray.getColorStateList(3);
        // getDimension returns pixels; dividing by density gives the value passed to
        // TextView.setTextSize(float), which takes scaled pixels. E.g. 24 px at density 3 is
        // stored as 8, and the 8 px default is divided too.
        textSize = typedArray.getDimension(4, 8) / scale;
        paddingTop = (int) typedArray.getDimension(12, 0);
        paddingLeft = (int) typedArray.getDimension(10, 0);
        paddingRight = (int) typedArray.getDimension(11, 0);
        paddingBottom = (int) typedArray.getDimension(13, 0);
        bold = typedArray.getBoolean(5, false);
        strike = typedArray.getBoolean(14, false);
        // init reads only the fields copied out above, not the TypedArray, so recycling afterwards
        // is fine.
        init();
        typedArray.recycle();
    }

    /**
     * All four drawable setters change the same single ImageView; the icon's position and the
     * layout direction stay as the first init chose them.
     */
    public void setDrawableTop(int image) {
        drawableTop = image;
        if (imageView != null) {
            imageView.setImageResource(image);
        }
    }

    public void setTypeface(Typeface tf, int style) {
        textView.setTypeface(tf, style);
    }

    public void setTypeface(Typeface tf) {
        textView.setTypeface(tf);
    }

    public void setDrawableBottom(int image) {
        drawableBottom = image;
        if (imageView != null) {
            imageView.setImageResource(image);
        }
    }

    public void setDrawableLeft(int image) {
        drawableLeft = image;
        if (imageView != null) {
            imageView.setImageResource(image);
        }
    }

    public void setDrawableRight(int image) {
        drawableRight = image;
        if (imageView != null) {
            imageView.setImageResource(image);
        }
    }

    /**
     * 初始化各元素
     */
    private void initView() {
        setGravity(Gravity.CENTER);
        if (linearLayout == null) {
            // Children are created only here, on the first init; bold is read only at this point,
            // so it cannot change later.
            linearLayout = new LinearLayout(context);
            linearLayout.setGravity(Gravity.CENTER);
            // 新建图标
            imageView = new ImageView(context);
            // 新建文字
            textView = new TextView(context);
            // 支持加粗
            textView.getPaint().setFakeBoldText(bold);
            // 将LinearLayout放入父元素
            addView(linearLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }

    }

    /**
     * 设置字体颜色
     *
     * @param color
     */
    public void setTextColor(int color) {
        this.color = ColorStateList.valueOf(color);
        if (textView != null) {
            textView.setTextColor(color);
        }
    }

    public void setTextColor(ColorStateList color) {
        this.color = color;
        if (textView != null) {
            textView.setTextColor(color);
        }
    }

    /**
     * 设置字体大小
     *
     * @param size
     */
    public void setTextSize(float size) {
        this.textSize = size;
        if (textView != null) {
            textView.setTextSize(size);
        }
    }

    /**
     * 设置文字
     *
     * @param text
     */
    public void setText(String text) {
        this.text = text;
        // Null or empty text is stored but not pushed to the TextView, so the old text stays
        // visible until the next init copies the stored value.
        if (textView != null && !TextUtils.isEmpty(text)) {
            textView.setText(text);
        }
    }

    /**
     * 设置图标大小
     *
     * @param width
     *            宽度
     * @param hight
     *            高度
     */
    public void setIconSize(int width, int hight) {
        this.width = width;
        this.hight = hight;
        if (imageView != null) {
            DrawImageView();
        }
    }

    /**
     * 设置文本padding
     *
     * @param paddingLeft
     * @param paddingTop
     * @param paddingRight
     * @param paddingBottom
     */
    public void setTextPadding(int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        this.paddingLeft = paddingLeft;
        this.paddingTop = paddingTop;
        this.paddingRight = paddingRight;
        this.paddingBottom = paddingBottom;
        if (textView != null) {
            DrawTextView();
        }
    }

    /*
     * 改变ImageView的大小
     */
    private void DrawImageView() {
        // Updates only when the size changed. The stored old size starts at 0, so a 0 x 0 size
        // keeps the icon at WRAP_CONTENT. The icon is inside linearLayout from the first init on.
        if (oldWidth != width || oldHight != hight) {
            // The cast holds because firstAddIco and firstAddText add the children with
            // LayoutParams, which in this LinearLayout subclass resolves to
            // LinearLayout.LayoutParams.
            LinearLayout.LayoutParams imageViewParams = (android.widget.LinearLayout.LayoutParams) imageView.getLayoutParams();
            imageViewParams.width = width;
            imageViewParams.height = hight;
            imageView.setLayoutParams(imageViewParams);
            oldWidth = width;
            oldHight = hight;
        }
    }

    /**
     * 改变文字Padding
     */
    private void DrawTextView() {
        if (oldPaddingLeft != paddingLeft || oldPaddingTop != paddingTop || oldPaddingRight != paddingRight
                || oldPaddingBottom != paddingBottom) {
            android.widget.LinearLayout.LayoutParams textViewParams = (android.widget.LinearLayout.LayoutParams) textView
                    .getLayoutParams();
            // Text padding is applied as the TextView's margins inside the inner layout, not as
            // its own padding.
            textViewParams.setMargins(paddingLeft, paddingTop, paddingRight, paddingBottom);
            textView.setLayoutParams(textViewParams);
            oldPaddingTop = paddingTop;
            oldPaddingLeft = paddingLeft;
            oldPaddingRight = paddingRight;
            oldPaddingBottom = paddingBottom;
        }
    }

    /*
     * 在LinearLayout中第一个放入图标
     */
    private void firstAddIco() {
        textView.setGravity(Gravity.CENTER);
        linearLayout.addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        linearLayout.addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    // 在LinearLayout中第一个放入文字
    private void firstAddText() {
        textView.setGravity(Gravity.CENTER);
        linearLayout.addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        linearLayout.addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * On the first call, top or left puts the icon first and bottom or right puts the text first.
     * Vertical or horizontal follows the same attribute; with none, the icon comes first in a row.
     */
    public void init() {
        if (linearLayout == null) {
            initView();
            // 根据图标位置确定LinearLayout方向
            if (-1 != drawableTop) {
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                firstAddIco();
            } else if (-1 != drawableBottom) {
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                firstAddText();
            } else if (-1 != drawableLeft) {
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                firstAddIco();
            } else if (-1 != drawableRight) {
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                firstAddText();
            } else {
                // No drawable yet: the text shows, and an icon set later goes before it.
                firstAddIco();
            }
        }
        // These run on every init call; if several drawable attributes are set, the last non -1
        // one in the order top, bottom, left, right is shown. E.g. top and right both set give a
        // vertical, icon-first layout that shows the right drawable.
        if (-1 != drawableTop) {
            imageView.setImageResource(drawableTop);
        }
        if (-1 != drawableBottom) {
            imageView.setImageResource(drawableBottom);
        }
        if (-1 != drawableLeft) {
            imageView.setImageResource(drawableLeft);
        }
        if (-1 != drawableRight) {
            imageView.setImageResource(drawableRight);
        }
        if (!TextUtils.equals(text, textView.getText())) {
            textView.setText(text);
        }
        // getTextSize is in pixels, so the stored size is multiplied back by scale; e.g. 8 at
        // density 3 matches a 24 px TextView and is not set again.
        if (textView.getTextSize() != textSize * scale) {
            textView.setTextSize(textSize);
        }
        // Colours are compared by reference, so an equal but separate ColorStateList is just
        // applied again.
        if (color != null && textView.getTextColors() != color) {
            textView.setTextColor(color);
        }
        // Strike-through is only ever added to the paint flags; nothing here clears it.
        if (strike) {
            // 实现添加横向删除线
            textView.getPaint().setFlags(textView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
        DrawImageView();
        DrawTextView();
    }
}
