/*
 * Shows a category screen: a horizontal tab row picks a program, a left drop-down picks album or
 * audio view, a right drop-down picks the sort, and two action-bar buttons pick the filter.
 * onCreate binds views, registers for payment refreshes and builds the widgets; loadProgramData
 * then fetches programs, replaces the placeholder tab titles and puts an album fragment for the
 * first program in the container. Later choices update shared fields (programModel, categoryID,
 * sort, filter, currentPage), swap fragments through switchContent and post a
 * CategoryAlbumUpdateEvent with sort and filter on EventBus.
 */
package cn.bramevan.bramevan.ui.activities.category;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.adapter.HorTabAdapter;
import cn.bramevan.bramevan.network.ProgramServer;
import cn.bramevan.bramevan.network.response.dto.ProgramModel;
import cn.bramevan.bramevan.pay.interfaces.IRefreshListener;
import cn.bramevan.bramevan.pay.managers.UbPayManager;
import cn.bramevan.bramevan.transaction.event.CategoryAlbumUpdateEvent;
import cn.bramevan.bramevan.ui.activities.common.BaseActivity;
import cn.bramevan.bramevan.ui.fragment.category.CategoryAlbumFragment;
import cn.bramevan.bramevan.ui.fragment.category.CategoryAudioFragment;
import cn.bramevan.bramevan.ui.view.CustomTextView;
import cn.bramevan.bramevan.ui.view.MyRecyclerView;
import cn.bramevan.bramevan.ui.view.popupwindow.CategorySinnnerPopupWindow;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as listener for popup dismissal, drop-down item picks and payment refresh notices; each of
 * these callbacks only changes this activity's own state and views.
 */
