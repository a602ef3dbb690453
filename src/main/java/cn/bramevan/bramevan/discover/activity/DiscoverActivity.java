/*
 * Screen showing the Bluetooth state, a list of story machines found by StoryMachineManager's
 * scan, a banner loaded from cache and an offline DIY entry. Scanning starts in onResume and
 * whenever the receiver sees Bluetooth turn on, and it stops when Bluetooth turns off or the
 * activity is destroyed. EventBus events, delivered on the main thread, drive the rest: a found
 * device hides the empty-state views, a no-device result rebuilds them through initNoDataView, and
 * a banner success redraws the banner. onDestroy undoes the receiver and EventBus registrations
 * made during creation.
 */
package cn.bramevan.bramevan.discover.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ToggleButton;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.discover.adapter.DiscoverDevicesAdapter;
import cn.bramevan.bramevan.discover.enties.L1StoryMachineModel;
import cn.bramevan.bramevan.discover.enties.P4StoryMachineModel;
import cn.bramevan.bramevan.discover.enties.StoryMachineModel;
import cn.bramevan.bramevan.discover.events.DiscoverBannerSuccessEvent;
import cn.bramevan.bramevan.discover.events.FoundBluetoothDeviceEvent;
import cn.bramevan.bramevan.discover.events.NoStoryMachineFoundEvent;
import cn.bramevan.bramevan.discover.managers.StoryMachineManager;
import cn.bramevan.bramevan.discover.utils.P4CommandSender;
import cn.bramevan.bramevan.global.ViewJumpRouter;
import cn.bramevan.bramevan.network.deprecated.RequestHelper;
import cn.bramevan.bramevan.network.response.dto.BannerModel;
import cn.bramevan.bramevan.network.response.dto.analysis.ResponseModel;
import cn.bramevan.bramevan.transaction.event.BombShopRequestSuccessEvent;
import cn.bramevan.bramevan.ui.activities.common.BaseActivity;
import cn.bramevan.bramevan.ui.view.BannerHelper;
import cn.bramevan.bramevan.ui.view.CustomTextView;
import cn.bramevan.bramevan.ui.view.MarqueeTextView;
import cn.bramevan.bramevan.ui.view.action.UBToast;
import cn.bramevan.bramevan.util.cache.TCache;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.zhy.android.percent.support.PercentFrameLayout;
import com.zhy.android.percent.support.PercentLinearLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class DiscoverActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    private CustomTextView bluetoothStatusTv;
    private ToggleButton bluetoothTbtn;
    private ListView mListView;
    private CustomTextView tvDisabledLine1, tvDisabledLine2, tvEnabledLine1, tvEnabledLine2;
    private PercentLinearLayout noDataLayout;

    private Handler mHandler = new Handler();
    private DiscoverDevicesAdapter bluetoothDevicesAdapter;
    /**
     * Default adapter, read once when the activity is constructed and then queried for its state
     * on every refresh.
     */
    private BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    private MarqueeTextView classTitleTv;

    // 顶部广告banner
    private ConvenientBanner discoverBanner;
    private BannerHelper discoverBannerHelper;
    private ImageView defaultBannerImageView;
    /**
     * Latest parsed banner list. The banner click listeners read this field at click time, so a
     * click index refers to the newest list.
     */
    private List<BannerModel> discoverBanners;

    // 离线DIY条目
    private LinearLayout offlineRecordView;

    /**
     * Registered in initViews and unregistered in onDestroy. Only the final STATE_ON and STATE_OFF
     * states trigger any change. Transitional states, and the default 0 used when the extra is
     * missing, fall through with nothing done.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                //获取蓝牙本次的开启状态
                int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                if (blueState == BluetoothAdapter.STATE_ON) {
                    setUpBluetoothStatusTv();
                    startDiscover();
                    initNoDataView();
                } else if (blueState == BluetoothAdapter.STATE_OFF) {
                    setUpBluetoothStatusTv();
                    stopDiscover();
                    initNoDataView();
                }
            }
        }
    };

    /**
     * Container handed to showBombScreen when a BombShopRequestSuccessEvent arrives.
     */
    private PercentLinearLayout percentLinearLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_discover);
        initViews();
        RequestHelper.requestDiscoverBanner(this);
        // StoryMachineManager is initialized here, before EventBus registration and before
        // onResume can call startScan.
        StoryMachineManager.getInstance().init();
        EventBus.getDefault().register(this);
    }


    @Override
    public void onResume() {
        super.onResume();
        showMiniPlayer();
        // Scanning restarts on every resume, so coming back from the system Bluetooth settings
        // with Bluetooth on starts a scan at once.
        if (bluetoothAdapter.isEnabled()) {
            startDiscover();
        }
        // 在这里强制更新NoData界面
        initNoDataView();
        setUpBluetoothStatusTv();
        // Resets the toggle to the real adapter state. This undoes a flip left from a click whose
        // settings screen was closed without turning Bluetooth on.
        bluetoothTbtn.setChecked(bluetoothAdapter.isEnabled());
    }

    private void initViews() {
        // currentType must hold a numeric string, because requestBombScreen at the end of this
        // method parses it with Integer.parseInt; "2" becomes 2.
        currentType = "2";
        showBackButton();
        percentLinearLayout = (PercentLinearLayout) findViewById(R.id.percentLinearLayout);
        classTitleTv = (MarqueeTextView) findViewById(R.id.classTitleTv);
        classTitleTv.setText("发现");
        classTitleTv.setVisibility(View.VISIBLE);
        mListView = (ListView) findViewById(R.id.mListView);
        bluetoothStatusTv = (CustomTextView) findViewById(R.id.bluetoothStatusTv);
        bluetoothTbtn = (ToggleButton) findViewById(R.id.bluetoothTbtn);
        // 顶部轮播广告
        discoverBanner = (ConvenientBanner) findViewById(R.id.convenientBanner);
        defaultBannerImageView = (ImageView) findViewById(R.id.defaultImage);
        dicoverBannerLayout = (PercentFrameLayout) findViewById(R.id.banner_discover_layout);
        noDataLayout = (PercentLinearLayout) findViewById(R.id.nodata_layout);
        tvDisabledLine1 = (CustomTextView) findViewById(R.id.tv_desc);
        tvEnabledLine1 = (CustomTextView) findViewById(R.id.tv_desc2);
        tvDisabledLine2 = (CustomTextView) findViewById(R.id.tv_retry);
        tvEnabledLine2 = (CustomTextView) findViewById(R.id.tv_retry2);

        tvEnabledLine2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoBluetoothSettings();
            }
        });

        // 离线数据导入条目
        initOfflineView();

        bluetoothDevicesAdapter = new DiscoverDevicesAdapter(this);
        bluetoothTbtn.setOnClickListener(this);
        setUpBluetoothStatusTv();
        mListView.setAdapter(bluetoothDevicesAdapter);
        mListView.setOnItemClickListener(this);


        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        // The receiver is registered only after every view it touches has been looked up, so a
        // state change arriving right away finds them in place.
        registerReceiver(receiver, filter);

        RequestHelper.requestBombScreen(this,Integer.parseInt(currentType));

    }

    /**
     * 初始化离线数据相关条目
     */
    public void initOfflineView()
    {
        offlineRecordView = (LinearLayout)findViewById(R.id.offline_record);
        CustomTextView titleTV = (CustomTextView)offlineRecordView.findViewById(R.id.titleTv);
        titleTV.setText("优彼故事机DIY亲子故事");

        offlineRecordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DiscoverActivity.this,L1Activity.class));
            }
        });
    }

    private void gotoBluetoothSettings(){
        Intent openBT = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
        startActivityForResult(openBT, 0);
    }

    /**
     * The empty-state layout starts visible, and the offline entry shows only when the device list
     * is empty. With Bluetooth on, the enabled text lines show and the whole layout is hidden once
     * the list holds a device. With Bluetooth off, the disabled lines show and the layout stays
     * visible even if the list still holds devices from an earlier scan.
     */
    public void initNoDataView() {
        noDataLayout.setVisibility(View.VISIBLE);

        // 没有设备的时候，显示离线数据条目
        offlineRecordView.setVisibility(bluetoothDevicesAdapter.isEmpty()?View.VISIBLE:View.GONE);

        if (bluetoothAdapter.isEnabled()) {
            tvEnabledLine1.setVisibility(View.VISIBLE);
            tvEnabledLine2.setVisibility(View.VISIBLE);

            tvDisabledLine1.setVisibility(View.GONE);
            tvDisabledLine2.setVisibility(View.GONE);

            if (!bluetoothDevicesAdapter.isEmpty()) {
                noDataLayout.setVisibility(View.GONE);
            }

        } else {
            tvDisabledLine1.setVisibility(View.VISIBLE);
            tvDisabledLine2.setVisibility(View.VISIBLE);

            tvEnabledLine1.setVisibility(View.GONE);
            tvEnabledLine2.setVisibility(View.GONE);
        }
    }

    private void setUpBluetoothStatusTv() {
        if (bluetoothAdapter.isEnabled()) {
            bluetoothStatusTv.setText("蓝牙 已开启");
        } else {
            bluetoothStatusTv.setText("蓝牙 未开启");
        }
        // This is the only place that re-enables the toggle after onClick disables it.
        bluetoothTbtn.setEnabled(true);
    }

    /**
     * Hides the empty state as soon as a device is reported, without waiting for the adapter check
     * in initNoDataView.
     */
    public void onEventMainThread(FoundBluetoothDeviceEvent e) {
        noDataLayout.setVisibility(View.GONE);
        offlineRecordView.setVisibility(View.GONE);
    }


    private PercentFrameLayout dicoverBannerLayout;

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
        EventBus.getDefault().unregister(this);
        // The scan is stopped only if one is still running.
        if (StoryMachineManager.getInstance().isScanning()) {
            stopDiscover();
        }
    }

    public void onEventMainThread(DiscoverBannerSuccessEvent e) {
        initDiscoverBanner();
    }

    public void onEventMainThread(BombShopRequestSuccessEvent e) {
        showBombScreen(e.dataModel,percentLinearLayout);
    }

    public void onEventMainThread(NoStoryMachineFoundEvent e) {
        initNoDataView();
    }

    public void startDiscover() {
        StoryMachineManager.getInstance().startScan(bluetoothDevicesAdapter);
    }

    public void stopDiscover() {
        StoryMachineManager.getInstance().stopScan();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // An L1 machine opens L1Activity directly. A P4 machine opens P4Activity only when
        // P4CommandSender reports it is ready, and otherwise a toast is shown. Any other model
        // type is ignored.
        StoryMachineModel storyMachine = bluetoothDevicesAdapter.getItem(position);
        if (storyMachine instanceof L1StoryMachineModel) {
            startActivity(new Intent(this, L1Activity.class));
        } else if (storyMachine instanceof P4StoryMachineModel) {
            if (!P4CommandSender.getInstance().isReady()) {
                UBToast.show("设备连接异常.");
            } else {
                startActivity(new Intent(this, P4Activity.class));
            }
        }
    }

    /**
     * 发现页广告Banner
     */
    private void initDiscoverBanner() {
        // Reads the banner JSON cached under the key "discoverd_banner". An empty cache, a parse
        // failure or an empty list each hide the carousel and show the default image instead.
        String discoverBannerJson = TCache.getInstance().get("discoverd_banner");
        if (!TextUtils.isEmpty(discoverBannerJson)) {
            discoverBanners = parseBannerModels(discoverBannerJson);
            if (discoverBanners != null && discoverBanners.size() > 0) {
                discoverBanner.setVisibility(View.VISIBLE);
                defaultBannerImageView.setVisibility(View.GONE);

                // The helper is built on the first successful load and updated in place on later
                // loads, so repeated banner events reuse one helper. The sixth argument is true
                // only when there is more than one banner, so a single banner passes false.
                if (discoverBannerHelper == null) {
                    discoverBannerHelper = new BannerHelper(this,
                            dicoverBannerLayout,
                            discoverBanner,
                            discoverBanners,
                            true,
                            discoverBanners.size() > 1 ? true : false,
                            new OnItemClickListener() {
                                @Override
                                public void onItemClick(int i) {
                                    ViewJumpRouter.jump(DiscoverActivity.this, discoverBanners.get(i));
                                }
                            });
                } else {
                    discoverBannerHelper.updateBanner(this,
                            dicoverBannerLayout,
                            discoverBanner,
                            discoverBanners,
                            true,
                            discoverBanners.size() > 1 ? true : false,
                            new OnItemClickListener() {
                                @Override
                                public void onItemClick(int i) {
                                    ViewJumpRouter.jump(DiscoverActivity.this, discoverBanners.get(i));
                                }
                            });
                }
            } else {
                discoverBanner.setVisibility(View.GONE);
                defaultBannerImageView.setVisibility(View.VISIBLE);
            }

        } else {
            discoverBanner.setVisibility(View.GONE);
            defaultBannerImageView.setVisibility(View.VISIBLE);
        }
    }

    private List<BannerModel> parseBannerModels(String para) {
        List<BannerModel> goodsOruts = null;
        try {
            // The JSON must wrap the list in a ResponseModel whose entity is the banner list. Any
            // parse exception yields an empty list, which initDiscoverBanner treats the same as no
            // banners.
            ResponseModel<List<BannerModel>> responseHotUB = JSON.parseObject(para,
                    new TypeReference<ResponseModel<List<BannerModel>>>() {
                    });
            goodsOruts = responseHotUB.getEntity();

        } catch (Exception e) {
            e.printStackTrace();
            goodsOruts = new ArrayList<BannerModel>();
        }
        return goodsOruts;
    }

    @Override
    public void onClick(View v) {
        // A ToggleButton flips its checked state before onClick runs, so isChecked gives the state
        // the user asked for. Checked opens the system Bluetooth settings so the user can turn
        // Bluetooth on, and unchecked turns the adapter off directly.
        if(bluetoothTbtn.isChecked()){
            gotoBluetoothSettings();
        }else{
            bluetoothAdapter.disable();
        }
        // The toggle stays disabled until setUpBluetoothStatusTv runs again, after a state
        // broadcast or on the next resume.
        bluetoothTbtn.setEnabled(false);
    }
}
