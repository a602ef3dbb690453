/*
 * Shows one video album, lets the user switch between its video list and an introduction, plays
 * its videos, and sells the album through Alipay or WeChat Pay. On start getVideoAlbumInfo loads
 * the album with get_album_video_info, and its callback stores albumData and renders the header,
 * price, tabs and the adapter's purchase mode. A purchase runs get_album_pay_config, a
 * PayPopupWindow, handler message 8 or 9, create_album_order, then the chosen payment SDK; the
 * Alipay result comes back through the handler and the WeChat result through an EventBus event.
 * Both results are reported with pay_return_album, and a confirmed success sets isRefresh and
 * reloads the album so the whole list unlocks. Fields such as albumData, audios, finalPrice and
 * isPayAlbum are shared state written by network callbacks and read by click handlers, and the buy
 * button checks isBuy before it touches albumData.
 */
package cn.bramevan.bramevan.ui.activities.pay;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.adapter.PayAlbumVideoAdapter;
import cn.bramevan.bramevan.bean.GetPostJson;
import cn.bramevan.bramevan.bean.postjsonconstant.AlbumInfo;
import cn.bramevan.bramevan.bean.postjsonconstant.AlbumInfoData;
import cn.bramevan.bramevan.bean.postjsonconstant.AlbumOrder;
import cn.bramevan.bramevan.bean.postjsonconstant.AlbumPayConfig;
import cn.bramevan.bramevan.bean.postjsonconstant.DataWeixin;
import cn.bramevan.bramevan.bean.postjsonconstant.ListPayService;
import cn.bramevan.bramevan.bean.postjsonconstant.NewMyMessage;
import cn.bramevan.bramevan.bean.postjsonconstant.OrderData;
import cn.bramevan.bramevan.mediapalyer.playlist.PlayListDataConfiguration;
import cn.bramevan.bramevan.network.callbacks.IHttpBusinessPhpDataCallback;
import cn.bramevan.bramevan.network.deprecated.AccoutServer;
import cn.bramevan.bramevan.network.response.data.interfaces.IHttpResponseBusinessData;
import cn.bramevan.bramevan.network.response.dto.AudioModel;
import cn.bramevan.bramevan.transaction.event.CollectionsAddFailureEvent;
import cn.bramevan.bramevan.transaction.event.CollectionsAddSuccessEvent;
import cn.bramevan.bramevan.transaction.event.CollectionsDeleteFailureEvent;
import cn.bramevan.bramevan.transaction.event.CollectionsDeleteSuccessEvent;
import cn.bramevan.bramevan.transaction.event.RequestWXSuccessEvent;
import cn.bramevan.bramevan.ui.activities.account.LoginActivity;
import cn.bramevan.bramevan.ui.activities.common.BaseActivity;
import cn.bramevan.bramevan.ui.activities.media.VerticalScreenPlayActivity;
import cn.bramevan.bramevan.ui.activities.pay.alipay.PayResult;
import cn.bramevan.bramevan.ui.view.CustomTextView;
import cn.bramevan.bramevan.ui.view.ImageTextView;
import cn.bramevan.bramevan.ui.view.ViewAnimation;
import cn.bramevan.bramevan.ui.view.action.UBToast;
import cn.bramevan.bramevan.ui.view.dialog.UBDialogHelper;
import cn.bramevan.bramevan.ui.view.dialog.UBDialogWarpper;
import cn.bramevan.bramevan.ui.view.popupwindow.PayPopupWindow;
import cn.bramevan.bramevan.util.ImageHelper;
import cn.bramevan.bramevan.util.SharedPreferencesUtils;
import cn.bramevan.bramevan.util.Utils;
import cn.bramevan.bramevan.util.cache.UserManager;
import cn.bramevan.bramevan.util.statistics.StatisticsHelper;

import com.alipay.sdk.app.PayTask;
import com.makeramen.roundedimageview.RoundedImageView;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zhy.android.percent.support.PercentRelativeLayout;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import bramevan.bramevan.cn.expendlistview.ActionSlideExpandableListView;

/**
 * I'm a activity for PayInfo
 *
 */