public class CategoryActivity extends BaseActivity implements PopupWindow.OnDismissListener,
        CategorySinnnerPopupWindow.OnSpnnerItemListener,
        IRefreshListener {


    /**
     * Filled only when loadProgramData gets a non-empty reply. A tab click reads it by position
     * and ignores a position it does not hold.
     */
    private List<ProgramModel> programModelList = new ArrayList<>();


    CustomTextView AgeBtnTv;
    CustomTextView AllBtnTv;
    private Fragment currentFragment;


    /**
     * Both are raised together by onRefreshPaymenntStatus, and nothing in this class lowers them
     * again.
     */
    public boolean isNeedRefreshAlbumData, isNeedRefreshAudioData;


    private CategoryAlbumFragment albumFragment;
    private CategoryAudioFragment audioFragment;
    /**
     * Starting sort and filter: filter "2" is the value the left action-bar button sets, and
     * "createtime:desc" is the value position 1 of the right drop-down sets.
     */
    private String sort = "createtime:desc";
    private String filter = "2";
    private MyRecyclerView tabLv;
    private HorTabAdapter adapter;
    /**
     * A null field means that drop-down is closed; onDismiss resets both to null.
     */
    private CategorySinnnerPopupWindow popupL = null, popupR = null;
    /**
     * Placeholder titles that stay in the tab row until a non-empty program list replaces them.
     */
    private String[] tabStr = {"儿歌", "故事", "音乐", "国学", "英语"};
    private List<String> titleList;
    /**
     * true while in album view, false in audio view; set by leftSpinnerOnClick and read on a tab
     * click to choose which fragment to show.
     */
    private Boolean currentPage = true;

    /**
     * Id of the selected program, copied from programModel on load and on each accepted tab click,
     * then handed to whichever fragment is shown.
     */
    long categoryID;

    @Bind(R.id.popupBgView)
    View popupBgView;

    @Bind(R.id.sharePopupBgView)
    View sharePopupBgView;

    @Bind(R.id.spinnerLeft)
    LinearLayout spinnerLeft;

    @Bind(R.id.spinnerLeftTv)
    CustomTextView spinnerLeftTv;

    @Bind(R.id.spinnerLeftIv)
    ImageView spinnerLeftIv;

    @Bind(R.id.spinnerRight)
    LinearLayout spinnerRight;

    @Bind(R.id.spinnerRightTv)
    CustomTextView spinnerRightTv;

    @Bind(R.id.spinnerRightIv)
    ImageView spinnerRightIv;

    LinearLayout switchLayout;


    /**
     * The program whose tab is selected; null until the first non-empty load, and both show
     * methods return early while it is null.
     */
    private ProgramModel programModel;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        // Binding must come before initWidget and any click, since the popup and fragment code
        // reads the bound views.
        ButterKnife.bind(this);
        // Paired with removeRefreshListener in onDestroy so the manager stops calling this
        // activity once it is destroyed.
        UbPayManager.getInstance().registRefreshListener(this);
        initWidget();
    }


    // 初始化UI
    private void initWidget() {
        showBackButton();
        setTitle("类型");
        showSearch(2);


        switchLayout = (LinearLayout) findViewById(R.id.category_switchLayout);
        AgeBtnTv = (CustomTextView) findViewById(R.id.category_actionBar_left_btn);
        AllBtnTv = (CustomTextView) findViewById(R.id.category_actionBar_right_btn);
        tabLv = (MyRecyclerView) findViewById(R.id.horizon_recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        tabLv.setLayoutManager(linearLayoutManager);


        // The reply callback writes into titleList and adapter, which are created just below, so
        // it relies on both existing by the time it runs.
        loadProgramData();

        titleList = new ArrayList<>();
        for (int i = 0; i < tabStr.length; i++) {
            titleList.add(tabStr[i]);
        }
        adapter = new HorTabAdapter(this, titleList);
        // Tab 0 is highlighted from the start, which matches the first program a successful load
        // selects.
        adapter.setSelectPosition(0);
        tabLv.setAdapter(adapter);

        adapter.setOnqItemClickLitener(new HorTabAdapter.OnqItemClickLitener() {
            @Override
            public void onqItemClick(View view, int position) {
                int selectPositon = position;
                if (selectPositon >= programModelList.size()) {
                    return;
                }
                adapter.setSelectPosition(selectPositon);
                adapter.notifyDataSetChanged();
                // A tab past the loaded programs (or any tab before the load) is ignored above.
                programModel = programModelList.get(selectPositon);

                categoryID = programModel.getId();

                // Keeps the view chosen in the left drop-down, so changing program stays in album
                // or audio view; the event is posted in both cases so the shown list reloads with
                // the current sort and filter.
                if (currentPage) {
                    showAlbumFragment();
                    // 专辑模式, 发布EventBus   切换类型时，重新加载已选中的排序数据
                    EventBus.getDefault().post(new CategoryAlbumUpdateEvent(sort, filter));

                } else {
                    showAudioFragment();
                    EventBus.getDefault().post(new CategoryAlbumUpdateEvent(sort, filter));

                }
            }
        });
    }

    /**
     * Hides from and either adds to on its first appearance or just shows it, so each fragment
     * keeps its state between switches. Example: album current, audio picked first time, album
     * hidden and audio added; picked later, only shown. Asking for the current fragment does
     * nothing.
     */
    public void switchContent(Fragment from, Fragment to) {
        if (currentFragment != to) {
            currentFragment = to;
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            if (!to.isAdded()) { // 先判断是否被add过
                transaction.hide(from).add(R.id.fragment_container, to).commit(); // 隐藏当前的fragment，add下一个到Activity中
            } else {
                transaction.hide(from).show(to).commit(); // 隐藏当前的fragment，显示下一个
            }
        }
    }

    private void showAlbumFragment() {
        if (programModel == null) {
            return;
        }
        if (albumFragment == null) {
            // Created only when missing, with the id of the program selected at that moment; later
            // program changes reach it through setCategoryId instead of a new instance.
            albumFragment = CategoryAlbumFragment.newInstance(programModel.getId());
        }
        albumFragment.setCategoryId(categoryID);
        switchContent(currentFragment, albumFragment);
    }

    private void showAudioFragment() {
        if (programModel == null) {
            return;
        }
        if (audioFragment == null) {
            audioFragment = CategoryAudioFragment.newInstance(programModel);
            // The share background view is handed over only when the fragment is first created.
            audioFragment.getSharePopupBgView(sharePopupBgView);
        }
        audioFragment.setCategoryID(categoryID);
        switchContent(currentFragment, audioFragment);
    }


    @OnClick({R.id.spinnerLeft, R.id.spinnerRight, R.id.category_actionBar_left_btn, R.id.category_actionBar_right_btn})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.category_actionBar_left_btn:
                // Filter "2" belongs to the left button and "1" to the right; disabling the chosen
                // button keeps it from being pressed again until the other one is.
                filter = "2";
                // 切换左侧标题样式
                AllBtnTv.setTextColor(getResources().getColor(R.color.color_9a9a9a));
                AgeBtnTv.setTextColor(getResources().getColor(R.color.white));
                AgeBtnTv.setBackgroundColor(0);

                // 切换大背景
                switchLayout.setBackgroundResource(R.drawable.category_border_left);

                // 切换排序按钮状态
                AgeBtnTv.setEnabled(false);
                AllBtnTv.setEnabled(true);
                // Posts the new filter with the current sort, then closes any open drop-down.
                eventBusPost();
                // 收起PopupWindow
                dissmissPopup();

                break;
            case R.id.category_actionBar_right_btn:
                filter = "1";
                // 切换右侧标题样式
                AllBtnTv.setTextColor(getResources().getColor(R.color.white));
                AgeBtnTv.setTextColor(getResources().getColor(R.color.color_9a9a9a));
                AllBtnTv.setBackgroundColor(0);

                // 切换大背景
                switchLayout.setBackgroundResource(R.drawable.category_border_right);

                // 切换排序按钮状态
                AgeBtnTv.setEnabled(true);
                AllBtnTv.setEnabled(false);

                eventBusPost();
                // 收起PopupWindow
                dissmissPopup();

                break;

            case R.id.spinnerRight:
                enterSpinnerRight();
                break;

            case R.id.spinnerLeft:
                enterSpinnerLeft();

                break;

        }
    }

    private void dissmissPopup() {
        if (popupL != null) {
            popupL.dismiss();
        }
        if (popupR != null) {
            popupR.dismiss();
        }
    }

    // spinner左边显示逻辑
    private void enterSpinnerLeft() {

        // Three cases: if the right drop-down is open it is closed and reset and the left one
        // opens; otherwise the left one opens when closed, or closes and resets when open, so a
        // second tap acts as a toggle.
        if (popupR != null) {
            popupR.dismiss();
            popupR = null;// 关闭另一个的操作
            spinnerRightTv.setTextColor(getResources().getColor(R.color.color_4a4a4a));
            spinnerRightIv.setBackgroundResource(R.drawable.small_ic_list_normal);

            showLeftPopup();
        } else {

            if (popupL == null) {
                showLeftPopup();
            } else {
                popupL.dismiss();
                popupL = null;
                spinnerLeftTv.setTextColor(getResources().getColor(R.color.color_4a4a4a));
                spinnerLeftIv.setBackgroundResource(R.drawable.small_ic_list_normal);
            }
        }
    }


    // spinner右边显示逻辑
    private void enterSpinnerRight() {
        // Same three cases as enterSpinnerLeft with the sides swapped.
        if (popupL != null) {
            popupL.dismiss();
            popupL = null;// 关闭另一个的操作
            spinnerLeftTv.setTextColor(getResources().getColor(R.color.color_4a4a4a));
            spinnerLeftIv.setBackgroundResource(R.drawable.small_ic_list_normal);
            showRightPopup();
        } else {

            if (popupR == null) {
                showRightPopup();
            } else {
                popupR.dismiss();
                popupR = null;
                spinnerRightTv.setTextColor(getResources().getColor(R.color.color_4a4a4a));
                spinnerRightIv.setBackgroundResource(R.drawable.small_ic_list_normal);

            }
        }
    }

    // Spinner的SpinnerLeft数据源以及其他
    private void showLeftPopup() {
        // The popup gets spinnerLeftTv and is anchored below spinnerLeft; item picks return
        // through leftSpinnerOnClick, and popupBgView stays visible behind it until onDismiss
        // hides it.
        if (popupL == null) {
            popupL = new CategorySinnnerPopupWindow(this, spinnerLeftTv);
        }
        popupL.showLeftSpinner();

        popupL.setOnSpnnerItemListener(this);
        popupL.setOnDismissListener(this);
        spinnerLeftTv.setTextColor(getResources().getColor(R.color.color_4a4a4a));
        spinnerLeftIv.setBackgroundResource(R.drawable.ic_list_close_press);

        popupBgView.setVisibility(View.VISIBLE);
        popupL.showAsDropDown(spinnerLeft);

    }

    // SpinnerRight数据源以及其他
    private void showRightPopup() {
        if (popupR == null) {
            popupR = new CategorySinnnerPopupWindow(this, spinnerRightTv);
        }
        popupR.showRightSpinner();

        popupR.showAsDropDown(spinnerRight);

        // Item picks from this popup return through rightSpinnerOnClick.
        popupR.setOnSpnnerItemListener(this);
        popupR.setOnDismissListener(this);
        spinnerRightTv.setTextColor(getResources().getColor(R.color.color_4a4a4a));
        spinnerRightIv.setBackgroundResource(R.drawable.ic_list_close_press);
        popupBgView.setVisibility(View.VISIBLE);
    }

    // spinnerPopup 关闭时回调
    @Override
    public void onDismiss() {
        // Runs whenever either popup is dismissed, so both fields are cleared and both arrow icons
        // reset together; the text colours are left as they are.
        popupBgView.setVisibility(View.GONE);
        popupL = null;
        popupR = null;
        spinnerLeftIv.setBackgroundResource(R.drawable.small_ic_list_normal);
        spinnerRightIv.setBackgroundResource(R.drawable.small_ic_list_normal);

    }


    // LeftPopup的Item点击事件 切换专辑和单品
    @Override
    public void leftSpinnerOnClick(int postion) {
        // Position 0 means album view and any other position audio view; the event is posted and
        // currentPage set even when programModel is null and no fragment is shown.
        if (postion == 0) {
            showAlbumFragment();
            EventBus.getDefault().post(new CategoryAlbumUpdateEvent(sort, filter));

            currentPage = true;
        } else {
            showAudioFragment();
            EventBus.getDefault().post(new CategoryAlbumUpdateEvent(sort, filter));
            currentPage = false;
        }
    }

    // RightPopup的Item点击事件 切换排序
    @Override
    public void rightSpinnerOnClick(int postion) {

        // 展示相应排序的数据源
        if (postion == 0) {
            // Position 0 gives "hot:asc" and 1 gives "createtime:desc"; any other position keeps
            // the previous sort, but the event is still posted.
            sort = "hot:asc";
        } else if (1 == postion) {
            sort = "createtime:desc";
        }
        eventBusPost();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UbPayManager.getInstance().removeRefreshListener(this);
    }

    // 发布排序/筛选更新事件
    private void eventBusPost() {

        if (currentFragment == albumFragment) {
            EventBus.getDefault().post(new CategoryAlbumUpdateEvent(sort, filter));
        } else {
            EventBus.getDefault().post(new CategoryAlbumUpdateEvent(sort, filter));
        }

    }

    @Override
    public void onRefreshPaymenntStatus() {
        // Only the flags are raised here; this method reloads no data itself.
        isNeedRefreshAlbumData = true;
        isNeedRefreshAudioData = true;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only on the first start.
        showMiniPlayer();
    }


    private void loadProgramData() {

        ProgramServer.ProgramCallBack callBack = new ProgramServer.ProgramCallBack() {
            @Override
            public void success(List<ProgramModel> programModels) {

                // A null or empty reply changes nothing, leaving the placeholder titles and an
                // empty program list, so every tab click stays ignored.
                if (programModels != null && programModels.size() > 0) {

                    // Example: a reply of three programs replaces the five placeholders with three
                    // titles, so the row shrinks to three tabs matching programModelList positions
                    // 0 to 2.
                    titleList.clear();
                    for (int i = 0; i < programModels.size(); i++) {
                        titleList.add(programModels.get(i).getTitle());
                    }
                    adapter.notifyDataSetChanged();

                    programModelList.clear();
                    programModelList.addAll(programModels);

                    programModel = programModels.get(0);
                    categoryID = programModel.getId();
                    // A fresh album fragment is made here, replacing any earlier one, and put in
                    // with replace rather than switchContent since on this load no fragment is
                    // current to hide.
                    albumFragment = CategoryAlbumFragment.newInstance(programModel.getId());

                    // 添加albumFragment到fragment容器
                    currentFragment = albumFragment;
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    transaction.replace(R.id.fragment_container, albumFragment);
                    transaction.commit();
                }
            }
        };
        ProgramServer.getPrograms(this, callBack);
    }

}
