/*
 * Shows one audio album's details, track list and purchase flow, and plays its tracks through the
 * music player screen. onCreate reads the album id and the "ispay" extra, builds the list header,
 * then requests album info; the response fills albumData, which drives price, tab and button state
 * for the rest of the screen. Buying runs buy button → getAlbumPayConfig → payment popup → handler
 * message 8 or 9 → createAlbumOrder → Alipay on a worker thread (result comes back through the
 * handler) or a WeChat request (result comes back as a RequestWXSuccessEvent). Either result goes
 * to payReturnAlbum, whose success reply sets isRefresh and reloads the album. The order id,
 * finalPrice, isPayAlbum and albumData are shared across these steps.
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
import cn.bramevan.bramevan.adapter.PayAlbumAdapter;
import cn.bramevan.bramevan.bean.GetPostJson;
import cn.bramevan.bramevan.bean.postjsonconstant.AlbumInfo;
import cn.bramevan.bramevan.bean.postjsonconstant.AlbumInfoData;
import cn.bramevan.bramevan.bean.postjsonconstant.AlbumOrder;
import cn.bramevan.bramevan.bean.postjsonconstant.AlbumPayConfig;
import cn.bramevan.bramevan.bean.postjsonconstant.DataWeixin;
import cn.bramevan.bramevan.bean.postjsonconstant.ListPayService;
import cn.bramevan.bramevan.bean.postjsonconstant.NewMyMessage;
import cn.bramevan.bramevan.bean.postjsonconstant.OrderData;
import cn.bramevan.bramevan.global.RouterMusicPlayerActivityHelper;
import cn.bramevan.bramevan.mediapalyer.player.interfaces.IMediaOpertion;
import cn.bramevan.bramevan.mediapalyer.playlist.AbstractPlayList;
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
import cn.bramevan.bramevan.ui.activities.account.MyKtvActivity;
import cn.bramevan.bramevan.ui.activities.common.BaseActivity;
import cn.bramevan.bramevan.ui.activities.pay.alipay.PayResult;
import cn.bramevan.bramevan.ui.view.CustomTextView;
import cn.bramevan.bramevan.ui.view.ImageTextView;
import cn.bramevan.bramevan.ui.view.ViewAnimation;
import cn.bramevan.bramevan.ui.view.action.UBToast;
import cn.bramevan.bramevan.ui.view.dialog.UBDialogHelper;
import cn.bramevan.bramevan.ui.view.dialog.UBDialogWarpper;
import cn.bramevan.bramevan.ui.view.popupwindow.PayPopupWindow;
import cn.bramevan.bramevan.util.ImageHelper;
import cn.bramevan.bramevan.util.OptionBarClick;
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
 *         [专辑购买页面]
 * 
 */
