/*
 * Shows a sheet of share targets for one Shareable and hands the chosen target to ShareHelper,
 * with umShareListener as the callback. Targets that need a client app first check a package with
 * Utils.isAvilible. When that returns false, they show a toast and close. The listener reports the
 * outcome to the caller's Handler as empty message 100, 101 or 102, delayed by previousNumber
 * milliseconds. Every accepted click also records a statistics event through shareEvent. Closing
 * plays the hide animation on bgView.
 */
package cn.bramevan.bramevan.ui.view.popupwindow;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.network.response.dto.AudioModel;
import cn.bramevan.bramevan.network.response.dto.Shareable;
import cn.bramevan.bramevan.ui.view.ViewAnimation;
import cn.bramevan.bramevan.ui.view.action.UBToast;
import cn.bramevan.bramevan.util.ShareHelper;
import cn.bramevan.bramevan.util.Utils;
import cn.bramevan.bramevan.util.statistics.StatisticsHelper;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * View Description: 分享PopupWindow<br/>
 * <br/>
 */

public class SharePopupWindow extends BasePopupWindow implements
        View.OnClickListener {

    private View view;
    private View bgView;
    private Activity activity;
    private Shareable shareable;
    private Handler handler;
    /**
     * Each callback posts its code before dismissing: 100 from onResult, 101 from onError and 102
     * from onCancel, each delayed by 500 ms. handler is assigned in the constructor, before any
     * share can start.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            handler.sendEmptyMessageDelayed(
                    100, previousNumber);
            dismiss();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            handler.sendEmptyMessageDelayed(
                    101, previousNumber);
            dismiss();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            handler.sendEmptyMessageDelayed(
                    102, previousNumber);
            dismiss();
        }
    };
    /**
     * Picks the SINA text. True sends the title unchanged, and false wraps it in a fixed sentence.
     * It is unboxed where used, so it must not be null.
     */
    private Boolean isTag;
    /**
     * Delay in milliseconds for every message the listener posts.
     */
    private static final int previousNumber = 500;

    /**
     * shareable supplies the title, description, url and image for every target. It is read only
     * when a button is tapped.
     */
    public SharePopupWindow(Activity activity, View bgView, Shareable shareable, Handler handler, Boolean isTag) {
        super(activity);

        this.activity = activity;
        this.handler = handler;
        this.shareable = shareable;
        this.bgView = bgView;
        this.isTag = isTag;

        view = LayoutInflater.from(activity).inflate(R.layout.popupwindow_shares, null);
        view.findViewById(R.id.clicktodismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        initPopupWindow(view, R.style.animationBottomIn);
        initView();

        // The empty listener is discarded by the override below. Calling it installs the bgView
        // hide animation.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
    }

    /**
     * Ignores its argument and always installs a listener that hides bgView, so callers cannot add
     * their own dismiss logic here.
     */
    @Override
    public void setOnDismissListener(OnDismissListener onDismissListener) {
        super.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                ViewAnimation.setHideAnimation(bgView);
            }
        });
    }

    /**
     * All seven controls share this class as their listener, so onClick tells them apart by view
     * id.
     */
    private void initView() {
        TextView wxItv = (TextView) view.findViewById(R.id.wxItv);
        TextView qqItv = (TextView) view.findViewById(R.id.qqItv);
        TextView sinaItv = (TextView) view.findViewById(R.id.sinaItv);
        TextView copyItv = (TextView) view.findViewById(R.id.copyItv);
        TextView qzoneItv = (TextView) view.findViewById(R.id.qzoneItv);
        TextView circleItv = (TextView) view.findViewById(R.id.circleItv);
        ImageView clostIv = (ImageView) view.findViewById(R.id.closeIv);


        wxItv.setOnClickListener(this);
        qqItv.setOnClickListener(this);
        sinaItv.setOnClickListener(this);
        copyItv.setOnClickListener(this);
        qzoneItv.setOnClickListener(this);
        circleItv.setOnClickListener(this);
        clostIv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks take effect only when Utils.isNotDoubleClick() returns true.
        if (Utils.isNotDoubleClick()) {
            switch (v.getId()) {
                case R.id.closeIv:
                    dismiss();
                    break;
                case R.id.wxItv:// 分享到微信
                    // WEIXIN and WEIXIN_CIRCLE check the same package, QQ and QZONE check another,
                    // and SINA a third. Copying the link needs no client app.
                    if (Utils.isAvilible(activity, "com.tencent.mm")) {
                        ShareHelper.share(
                                activity, SHARE_MEDIA.WEIXIN,
                                shareable.getTitle(), shareable.getDesc(),
                                shareable.getUrl(), shareable.getImageUrl(),
                                umShareListener);
                    } else {
                        UBToast.show("未安装微信客户端");
                        dismiss();
                    }
                    break;
                case R.id.circleItv: // 分享到朋友圈
                    if (Utils.isAvilible(activity, "com.tencent.mm")) {
                        ShareHelper.share(
                                activity, SHARE_MEDIA.WEIXIN_CIRCLE,
                                shareable.getTitle(), shareable.getDesc(),
                                shareable.getUrl(), shareable.getImageUrl(),
                                umShareListener);
                    } else {
                        UBToast.show("未安装微信客户端");
                        dismiss();
                    }
                    break;
                case R.id.qzoneItv:// 分享到QQ空间
                    if (Utils.isAvilible(activity, "com.tencent.mobileqq")) {
                        ShareHelper.share(
                                activity, SHARE_MEDIA.QZONE,
                                shareable.getTitle(), shareable.getDesc(),
                                shareable.getUrl(), shareable.getImageUrl(),
                                umShareListener);
                    } else {
                        UBToast.show("未安装QQ客户端");
                        dismiss();
                    }
                    break;
                case R.id.sinaItv:// 分享到新浪微博
                    if (Utils.isAvilible(activity, "com.sina.weibo")) {
                        // Unlike the other targets, SINA passes no description. The title or the
                        // wrapped sentence is the only text sent.
                        if (isTag) {
                            ShareHelper.shareSina(
                                    activity, SHARE_MEDIA.SINA,
                                    shareable.getTitle(),
                                    shareable.getUrl(), shareable.getImageUrl(),
                                    umShareListener);
                        } else {
                            ShareHelper.shareSina(
                                    activity, SHARE_MEDIA.SINA,
                                    "真不错啊，我家宝宝好喜欢这个节目【" + shareable.getTitle() + "】~！",
                                    shareable.getUrl(),
                                    shareable.getImageUrl(),
                                    umShareListener);
                        }
                    } else {
                        UBToast.show("未安装新浪微博客户端");
                        dismiss();
                    }
                    break;
                case R.id.qqItv:// 分享到QQ
                    if (Utils.isAvilible(activity, "com.tencent.mobileqq")) {
                        ShareHelper.share(
                                activity, SHARE_MEDIA.QQ,
                                shareable.getTitle(), shareable.getDesc(),
                                shareable.getUrl(),
                                shareable.getImageUrl(),
                                umShareListener);
                    } else {
                        UBToast.show("未安装QQ客户端");
                        dismiss();
                    }
                    break;
                // Copying does not go through umShareListener, so no outcome message reaches the
                // handler for this target.
                case R.id.copyItv:// 复制连接
                    ShareHelper.copyLinkUrl(activity, shareable.getUrl());
                    UBToast.show("复制成功");
                    dismiss();
                    break;
            }
            // These two calls run after every branch, including closeIv and the missing-client
            // branches. So each accepted click records a share event and closes the window, even
            // when no share was started.
            shareEvent();
            dismiss();
        }
    }

    /**
     * Nothing is recorded when getShareType() is null. AUDIO shares pass the source AudioModel and
     * getSources() to audioShareEvent. Every other type hands the whole Shareable to
     * articleShareEvent.
     */
    private void shareEvent() {
        // 分享行为统计
        if (shareable.getShareType() != null) {
            switch (shareable.getShareType()) {
                case AUDIO:
                    // This assigns the raw Shareable to a Shareable<AudioModel> without a check.
                    // For AUDIO shares, getSourceObject must therefore yield an AudioModel.
                    Shareable<AudioModel> shareablAudio = shareable;
                    StatisticsHelper.audioShareEvent(
                            activity,
                            shareablAudio.getSourceObject(),
                            shareable.getSources());
                    break;
                default:
                    StatisticsHelper.articleShareEvent(shareable);
                    break;
            }
        }
    }

}
