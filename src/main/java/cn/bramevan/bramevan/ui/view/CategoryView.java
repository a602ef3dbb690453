/*
 * Shows one category entry as an icon with a caption and reports taps on it; the entry is inflated
 * from a layout into this LinearLayout. Callers size the icon with setIconWidth and hand over the
 * category with setData. They then set the icon background from a fixed drawable, from the
 * category id, or from a URL loaded through ImageHelper. setBackgroundById and setBackgroundByUrl
 * both read the stored ProgramModel, so setData has to come first. Presses dim the icon
 * background, and clicks go to the OnItemClickListener with that same model.
 */
package cn.bramevan.bramevan.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.network.response.dto.ProgramModel;
import cn.bramevan.bramevan.util.ImageHelper;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 分类视图组件
 */
public class CategoryView extends LinearLayout implements View.OnClickListener, View.OnTouchListener {

    private ImageView icon;
    private CustomTextView iconTv;
    /**
     * Icon size in pixels as last set by setIconWidth; setBackgroundByUrl passes it to
     * ImageHelper.generateImageUrl, so both are 0 until setIconWidth has run.
     */
    private int imagW, imagH;
    private ProgramModel programModel;
    private OnItemClickListener listener;

    public CategoryView(Context context) {
        super(context);
        initView(context);
    }

    public CategoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CategoryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // attachToRoot is true, so the inflated views become children of this view and the
        // returned view is this view itself, which is why the lookups below search it.
        View view = LayoutInflater.from(context).inflate(R.layout.category_image_text_view , this, true);
        LinearLayout imageTextViewLayout = (LinearLayout) view.findViewById(R.id.imageTextViewLayout);
        icon = (ImageView)view.findViewById(R.id.icon);
        iconTv = (CustomTextView)view.findViewById(R.id.icon_text);
        imageTextViewLayout.setOnClickListener(this);
        imageTextViewLayout.setOnTouchListener(this);
    }

    public void setIconWidth(int imgW, int imgH) {
        this.imagW = imgW;
        this.imagH = imgH;
        ViewGroup.LayoutParams layoutParams = icon.getLayoutParams();
        layoutParams.width = imgW;
        layoutParams.height = imgH;
        icon.setLayoutParams(layoutParams);
    }

    public void setBackground(int image) {
        icon.setBackgroundResource(image);
    }

    public void setBackgroundById() {
        icon.setBackgroundResource(defaultImage((int) programModel.getId()));
    }

    /**
     * The listener shows the category's default drawable while loading, then puts the loaded
     * bitmap in as the background, not the image, clearing the image drawable so only the
     * background shows.
     */
    public void setBackgroundByUrl() {
        final String iconUrl = ImageHelper.generateImageUrl(programModel.getImgUrl(), imagW, imagH);
        ImageHelper.displayImage(iconUrl, icon, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                icon.setBackgroundResource(defaultImage((int) programModel.getId()));
                icon.setImageDrawable(null);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (loadedImage != null) {
                    Drawable loadedImageDrawable = new BitmapDrawable(getContext().getResources(), loadedImage);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        // setBackground(Drawable) exists from API 16 on; below that the loaded
                        // bitmap is not applied and the default drawable from onLoadingStarted
                        // stays.
                        icon.setBackground(loadedImageDrawable);
                        icon.setImageDrawable(null);
                    }
                }else {
                    icon.setBackgroundResource(defaultImage((int)programModel.getId()));
                    icon.setImageDrawable(null);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });
    }

    public void setText(String text) {
        iconTv.setText(text);
    }

    public void setData(ProgramModel category) {
        this.programModel = category;
    }

    @Override
    public void onClick(View v) {
        listener.onCategoryClick(programModel);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Alpha 140 of 255 shows the pressed icon at about 55 percent opacity; both up and
                // cancel restore 255, so an interrupted gesture does not leave it dimmed.
                icon.getBackground().setAlpha(140);
                break;
            case MotionEvent.ACTION_UP:
                icon.getBackground().setAlpha(255);
                break;
            case MotionEvent.ACTION_CANCEL:
                icon.getBackground().setAlpha(255);
                break;
            default:
                break;
        }
        // Returning false leaves the event unconsumed, so the layout still runs its own click
        // handling and onClick fires on release.
        return false;
    }

    /**
     * Ids 2 to 5 get their own drawables and any other id keeps the music one; e.g. id 4 gives
     * btn_category_song_normal and id 9 gives btn_category_music_normal.
     */
    private int defaultImage(int categoryID) {
        int image = R.drawable.btn_category_music_normal;
        switch (categoryID) {
            case 2:
                image = R.drawable.btn_category_story_normal;
                break;
            case 3:
                image = R.drawable.btn_category_sinology_normal;
                break;
            case 4:
                image = R.drawable.btn_category_song_normal;
                break;
            case 5:
                image = R.drawable.btn_category_english_normal;
                break;
        }
        return image;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onCategoryClick(ProgramModel programModel);
    }
}