public class PayAlbumActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		ActionSlideExpandableListView.OnActionClickListener,
		AbsListView.OnScrollListener {

	private RoundedImageView leftIV, rightIV;
	private ImageTextView oldPrice;
	private CustomTextView oldPriceDanwei, newPriceDanwei;
	private TextView leftTV, rightTV;
	private ImageTextView newPrice;
	private PayAlbumAdapter adapter;
	private ActionSlideExpandableListView songLv;
	private ExpandTextView desc;

	/**
	 * Order id from the create_album_order reply; it is also saved to shared preferences, and
	 * payReturnAlbum reads that saved copy back.
	 */
	private String orderID;
	private CustomTextView bottomBtnPay;
	private LinearLayout bottomLayout;
	private CustomTextView requestDataTv;
	private CustomTextView nodataHintTv;
	private LinearLayout nonetLayout;
	private CustomTextView singleQumu, newpriceTv;
	private LinearLayout showPriceLayout;
	/**
	 * Track list that the adapter is built with; many methods later reassign it to the album's
	 * list or to a new empty list.
	 */
	private List<AudioModel> audios = new ArrayList<AudioModel>();
	private OrderData albumOrderData;
	/**
	 * Null until the first album-info request succeeds with err_code "0"; most click handlers read
	 * it directly.
	 */
	private AlbumInfoData albumData;
	/**
	 * Falls back to "1" when the intent carries no id; it is sent to the server and parsed as a
	 * long for statistics and sharing.
	 */
	private String album_id = "";
	/**
	 * WeChat API handle created in onCreate; weChatPay registers the server's app id on it before
	 * sending a pay request.
	 */
	private IWXAPI msgApi;
	private CustomTextView leixingTv, ageTv, numTv;
	/**
	 * Holds the last playlist configuration built for single-track playback; other playback paths
	 * use local configs.
	 */
	private PlayListDataConfiguration config;
	private CustomTextView sellingPoint, sellingPoint1, sellingPoint2,
			sellingPoint3, descPoint, descPoint2, descPoint3;
	private CustomTextView contentName, sellingName, descName;
	private CustomTextView content, date;
	private ExpandTextView buyTips;
	private CustomTextView titleName, buyNum;
	private ImageView shareIv, ablumsIv;
	private int width;
	private int height;
	private WindowManager wm;
	private LinearLayout introBottomLayout;
	/**
	 * Set true once a payment report succeeds, and nothing shown resets it, so every later
	 * getAlbumInfo reply takes the refresh branch.
	 */
	private Boolean isRefresh = false;
	private CustomTextView freeTV;
	private LinearLayout payShowViewLayout;
	private ImageTextView favItv;
	private String payResultMsg = "";
	private Boolean isArrowTag = false;
	/**
	 * Set when order creation answers "1003"; onResume clears it and reloads album info if the
	 * user is logged in by then.
	 */
	private Boolean isLoginTag = false;
	private String showTostCon = "";
	/**
	 * Becomes true when a payment result arrives, so the follow-up album reload skips showLoading.
	 */
	private Boolean isShowLoading = false;
	private Boolean isFirstShowTag = false;
	/**
	 * Raw "ispay" intent extra; the value "free" selects the free info endpoint, hides the share
	 * icon and forces the free layout.
	 */
	private String isPayAlbum = "";
	private LinearLayout playLayout;
	private AudioModel song;
	/**
	 * Alipay order string, kept so payReturnAlbum can send it back together with the SDK's raw
	 * reply.
	 */
	private String payInfo;
	/**
	 * Message code for Alipay results, kept apart from the channel codes 8 and 9, MSG_SHOW_VIEW_BG
	 * and the share codes 100 to 102.
	 */
	private static final int SDK_PAY_FLAG = 10;
	/** 当前是否显示的为专辑介绍的详细页 */
	private Boolean type = false;
	private LinearLayout introduceLayout, tabSwitchLayout, nodataLayout;
	/**
	 * True only after an album-info reply with err_code "0"; until then the buy button does
	 * nothing.
	 */
	private Boolean isBuy = false;
	private CustomTextView qumuButton, introduceButton;
	private TextView qumuLine, introduceLine;
	private ImageView leftSIV, rightSIV;
	private View headerView;

	/**
	 * Message that fades in the dim background behind popups; it is posted with a short delay
	 * after a popup or share panel is opened.
	 */
	private final static int MSG_SHOW_VIEW_BG = 1;
	private View popuBgView;
	/**
	 * Price sent with create_album_order and shown in the payment popup; isVisibleView sets it for
	 * "normal" and "activity" sale types only.
	 */
	private String finalPrice;

	/**
	 * Created on the main thread without a looper argument, so handleMessage runs on the UI
	 * thread. This handler is passed to PayPopupWindow and the share helper, and the Alipay worker
	 * thread posts its result here.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 选择支付宝支付
			case 8:
				createAlbumOrder("alipay");
				break;
			// 选择微信支付
			case 9:
				// Checks for the WeChat package before any order is created, so no server order is
				// made when the app is missing.
				if (Utils.isAvilible(PayAlbumActivity.this, "com.tencent.mm")) {
					createAlbumOrder("weixin");
				} else {
					UBToast.show("未安装微信客户端");
				}
				break;
			case SDK_PAY_FLAG: {
				// msg.obj is the raw string returned by PayTask.pay on the worker thread;
				// PayResult parses the status code out of it.
				PayResult payResult = new PayResult((String) msg.obj);
				/**
				 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
				 */
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					// 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
					payResultMsg = "交易成功";
					// payResultMsg goes to the server report, while showTostCon is the text shown
					// to the user in the result dialog.
					showTostCon = "支付结果:成功 ";

				} else if (TextUtils.equals(resultStatus, "8000")) {
					// 该笔订单真实的支付结果，需要依赖服务端的异步通知。
					payResultMsg = "确认中";
					showTostCon = "支付结果:确认中";
				} else if (TextUtils.equals(resultStatus, "6001")) {
					// 该笔订单被用户主动取消。
					payResultMsg = "交易取消";
					showTostCon = "支付结果:取消";
				} else {
					// 该笔订单支付失败。
					payResultMsg = "未知错误";
					showTostCon = "支付结果:失败";
				}
				// Set before the report so the album reload triggered by a successful report does
				// not show the loading view over the result dialog.
				isShowLoading = true;
				showPayResultDialog(showTostCon);
				// Reports the status with the original order string and raw SDK reply; only status
				// "9000" can lead to the refresh in payReturnAlbum.
				payReturnAlbum(resultStatus, payResultMsg, payInfo,
						msg.obj.toString());
			}
				break;

			case MSG_SHOW_VIEW_BG:
				// The view is made visible before the animation runs, since animating a hidden
				// view would show nothing.
				popuBgView.setVisibility(View.VISIBLE);
				ViewAnimation.setShowAnimation(popuBgView);
				break;

			// 分享结果
			case 100:
				// Share outcome codes 100 to 102 come back through this handler, which
				// OptionBarClick.shareAudio receives.
				UBToast.show("分享成功");
				break;

			case 101:
				UBToast.show("分享失败");
				break;
			case 102:
				UBToast.show("分享取消");
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payinfo);
		wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		msgApi = WXAPIFactory.createWXAPI(this, null);
		// The album id and the "ispay" flag are read before initWidget, because initWidget already
		// compares isPayAlbum with "free".
		album_id = getIntent().getStringExtra("albumid");
		isPayAlbum = getIntent().getStringExtra("ispay");
		if (TextUtils.isEmpty(album_id))
			album_id = "1";
		// Registered before any payment can start so the onEventMainThread methods receive WeChat
		// results and collection events; onDestroy unregisters it.
		EventBus.getDefault().register(this);
		// Views must exist before getAlbumInfo, whose callback writes into them.
		initWidget();
		getAlbumInfo(album_id);
		final PayTask payTask = new PayTask(this);
		payTask.getVersion();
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
		// Runs on every return to the screen, including after the player or login screens.
		showMiniPlayer();
		// The flag is cleared even when the user is still logged out, so one failed login attempt
		// does not trigger later reloads.
		if (isLoginTag) {
			isLoginTag = false;
			if (UserManager.getInstance().isLogin()) {
				getAlbumInfo(album_id);
			}
		}

	}

	/**
	 * Looks up the page views, attaches the header and adapter, and sets the initial visibility
	 * that the album-info callback later changes.
	 */
	public void initWidget() {
		showBackButton();
		songLv = (ActionSlideExpandableListView) findViewById(R.id.payInfoLv);
		nodataLayout = (LinearLayout) findViewById(R.id.nodata_layout);
		nonetLayout = (LinearLayout) findViewById(R.id.nonet_layout);
		nodataHintTv = (CustomTextView) findViewById(R.id.nodata_hintTv);
		nodataHintTv.setText(R.string.no_songinalbum_tip);
		popuBgView = (View) findViewById(R.id.payinfo_bgView);

		// The header is added before setAdapter, which older Android versions require; it is not
		// selectable and takes list position 0, which is why onItemClick subtracts one.
		songLv.addHeaderView(this.headerView(), null, false);
		songLv.setFooterDividersEnabled(false);
		songLv.setOnScrollListener(this);
		songLv.setOverScrollMode(View.OVER_SCROLL_NEVER);
		songLv.setOnItemClickListener(this);
		// Clicks on these four views inside an expanded row are routed to onClick(View, View, int)
		// with the row position.
		songLv.setItemActionListener(this, R.id.fav_layout, R.id.down_layout,
				R.id.share_layout, R.id.microPhone);
		// The adapter starts with the empty audios list and the marker "2"; setmIsBuy and
		// notifyDataSetChanged(list) later replace both.
		adapter = new PayAlbumAdapter(this, audios, "2");
		songLv.setAdapter(adapter);
		bottomLayout = (LinearLayout) findViewById(R.id.payinfo_bottom_layout);
		bottomLayout.setOnClickListener(this);
		// The bottom bar stays hidden until album info arrives, so nothing can be bought or played
		// before albumData exists.
		bottomLayout.setVisibility(View.GONE);
		bottomBtnPay = (CustomTextView) findViewById(R.id.payInfo_buy_btn);
		bottomBtnPay.setOnClickListener(this);

		requestDataTv = (CustomTextView) findViewById(R.id.request_tv);
		requestDataTv.setOnClickListener(this);
		// Shows the offline panel at start-up; a successful album-info reply hides it again.
		if (!Utils.isNetworkAvailable(this)) {
			nonetLayout.setVisibility(View.VISIBLE);
		} else {
			nonetLayout.setVisibility(View.GONE);
		}
		hideLoading();
		shareIv = (ImageView) findViewById(R.id.shareIv);
		// The share icon is shown only for non-free pages; on free pages it is never given a click
		// listener.
		if (!isPayAlbum.equals("free")) {
			shareIv.setVisibility(View.VISIBLE);
			shareIv.setImageResource(R.drawable.selector_player_share);
			shareIv.setOnClickListener(this);
		}
	}

	/**
	 * Inflates the list header, keeps it in the headerView field and binds its child views before
	 * returning it.
	 */
	private View headerView() {
		headerView = getLayoutInflater().inflate(R.layout.payinfo_header, null,
				false);
		initPayedHeaderView(headerView);
		return headerView;
	}

	/**
	 * 专辑内容组件
	 * 
	 * @param headerView
	 */
	private void initPayedHeaderView(View headerView) {
		payShowViewLayout = (LinearLayout) headerView
				.findViewById(R.id.pay_album_layout);
		ablumsIv = (ImageView) headerView.findViewById(R.id.payInfo_ablumsIv);
		// 购买人数
		buyNum = (CustomTextView) headerView.findViewById(R.id.payInfo_buyNum);
		// 介绍页面显示的三个标题
		contentName = (CustomTextView) headerView.findViewById(R.id.first_title);
		sellingName = (CustomTextView) headerView
				.findViewById(R.id.second_title);
		descName = (CustomTextView) headerView.findViewById(R.id.thrid_title);
		oldPrice = (ImageTextView) headerView.findViewById(R.id.payInfo_oldprice);
		oldPrice.setVisibility(View.GONE);
		oldPriceDanwei = (CustomTextView) headerView
				.findViewById(R.id.payInfo_newprice_danwei);
		oldPriceDanwei.setVisibility(View.GONE);
		// 使用中划线
		oldPriceDanwei.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		newpriceTv = (CustomTextView) headerView.findViewById(R.id.payInfo_newprice);
		newPrice = (ImageTextView) headerView.findViewById(R.id.payInfo_price);
		// 价格单位，如多少钱
		newPriceDanwei = (CustomTextView) headerView
				.findViewById(R.id.payInfo_price_danwei);
		// 是否免费
		freeTV = (CustomTextView) headerView.findViewById(R.id.free_tv);
		// 默认隐藏
		freeTV.setVisibility(View.GONE);
		// 专辑简介
		desc = (ExpandTextView) headerView.findViewById(R.id.payInfo_desc);
		// 专辑名称
		titleName = (CustomTextView) headerView
				.findViewById(R.id.album_pay_titlename);

		// 只有曲目，没有内容介绍时，默认显示
		singleQumu = (CustomTextView) headerView.findViewById(R.id.showqumu);
		singleQumu.setVisibility(View.GONE);

		/** 曲目/介绍的tab切换，默认隐藏 */
		tabSwitchLayout = (LinearLayout) headerView
				.findViewById(R.id.tab_switch_layout);
		tabSwitchLayout.setVisibility(View.GONE);
		LinearLayout qumuLayout = (LinearLayout) headerView
				.findViewById(R.id.qumu_layout);
		qumuLayout.setOnClickListener(this);
		qumuButton = (CustomTextView) headerView.findViewById(R.id.qumu_button);
		qumuButton.setOnClickListener(this);
		qumuLine = (TextView) headerView.findViewById(R.id.qumu_button_line);
		qumuLine.setVisibility(View.INVISIBLE);

		LinearLayout introduce_layout = (LinearLayout) headerView
				.findViewById(R.id.introduce_layout);
		introduce_layout.setOnClickListener(this);
		introduceButton = (CustomTextView) headerView
				.findViewById(R.id.introduce_button);
		introduceButton.setOnClickListener(this);
		introduceLine = (TextView) headerView
				.findViewById(R.id.introduce_button_line);
		introduceLine.setVisibility(View.VISIBLE);
		introduceButton.setTextColor(getResources().getColor(
				R.color.color_333333));
		introduceButton.setBold(true);

		// 专辑内容介绍
		introduceLayout = (LinearLayout) headerView
				.findViewById(R.id.payInfo_introduce);
		introduceLayout.setVisibility(View.GONE);

		// 价格布局
		showPriceLayout = (LinearLayout) headerView
				.findViewById(R.id.payinfo_price_layout);

		// 专辑类型、年龄、曲目数
		leixingTv = (CustomTextView) headerView.findViewById(R.id.fenlei_tv);
		ageTv = (CustomTextView) headerView.findViewById(R.id.age_tv);
		numTv = (CustomTextView) headerView.findViewById(R.id.num_tv);

		// 卖点
		sellingPoint = (CustomTextView) headerView
				.findViewById(R.id.intro_ivtv);
		sellingPoint1 = (CustomTextView) headerView
				.findViewById(R.id.intro_ivtv2);
		sellingPoint2 = (CustomTextView) headerView
				.findViewById(R.id.intro_ivtv3);
		sellingPoint3 = (CustomTextView) headerView
				.findViewById(R.id.intro_ivtv4);

		descPoint = (CustomTextView) headerView.findViewById(R.id.thrid_left_1);
		descPoint2 = (CustomTextView) headerView
				.findViewById(R.id.thrid_center_1);
		descPoint3 = (CustomTextView) headerView
				.findViewById(R.id.thrid_right_1);

		content = (CustomTextView) headerView.findViewById(R.id.intro_content);

		// Screen size is read here because the two introduction tiles are sized from the screen
		// width rather than from the layout.
		width = wm.getDefaultDisplay().getWidth();
		height = wm.getDefaultDisplay().getHeight();
		PercentRelativeLayout leftLayout = (PercentRelativeLayout) headerView
				.findViewById(R.id.intro_left_layout);
		ViewGroup.LayoutParams leftParam = leftLayout.getLayoutParams();
		PercentRelativeLayout rightLayout = (PercentRelativeLayout) headerView
				.findViewById(R.id.intro_right_layout);
		ViewGroup.LayoutParams rightParam = rightLayout.getLayoutParams();
		// Each tile is 40.5% of the screen width, with a height of 0.963 of that width; for a 1080
		// px screen the width is 437 px and the height is 420 px.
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
		rightIV = (RoundedImageView) headerView
				.findViewById(R.id.intro_right_iv);
		rightIV.setOnClickListener(this);
		rightTV = (TextView) headerView.findViewById(R.id.right_desc);

		date = (CustomTextView) headerView.findViewById(R.id.intro_date);

		playLayout = (LinearLayout) headerView.findViewById(R.id.play_layout);
		// 随机播放
		ImageTextView playIV = (ImageTextView) headerView
				.findViewById(R.id.payInfo_leftBtn);
		playIV.setDrawableLeft(R.drawable.selector_img_random_play);
		// Random play of the whole album; its click is handled as payInfo_leftBtn in onClick.
		playIV.setOnClickListener(PayAlbumActivity.this);
		// 如何购买
		buyTips = (ExpandTextView) headerView.findViewById(R.id.buy_tips_etv);
		leftSIV = (ImageView) headerView.findViewById(R.id.intro_left_play_iv);
		rightSIV = (ImageView) headerView.findViewById(R.id.shiting_right);

		introBottomLayout = (LinearLayout) headerView
				.findViewById(R.id.intro_bottom_layout);
	}

	/**
	 * Handles clicks on the page, the bottom bar, the tabs, the intro tiles and the share icon,
	 * all dispatched by view id.
	 */
	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 点击“刷新按钮”
		case R.id.request_tv:
			getAlbumInfo(album_id);
			break;
		// The bottom bar and its button share one branch, so tapping anywhere on the bar has the
		// same effect as tapping the button.
		case R.id.payinfo_bottom_layout:
		case R.id.payInfo_buy_btn:
			if (Utils.isNetworkAvailable(context)) {
				// isBuy is false until album info loads, so taps before then do nothing.
				if (isBuy) {
					// Free pages always play the whole album in list order from the first track,
					// letting the player filter tracks that are not paid for.
					if (isPayAlbum.equals("free")) {
						audios = albumData.getAudios();
						if (audios != null && audios.size() > 0) {
							StatisticsHelper.onClickEvent(12,
									audios.get(0).getId(), 14);
							PlayListDataConfiguration config = new PlayListDataConfiguration.Builder()
									.setIndex(0)
									.setAudios(audios)
									.setPlayMode(AbstractPlayList.PlayMode.LIST)
									.setUBPlaySource(
											AbstractPlayList.UBPlaySource.ALBUM)
									.setFilterPolicy(
											PlayListDataConfiguration.FilterPolicy.FILTER_NOT_PAYED)
									.build();
							RouterMusicPlayerActivityHelper
									.startMusicPlayerActivity(
											PayAlbumActivity.this, config);
						}
					} else {
						// The button label carries the state: "立即播放" (play now) is set when the
						// album is bought or free, and "立即购买" (buy now) otherwise, so only the
						// second label leads to payment.
						if (bottomBtnPay.getText().toString()
								.equals("立即播放")) {
							audios = albumData.getAudios();
							if (audios != null && audios.size() > 0) {
								StatisticsHelper.onClickEvent(12,
										audios.get(0).getId(), 14);
								PlayListDataConfiguration config = new PlayListDataConfiguration.Builder()
										.setIndex(0)
										.setAudios(audios)
										.setPlayMode(
												AbstractPlayList.PlayMode.LIST)
										.setUBPlaySource(
												AbstractPlayList.UBPlaySource.ALBUM)
										.setFilterPolicy(
												PlayListDataConfiguration.FilterPolicy.FILTER_NOT_PAYED)
										.build();
								RouterMusicPlayerActivityHelper
										.startMusicPlayerActivity(
												PayAlbumActivity.this, config);
							}
						} else {
							audios = albumData.getAudios();
							if (audios != null && audios.size() > 0) {
								// album_id must be numeric here, because it is parsed as a long
								// for the statistics event.
								StatisticsHelper.onClickEvent(11,
										Long.parseLong(album_id), 14);
								// The pay configuration is requested only when the album has at
								// least one track.
								getAlbumPayConfig();
							}
						}
					}
				}
			} else {
				UBToast.show("呜~网络失联中!");
			}
			break;

		case R.id.intro_right_iv:

			// The right tile plays the second free track, so the list must hold at least two.
			if (albumData.getList_free_audio() != null
					&& albumData.getList_free_audio().size() >= 2) {
				// 做统计
				if (isPayAlbum.equals("free")) {
					StatisticsHelper.onClickEvent(12, albumData
							.getList_free_audio().get(1).getId(), 14);
				} else if (!(albumData.getBuyStatus().equals("2") || albumData
						.getSale_type().equals("free"))) {
					StatisticsHelper.onClickEvent(10, albumData
							.getList_free_audio().get(1).getId(), 14);
				} else if (albumData.getBuyStatus().equals("2")) {
					StatisticsHelper.onClickEvent(5, albumData
							.getList_free_audio().get(1).getId(), 14);
				} else if (albumData.getSale_type().equals("free")) {
					StatisticsHelper.onClickEvent(12, albumData
							.getList_free_audio().get(1).getId(), 14);
				}

				// Builds a playlist of that one track in cycle mode, so the preview repeats
				// instead of moving on to tracks that are not paid for.
				List<AudioModel> songs = new ArrayList<AudioModel>();
				songs.add(albumData.getList_free_audio().get(1));
				config = new PlayListDataConfiguration.Builder().setAudios(
						songs).setPlayMode(AbstractPlayList.PlayMode.CYCLE)
						.setUBPlaySource(
								AbstractPlayList.UBPlaySource.AUDIO_RECOM)
						.build();

				RouterMusicPlayerActivityHelper.startMusicPlayerActivity(
						PayAlbumActivity.this, config);
			}
			break;
		case R.id.intro_left_iv:
			// Same as the right tile but for the first free track, which needs only one entry.
			if (albumData.getList_free_audio() != null
					&& albumData.getList_free_audio().size() > 0) {
				// 做统计
				if (isPayAlbum.equals("free")) {
					StatisticsHelper.onClickEvent(12, albumData
							.getList_free_audio().get(0).getId(), 14);
				} else if (!(albumData.getBuyStatus().equals("2") || albumData
						.getSale_type().equals("free"))) {
					StatisticsHelper.onClickEvent(10, albumData
							.getList_free_audio().get(0).getId(), 14);
				} else if (albumData.getBuyStatus().equals("2")) {
					StatisticsHelper.onClickEvent(5, albumData
							.getList_free_audio().get(0).getId(), 14);
				} else if (albumData.getSale_type().equals("free")) {
					StatisticsHelper.onClickEvent(12, albumData
							.getList_free_audio().get(0).getId(), 14);
				}

				List<AudioModel> songs = new ArrayList<AudioModel>();
				songs.add(albumData.getList_free_audio().get(0));

				config = new PlayListDataConfiguration.Builder().setAudios(
						songs).setPlayMode(AbstractPlayList.PlayMode.CYCLE)
						.setUBPlaySource(
								AbstractPlayList.UBPlaySource.AUDIO_RECOM)
						.build();

				RouterMusicPlayerActivityHelper.startMusicPlayerActivity(
						PayAlbumActivity.this, config);
			}
			break;
		case R.id.shareIv:
			// Sharing needs album data, so taps before the first successful load are ignored.
			if (albumData == null) {
				break;
			}
			// The dim background appears 10 ms later, through the handler, after the share panel
			// starts opening.
			handler.sendEmptyMessageDelayed(MSG_SHOW_VIEW_BG, 10);
			// The share item is built from album fields; the later setDesc call leaves the album
			// description as the final description.
			AudioModel audio = new AudioModel();
			audio.setTitle(albumData.getTitle());
			audio.setShareUrl(albumData.getShareUrl());
			audio.setId(Long.parseLong(album_id));
			audio.setUrl(audio.getShareUrl());
			audio.setDesc(audio.getDesc());
			audio.setTitle(audio.getTitle());
			audio.setImgUrl(albumData.getImgUrl());
			audio.setDesc(albumData.getDescription());
			// The album id becomes the item id, so album_id must be numeric here as well.
			audio.setSourcesId(0);
			OptionBarClick.shareAudio(PayAlbumActivity.this, audio, 8,
					"音频专辑详情", findViewById(R.id.payinfo_layout), popuBgView,
					handler);
			break;
		case R.id.payInfo_leftBtn:
			// Plays the whole album in random order from index 0, with the album title attached to
			// the playlist.
			config = new PlayListDataConfiguration.Builder().setIndex(0)
					.setAudios(albumData.getAudios())
					.setAlbumTitle(getTitleName())
					.setPlayMode(AbstractPlayList.PlayMode.RANDOM)
					.setUBPlaySource(AbstractPlayList.UBPlaySource.ALBUM)
					.setFilterPolicy(
							PlayListDataConfiguration.FilterPolicy.FILTER_NOT_PAYED)
					.build();
			RouterMusicPlayerActivityHelper.startMusicPlayerActivity(
					PayAlbumActivity.this, config);
			break;
		case R.id.introduce_layout:
		// Switches to the introduction tab: bold dark text and underline for it, normal grey for
		// the tracks tab, then showSelectView(true).
		case R.id.introduce_button:
			introduceButton.setTextColor(getResources().getColor(
					R.color.color_333333));
			introduceButton.setBold(true);
			qumuButton.setTextColor(getResources().getColor(
					R.color.color_4a4a4a));
			qumuButton.setBold(false);
			type = true;
			qumuLine.setVisibility(View.INVISIBLE);
			introduceLine.setVisibility(View.VISIBLE);
			showSelectView(type);
			break;
		case R.id.qumu_layout:
		// Mirror of the introduction case: highlights the tracks tab and calls
		// showSelectView(false) to restore the track rows.
		case R.id.qumu_button:
			qumuButton.setTextColor(getResources().getColor(R.color.color_333333));
			qumuButton.setBold(true);
			introduceButton.setTextColor(getResources().getColor(
					R.color.color_4a4a4a));
			introduceButton.setBold(false);
			type = false;
			qumuLine.setVisibility(View.VISIBLE);
			introduceLine.setVisibility(View.INVISIBLE);
			showSelectView(type);
			break;
		}
	}

	/**
	 * 切换介绍 和 曲目显示
	 * 
	 * @param type
	 *            true 显示介绍， false显示曲目
	 */
	private void showSelectView(Boolean type) {
		// Both tabs share one ListView: the introduction is a header section, so showing it
		// empties the list and showing tracks refills it.
		isArrowTag = false;
		if (type) {
			introduceLayout.setVisibility(View.VISIBLE);
			// The adapter gets a new empty list so only the header, with the introduction, remains
			// visible.
			audios = new ArrayList<AudioModel>();
			adapter.notifyDataSetChanged(audios);
			// Dividers are turned off while the list has no track rows and back on at 1 px for
			// tracks.
			songLv.setDividerHeight(0);
			showIntroContent(albumData);
		} else {
			introduceLayout.setVisibility(View.GONE);
			songLv.setDividerHeight(1);
			// Free pages always pass "2", the same marker used for bought albums and free sale
			// type.
			if (isPayAlbum.equals("free")) {
				adapter.setmIsBuy("2");
			} else {
				// After a payment refresh the buy-state logic is the same, but the audios field is
				// also reset to a new empty list; the adapter still receives albumData's tracks
				// below.
				if (isRefresh) {
					if (albumData.getBuyStatus().equals("2")
							|| albumData.getSale_type().equals("free")) {
						adapter.setmIsBuy("2");
					} else {
						adapter.setmIsBuy(albumData.getBuyStatus());
					}
					audios = new ArrayList<AudioModel>();
				} else {
					if (albumData.getBuyStatus().equals("2")
							|| albumData.getSale_type().equals("free")) {
						adapter.setmIsBuy("2");
					} else {
						adapter.setmIsBuy(albumData.getBuyStatus());
					}
				}
			}
			// Restores the album's own track list in the adapter, which works whichever branch set
			// the buy marker.
			adapter.notifyDataSetChanged(albumData.getAudios());
		}
	}

	/**
	 * 获取专辑信息
	 */
	private void getAlbumInfo(String album_id) {

		// Loading is skipped after a payment result so it does not cover the result dialog.
		if (!isShowLoading) {
			showLoading();
		}
		final AccoutServer server = new AccoutServer();
		final IHttpBusinessPhpDataCallback<AlbumInfo> callBack = new IHttpBusinessPhpDataCallback<AlbumInfo>() {
			@Override
			public void onSuccess(int code,
					IHttpResponseBusinessData<AlbumInfo> result) {
				// Any successful HTTP reply hides the offline panel, even when the business
				// err_code reports an error.
				nonetLayout.setVisibility(View.GONE);
				AlbumInfo albumInfo = result.businessData();
				// A business error shows the server message and clears isBuy, which makes the
				// bottom button inert.
				if (!"0".equals((albumInfo.getErr_code()))) {

					UBToast.show(albumInfo.getMessage());
					isBuy = false;
				} else {
					// isBuy is set only here, after valid data has been stored in albumData.
					albumData = albumInfo.getData();
					isBuy = true;
					// Refresh path after a successful payment: the header text and images stay as
					// they are, while tabs, price views, adapter state and track rows are redone
					// for the new buy status.
					if (isRefresh) {

						// With a content name the tab bar exists, so the tracks tab is highlighted
						// to match the track rows shown below.
						if (!TextUtils
								.isEmpty(albumData.getContent_name())) {
							qumuButton.setTextColor(getResources().getColor(
									R.color.color_333333));
							qumuButton.setBold(true);
							introduceButton.setTextColor(getResources()
									.getColor(R.color.color_4a4a4a));
							introduceButton.setBold(false);
							qumuLine.setVisibility(View.VISIBLE);
							introduceLine.setVisibility(View.INVISIBLE);
						}
						isVisibleView(albumData.getBuyStatus(),
								albumData.getSale_type(), albumData);
						// The introduction is hidden because the refresh always returns to the
						// track list.
						introduceLayout.setVisibility(View.GONE);
						if (albumData.getBuyStatus().equals("2")
								|| albumData.getSale_type().equals("free")) {
							adapter.setmIsBuy("2");
						} else {
							adapter.setmIsBuy(albumData.getBuyStatus());
						}

						audios = new ArrayList<AudioModel>();
						adapter.notifyDataSetChanged(albumData.getAudios());
					} else {
						// First load: fill the header, then choose between a single tracks heading
						// and the two-tab layout.
						showTopContent(albumData);
						// No content name means no introduction tab; the heading shows the track
						// count, for example "曲目(12)" for twelve tracks.
						if (TextUtils.isEmpty(albumData.getContent_name())) {
							singleQumu.setVisibility(View.VISIBLE);

							tabSwitchLayout.setVisibility(View.GONE);
							audios = albumData.getAudios();
							if (audios != null && audios.size() > 0) {
								singleQumu.setText("曲目(" + audios.size() + ")");
							} else {
								singleQumu.setText("曲目(0)");
							}
							// Free pages hide the price block, show the play row and set the
							// button to play.
							if (isPayAlbum.equals("free")) {
								payShowViewLayout.setVisibility(View.GONE);
								playLayout.setVisibility(View.VISIBLE);
								adapter.setmIsBuy("2");
								showSelectView(false);
								bottomBtnPay.setText("立即播放");
							} else {
								introBottomLayout
										.setVisibility(View.VISIBLE);
								payShowViewLayout.setVisibility(View.VISIBLE);
								// Shows the sales count followed by the fixed label, for example
								// "35人已购买" when getSales returns 35.
								buyNum.setText(albumData.getSales()
										+ "人已购买");
								String sale_type = albumData.getSale_type();
								isVisibleView(albumData.getBuyStatus(),
										sale_type, albumData);
								// Bought or free sale type marks every track as playable and
								// offers play; otherwise the adapter gets the raw buy status and
								// the button offers purchase.
								if (albumData.getBuyStatus().equals("2")
										|| albumData.getSale_type().equals(
												"free")) {
									adapter.setmIsBuy("2");
									bottomBtnPay.setText("立即播放");
								} else {
									adapter.setmIsBuy(albumData
											.getBuyStatus());
									bottomBtnPay.setText("立即购买");
								}
								showSelectView(false);
							}
						} else {
							// A content name means the album has an introduction, so the tab bar
							// is shown and showView picks the first tab.
							singleQumu.setVisibility(View.GONE);
							tabSwitchLayout.setVisibility(View.VISIBLE);
							// 显示内容
							showView(albumData);
						}
						// The bottom bar appears only after the first successful load; refresh
						// replies leave it as is.
						bottomLayout.setVisibility(View.VISIBLE);
					}
				}
				// Runs for both business outcomes, so the loading view always clears after a
				// reply.
				hideLoading();
			}

			@Override
			public void onFailure(int code, String errorMsg) {
				// Failure clears isBuy; only code 0 shows a toast, and other failure codes fail
				// without a message.
				isBuy = false;
				hideLoading();
				if (code == 0) {
					UBToast.show("服务器拥挤，请稍后再试");
				}
			}
		};
		// Free pages ask for info by album id only; other pages also send the user id so the reply
		// can carry this user's buy status.
		if (isPayAlbum.equals("free")) {
			final GetPostJson getPostJson = new GetPostJson(
					"get_album_info_free", album_id);
			server.newPhpPost(this, getPostJson.getJson(), callBack);
		} else {
			final GetPostJson getPostJson = new GetPostJson(
					"get_album_info", UserManager.getInstance()
							.getUserInfo().getUid()
							+ "", album_id);
			server.newPhpPost(this, getPostJson.getJson(), callBack);
		}

	}

	/**
	 * Sets up the two-tab layout and decides which tab opens first. Free pages open on tracks.
	 * Paid pages open on tracks only when the album is bought and its sale type is not "free"; for
	 * example buy status "1" with sale type "normal" opens the introduction to show the sales
	 * content.
	 */
	private void showView(AlbumInfoData mAlbumData) {
		audios = mAlbumData.getAudios();
		if (audios != null && audios.size() > 0) {
			qumuButton.setText("曲目(" + audios.size() + ")");
		} else {
			qumuButton.setText("曲目(0)");
		}
		if (isPayAlbum.equals("free")) {
			introBottomLayout.setVisibility(View.GONE);
			payShowViewLayout.setVisibility(View.GONE);
			playLayout.setVisibility(View.VISIBLE);
			adapter.setmIsBuy("2");
			showSelectView(false);
			qumuButton.setTextColor(getResources().getColor(R.color.color_333333));
			qumuButton.setBold(true);
			introduceButton.setTextColor(getResources().getColor(
					R.color.color_4a4a4a));
			introduceButton.setBold(false);
			qumuLine.setVisibility(View.VISIBLE);
			introduceLine.setVisibility(View.INVISIBLE);
			bottomBtnPay.setText("立即播放");
		} else {
			introBottomLayout.setVisibility(View.VISIBLE);
			payShowViewLayout.setVisibility(View.VISIBLE);
			buyNum.setText(mAlbumData.getSales() + "人已购买");
			String sale_type = mAlbumData.getSale_type();
			// The buy status comes from the albumData field; the only caller passes albumData, so
			// both refer to the same object.
			isVisibleView(albumData.getBuyStatus(), sale_type, mAlbumData);
			if (mAlbumData.getBuyStatus().equals("2")
					|| mAlbumData.getSale_type().equals("free")) {
				adapter.setmIsBuy("2");
				bottomBtnPay.setText("立即播放");
			} else {
				adapter.setmIsBuy(mAlbumData.getBuyStatus());
				bottomBtnPay.setText("立即购买");
			}
			if ((mAlbumData.getBuyStatus().equals("2"))
					&& (!mAlbumData.getSale_type().equals("free"))) {
				showSelectView(false);
				qumuButton.setTextColor(getResources().getColor(
						R.color.color_333333));
				qumuButton.setBold(true);
				introduceButton.setTextColor(getResources().getColor(
						R.color.color_4a4a4a));
				introduceButton.setBold(false);
				qumuLine.setVisibility(View.VISIBLE);
				introduceLine.setVisibility(View.INVISIBLE);
			} else {
				showSelectView(true);
				introduceButton.setTextColor(getResources().getColor(
						R.color.color_333333));
				introduceButton.setBold(true);
				qumuButton.setTextColor(getResources().getColor(
						R.color.color_4a4a4a));
				qumuButton.setBold(false);
				introduceLine.setVisibility(View.VISIBLE);
				qumuLine.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Fills the page title, banner image, album name and description; an empty image URL is still
	 * passed through generateAlbumBannerUrl, and the placeholder image covers a failed load.
	 */
	private void showTopContent(AlbumInfoData data) {
		setTitle(data.getTitle());
		String imageUrl = "";
		if (!TextUtils.isEmpty(data.getImgUrl())) {
			imageUrl = data.getImgUrl();
		} else {
			imageUrl = "";
		}
		imageUrl = ImageHelper.generateAlbumBannerUrl(imageUrl);
		ImageHelper.displayImage(ablumsIv, imageUrl, R.drawable.home_album_normal);
		titleName.setText(data.getTitle());
		desc.setText(data.getDescription());
	}

	/**
	 * 是否显示那个价格
	 * 
	 * @param buyStatus
	 * @param saleType
	 */
	private void isVisibleView(String buyStatus, String saleType,
			AlbumInfoData data) {
		if (buyStatus.equals("2")) {
			playLayout.setVisibility(View.VISIBLE);
			showPriceLayout.setVisibility(View.GONE);
		} else {
			playLayout.setVisibility(View.GONE);
			if (saleType.equals("normal")) {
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
				// finalPrice is what the order request later sends, so it must be set here before
				// the user can start buying.
				finalPrice = data.getPrice();
			} else if (saleType.equals("activity")) {
				showPriceLayout.setVisibility(View.VISIBLE);
				oldPrice.setVisibility(View.VISIBLE);
				oldPrice.setText(data.getPrice());
				oldPriceDanwei.setVisibility(View.VISIBLE);
				// For activity sales the activity price is both the one displayed and the one
				// charged.
				newPrice.setText(data.getActivity_price());
				newPriceDanwei.setVisibility(View.VISIBLE);
				bottomLayout.setVisibility(View.VISIBLE);
				finalPrice = data.getActivity_price();
				freeTV.setVisibility(View.GONE);
				bottomBtnPay.setText("立即购买");
			} else if (saleType.equals("free")) {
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
	 * 专辑详情介绍
	 * 
	 * @param mInfoData
	 */

	private void showIntroContent(AlbumInfoData mInfoData) {
		leixingTv.setText(mInfoData.getCtgTitle());
		ageTv.setText(mInfoData.getAgeStart() + "-" + mInfoData.getAgeEnd()
				+ "岁");
		numTv.setText(mInfoData.getAudio_count() + "首");
		buyTips.setText(mInfoData.getBuy_tips());
		content.setText(mInfoData.getContent());
		contentName.setText(mInfoData.getContent_name());
		sellingName.setText(mInfoData.getSelling_point_name());
		descName.setText(mInfoData.getDesc_point_name());
		// Reads entries 0 to 3, so a non-empty selling-point list must hold at least four items;
		// the description points below need at least three.
		if (mInfoData.getSelling_point() != null
				&& mInfoData.getSelling_point().size() > 0) {
			sellingPoint.setText(mInfoData.getSelling_point().get(0));
			sellingPoint1.setText(mInfoData.getSelling_point().get(1));
			sellingPoint2.setText(mInfoData.getSelling_point().get(2));
			sellingPoint3.setText(mInfoData.getSelling_point().get(3));
		}
		if (mInfoData.getDesc_point() != null
				&& mInfoData.getDesc_point().size() > 0) {
			descPoint.setText(mInfoData.getDesc_point().get(0));
			descPoint2.setText(mInfoData.getDesc_point().get(1));
			descPoint3.setText(mInfoData.getDesc_point().get(2));
		}
		List<AudioModel> freeAudioList = mInfoData.getList_free_audio();
		// Free pages hide the play icons on the tiles and clear the date text.
		if (isPayAlbum.equals("free")) {
			rightSIV.setVisibility(View.GONE);
			leftSIV.setVisibility(View.GONE);
			date.setText("");
		} else {
			if (mInfoData.getBuyStatus().equals("2")) {
				rightSIV.setVisibility(View.VISIBLE);
				leftSIV.setVisibility(View.VISIBLE);
			} else {
				// For an album not bought, the icon shown depends on list size: two free tracks
				// show the right icon, one shows the left icon.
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
	 * 显示介绍图片
	 */
	private void showIntroImgs(List<AudioModel> freeAudioList,
			AlbumInfoData mInfoData) {
		if (freeAudioList != null && freeAudioList.size() > 0) {
			if (freeAudioList.size() == 1) {
				String imageUrl = "";
				if (!TextUtils.isEmpty(mInfoData.getImgUrl())) {
					imageUrl = freeAudioList.get(0).getImgUrl();
				} else {
					imageUrl = freeAudioList.get(0).getImgBanner();
				}

				imageUrl = ImageHelper.generateAlbumBannerUrl(imageUrl);
				ImageHelper.displayImage(leftIV, imageUrl,
						R.drawable.pic_default_big_album);

				leftTV.setText(freeAudioList.get(0).getTitle());

			}
			if (freeAudioList.size() == 2) {
				String imageUrl = "";
				if (!TextUtils.isEmpty(mInfoData.getImgUrl())) {
					imageUrl = freeAudioList.get(0).getImgUrl();
				} else {
					imageUrl = freeAudioList.get(0).getImgBanner();
				}
				imageUrl = ImageHelper.generateAlbumBannerUrl(imageUrl);
				ImageHelper.displayImage(leftIV, imageUrl,
						R.drawable.pic_default_big_album);

				leftTV.setText(freeAudioList.get(0).getTitle());

				String rightUrl = "";
				if (!TextUtils.isEmpty(mInfoData.getImgUrl())) {
					rightUrl = freeAudioList.get(1).getImgUrl();
				} else {
					rightUrl = freeAudioList.get(1).getImgBanner();
				}
				rightUrl = ImageHelper.generateAlbumBannerUrl(rightUrl);
				ImageHelper.displayImage(rightIV, rightUrl,
						R.drawable.pic_default_big_album);
				rightTV.setText(freeAudioList.get(1).getTitle());
			}
		}
	}

	/**
	 * Plays a tapped track. Position 0 is the header, so the track index is position minus one,
	 * while the playlist index uses the row id from the list.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		audios = albumData.getAudios();

		if (audios != null && audios.size() > 0) {
			/** position 0 为列表头部，点击的时候需要排除 */
			if (position > 0) {
				if (isPayAlbum.equals("free")) {
					StatisticsHelper.onClickEvent(12, audios.get(position - 1)
							.getId(), 14);
					PlayListDataConfiguration config = new PlayListDataConfiguration.Builder()
							.setIndex(id)
							.setAudios(audios)
							.setPlayMode(AbstractPlayList.PlayMode.CYCLE)
							.setUBPlaySource(
									AbstractPlayList.UBPlaySource.SEARCH)
							.setFilterPolicy(
									PlayListDataConfiguration.FilterPolicy.FILTER_NOT_PAYED)
							.build();

					RouterMusicPlayerActivityHelper
							.startMusicPlayerActivity(PayAlbumActivity.this,
									config);
				} else {
					// Bought albums and free sale types play the whole list starting at the tapped
					// row; only the statistics code differs between the two cases.
					if (albumData.getBuyStatus().equals("2")
							|| albumData.getSale_type().equals("free")) {
						// 做统计
						if (albumData.getBuyStatus().equals("2")) {
							StatisticsHelper.onClickEvent(5, audios.get(
									position - 1).getId(), 14);
						} else {
							StatisticsHelper.onClickEvent(12, audios.get(
									position - 1).getId(), 14);
						}

						PlayListDataConfiguration config = new PlayListDataConfiguration.Builder()
								.setIndex(id)
								.setAudios(audios)
								.setPlayMode(AbstractPlayList.PlayMode.CYCLE)
								.setUBPlaySource(
										AbstractPlayList.UBPlaySource.SEARCH)
								.setFilterPolicy(
										PlayListDataConfiguration.FilterPolicy.FILTER_NOT_PAYED)
								.build();
						RouterMusicPlayerActivityHelper
								.startMusicPlayerActivity(
										PayAlbumActivity.this, config);
					} else {
						// 单曲单独付费
						if (position != 0) {
							try {
								if (audios.get(position - 1).getFree_charge()
										.equals("1")) {
									StatisticsHelper.onClickEvent(10, audios
											.get(position - 1).getId(), 14);
									// Plays the track alone in cycle mode, so playback cannot move
									// on to tracks that are not paid for.
									List<AudioModel> songs = new ArrayList<AudioModel>();
									songs.add(audios.get(position - 1));
									config = new PlayListDataConfiguration.Builder()
											.setAudios(songs)
											.setPlayMode(
													AbstractPlayList.PlayMode.CYCLE)
											.setUBPlaySource(
													AbstractPlayList.UBPlaySource.AUDIO_RECOM)
											.build();

									RouterMusicPlayerActivityHelper
											.startMusicPlayerActivity(
													PayAlbumActivity.this,
													config);
								} else {
									UBToast.show("该项目需要购买，才可正常收听");
								}
							} catch (Exception e) {
								e.printStackTrace();
								UBToast.show("该项目需要购买，才可正常收听");
							}

						}
					}
				}

			}
		}
	}

	/**
	 * Handles the action buttons inside an expanded row; position is used directly as the index
	 * into albumData's tracks.
	 */
	@Override
	public void onClick(View itemView, View clickedView, int position) {
		switch (clickedView.getId()) {
		case R.id.fav_layout:
			// The favourite view is kept so the collection events below can update this row's
			// label and icon.
			favItv = (ImageTextView) clickedView.findViewById(R.id.favItv);
			OptionBarClick.favorite(PayAlbumActivity.this,
					albumData.getAudios().get(position), 14);
			break;
		case R.id.down_layout:
			ImageTextView downItv = (ImageTextView) clickedView
					.findViewById(R.id.downloadItv);
			OptionBarClick.download(PayAlbumActivity.this, downItv, albumData
					.getAudios().get(position), 14);
			break;
		case R.id.share_layout:

			song = albumData.getAudios().get(position);
			// Sharing runs only for tracks whose audio type is neither 10 nor 11, whose isCharge
			// is not 1 and which have a share URL; otherwise the tap does nothing.
			if (song.getAudioType() != 11
					&& song.getAudioType() != 10 && song.isCharge != 1
					&& !TextUtils.isEmpty(song.getShareUrl())) {
				OptionBarClick.shareAudio(PayAlbumActivity.this, song, 14,
						"下载页面", findViewById(R.id.payinfo_layout), popuBgView,
						handler);
				// The dim background follows 200 ms after the share panel is opened.
				handler.sendEmptyMessageDelayed(MSG_SHOW_VIEW_BG, 200);
			}
			break;
		case R.id.microPhone:

			// Logged-in users have playback stopped and are sent to MyKtvActivity with the track;
			// other users go to the login screen.
			if (UserManager.getInstance().isLogin()) {
				IMediaOpertion.operation.stop();
				Bundle bundle = new Bundle();
				bundle.putSerializable("AudioModel", (Serializable) albumData
						.getAudios().get(position));
				Intent intent = new Intent(context, MyKtvActivity.class);
				intent.putExtras(bundle);
				context.startActivity(intent);
			} else {
				context.startActivity(new Intent(context, LoginActivity.class));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The scroll listener methods are empty; the listener is registered but reacts to nothing.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	/**
	 * 创建专辑订单号
	 */
	private void createAlbumOrder(final String payType) {
		if ("1".equals(UserManager.getInstance().getUserInfo()
				.getAccount_type())) {
			showActivity(PayAlbumActivity.this, LoginActivity.class);
		} else {
			showLoading();
			final AccoutServer server = new AccoutServer();
			final IHttpBusinessPhpDataCallback<AlbumOrder> callBack = new IHttpBusinessPhpDataCallback<AlbumOrder>() {
				@Override
				public void onSuccess(int code,
						IHttpResponseBusinessData<AlbumOrder> result) {
					hideLoading();
					AlbumOrder albumOrder = result.businessData();
					if ("0".equals(albumOrder.getErr_code())) {
						albumOrderData = albumOrder.getData();
						orderID = albumOrderData.getOrder_id();
						// Saved to preferences because payReturnAlbum reads the order id from
						// there, including when the result arrives by event.
						SharedPreferencesUtils.orderID(
								PayAlbumActivity.this, orderID);
						if (payType.equals("alipay")) {
							showAlipay(albumOrderData.getAlipay_data());
						} else {
							weChatPay(albumOrderData.getWeixin_data());
						}
					} else if ("-1".equals(albumOrder.getErr_code())) {
						// Reloads so the page reflects the server's current state for this album.
						getAlbumInfo(album_id);
						UBToast.show(albumOrder.getMessage());
					} else if ("1003".equals(albumOrder.getErr_code())) {
						// 需要登录，返回页面时刷新数据
						isLoginTag = true;

					}
				}

				@Override
				public void onFailure(int code, String errorMsg) {
					hideLoading();
					if (code == 0) {
						UBToast.show("服务器拥挤，请稍后再试");
					}
				}
			};
			final GetPostJson getPostJson = new GetPostJson(
					"create_album_order", UserManager.getInstance()
							.getUserInfo().getUid()
							+ "", album_id, payType, finalPrice, "audio");
			// The request runs asynchronously and the result is handled in the callback above.
			server.newPhpPost(this, getPostJson.getJson(), callBack);
		}
	}

	/**
	 * Stores the order string for the later report, runs the blocking PayTask.pay on a new thread,
	 * and posts its raw result to the handler as SDK_PAY_FLAG so parsing and UI work happen on the
	 * main thread.
	 */
	private void showAlipay(String resultPayInfo) {
		payInfo = resultPayInfo;
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(PayAlbumActivity.this);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo, true);

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		};
		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * 调用微信支付
	 * 
	 * @param wxData
	 */
	private void weChatPay(DataWeixin wxData) {
		try {
			msgApi.registerApp(wxData.getAppid());
			PayReq req = new PayReq();
			req.appId = wxData.getAppid();
			req.partnerId = wxData.getPartnerid();
			req.prepayId = wxData.getPrepayid();
			req.nonceStr = wxData.getNoncestr();
			req.timeStamp = wxData.getTimestamp();
			req.packageValue = wxData.getPackagestr();
			req.sign = wxData.getSign();
			msgApi.sendReq(req);
		} catch (Exception e) {
		}
	}

	/**
	 * 获取专辑支付配置
	 */
	private void getAlbumPayConfig() {
		showLoading();
		final AccoutServer server = new AccoutServer();
		final IHttpBusinessPhpDataCallback<AlbumPayConfig> callBack = new IHttpBusinessPhpDataCallback<AlbumPayConfig>() {
			@Override
			public void onSuccess(int code,
					IHttpResponseBusinessData<AlbumPayConfig> result) {
				hideLoading();
				AlbumPayConfig payConfig = result.businessData();
				if ("0".equals(payConfig.getErr_code())) {
					List<ListPayService> listPayService = payConfig.getData()
							.getList_pay_service();
					if (listPayService != null && listPayService.size() > 0) {
						PayPopupWindow payPopupWindow = new PayPopupWindow(
								PayAlbumActivity.this, popuBgView,
								finalPrice, handler, listPayService);
						payPopupWindow
								.showAtLocation(
										(View) findViewById(R.id.payinfo_layout),
										Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
						handler.sendEmptyMessageDelayed(MSG_SHOW_VIEW_BG, 300);
					}
				}
			}

			@Override
			public void onFailure(int code, String errorMsg) {
				hideLoading();
				if (code == 0) {
					UBToast.show("服务器拥挤，请稍后再试");
				}
			}
		};
		final GetPostJson getPostJson = new GetPostJson(
				"get_album_pay_config");
		server.newPhpPost(this, getPostJson.getJson(), callBack);

	}

	/**
	 * @param resultStatus
	 *            支付宝返回码，微信为其错误码
	 * @param msg
	 *            支付结果描述
	 * @param dataRequest
	 *            支付宝支付请求信息，微信传 “”
	 * @param dataResponse
	 *            支付宝返回信息，微信传 “”
	 */
	public void payReturnAlbum(final String resultStatus, String msg,
			String dataRequest, String dataResponse) {
		final AccoutServer server = new AccoutServer();
		final IHttpBusinessPhpDataCallback<NewMyMessage> callBack = new IHttpBusinessPhpDataCallback<NewMyMessage>() {
			@Override
			public void onSuccess(int code,
					IHttpResponseBusinessData<NewMyMessage> result) {
				hideLoading();
				NewMyMessage myLabel = result.businessData();
				if ("0".equals(myLabel.err_code)) {
					// 如果是微信的话，0 为成功，-1 为失败，-2为取消，,需要特殊处理
					if (resultStatus.equals("0") || resultStatus.equals("9000")) {
						// isRefresh must be set before getAlbumInfo, whose callback takes the
						// refresh branch from it.
						isRefresh = true;
						// 刷新数据
						getAlbumInfo(album_id);
						// Changing the label at once makes the next tap play instead of buy, even
						// before the reload finishes.
						bottomBtnPay.setText("立即播放");
					}
				}
			}

			@Override
			public void onFailure(int code, String errorMsg) {
				hideLoading();
				if (code == 0) {
					UBToast.show("服务器拥挤，请稍后再试");
				}
			}
		};
		// Reads the order id saved by createAlbumOrder rather than trusting the field.
		orderID = SharedPreferencesUtils.getOrderID(this);
		final GetPostJson getPostJson = new GetPostJson(
				"pay_return_album", UserManager.getInstance()
						.getUserInfo().getUid()
						+ "", orderID, resultStatus, msg,
				dataRequest, dataResponse);
		server.newPhpPost(this, getPostJson.getJson(), callBack);
	}

	/**
	 * Maps the WeChat error code to messages ("0" success, "-2" cancelled, anything else failure)
	 * and reports it with empty request and response strings, as payReturnAlbum expects for
	 * WeChat.
	 */
	public void onEventMainThread(RequestWXSuccessEvent event) {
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
	 * Updates the favourite view of the row last tapped; does nothing when no favourite button has
	 * been tapped yet.
	 */
	public void onEventMainThread(CollectionsAddSuccessEvent event) {
		if (favItv == null) {
			return;
		}
		favItv.setText("已收藏");
		favItv.setDrawableTop(R.drawable.ic_list_like_already);
	}

	public void onEventMainThread(CollectionsAddFailureEvent event) {
		UBToast.show("呀，收藏失败了\n请稍后再试！");
	}

	/**
	 * Resets that same row view to the not-collected label and grey icon.
	 */
	public void onEventMainThread(CollectionsDeleteSuccessEvent event) {
		if (favItv == null) {
			return;
		}
		favItv.setText("收藏");
		favItv.setDrawableTop(R.drawable.selector_bottom_left_collection_grey);
	}

	public void onEventMainThread(CollectionsDeleteFailureEvent event) {
		UBToast.show("取消收藏失败\n请稍后再试！");
	}

	/**
	 * Shows the payment result text; both dialog buttons do nothing, so the dialog only informs
	 * the user.
	 */
	private void showPayResultDialog(String msg) {
		UBDialogWarpper.payResult(this, msg,
				new UBDialogHelper.OnDialogListener() {

					@Override
					public void dialogPositiveListener(
							DialogInterface dialogInterface, int which) {

					}

					@Override
					public void dialogNegativeListener(
							DialogInterface dialogInterface, int which) {
					}
				});
	}

}