public class PayAlbumVideoActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
    /**
     * The list's only header view holds all album details, so it takes position 0 and video rows
     * start at position 1; onItemClick subtracts one for that reason.
     */
    private ActionSlideExpandableListView songLv;
    private LinearLayout nodataLayout;
    private CustomTextView nodataHintTv;

    private ImageView ablumsIv;  //专辑
    private CustomTextView buyNum;   //已购人数
    private CustomTextView contentName;  //内容标题
    private CustomTextView sellingName;  //卖点标题
    private CustomTextView descName; //描述标题
    private ImageTextView oldPrice;
    private CustomTextView oldPriceDanwei;  //￥
    private CustomTextView newpriceTv;
    private ImageTextView newPrice;
    private CustomTextView newPriceDanwei;  //￥
    private CustomTextView freeTV;
    private ExpandTextView desc; //专辑描述
    private CustomTextView titleName;  //专辑名称
    private CustomTextView singleQumu; //当专辑只有去目的时候显示
    private LinearLayout tabSwitchLayout;  //有去目和专辑介绍的时候可以切换时显示
    private CustomTextView qumuButton; //去目按钮
    private TextView qumuLine; //去目按钮line
    private CustomTextView introduceButton; //介绍按钮
    private TextView introduceLine; //介绍按钮line
    private LinearLayout introduceLayout;
    private CustomTextView leixingTv;//专辑类型，中文
    private CustomTextView ageTv; //适龄
    private CustomTextView numTv; //专辑中音频个数
    private CustomTextView sellingPoint;  //卖点
    private CustomTextView sellingPoint1;  //卖点
    private CustomTextView sellingPoint2;  //卖点
    private CustomTextView sellingPoint3;  //卖点
    private CustomTextView descPoint;  //描述点
    private CustomTextView descPoint2;  //描述点
    private CustomTextView descPoint3;  //描述点
    private CustomTextView content; //专辑描述补充介绍

    private RoundedImageView leftIV;  //左边播放图片
    private TextView leftTV; //左边播放title
    private RoundedImageView rightIV; //右边播放图片
    private TextView rightTV; //右边播放title
    private ExpandTextView buyTips; //购买须知
    private CustomTextView date; //日期
    private ImageView leftSIV; //左边试听的标签
    private ImageView rightSIV; //右边试听的标签
    private LinearLayout showPriceLayout; //价格显示
    private LinearLayout payShowViewLayout; //价格显示
    private LinearLayout introBottomLayout;

    /**
     * Only ever read in the collection event handlers below, which return early while it is null.
     */
    private ImageTextView favItv;
    private LinearLayout nonetLayout;
    private CustomTextView requestDataTv;

    private WindowManager wm;
    private View popuBgView;  //弹窗背景
    /**
     * Read once in initPayedHeaderView and used to size the two introduction tiles.
     */
    private int width;   //屏幕宽度
    private int height;   //屏幕高度
    private LinearLayout bottomLayout;
    /**
     * Its text doubles as state: onClick compares it with the play-now label to choose between
     * starting playback and starting a purchase, so every place that sets this text also decides
     * what the next tap does.
     */
    private CustomTextView bottomBtnPay; //BottomBtn Pay Button text
    private View headerView;

    /**
     * Set only by isVisibleView for the "normal" and "activity" sale types and then passed both to
     * the pay popup and to create_album_order; for any other case it keeps its previous value,
     * which is null before the first such render.
     */
    private String finalPrice;  //最终支付价格
    private PlayListDataConfiguration config;
    /**
     * True shows the introduction block and false the video list; onClick sets it and hands it to
     * showSelectView.
     */
    private Boolean type = false;  //用以判断通过点击哪个按钮显示去目或者是专辑介绍的布局
    /**
     * Reassigned from albumData.getVideos() or to a fresh empty list in several methods, so its
     * contents are only meaningful right after the method that reads it has assigned it.
     */
    private List<AudioModel> audios = new ArrayList<>();  //通过单辑ID获取到的视频列表
    private AlbumInfoData albumData; //通过专辑ID获取到的专辑数据
    private AudioModel song;
    private String album_id = "";  //专辑ID
    /**
     * False for the first load; payReturnAlbum sets it true after a confirmed success, which sends
     * every later getVideoAlbumInfo result down the refresh branch that re-renders price and
     * purchase mode but leaves the header text alone. Nothing here sets it back to false.
     */
    private Boolean isRefresh = false; //先判断专辑是不是需要刷新出来
    private PayAlbumVideoAdapter videoAdapter;  //专辑视频加载Adapter
    private OrderData albumOrderData;  //订单数据
    private IWXAPI msgApi;  //微信支付API
    /**
     * Filled together with showTostCon from the same payment result: this text is sent to the
     * server in payReturnAlbum, while showTostCon is shown to the user in the result dialog.
     */
    private String payResultMsg = ""; //判断是支付失败还是成功
    private Boolean isArrowTag = false;
    /**
     * Set when create_album_order answers "1003"; onResume clears it and reloads the album only if
     * a user is logged in by then.
     */
    private Boolean isLoginTag = false; //是否需要登录
    private String showTostCon = ""; //弹出⎽结果提示信息
    /**
     * Set true just before a payment result is reported, so the reload that a successful report
     * triggers skips showLoading. Nothing here sets it back to false.
     */
    private Boolean isShowLoading = false;  //判断在成功和取消的时候显示dialog的同时请求后台接口
    private Boolean isFirstShowTag = false;
    /**
     * Taken from the "ispay" intent extra; the value "free" makes every video playable and hides
     * the price area regardless of the buy status the server returns.
     */
    private String isPayAlbum = "";  //判断是free或者paid
    /**
     * True only after get_album_video_info answers err_code "0"; while false the buy button does
     * nothing, which keeps it from reading albumData before any album has loaded.
     */
    private Boolean isBuy = false;  //专辑数据是否获取成功

    /**
     * The message that carries Alipay's raw result string in obj from the payment thread back to
     * the main thread.
     */
    private static final int SDK_PAY_FLAG = 10;
    /**
     * Sent 300 ms after the pay popup opens to fade in the dimmed background view.
     */
    private static final int MSG_SHOW_VIEW_BG = 1;
    /**
     * Written to SharedPreferences when an order is created; payReturnAlbum reloads it from there
     * before reporting.
     */
    private String orderID; //后台返回的存储在SPF中取值
    /**
     * Kept so the exact order string handed to Alipay can be sent back to the server as the
     * request part of the payment report.
     */
    private String payInfo;  //传给支付宝的支付信息

    /**
     * Built with no Looper argument during construction, so it is bound to the main thread's
     * looper; the Alipay worker thread posts its result here so that dialogs and network calls
     * start on the main thread. The same handler is also passed to PayPopupWindow.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW_VIEW_BG:
                    popuBgView.setVisibility(View.VISIBLE);
                    ViewAnimation.setShowAnimation(popuBgView);
                    break;
                case 8: //AlipaY
                    createAlbumOrder("alipay");
                    break;
                case 9: //Wx
                    // WeChat Pay needs the com.tencent.mm package installed; without it no order
                    // is created and only a toast is shown.
                    if (Utils.isAvilible(PayAlbumVideoActivity.this, "com.tencent.mm")) {
                        createAlbumOrder("weixin");
                    } else {
                        UBToast.show("未安装微信客户端");
                    }
                    break;
                case SDK_PAY_FLAG:
                    // The raw result string is parsed once; the status code below decides both the
                    // text shown to the user and what payReturnAlbum does afterwards.
                    PayResult payResult = new PayResult((String) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        payResultMsg = "交易成功";
                        showTostCon = "支付结果:成功 ";
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        //  "支付结果确认中
                        payResultMsg = "确认中";
                        showTostCon = "支付结果:确认中";
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        // 交易取消
                        payResultMsg = "交易取消";
                        showTostCon = "支付结果:取消";
                    } else {
                        // "支付失败
                        payResultMsg = "未知错误";
                        showTostCon = "支付结果:失败";
                    }
                    // Set before the report so that the reload which follows a successful report
                    // does not call showLoading again.
                    isShowLoading = true;
                    showPayResultDialog(showTostCon);
                    // The raw status code goes to the server, and payReturnAlbum reloads the album
                    // only for "9000". For example "8000" shows the confirming text and is
                    // reported, but the list stays locked until a later load.
                    payReturnAlbum(resultStatus, payResultMsg, payInfo, msg.obj.toString());
                    break;
                // Cases 100 to 102 only show share result toasts; nothing in this class sends
                // these codes.
                case 100:
                    UBToast.show("分享成功");
                    break;
                case 101:
                    UBToast.show("分享失败");
                    break;
                case 102:
                    UBToast.show("分享取消");
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payinfo);
        // Kept so initPayedHeaderView can read the screen size when it sizes the introduction
        // tiles.
        wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Created without an app id; weChatPay registers the app id that comes with each order
        // before it sends the pay request.
        msgApi = WXAPIFactory.createWXAPI(this, null);
        album_id = getIntent().getStringExtra("albumid");
        isPayAlbum = getIntent().getStringExtra("ispay");
        // A missing or empty album id falls back to "1", so the load below always has an id to
        // send.
        if (TextUtils.isEmpty(album_id)) {
            album_id = "1";
        }
        // Registered before the first load so that WeChat results and collection events reach the
        // onEventMainThread methods, which this EventBus runs on the main thread; onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);
        initWidget();
        // First load with isRefresh false, so the callback takes the full rendering branch.
        getVideoAlbumInfo(album_id);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before the check, so a failed login check does not trigger a reload
        // on every later resume.
        if (isLoginTag) {
            isLoginTag = false;
            if (UserManager.getInstance().isLogin())
                getVideoAlbumInfo(album_id);
        }
    }

    /**
     * init all widget
     */
    public void initWidget() {
        showBackButton();
        showSearch(2);

        // Finds the list and the empty and offline panels, then wires the list and the bottom bar;
        // the header must exist before the adapter is set.
        songLv = (ActionSlideExpandableListView) findViewById(R.id.payInfoLv);
        nodataLayout = (LinearLayout) findViewById(R.id.nodata_layout);
        nonetLayout = (LinearLayout) findViewById(R.id.nonet_layout);
        nodataHintTv = (CustomTextView) findViewById(R.id.nodata_hintTv);
        nodataHintTv.setText(R.string.no_songinalbum_tip);
        popuBgView = findViewById(R.id.payinfo_bgView);

        // ListView requires header views to be added before setAdapter on older Android releases,
        // so this call must stay ahead of setAdapter; the false makes the header unselectable.
        songLv.addHeaderView(headerView(), null, false);
        songLv.setFooterDividersEnabled(false);
        songLv.setOnScrollListener(this);
        songLv.setOverScrollMode(View.OVER_SCROLL_NEVER);
        songLv.setOnItemClickListener(this);
        // The adapter starts on the (still empty) audios list with purchase mode "2"; the load
        // callback later sets the real mode and pushes the album's videos.
        videoAdapter = new PayAlbumVideoAdapter(this, audios, "2");
        songLv.setAdapter(videoAdapter);

        bottomLayout = (LinearLayout) findViewById(R.id.payinfo_bottom_layout);
        bottomLayout.setOnClickListener(this);
        // Hidden until album info has loaded, because the buy click depends on albumData.
        bottomLayout.setVisibility(View.GONE);

        bottomBtnPay = (CustomTextView) findViewById(R.id.payInfo_buy_btn);
        bottomBtnPay.setOnClickListener(this);

        requestDataTv = (CustomTextView) findViewById(R.id.request_tv);
        requestDataTv.setOnClickListener(this);

        // Only the offline panel's visibility depends on this check; request_tv on that panel
        // retries the load through onClick.
        if (!Utils.isNetworkAvailable(this)) {
            nonetLayout.setVisibility(View.VISIBLE);
        } else {
            nonetLayout.setVisibility(View.GONE);
        }

        hideLoading();
    }

    /**
     * Inflates the header with no parent, keeps it in the headerView field, and binds every header
     * widget before the list receives it.
     */
    private View headerView() {
        headerView = getLayoutInflater().inflate(R.layout.payinfo_header, null, false);
        initPayedHeaderView(headerView);
        return headerView;
    }

    private void initPayedHeaderView(View headerView) {
        payShowViewLayout = (LinearLayout) headerView.findViewById(R.id.pay_album_layout);
        ablumsIv = (ImageView) headerView.findViewById(R.id.payInfo_ablumsIv);
        buyNum = (CustomTextView) headerView.findViewById(R.id.payInfo_buyNum);
        contentName = (CustomTextView) headerView.findViewById(R.id.first_title);
        sellingName = (CustomTextView) headerView.findViewById(R.id.second_title);
        descName = (CustomTextView) headerView.findViewById(R.id.thrid_title);
        oldPrice = (ImageTextView) headerView.findViewById(R.id.payInfo_oldprice);
        oldPrice.setVisibility(View.GONE);
        oldPriceDanwei = (CustomTextView) headerView.findViewById(R.id.payInfo_newprice_danwei);
        oldPriceDanwei.setVisibility(View.GONE);
        // The strike-through flag is set on the currency mark view, which the activity and free
        // price layouts show beside the original price.
        oldPriceDanwei.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        newpriceTv = (CustomTextView) headerView.findViewById(R.id.payInfo_newprice);
        newPrice = (ImageTextView) headerView.findViewById(R.id.payInfo_price);
        newPriceDanwei = (CustomTextView) headerView.findViewById(R.id.payInfo_price_danwei);
        freeTV = (CustomTextView) headerView.findViewById(R.id.free_tv);
        freeTV.setVisibility(View.GONE);
        desc = (ExpandTextView) headerView.findViewById(R.id.payInfo_desc);
        titleName = (CustomTextView) headerView.findViewById(R.id.album_pay_titlename);
        singleQumu = (CustomTextView) headerView.findViewById(R.id.showqumu);
        singleQumu.setVisibility(View.GONE);

        tabSwitchLayout = (LinearLayout) headerView.findViewById(R.id.tab_switch_layout);
        tabSwitchLayout.setVisibility(View.GONE);
        LinearLayout qumuLayout = (LinearLayout) headerView.findViewById(R.id.qumu_layout);
        qumuLayout.setOnClickListener(this);
        qumuButton = (CustomTextView) headerView.findViewById(R.id.qumu_button);
        qumuButton.setOnClickListener(this);
        qumuLine = (TextView) headerView.findViewById(R.id.qumu_button_line);
        qumuLine.setVisibility(View.INVISIBLE);
        // Placeholder label; showView replaces it with the video count once the album has loaded.
        qumuButton.setText("视频");

        LinearLayout introduce_layout = (LinearLayout) headerView.findViewById(R.id.introduce_layout);
        introduce_layout.setOnClickListener(this);
        introduceButton = (CustomTextView) headerView.findViewById(R.id.introduce_button);
        introduceButton.setOnClickListener(this);
        introduceLine = (TextView) headerView.findViewById(R.id.introduce_button_line);
        // The introduction tab starts highlighted, matching the default that showView picks for
        // albums that are not yet bought.
        introduceLine.setVisibility(View.VISIBLE);
        introduceButton.setTextColor(getResources().getColor(R.color.color_333333));
        introduceButton.setBold(true);


        introduceLayout = (LinearLayout) headerView.findViewById(R.id.payInfo_introduce);
        introduceLayout.setVisibility(View.GONE);
        showPriceLayout = (LinearLayout) headerView.findViewById(R.id.payinfo_price_layout);

        leixingTv = (CustomTextView) headerView.findViewById(R.id.fenlei_tv);
        ageTv = (CustomTextView) headerView.findViewById(R.id.age_tv);
        numTv = (CustomTextView) headerView.findViewById(R.id.num_tv);
        sellingPoint = (CustomTextView) headerView.findViewById(R.id.intro_ivtv);
        sellingPoint1 = (CustomTextView) headerView.findViewById(R.id.intro_ivtv2);
        sellingPoint2 = (CustomTextView) headerView.findViewById(R.id.intro_ivtv3);
        sellingPoint3 = (CustomTextView) headerView.findViewById(R.id.intro_ivtv4);
        descPoint = (CustomTextView) headerView.findViewById(R.id.thrid_left_1);
        descPoint2 = (CustomTextView) headerView.findViewById(R.id.thrid_center_1);
        descPoint3 = (CustomTextView) headerView.findViewById(R.id.thrid_right_1);
        content = (CustomTextView) headerView.findViewById(R.id.intro_content);

        // Screen size is read once here; the tiles are not resized on later configuration changes
        // within this method.
        width = wm.getDefaultDisplay().getWidth();
        height = wm.getDefaultDisplay().getHeight();
        PercentRelativeLayout leftLayout = (PercentRelativeLayout) headerView.findViewById(R.id.intro_left_layout);  //根据屏幕分辨率计算尺寸比例
        ViewGroup.LayoutParams leftParam = leftLayout.getLayoutParams();
        PercentRelativeLayout rightLayout = (PercentRelativeLayout) headerView.findViewById(R.id.intro_right_layout);  //根据屏幕分辨率计算尺寸比例
        ViewGroup.LayoutParams rightParam = rightLayout.getLayoutParams();
        // Each tile gets 40.5% of the screen width and a height of 96.3% of that width. For a 1080
        // px wide screen: (int)(1080 * 0.405) = 437 wide, (int)(437 * 0.963) = 420 high.
        int currentWidth = (int) (width * 0.405);
        leftParam.width = currentWidth;
        leftParam.height = (int) (currentWidth * 0.963);
        leftLayout.setLayoutParams(leftParam);

        rightParam.width = currentWidth;
        rightParam.height = (int) (currentWidth * 0.963);
        rightLayout.setLayoutParams(rightParam);

        leftIV = (RoundedImageView) headerView.findViewById(R.id.intro_left_iv);
        leftIV.setOnClickListener(this);
        leftTV = (TextView) headerView.findViewById(R.id.left_desc);
        rightIV = (RoundedImageView) headerView.findViewById(R.id.intro_right_iv);
        rightIV.setOnClickListener(this);
        rightTV = (TextView) headerView.findViewById(R.id.right_desc);
        date = (CustomTextView) headerView.findViewById(R.id.intro_date);
        buyTips = (ExpandTextView) headerView.findViewById(R.id.buy_tips_etv);
        leftSIV = (ImageView) headerView.findViewById(R.id.intro_left_play_iv);
        rightSIV = (ImageView) headerView.findViewById(R.id.shiting_right); //试听
        // introBottomLayout is shown for paid entries and hidden for free entries by the load
        // callback and showView.
        introBottomLayout = (LinearLayout) headerView.findViewById(R.id.intro_bottom_layout);
    }

    /**
     * Handles every click registered in initWidget and initPayedHeaderView: retrying the load, the
     * buy bar, the two introduction tiles and the two tab buttons.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.request_tv:
                getVideoAlbumInfo(album_id);
                break;
            case R.id.payinfo_bottom_layout:
            case R.id.payInfo_buy_btn:
                if (!Utils.isNetworkAvailable(context)) {
                    UBToast.show("呜~网络失联中!");
                    return;
                }
                // isBuy guards albumData here. A free entry or a play-now label starts playback
                // from the first video; any other label records statistic event 11 and loads the
                // pay configuration, which opens the payment popup.
                if (isBuy) {
                    // Reloaded from albumData because other code may have emptied audios when the
                    // introduction tab was shown; an empty list makes the click do nothing.
                    audios = albumData.getVideos();
                    if (audios == null || audios.size() <= 0) {
                        return;
                    }
                    if (isPayAlbum.equals("free")) {
                        Bundle bundle = new Bundle();
                        // The first video's id is passed as pageName and the whole album list as
                        // HomeModel.
                        bundle.putString("pageName", audios.get(0).getId() + "");
                        bundle.putSerializable("HomeModel", (Serializable) audios);
                        showActivity(this, VerticalScreenPlayActivity.class, bundle);
                    } else if (bottomBtnPay.getText().toString().equals("立即播放")) {
                        Bundle bundle = new Bundle();
                        bundle.putString("pageName", audios.get(0).getId() + "");
                        bundle.putSerializable("HomeModel", (Serializable) audios);
                        showActivity(this, VerticalScreenPlayActivity.class, bundle);
                    } else {
                        // album_id is parsed as a number here only for the statistic call.
                        StatisticsHelper.onClickEvent(11, Long.parseLong(album_id), 14);
                        getAlbumPayConfig();
                    }
                }
                break;
            case R.id.intro_right_iv: //播放右边1个视频
                // The right tile plays the second free video, so at least two free videos are
                // required.
                if (albumData.getList_free_video() == null || albumData.getList_free_video().size() < 2) {
                    return;
                }
                // The statistic code depends on the entry and purchase state: 12 for a free entry
                // or a free sale type, 10 for a paid album that is not in buy status "2", and 5
                // for buy status "2". For example status "1" with sale type "normal" records 10.
                if (isPayAlbum.equals("free")) {
                    StatisticsHelper.onClickEvent(12, albumData.getList_free_video().get(1).getId(), 14);
                } else if (!albumData.getBuyStatus().equals("2") && !albumData.getSale_type().equals("free")) {
                    StatisticsHelper.onClickEvent(10, albumData.getList_free_video().get(1).getId(), 14);
                } else {
                    if (albumData.getBuyStatus().equals("2")) {
                        StatisticsHelper.onClickEvent(5, albumData.getList_free_video().get(1).getId(), 14);
                    } else if (albumData.getSale_type().equals("free")) {
                        StatisticsHelper.onClickEvent(12, albumData.getList_free_video().get(1).getId(), 14);
                    }
                }
                // Java switch cases share one block, so this bundle variable stays in scope for
                // the left tile case below, which assigns it before use.
                Bundle bundle = new Bundle();
                bundle.putString("pageName", albumData.getList_free_video().get(1).getId() + "");
                // The player receives the whole free video list with the second item's id as
                // pageName.
                bundle.putSerializable("HomeModel", (Serializable) albumData.getList_free_video());
                showActivity(this, VerticalScreenPlayActivity.class, bundle);
                break;
            case R.id.intro_left_iv: //播放左边1个视频
                // The left tile needs only one free video and plays the first one; the statistic
                // code follows the same rules as the right tile.
                if (albumData.getList_free_video() != null && albumData.getList_free_video().size() > 0) {
                    if (isPayAlbum.equals("free")) {
                        StatisticsHelper.onClickEvent(12, albumData.getList_free_video().get(0).getId(), 14);
                    } else if (!albumData.getBuyStatus().equals("2") && !albumData.getSale_type().equals("free")) {
                        StatisticsHelper.onClickEvent(10, albumData.getList_free_video().get(0).getId(), 14);
                    } else {
                        if (albumData.getBuyStatus().equals("2")) {
                            StatisticsHelper.onClickEvent(5, albumData.getList_free_video().get(0).getId(), 14);
                        } else if (albumData.getSale_type().equals("free")) {
                            StatisticsHelper.onClickEvent(12, albumData.getList_free_video().get(0).getId(), 14);
                        }
                    }
                    bundle = new Bundle();
                    bundle.putString("pageName", albumData.getList_free_video().get(0).getId() + "");
                    bundle.putSerializable("HomeModel", (Serializable) albumData.getList_free_video());
                    showActivity(this, VerticalScreenPlayActivity.class, bundle);
                }
                break;
            case R.id.introduce_layout:
            case R.id.introduce_button:
                // Both tab buttons and their surrounding layouts route here, so tapping anywhere
                // on a tab restyles both tabs, moves the underline and redraws the content.
                introduceButton.setTextColor(getResources().getColor(R.color.color_333333));
                introduceButton.setBold(true);
                qumuButton.setTextColor(getResources().getColor(R.color.color_4a4a4a));
                qumuButton.setBold(false);
                type = true;
                qumuLine.setVisibility(View.INVISIBLE);
                introduceLine.setVisibility(View.VISIBLE);
                showSelectView(type);
                break;
            case R.id.qumu_layout:
            case R.id.qumu_button:
                qumuButton.setTextColor(getResources().getColor(R.color.color_333333));
                qumuButton.setBold(true);
                introduceButton.setTextColor(getResources().getColor(R.color.color_4a4a4a));
                introduceButton.setBold(false);
                type = false;
                qumuLine.setVisibility(View.VISIBLE);
                introduceLine.setVisibility(View.INVISIBLE);
                showSelectView(type);
                break;
        }
    }

    /**
     * 切换显示视频列表或专辑介绍
     *
     * @param type
     */
    private void showSelectView(Boolean type) {
        // Resets isArrowTag before either tab is drawn.
        isArrowTag = false;
        if (type) {  //显示专辑的介绍布局
            introduceLayout.setVisibility(View.VISIBLE);
            // The introduction tab clears the list by handing the adapter a new empty list, so
            // only the header remains, and removes row dividers.
            audios = new ArrayList<>();
            videoAdapter.notifyDataSetChanged(audios);
            songLv.setDividerHeight(0); //去掉分割线
            // The introduction text is refilled from albumData each time this tab is shown.
            showIntroContent(albumData);
        } else {
            introduceLayout.setVisibility(View.GONE);
            songLv.setDividerHeight(1); //显示分割线
            // Purchase mode for the adapter: a free entry always gets "2"; otherwise "2" when the
            // buy status is "2" or the sale type is "free", else the raw buy status. The isRefresh
            // branch differs only in also resetting audios.
            if (isPayAlbum.equals("free")) {
                videoAdapter.setmIsBuy("2");
            } else {
                if (isRefresh) {
                    if (albumData.getBuyStatus().equals("2") || albumData.getSale_type().equals("free")) {
                        videoAdapter.setmIsBuy("2");
                    } else {
                        videoAdapter.setmIsBuy(albumData.getBuyStatus());
                    }
                    audios = new ArrayList<>();
                } else {
                    if (albumData.getBuyStatus().equals("2") || albumData.getSale_type().equals("free")) {
                        videoAdapter.setmIsBuy("2");
                    } else {
                        videoAdapter.setmIsBuy(albumData.getBuyStatus());
                    }
                }
            }
            // The video list is reloaded from albumData each time the video tab is shown, undoing
            // the empty list set by the introduction tab.
            videoAdapter.notifyDataSetChanged(albumData.getVideos());
        }
    }

    /**
     * 获取视频专辑信息
     */
    private void getVideoAlbumInfo(String album_id) {
        // Skipped after a payment result so the reload after a successful report shows no second
        // loading state.
        if (isShowLoading == false)
            showLoading();
        AccoutServer server = new AccoutServer();
        IHttpBusinessPhpDataCallback<AlbumInfo> callBack = new IHttpBusinessPhpDataCallback<AlbumInfo>() {

            @Override
            public void onSuccess(int code, IHttpResponseBusinessData<AlbumInfo> response) {
                // Any successful response, even one with a server error code, hides the offline
                // panel.
                nonetLayout.setVisibility(View.GONE);
                AlbumInfo albumInfo = response.businessData();
                // err_code "0" is the only success; any other code shows the server message and
                // clears isBuy so the buy button stays inert.
                if ("0".equals(albumInfo.getErr_code())) {
                    albumData = albumInfo.getData();
                    isBuy = true;
                    // Refresh branch, taken after a reported payment: the title, image and tab
                    // layout from the first load are kept; only the video tab is restyled if tabs
                    // exist, the price area is re-rendered for the new buy status, and the list is
                    // reloaded with the new purchase mode.
                    if (isRefresh) {
                        if (!TextUtils.isEmpty(albumData.getContent_name())) {
                            qumuButton.setTextColor(getResources().getColor(R.color.color_333333));
                            qumuButton.setBold(true);
                            introduceButton.setTextColor(getResources().getColor(R.color.color_4a4a4a));
                            introduceButton.setBold(false);
                            qumuLine.setVisibility(View.VISIBLE);
                            introduceLine.setVisibility(View.INVISIBLE);
                        }
                        isVisibleView(albumData.getBuyStatus(), albumData.getSale_type(), albumData);
                        // The introduction block is hidden directly here instead of through
                        // showSelectView, so the list shows as if the video tab were picked.
                        introduceLayout.setVisibility(View.GONE);

                        if (albumData.getBuyStatus().equals("2") || albumData.getSale_type().equals("free")) {
                            videoAdapter.setmIsBuy("2");
                        } else {
                            videoAdapter.setmIsBuy(albumData.getBuyStatus());
                        }
                        audios = new ArrayList<>();
                        videoAdapter.notifyDataSetChanged(albumData.getVideos());
                    } else {
                        showTopContent(albumData);
                        // With no content name there is nothing to put in the introduction, so a
                        // single video count label replaces the tab switch. For example an album
                        // with 3 videos shows "视频(3)".
                        if (TextUtils.isEmpty(albumData.getContent_name())) {
                            singleQumu.setVisibility(View.VISIBLE);
                            tabSwitchLayout.setVisibility(View.GONE);

                            audios = albumData.getVideos();
                            if (audios != null && audios.size() > 0) {
                                singleQumu.setText("视频(" + audios.size() + ")");
                            } else {
                                singleQumu.setText("视频(0)");
                            }
                            if (isPayAlbum.equals("free")) {
                                payShowViewLayout.setVisibility(View.GONE);
                                videoAdapter.setmIsBuy("2");
                                showSelectView(false);
                                bottomBtnPay.setText("立即播放");
                            } else {
                                introBottomLayout.setVisibility(View.VISIBLE);
                                payShowViewLayout.setVisibility(View.VISIBLE);
                                buyNum.setText(albumData.getSales() + "人已购买");
                                String sale_type = albumData.getSale_type();
                                isVisibleView(albumData.getBuyStatus(), sale_type, albumData);  //是不是显示价格
                                // On this path the adapter gets mode "2" in both outcomes; only
                                // the bottom button label tells whether a tap plays or buys.
                                if (albumData.getBuyStatus().equals("2") || albumData.getSale_type().equals("free")) {
                                    videoAdapter.setmIsBuy("2");  //显示播放
                                    bottomBtnPay.setText("立即播放");
                                } else {
                                    videoAdapter.setmIsBuy("2");
                                    bottomBtnPay.setText("立即购买");
                                }
                                showSelectView(false);
                            }

                        } else {
                            singleQumu.setVisibility(View.GONE);
                            tabSwitchLayout.setVisibility(View.VISIBLE);
                            // Albums with a content name get the two tabs, and showView picks
                            // which tab opens first.
                            showView(albumData);
                        }
                        // Shown only on the first load, after the rest of the UI has been filled.
                        bottomLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    UBToast.show(albumInfo.getMessage());
                    isBuy = false;
                }
                hideLoading();
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                isBuy = false;
                hideLoading();
                // Only error code 0 shows the busy toast; other failures just end loading.
                if (errorCode == 0)
                    UBToast.show("服务器拥挤，请稍后再试");
            }
        };
        // The request carries the user id and album id, so the server can return this user's buy
        // status along with the album.
        GetPostJson getPostJson = new GetPostJson("get_album_video_info", UserManager.getInstance().getUserInfo().getUid() + "", album_id);
        server.newPhpPost(this, getPostJson.getJson(), callBack);
    }

    /**
     * Fills the tab version of the page. The video tab label shows the count, for example
     * "视频(12)". A free entry opens on the video tab with no price. A paid entry renders the price
     * and then opens the video tab only when the buy status is "2" and the sale type is not
     * "free"; every other case opens the introduction tab, for example status "1" with sale type
     * "activity".
     */
    private void showView(AlbumInfoData mAlbumData) {
        audios = mAlbumData.getVideos();
        if (audios != null && audios.size() > 0) {
            qumuButton.setText("视频(" + audios.size() + ")");
        } else {
            qumuButton.setText("视频(0)");
        }
        if (isPayAlbum.equals("free")) {
            introBottomLayout.setVisibility(View.GONE);
            payShowViewLayout.setVisibility(View.GONE); //是否显示价格
            videoAdapter.setmIsBuy("2");
            showSelectView(false);
            qumuButton.setTextColor(getResources().getColor(R.color.color_333333));
            qumuButton.setBold(true);
            introduceButton.setTextColor(getResources().getColor(R.color.color_4a4a4a));
            introduceButton.setBold(false);
            qumuLine.setVisibility(View.VISIBLE);
            introduceLine.setVisibility(View.INVISIBLE);
            bottomBtnPay.setText("立即播放");
        } else {
            introBottomLayout.setVisibility(View.VISIBLE);
            payShowViewLayout.setVisibility(View.VISIBLE); //是否显示价格
            buyNum.setText(mAlbumData.getSales() + "人已购买");
            String sale_type = mAlbumData.getSale_type();
            // The only caller passes albumData, so the field and the parameter are the same object
            // here.
            isVisibleView(albumData.getBuyStatus(), sale_type, mAlbumData);
            if (mAlbumData.getBuyStatus().equals("2") || mAlbumData.getSale_type().equals("free")) {
                videoAdapter.setmIsBuy("2");
                bottomBtnPay.setText("立即播放");
            } else {
                videoAdapter.setmIsBuy(mAlbumData.getBuyStatus());
                bottomBtnPay.setText("立即购买");
            }
            if (mAlbumData.getBuyStatus().equals("2") && !mAlbumData.getSale_type().equals("free")) {
                showSelectView(false);
                qumuButton.setTextColor(getResources().getColor(R.color.color_333333));
                qumuButton.setBold(true);
                introduceButton.setTextColor(getResources().getColor(R.color.color_4a4a4a));
                introduceButton.setBold(false);
                qumuLine.setVisibility(View.VISIBLE);
                introduceLine.setVisibility(View.INVISIBLE);
            } else {
                showSelectView(true);
                introduceButton.setTextColor(getResources().getColor(R.color.color_333333));
                introduceButton.setBold(true);
                qumuButton.setTextColor(getResources().getColor(R.color.color_4a4a4a));
                qumuButton.setBold(false);
                introduceLine.setVisibility(View.VISIBLE);
                qumuLine.setVisibility(View.INVISIBLE);
            }
        }

    }

    /**
     * 类别，图片，title及描述
     *
     * @param data
     */
    private void showTopContent(AlbumInfoData data) {
        // The album title is shown both as the activity title and in the header.
        setTitle(data.getTitle()); // Set title
        String imageUrl = "";
        if (!TextUtils.isEmpty(data.getImgUrl())) {
            imageUrl = data.getImgUrl();
        }
        // The URL is converted to the banner size used on Android; home_album_normal is the
        // fallback image.
        imageUrl = ImageHelper.generateAlbumBannerUrl(imageUrl);  //android规格
        ImageHelper.displayImage(ablumsIv, imageUrl, R.drawable.home_album_normal);
        titleName.setText(data.getTitle());
        desc.setText(data.getDescription());
    }

    /**
     * 根据购买状态和销售类型显示价格
     */
    private void isVisibleView(String buyStatus, String sale_type, AlbumInfoData data) {
        // Buy status "2" hides the whole price area. Otherwise the sale type picks the layout; a
        // sale type other than "normal", "activity" or "free" leaves the price views and
        // finalPrice unchanged.
        if (buyStatus.equals("2")) { //是不是显示价格
            showPriceLayout.setVisibility(View.GONE);
        } else {
            // Normal sale: one price with its currency mark, and that price is what the order
            // charges. For example price "30" gives finalPrice "30".
            if (sale_type.equals("normal")) {
                showPriceLayout.setVisibility(View.VISIBLE);
                oldPrice.setVisibility(View.GONE);
                oldPriceDanwei.setVisibility(View.GONE);
                freeTV.setVisibility(View.GONE);
                newpriceTv.setVisibility(View.GONE);
                newPrice.setVisibility(View.VISIBLE);
                newPrice.setText(data.getPrice());
                newPriceDanwei.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);
                bottomBtnPay.setText("立即购买");
                finalPrice = data.getPrice();
            } else if (sale_type.equals("activity")) {
                showPriceLayout.setVisibility(View.VISIBLE);
                oldPrice.setVisibility(View.VISIBLE);
                oldPrice.setText(data.getPrice());
                oldPriceDanwei.setVisibility(View.VISIBLE);
                newPrice.setText(data.getActivity_price());
                newPriceDanwei.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);
                finalPrice = data.getActivity_price();
                freeTV.setVisibility(View.GONE);
                bottomBtnPay.setText("立即购买");
            } else if (sale_type.equals("free")) {
                showPriceLayout.setVisibility(View.VISIBLE);
                newpriceTv.setVisibility(View.GONE);
                newPrice.setVisibility(View.GONE);
                newPriceDanwei.setVisibility(View.GONE);

                bottomBtnPay.setText("立即播放");
                oldPrice.setVisibility(View.VISIBLE);
                oldPrice.setText(data.getPrice());
                freeTV.setVisibility(View.VISIBLE);
                oldPriceDanwei.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * showIntroContent
     */
    private void showIntroContent(AlbumInfoData mInfoData) {
        // Fills the introduction block from the album; showSelectView calls it each time the
        // introduction tab opens.
        leixingTv.setText(mInfoData.getCtgTitle()); //类别
        ageTv.setText(mInfoData.getAgeStart() + "-" + mInfoData.getAgeEnd() + "岁");  //年龄
        numTv.setText(mInfoData.getVideo_count() + "首"); //数量
        buyTips.setText(mInfoData.getBuy_tips());  //购买须知
        content.setText(mInfoData.getContent()); //专辑描述补充介绍
        contentName.setText(mInfoData.getContent_name());  //内容标题
        sellingName.setText(mInfoData.getSelling_point_name());  //卖点标题
        descName.setText(mInfoData.getDesc_point_name()); //描述标题

        // A non-empty selling point list is read at indexes 0 to 3, and a non-empty description
        // point list at indexes 0 to 2.
        if (mInfoData.getSelling_point() != null && mInfoData.getSelling_point().size() > 0) {
            sellingPoint.setText(mInfoData.getSelling_point().get(0));//卖点
            sellingPoint1.setText(mInfoData.getSelling_point().get(1));//卖点
            sellingPoint2.setText(mInfoData.getSelling_point().get(2));//卖点
            sellingPoint3.setText(mInfoData.getSelling_point().get(3));//卖点
        }
        if (mInfoData.getDesc_point() != null && mInfoData.getDesc_point().size() > 0) {
            descPoint.setText(mInfoData.getDesc_point().get(0));//描述点
            descPoint2.setText(mInfoData.getDesc_point().get(1));//描述点
            descPoint3.setText(mInfoData.getDesc_point().get(2));//描述点
        }

        // The free video list drives both the trial tags and the tile images. A free entry hides
        // both tags; buy status "2" shows both; otherwise exactly two free videos show the right
        // tag and exactly one shows the left tag.
        List<AudioModel> freeAudioList = mInfoData.getList_free_video();
        if (isPayAlbum.equals("free")) {
            rightSIV.setVisibility(View.GONE);
            leftSIV.setVisibility(View.GONE);
            date.setText("");
        } else {
            if (mInfoData.getBuyStatus().equals("2")) {
                rightSIV.setVisibility(View.VISIBLE);
                leftSIV.setVisibility(View.VISIBLE);
            } else { //未购买
                if (freeAudioList != null && freeAudioList.size() > 0) {
                    if (freeAudioList.size() == 2) {
                        if (freeAudioList.get(1).getFree_charge().equals("1")) {
                            rightSIV.setVisibility(View.VISIBLE);
                        } else {
                            rightSIV.setVisibility(View.VISIBLE);
                        }
                    }
                    if (freeAudioList.size() == 1) {
                        if (freeAudioList.get(0).getFree_charge().equals("1")) {
                            leftSIV.setVisibility(View.VISIBLE);
                        } else {
                            leftSIV.setVisibility(View.VISIBLE);
                        }
                    }
                }
                date.setText("");
            }
        }
        showIntroImgs(freeAudioList, mInfoData);
    }


    /**
     * Fills the tiles from the free video list: one item fills only the left tile, two or more
     * fill left and right from items 0 and 1, and an empty or null list leaves both tiles as they
     * were.
     */
    private void showIntroImgs(List<AudioModel> freeAudioList, AlbumInfoData mInfoData) {
        if (freeAudioList != null && freeAudioList.size() > 0) {
            if (freeAudioList.size() == 1) {
                String imageUrl = "";
                // When the album has its own image URL, the tiles use each item's image URL;
                // otherwise they use each item's banner image.
                if (!TextUtils.isEmpty(mInfoData.getImgUrl())) {
                    imageUrl = freeAudioList.get(0).getImgUrl();
                } else {
                    imageUrl = freeAudioList.get(0).getImgBanner();
                }
                imageUrl = ImageHelper.generateAlbumBannerUrl(imageUrl);  //android规格
                ImageHelper.displayImage(leftIV, imageUrl, R.drawable.pic_default_big_album);
                leftTV.setText(freeAudioList.get(0).getTitle());
            }
            if (freeAudioList.size() >= 2) {
                String imageUrl = "";
                if (!TextUtils.isEmpty(mInfoData.getImgUrl())) {
                    imageUrl = freeAudioList.get(0).getImgUrl();
                } else {
                    imageUrl = freeAudioList.get(0).getImgBanner();
                }
                imageUrl = ImageHelper.generateAlbumBannerUrl(imageUrl);  //android规格
                ImageHelper.displayImage(leftIV, imageUrl, R.drawable.pic_default_big_album);
                leftTV.setText(freeAudioList.get(0).getTitle());
                String rightUrl = "";
                if (!TextUtils.isEmpty(mInfoData.getImgUrl())) {
                    rightUrl = freeAudioList.get(1).getImgUrl();
                } else {
                    rightUrl = freeAudioList.get(1).getImgBanner();
                }
                rightUrl = ImageHelper.generateAlbumBannerUrl(rightUrl);  //android规格
                ImageHelper.displayImage(rightIV, rightUrl, R.drawable.pic_default_big_album);
                rightTV.setText(freeAudioList.get(1).getTitle());
            }
        }

    }


    /**
     * Row positions count the header as 0, so the video for position p is audios.get(p - 1); for
     * example position 3 plays the video at index 2. Position 0 and an empty list are ignored.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        audios = albumData.getVideos();
        if (audios == null || audios.size() <= 0 || position <= 0) {
            return;
        }
        if (isPayAlbum.equals("free")) {
            StatisticsHelper.onClickEvent(12, audios.get(position - 1).getId(), 14);
            Bundle bundle = new Bundle();
            bundle.putString("pageName", "" + audios.get(position - 1).getId());
            bundle.putSerializable("HomeModel", (Serializable) audios);
            showActivity(this, VerticalScreenPlayActivity.class, bundle);
        } else {
            // A paid album not in buy status "2" allows only trial items whose free_charge is "1",
            // and the player receives a list made of just those items. For example with five
            // videos of which items 1 and 3 are trial, a tap on item 3 opens a two-item list.
            if (!albumData.getBuyStatus().equals("2") && !albumData.getSale_type().equals("free")) {
                if (position != 0) {
                    try {
                        if (audios.get(position - 1).getFree_charge().equals("1")) { //可以试听
                            StatisticsHelper.onClickEvent(10, audios.get(position - 1).getId(), 14);
                            List<AudioModel> videos = new ArrayList<>();
                            for (int i = 0; i < audios.size(); i++) {
                                if ("1".equals(audios.get(i).getFree_charge())) {
                                    videos.add(audios.get(i));
                                }
                            }
                            Bundle bundle = new Bundle();
                            bundle.putString("pageName", "" + audios.get(position - 1).getId());
                            bundle.putSerializable("HomeModel", (Serializable) videos);
                            showActivity(this, VerticalScreenPlayActivity.class, bundle);
                        } else {
                            UBToast.show("该项目需要购买，才可正常收听");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        UBToast.show("该项目需要购买，才可正常收听");
                    }
                }
            } else {
                // A bought album or a free sale plays from the full list; the statistic code is 5
                // for buy status "2" and 12 otherwise.
                if (albumData.getBuyStatus().equals("2")) {
                    StatisticsHelper.onClickEvent(5, audios.get(position - 1).getId(), 14);
                } else {
                    StatisticsHelper.onClickEvent(12, audios.get(position - 1).getId(), 14);
                }
                Bundle bundle = new Bundle();
                bundle.putString("pageName", "" + audios.get(position - 1).getId());
                bundle.putSerializable("HomeModel", (Serializable) audios);
                showActivity(this, VerticalScreenPlayActivity.class, bundle);
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    /**
     * pay
     * 1.是否登录
     * 2.创建订单,获得ali_data和wx_data
     * 3.支付回调接口
     */
    private void createAlbumOrder(final String payType) {
        // Account type "1" goes to LoginActivity instead of creating an order; every other account
        // type sends create_album_order.
        if (UserManager.getInstance().getUserInfo().getAccount_type().equals("1")) {
            showActivity(this, LoginActivity.class);
        } else {
            showLoading();
            AccoutServer server = new AccoutServer();
            IHttpBusinessPhpDataCallback<AlbumOrder> callBack = new IHttpBusinessPhpDataCallback<AlbumOrder>() {

                @Override
                public void onSuccess(int code, IHttpResponseBusinessData<AlbumOrder> response) {
                    hideLoading();
                    AlbumOrder albumOrder = response.businessData();
                    // err_code "0": the order id is stored in SharedPreferences before the SDK
                    // starts, so the later report can read it, and payType picks which payment
                    // data to use.
                    if ("0".equals(albumOrder.getErr_code())) {
                        albumOrderData = albumOrder.getData();
                        orderID = albumOrderData.getOrder_id();
                        SharedPreferencesUtils.orderID(PayAlbumVideoActivity.this, orderID);
                        if (payType.equals("alipay")) {
                            showAlipay(albumOrderData.getAlipay_data());
                        } else {
                            weChatPay(albumOrderData.getWeixin_data());
                        }
                    } else if ("-1".equals(albumOrder.getErr_code())) {
                        getVideoAlbumInfo(album_id);
                        UBToast.show(albumOrder.getMessage());
                    } else if ("1003".equals(albumOrder.getErr_code())) {
                        isLoginTag = true;
                    }
                }

                @Override
                public void onFailure(int errorCode, String errorMsg) {
                    hideLoading();
                    if (errorCode == 0)
                        UBToast.show("服务器拥挤，请稍后再试");
                }
            };
            // The order carries the user id, album id, pay type, finalPrice as shown in the price
            // area, and the content kind "video".
            GetPostJson getPostJson = new GetPostJson("create_album_order", UserManager.getInstance().getUserInfo().getUid() + "", album_id, payType, finalPrice, "video");
            server.newPhpPost(this, getPostJson.getJson(), callBack);
        }
    }

    /**
     * PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread and posts the raw
     * result to the handler as SDK_PAY_FLAG. payInfo is stored first because the handler sends it
     * back in the report.
     */
    private void showAlipay(String resultPayInfo) {
        payInfo = resultPayInfo;
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(PayAlbumVideoActivity.this);    // 构造PayTask 对象
                String result = alipay.pay(payInfo, true);   // 调用支付接口，获取支付结果
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };  // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private void weChatPay(DataWeixin weixin_data) {
        try {
            // The app id from the order is registered before the request is sent; the WeChat
            // result comes back later as a RequestWXSuccessEvent.
            msgApi.registerApp(weixin_data.getAppid());

            PayReq req = new PayReq();
            req.appId = weixin_data.getAppid();
            req.partnerId = weixin_data.getPartnerid();
            req.prepayId = weixin_data.getPrepayid();
            req.nonceStr = weixin_data.getNoncestr();
            req.timeStamp = weixin_data.getTimestamp();
            req.packageValue = weixin_data.getPackagestr();
            req.sign = weixin_data.getSign();

            msgApi.sendReq(req);
        } catch (Exception e) {

        }
    }

    /**
     * getAlbumPayInfo
     */
    private void getAlbumPayConfig() {
        // Opens the payment popup only when the server returns err_code "0" and a non-empty list
        // of pay services; otherwise it just ends loading. The popup receives the background view,
        // finalPrice and the handler.
        showLoading();
        AccoutServer server = new AccoutServer();
        IHttpBusinessPhpDataCallback<AlbumPayConfig> callBack = new IHttpBusinessPhpDataCallback<AlbumPayConfig>() {
            @Override
            public void onSuccess(int code, IHttpResponseBusinessData<AlbumPayConfig> response) {
                hideLoading();
                AlbumPayConfig payConfig = response.businessData();
                if ("0".equals(payConfig.getErr_code())) {
                    List<ListPayService> listPayService = payConfig.getData().getList_pay_service();
                    if (listPayService != null && listPayService.size() > 0) {
                        PayPopupWindow payPopupWindow = new PayPopupWindow(PayAlbumVideoActivity.this,
                                popuBgView, finalPrice , handler, listPayService);
                        payPopupWindow.showAtLocation((View) findViewById(R.id.payinfo_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        // The background fade is delayed 300 ms after the popup is shown.
                        handler.sendEmptyMessageDelayed(MSG_SHOW_VIEW_BG, 300L);
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                hideLoading();
                if (errorCode == 0)
                    UBToast.show("服务器拥挤，请稍后再试");
            }
        };
        GetPostJson getPostJson = new GetPostJson("get_album_pay_config");
        server.newPhpPost(this, getPostJson.getJson(), callBack);
    }

    /**
     * 支付结果回传接口
     */
    public void payReturnAlbum(final String resultStatus, String msg, String dataRequest, String dataResponse) {
        // Reports a payment result for the order whose id was saved in SharedPreferences, along
        // with the status code, result text and raw request and response strings.
        AccoutServer server = new AccoutServer();
        IHttpBusinessPhpDataCallback<NewMyMessage> callBack = new IHttpBusinessPhpDataCallback<NewMyMessage>() {

            @Override
            public void onSuccess(int code, IHttpResponseBusinessData<NewMyMessage> response) {
                hideLoading();
                NewMyMessage message = response.businessData();
                // A reload follows only when the server accepts the report and the status is a
                // success code: "0" from WeChat or "9000" from Alipay. For example a WeChat "-2"
                // is reported but leaves the page as it is.
                if ("0".equals(message.err_code) && (resultStatus.equals("0") || resultStatus.equals("9000"))) {
                    isRefresh = true;
                    getVideoAlbumInfo(album_id);
                    // Set right away so the button plays even before the reload finishes.
                    bottomBtnPay.setText("立即播放");
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                hideLoading();
                if (errorCode == 0)
                    UBToast.show("服务器拥挤，请稍后再试");

            }
        };
        // The order id is reread from SharedPreferences instead of taken from the field.
        orderID = SharedPreferencesUtils.getOrderID(this);
        GetPostJson getPostJson = new GetPostJson("pay_return_album", UserManager.getInstance().getUserInfo().getUid() + "", orderID, resultStatus, msg, dataRequest, dataResponse);
        server.newPhpPost(this, getPostJson.getJson(), callBack);
    }

    /**
     * RequestWXSuccessEvent
     *
     * @param event
     */
    public void onEventMainThread(RequestWXSuccessEvent event) {
        // WeChat codes map as "0" success, "-2" cancel and anything else failure. The raw code is
        // reported as resultStatus, and the request and response strings are sent empty because
        // WeChat returns none here.
        if (event.mErrcode.equals("0")) {
            payResultMsg = "交易成功";
            showTostCon = "支付结果:成功 ";
        } else if (event.mErrcode.equals("-2")) {
            payResultMsg = "交易取消";
            showTostCon = "支付结果:取消";
        } else {
            payResultMsg = "未知错误";
            showTostCon = "支付结果:失败";
        }
        isShowLoading = true;
        showPayResultDialog(showTostCon);
        payReturnAlbum(event.mErrcode, payResultMsg, "", "");
    }

    /**
     * @param event CollectionsAddSuccessEvent
     */
    public void onEventMainThread(CollectionsAddSuccessEvent event) {
        // Marks the album as collected once a collection add succeeds; nothing is done while
        // favItv is null.
        if (favItv == null) {
            return;
        }
        favItv.setText("已收藏");
        favItv.setDrawableTop(R.drawable.ic_list_like_already);
    }

    /**
     * @param event CollectionsAddFailureEvent
     */
    public void onEventMainThread(CollectionsAddFailureEvent event) {
        UBToast.show("呀，收藏失败了\n请稍后再试！");
    }

    /**
     * @param event CollectionsDeleteSuccessEvent
     */
    public void onEventMainThread(CollectionsDeleteSuccessEvent event) {
        // Restores the uncollected label and icon once a collection delete succeeds; nothing is
        // done while favItv is null.
        if (favItv == null) {
            return;
        }
        favItv.setText("收藏");
        favItv.setDrawableTop(R.drawable.selector_bottom_left_collection_grey);
    }

    /**
     * @param event CollectionsDeleteFailureEvent
     */
    public void onEventMainThread(CollectionsDeleteFailureEvent event) {
        UBToast.show("取消收藏失败\n请稍后再试！");
    }

    /**
     * Shows the result text; both button callbacks are empty, so closing the dialog has no effect
     * on the report or reload that was started alongside it.
     */
    private void showPayResultDialog(String msg) {
        UBDialogWarpper.payResult(this, msg, new UBDialogHelper.OnDialogListener() {
            @Override
            public void dialogPositiveListener(DialogInterface dialog, int which) {
            }

            @Override
            public void dialogNegativeListener(DialogInterface dialog, int which) {

            }
        });
    }
}
