/*
 * Shows a dropdown window, sized to match its parent, with one of two string-array lists chosen by
 * showContent, and turns a choice into a call on the category list activity. While the window is
 * open it marks the header label and arrow icon as active and disables the application's mini
 * player. Each close path restores the icon, recolours the label, calls the activity's setPopup
 * and dismisses. The dismiss listener then hides the backdrop view and re-enables the player. The
 * left list switches between album and song views, while the right list changes the sort key and
 * re-requests data from offset zero.
 */
package cn.bramevan.bramevan.ui.view.popupwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.adapter.CategoryListSinnnerAdapter;
import cn.bramevan.bramevan.ui.activities.category.CategoryListActivity;
import cn.bramevan.bramevan.AppApplication;
import cn.bramevan.bramevan.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class CategoryListSinnnerPopupWindow extends PopupWindow{

    private CategoryListActivity activity;
    private View view;

    private ListView spinnerListLeft;
    private ListView spinnerListRight;

    private List<String> leftList;
    private List<String> rightList;

    /**
     * Header label that takes the chosen entry as its text and whose colour marks the dropdown as
     * open.
     */
    private TextView itemTv;
    /**
     * Sort key sent with right-list requests; it keeps the value passed in unless entry 0 or 1 is
     * chosen.
     */
    private String sort;
    /**
     * Decides whether a right-list choice requests media or albums.
     */
    private boolean isMedias;

    private ImageView imageView;
    /**
     * Backdrop view that is hidden on dismissal; this class never makes it visible.
     */
    private View bgView;

    public CategoryListSinnnerPopupWindow(final CategoryListActivity activity, String showContent, final TextView itemTv, final ImageView imageView, View bgView, String sort, boolean isMedias){
        super(activity);

        this.activity = activity;
        this.itemTv = itemTv;
        this.sort = sort;
        this.isMedias = isMedias;
        this.imageView = imageView;
        this.bgView = bgView;

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.popupwindow_spinner_list, null);

        // 设置PopupWindow的View及属性
        setPopupWindow();

        // Marks the header as open; every close path below resets the label colour and icon.
        itemTv.setTextColor(activity.getResources().getColor(R.color.orange_light));
        imageView.setBackgroundResource(R.mipmap.ic_list_close_press);

        // Only one of the two lists is looked up and shown, and the other field stays null, so
        // only the matching listener can ever fire.
        if("left".equals(showContent)){
            spinnerListLeft = (ListView) view.findViewById(R.id.spinnerListLeft);
            spinnerListLeft.setVisibility(View.VISIBLE);
            setLeftData();
        }else{
            spinnerListRight = (ListView) view.findViewById(R.id.spinnerListRight);
            spinnerListRight.setVisibility(View.VISIBLE);
            setRightData();
        }

        // A touch on the root view closes the dropdown without changing the label text or the
        // sort.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                imageView.setBackgroundResource(R.mipmap.ic_list_more_normal);
                itemTv.setTextColor(Color.parseColor("#666666"));
                activity.setPopup();
                dismiss();
                return true;
            }
        });

        // The mini player stays disabled until the dismiss listener set on the next line runs.
        miniPlayerEnable(false);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
    }

    /**
     * Every dismissal hides the backdrop and re-enables the mini player, undoing what the
     * constructor changed.
     */
    public void setOnDismissListener(final OnDismissListener onDismissListener) {
        super.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                CategoryListSinnnerPopupWindow.this.bgView.setVisibility(View.GONE);
                miniPlayerEnable(true);
            }
        });
    }

    /**
     * 设置迷你播放器是否可用
     */
    private void miniPlayerEnable(boolean enable){
        // Does nothing when Utils reports no mini player for this class, or when the application's
        // image view is null.
        if(Utils.isShowMiniPlayer(this.getClass())){
            //设置迷你播放器是否可用
            if(((AppApplication)activity.getApplicationContext()).miniPlayerIv != null){
                ((AppApplication)activity.getApplicationContext()).miniPlayerIv.setEnabled(enable);
            }
        }
    }

    /**
     * Copies the left string array into leftList, which the listener indexes by position, and
     * passes the current header text to the adapter.
     */
    private void setLeftData() {
        String[] left = activity.getResources().getStringArray(R.array.spinnerLeft);
        leftList = new ArrayList<>();
        for (String str: left) {
            leftList.add(str);
        }
        CategoryListSinnnerAdapter adapter = new CategoryListSinnnerAdapter(activity, leftList,itemTv.getText().toString());
        spinnerListLeft.setAdapter(adapter);
        adapter.setViewListener(spLeftListener);
    }

    /**
     * Same as setLeftData but fills rightList, which spRightListener indexes by position.
     */
    private void setRightData() {
        String[] right = activity.getResources().getStringArray(R.array.spinnerRight);
        rightList = new ArrayList<>();
        for (String str: right) {
            rightList.add(str);
        }
        CategoryListSinnnerAdapter adapter = new CategoryListSinnnerAdapter(activity, rightList,itemTv.getText().toString());
        spinnerListRight.setAdapter(adapter);
        adapter.setViewListener(spRightListener);
    }

    private CategoryListSinnnerAdapter.viewListener spLeftListener = new CategoryListSinnnerAdapter.viewListener() {
        @Override
        public void categoryListId(int id) {
            // id is the position in leftList: 0 shows albums, and any other position shows songs.
            itemTv.setText(leftList.get(id));
            if (id == 0) {
                activity.showAlbums();
            } else {
                activity.showSongs();
            }
            // Same close sequence as a touch on the root view, except the label is set to #777777
            // instead of #666666.
            imageView.setBackgroundResource(R.mipmap.ic_list_more_normal);
            itemTv.setTextColor(Color.parseColor("#777777"));
            activity.setPopup();
            dismiss();
        }
    };

    private CategoryListSinnnerAdapter.viewListener spRightListener = new CategoryListSinnnerAdapter.viewListener() {
        @Override
        public void categoryListId(int id) {
            itemTv.setText(rightList.get(id));
            // For example, position 1 sets sort to "createtime:desc", while a position above 1
            // keeps the previous sort.
            if (id == 0) {
                sort="hot:asc";
            } else if (1 == id) {
                sort="createtime:desc";
            }
            if (isMedias) {
                // The request restarts from offset "0" with the new sort.
                activity.requestMediasInCategory(sort, "0", true);
            } else {
                activity.requestAlbumsInCategory(sort, "0", true);
            }
            imageView.setBackgroundResource(R.mipmap.ic_list_more_normal);
            itemTv.setTextColor(Color.parseColor("#777777"));
            activity.setPopup();
            dismiss();
        }
    };

    private void setPopupWindow() {
        // 设置PopupWindow的View
        this.setContentView(view);
        // 设置PopupWindow弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置PopupWindow弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
        // 设置PopupWindow弹出窗体不可获取焦点
        this.setFocusable(false);
        // 设置PopupWindow弹出窗体动画效果
        this.setAnimationStyle(R.style.animationTopIn);
        this.update();
        ColorDrawable dw = new ColorDrawable(00000);
        // 实例化一个ColorDrawable颜色为透明
        this.setBackgroundDrawable(dw);
    }
}
