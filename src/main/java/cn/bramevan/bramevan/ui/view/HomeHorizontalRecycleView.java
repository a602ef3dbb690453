/*
 * Sets itself up as a horizontally scrolling list and spaces its items with margins scaled to the
 * screen width in Constants.SCREENW.
 */
package cn.bramevan.bramevan.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import cn.bramevan.bramevan.util.Constants;

/**
 * 首页横向滚动列表公共view
 */
public class HomeHorizontalRecycleView extends RecyclerView {
    private int marginLeft = 0;
    private int marginRight = 0;
    private int marginTop = 0;
    private int marginBottom = 0;
    private int padding = 0;


    public HomeHorizontalRecycleView(Context context) {
        super(context);
        init();
    }

    public HomeHorizontalRecycleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HomeHorizontalRecycleView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init(){
        // Spacing is specified for a 1080-pixel-wide design, scaled linearly and truncated: with
        // SCREENW 720, 44 gives 29, 18 gives 12 and 42 gives 28. SCREENW is read only here, so a
        // later change does not affect a view that already exists.
        marginLeft=(int)(Constants.SCREENW*44.0/1080.0);
        marginTop=(int)(Constants.SCREENW*18.0/1080.0);
        marginRight=(int)(Constants.SCREENW*44.0/1080.0);
        marginBottom=(int)(Constants.SCREENW*42.0/1080.0);
        padding=(int)(Constants.SCREENW*52.0/1080.0);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        setLayoutManager(linearLayoutManager);
        addItemDecoration(new SpaceItemDecoration());
    }

    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Only the item at layout position 0 gets a left margin, while every item gets right,
            // top and bottom margins, so neighbours are separated by one right margin.
            if(parent.getChildLayoutPosition(view) == 0 ){
                outRect.left = marginLeft;
            }
            outRect.right = marginRight;
            outRect.top=marginTop;
            outRect.bottom=marginBottom;
        }
    }


}
