/*
 * Shows the user's saved KTV tracks in a list whose rows can be played, deleted, or switched
 * between the original and a local recording. onCreate parses the stored KTV JSON once into
 * ktvBean, and its getMyKt() list backs both the adapter and every click handler, which index into
 * it by row position. Tapping a free row opens the music player on the whole list. Tapping a
 * charged row requires login, then posts a get_audio_type request whose reply chooses between the
 * pay screen and the player. The replace and delete dialogs rewrite the stored entry through
 * UserManager with dellKtv followed by saveKtv, and keep the "myaccompany"+id key in TCache in
 * step.
 */
package cn.bramevan.bramevan.ktv;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import cn.bramevan.bramevan.AppApplication;
import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.bean.MyHeader;
import cn.bramevan.bramevan.bean.postjsonconstant.MyUserData;
import cn.bramevan.bramevan.bean.postjsonconstant.NewAlbumInfo;
import cn.bramevan.bramevan.bean.postjsonconstant.PostPhpNewData;
import cn.bramevan.bramevan.global.RouterMusicPlayerActivityHelper;
import cn.bramevan.bramevan.mediapalyer.playlist.AbstractPlayList;
import cn.bramevan.bramevan.mediapalyer.playlist.PlayListDataConfiguration;
import cn.bramevan.bramevan.network.callbacks.IHttpBusinessPhpDataCallback;
import cn.bramevan.bramevan.network.deprecated.AccoutServer;
import cn.bramevan.bramevan.network.response.data.interfaces.IHttpResponseBusinessData;
import cn.bramevan.bramevan.network.response.dto.AudioModel;
import cn.bramevan.bramevan.ui.activities.account.LoginActivity;
import cn.bramevan.bramevan.ui.activities.common.BaseActivity;
import cn.bramevan.bramevan.ui.activities.pay.PayAlbumActivity;
import cn.bramevan.bramevan.ui.view.dialog.UBDialogHelper;
import cn.bramevan.bramevan.ui.view.dialog.UBDialogWarpper;
import cn.bramevan.bramevan.util.Aes;
import cn.bramevan.bramevan.util.Utils;
import cn.bramevan.bramevan.util.cache.TCache;
import cn.bramevan.bramevan.util.cache.UserManager;

import com.alibaba.fastjson.JSON;
import com.zhy.android.percent.support.PercentLinearLayout;

