/*
 * Shows an ad image from a BombScreenDataModel over the whole screen. Tapping the image opens its
 * linked page in WebActivity, and tapping the back icon closes the window. The constructor
 * inflates the layout, sets it up through initPopupWindow, loads the image with Universal Image
 * Loader, and installs a dismiss listener that writes "hide" under "bomb_show" in TCache. setData
 * swaps the model and reloads the image into the same view. onClick reads whichever model was set
 * last, so a tap follows that model's link.
 */
package cn.bramevan.bramevan.ui.view.popupwindow;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.network.response.dto.BombScreenDataModel;
import cn.bramevan.bramevan.network.response.dto.viewmodel.WebViewDataModel;
import cn.bramevan.bramevan.ui.activities.common.WebActivity;
import cn.bramevan.bramevan.util.Trace;
import cn.bramevan.bramevan.util.cache.TCache;

import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class BombScreenPopupWindow extends BasePopupWindow implements View.OnClickListener {
    private Activity activity;
    private int parentView;
    private View view;
    private String className;
    private RoundedImageView imageView;
    /**
     * Read by initView, setData and onClick without a null check, so it must be non-null from
     * construction on.
     */
    private BombScreenDataModel dataModel;

    public BombScreenPopupWindow(Activity activity,
                                 int parentView,
                                 BombScreenDataModel bean,
                                 String className) {
        super(activity);
        this.activity = activity;
        this.parentView = parentView;
        this.dataModel = bean;
        this.className = className;
        view = LayoutInflater.from(activity).inflate(R.layout.popuwindow_bombscreen, null);
        // Order matters here: setHeight must come after this call, or the wrapped height set
        // inside initPopupWindow would stand.
        initPopupWindow(view,R.style.animationAlpha);
        // Full screen: the ad sits centred on a dimmed backdrop (initPopupWindow wraps the height).
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Needs view and dataModel, which are both assigned above.
        initView();
        // The listener passed here does nothing itself; the override below installs the one that
        // writes to the cache.
        setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {}
        });
    }

    @Override
    public void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
        // Whatever listener is passed, the one installed stores "hide" under "bomb_show" each time
        // the window is dismissed, by any path.
        super.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                TCache.getInstance().put("bomb_show", "hide");
            }
        });

    }

    private void initView() {
        // Kept as a field so that setData can load a new image into the same view.
        imageView = (RoundedImageView) view.findViewById(R.id.imageView);
        ImageView backIv = (ImageView) view.findViewById(R.id.backIv);
        imageView.setOnClickListener(this);
        backIv.setOnClickListener(this);
        Trace.i("imgUrl","--------------"+dataModel.imgUrl);
        // All four loading callbacks are empty, so the popup shows whether or not the image loads.
        ImageLoader.getInstance().displayImage(dataModel.imgUrl, imageView, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {}
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {}
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {}
            @Override
            public void onLoadingCancelled(String imageUri, View view) {}
        });
    }
    /**
     * Only call this after construction, since it loads into the imageView that initView found;
     * the new model also decides where the next tap leads.
     */
    public void setData(BombScreenDataModel dataModel) {
        this.dataModel = dataModel;
        ImageLoader.getInstance().displayImage(dataModel.imgUrl, imageView, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {}

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {}

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {}

            @Override
            public void onLoadingCancelled(String imageUri, View view) {}
        });
    }

    /**
     * The ad is asked for in onCreate of ParentsReadActivity and DiscoverActivity, so its answer can
     * come before the screen's window is up: then it is shown once the anchor is attached (a popup
     * needs its parent's window token).
     */
    @Override
    public void showAtLocation(final View parent, final int gravity, final int x, final int y) {
        // The posted call goes straight to super, so it runs once and is not checked or posted
        // again.
        if (parent.getWindowToken() == null) {
            parent.post(new Runnable() {
                @Override
                public void run() {
                    BombScreenPopupWindow.super.showAtLocation(parent, gravity, x, y);
                }
            });
            return;
        }
        super.showAtLocation(parent, gravity, x, y);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backIv:
                this.dismiss();
                break;
            case R.id.imageView:
                // A null or empty link makes a tap on the image do nothing, and the popup stays
                // open.
                if(!TextUtils.isEmpty(dataModel.linkedUrl)) {
                    // Dismissing first also stores the "hide" state in TCache before the web page
                    // opens.
                    dismiss();
                    Intent intent = new Intent(activity, WebActivity.class);
                    WebViewDataModel webViewData = WebViewDataModel.Builder.buildForBombScreen(dataModel);
                    intent.putExtra("bean", webViewData);
                    // This standard flag stops the onUserLeaveHint callback on the current
                    // activity for this launch.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    activity.startActivity(intent);
                }
                break;
        }
    }
}