public class MainlocalActivity extends BaseActivity implements MyItemReplaceClickListener {
    private ItemRemoveRecyclerView mRecyclerView;
    private PercentLinearLayout nonet_layout;
    private final String TAG = "test";
    private Adapter mAdapter;
    private KtvBean ktvBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_ktv);
        // intdata must run before initView and the setAdapter guard, since both read ktvBean; if
        // the stored text yields no bean, the empty-state layout is shown and no adapter or
        // listeners are attached.
        intdata();
        initView();
        showBackButton();
        if (ktvBean != null) {
            setAdapter();
        }
    }

    private void intdata() {
        // ktvBean can end up null here, which is why onCreate checks it before setAdapter.
        ktvBean = JSON
                .parseObject(UserManager.getInstance().getKtv(),
                        KtvBean.class);
        setTitle("我的KTV");

    }

    private void initView() {
        mRecyclerView = (ItemRemoveRecyclerView) findViewById(R.id.recyclerview);
        nonet_layout = (PercentLinearLayout) findViewById(R.id.nonet_layout);
        // The list is shown only when there is at least one item; a null bean, a null list or an
        // empty list all show nonet_layout instead. A non-null bean with an empty list still gets
        // an adapter.
        if (ktvBean != null && ktvBean.getMyKt() != null
                && ktvBean.getMyKt().size() > 0) {
            mRecyclerView.setVisibility(View.VISIBLE);
            nonet_layout.setVisibility(View.GONE);
        } else {
            mRecyclerView.setVisibility(View.GONE);
            nonet_layout.setVisibility(View.VISIBLE);
        }

    }

    private void setAdapter() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter receives ktvBean.getMyKt(), and the handlers below look items up in that
        // same list by adapter position, so the adapter's rows and the list must stay aligned
        // after removals.
        mRecyclerView
                .setAdapter(mAdapter = new Adapter(this, ktvBean.getMyKt()));
        mAdapter.setMyItemReplaceClickListener(this);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Only an isCharge value of exactly 1 is treated as charged; every other value
                // takes the free path below.
                if (ktvBean.getMyKt().get(position).getIsCharge() == 1) {
                    // 收费专辑
                    if (UserManager.getInstance().isLogin()) {// 登录
                        System.out.println("adfadfa"
                                + ktvBean.getMyKt().get(position).buyStatus);

                        // A logged-in user's charged item is not played directly: jumpToPlayer
                        // first asks the server for its purchase state.
                        jumpToPlayer(
                                ktvBean.getMyKt().get(position).getId(),
                                position);
                    } else {
                        showActivity(MainlocalActivity.this,
                                LoginActivity.class);
                        // 未登录
                    }
                } else {
                    try {
                        // The player gets the whole list with the tapped position as its start
                        // index, so tapping the third row starts at index 2. It runs in cycle mode
                        // and filters unpaid items. Any exception from building or routing is
                        // printed, and the tap then does nothing else.
                        PlayListDataConfiguration localconfig = new PlayListDataConfiguration.Builder()
                                .setIndex(position)
                                .setAudios(ktvBean.getMyKt())
                                .setAlbumTitle(getTitleName())
                                .setPlayMode(AbstractPlayList.PlayMode.CYCLE)
                                .setUBPlaySource(
                                        AbstractPlayList.UBPlaySource.DOCUMENTS_CACHES_PRODUNCTS)
                                .setFilterPolicy(
                                        PlayListDataConfiguration.FilterPolicy.FILTER_NOT_PAYED)
                                .build();
                        RouterMusicPlayerActivityHelper
                                .startMusicPlayerActivity(
                                        MainlocalActivity.this, localconfig,
                                        true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onDeleteClick(int postion) {
                // Deletion is not immediate; it waits for confirmation in showDialogadll.
                showDialogadll(postion);
            }
        });

    }

    // 替换和恢复 position 当前audio
    @Override
    public void onItemClick(View v, int postion) {
        // getReplace() must be non-null here. A value of "no" asks for confirmation before
        // switching to the local recording. Any other value reverts at once, with no dialog, by
        // dropping the cache key and storing the item with "no".
        if (ktvBean.getMyKt().get(postion).getReplace()
                .equals("no")) {
            showDialogrefrep(postion);

        } else {
            AudioModel audioModel = ktvBean.getMyKt().get(postion);
            TCache.getInstance().remove(
                    "myaccompany" + audioModel.getId());
            // The stored entry is deleted and then saved again with the changed flag, in the same
            // delete-then-save order that showDialogrefrep uses.
            UserManager.getInstance().dellKtv(audioModel);
            audioModel.setReplace("no");
            UserManager.getInstance().saveKtv(audioModel);
            // The item was changed in place rather than replaced, so the adapter is told to
            // redraw.
            mAdapter.notifyDataSetChanged();
        }
    }

    // 删除
    private void showDialogadll(final int position) {
        // The delete is confirmed through the dialog's negative callback; the positive callback
        // does nothing.
        UBDialogWarpper.ktvdeleteMedia(context, new UBDialogHelper.OnDialogListener() {
            @Override
            public void dialogPositiveListener(DialogInterface dialog, int which) {
            }

            @Override
            public void dialogNegativeListener(DialogInterface dialog, int which) {
                // The item at position is read for the store and cache removals before removeItem.
                // After removal, the same position would refer to the next row.
                UserManager.getInstance().dellKtv(
                        ktvBean.getMyKt().get(position));

                //隐形删除原唱
                TCache.getInstance().remove(
                        "myaccompany"
                                + ktvBean.getMyKt().get(position).getId());
                mAdapter.removeItem(position);

            }
        });

    }

    // 替换
    private void showDialogrefrep(final int position) {

        // As with delete, the negative callback confirms the replacement and the positive one does
        // nothing.
        UBDialogWarpper.ktvrep(context, new UBDialogHelper.OnDialogListener() {
            @Override
            public void dialogPositiveListener(DialogInterface dialog, int which) {
            }

            @Override
            public void dialogNegativeListener(DialogInterface dialog, int which) {
                //有声的原唱
                TCache.getInstance().remove(
                        "myaccompany"
                                + ktvBean.getMyKt().get(position)
                                .getId());

                //有声的原唱
                TCache.getInstance().put(
                        "myaccompany"
                                + ktvBean.getMyKt().get(position).getId(),
                        ktvBean.getMyKt().get(position).getMyLocalUrl());


                UserManager.getInstance().dellKtv(
                        ktvBean.getMyKt().get(position));
                // The flag is set between dellKtv and saveKtv so that the re-saved copy carries
                // "ok".
                ktvBean.getMyKt().get(position).setReplace("ok");

                UserManager.getInstance().saveKtv(
                        ktvBean.getMyKt().get(position));
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * id is the audio id sent to the server. position indexes ktvBean.getMyKt() so that both the
     * player path and the fallback pay-screen paths can use the local item.
     */
    private void jumpToPlayer(long id, final int position) {
        final AccoutServer accountServer = new AccoutServer();
        IHttpBusinessPhpDataCallback<NewAlbumInfo> callBack;
        callBack = new IHttpBusinessPhpDataCallback<NewAlbumInfo>() {
            @Override
            public void onSuccess(int statusCode,
                                  IHttpResponseBusinessData<NewAlbumInfo> response) {
                // An err_code of "0" means the server's reply holds usable album data; anything
                // else falls to the local fallback below.
                if (response.businessData().getErr_code().equals("0")) {// 专辑信息下载成功
                    // buyStatus cannot equal both "1" and "3", so this branch is taken only when
                    // buyStatus is "1" and isCharge is "1". It opens the pay screen for the
                    // server's album id and, unlike the other pay-screen paths, keeps this
                    // activity open.
                    if ("1".equals(response.businessData().getData()
                            .getBuyStatus())
                            && ("1".equals(response.businessData().getData()
                            .getIsCharge()) || "3"
                            .equals(response.businessData().getData()
                                    .getBuyStatus()))) {
                        // 跳转专辑购买界面
                        Bundle bundle = new Bundle();
                        bundle.putString("albumid", response.businessData()
                                .getData().getAlbumId());
                        bundle.putString("ispay", "pay");
                        showActivity(MainlocalActivity.this,
                                PayAlbumActivity.class, bundle);

                    } else if ("2".equals(response.businessData().getData()
                            .getBuyStatus())) {// 直接跳播放器
                        try {
                            PlayListDataConfiguration localconfig = new PlayListDataConfiguration.Builder()
                                    .setIndex(position)
                                    .setAudios(ktvBean.getMyKt())
                                    .setAlbumTitle(getTitleName())
                                    .setPlayMode(
                                            AbstractPlayList.PlayMode.CYCLE)
                                    .setUBPlaySource(
                                            AbstractPlayList.UBPlaySource.DOCUMENTS_CACHES_PRODUNCTS)
                                    .setFilterPolicy(
                                            PlayListDataConfiguration.FilterPolicy.FILTER_NOT_PAYED)
                                    .build();
                            RouterMusicPlayerActivityHelper
                                    .startMusicPlayerActivity(
                                            MainlocalActivity.this,
                                            localconfig, true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Any other buyStatus, such as "3" or "1" with a non-"1" isCharge, opens
                        // the pay screen with the local item's album id. ispay is chosen from the
                        // local isCharge, and then this activity finishes.
                        Bundle bundle = new Bundle();
                        bundle.putString("albumid",
                                ""
                                        + ktvBean
                                        .getMyKt()
                                        .get(position)
                                        .getAlbumId());
                        if (ktvBean.getMyKt().get(position)
                                .getIsCharge() == 1) {
                            bundle.putString("ispay", "pay");
                        } else {
                            bundle.putString("ispay", "free");
                        }
                        showActivity(MainlocalActivity.this,
                                PayAlbumActivity.class, bundle);
                        finish();
                    }
                } else {
                    // 专辑信息下载失败
                    Bundle bundle = new Bundle();
                    // The fallback for a non-"0" err_code is identical to the one for an
                    // unexpected buyStatus.
                    bundle.putString("albumid",
                            ""
                                    + ktvBean
                                    .getMyKt()
                                    .get(position)
                                    .getAlbumId());
                    if (ktvBean.getMyKt().get(position).getIsCharge() == 1) {
                        bundle.putString("ispay", "pay");
                    } else {
                        bundle.putString("ispay", "free");
                    }
                    showActivity(MainlocalActivity.this,
                            PayAlbumActivity.class, bundle);
                    finish();
                }

            }

            @Override
            public void onFailure(int statusCode, String message) {
                // A network failure takes the same fallback: the pay screen for the local album
                // id, then finish().
                Bundle bundle = new Bundle();
                bundle.putString("albumid", ""
                        + ktvBean.getMyKt().get(position).getAlbumId());
                if (ktvBean.getMyKt().get(position).getIsCharge() == 1) {
                    bundle.putString("ispay", "pay");
                } else {
                    bundle.putString("ispay", "free");
                }
                showActivity(MainlocalActivity.this,
                        PayAlbumActivity.class, bundle);
                finish();

            }
        };
        // The request body carries the user id and audio id as strings under the action
        // "get_audio_type"; it reads getUserInfo(), which the login check in the click handler
        // precedes.
        MyUserData myData = new MyUserData();
        myData.setUid(UserManager.getInstance().getUserInfo().getUid()
                + "");

        myData.setAudio_id(id + "");
        PostPhpNewData postData = new PostPhpNewData();
        postData.setAction("get_audio_type");
        postData.setData(myData);
        MyHeader myHeader = new MyHeader();
        // version and channel_no are both filled from Utils.getChannel, and device_id comes from
        // Utils.getUid.
        myHeader.setVersion(Utils.getChannel(AppApplication.getInstance()));
        myHeader.setClient_type("android");
        myHeader.setDevice_id(Utils.getUid(AppApplication.getInstance()));
        myHeader.setChannel_no(Utils.getChannel(AppApplication.getInstance()));
        // An empty token is sent as "" rather than as whatever getTokn returned.
        if (TextUtils.isEmpty(Utils.getTokn(AppApplication.getInstance()))) {
            myHeader.setToken("");
        } else {
            myHeader.setToken(Utils.getTokn(AppApplication.getInstance()));
        }
        // push_id and sign are sent as empty strings.
        myHeader.setPush_id("");
        myHeader.setSign("");
        postData.setHeader(myHeader);
        try {
            // The request is serialised to JSON and passed through Aes.encryptAES before posting.
            // If encryption throws, nothing is posted and the tap has no visible effect.
            accountServer.newPhpPost(this,
                    Aes.encryptAES(JSON.toJSONString(postData)), callBack);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
