/*
 * Lays out its items in one horizontal row and spaces them with its own decoration. Each
 * constructor runs init, which scales the offsets from Constants.SCREENW against a 1280 reference
 * width and then installs the layout manager and the decoration.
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

public class VideoHorizontalRecycleView extends RecyclerView{
    private int marginLeft=0;
    private int marginRight=0;
    private int marginTop=0;
    private int marginBottom=0;
    private int padding=0;
    public VideoHorizontalRecycleView(Context context) {
        super(context);
        init();
    }

    public VideoHorizontalRecycleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VideoHorizontalRecycleView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init(){
        // Casting truncates: with SCREENW 1920, left is 18, top is 22 (from 22.5) and right is 27;
        // with 1280 they are 12, 15 and 18.
        marginLeft=(int) (Constants.SCREENW*12.0/1280.0);
        marginTop=(int)(Constants.SCREENW*15.0/1280.0);
        marginRight=(int) (Constants.SCREENW*18.0/1280.0);
        marginBottom=(int) (Constants.SCREENW*0.0/1280.0);
        padding=(int) (Constants.SCREENW*0.0/1080.0);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        setLayoutManager(linearLayoutManager);
        addItemDecoration(new SpaceItemDecoration());
    }
    /**
     * Inner rather than static, so it reads the enclosing view's margins. Only the item at layout
     * position 0 gets a left offset, while every item gets right, top and bottom, giving a gap
     * between neighbours and after the last item.
     */
    public class SpaceItemDecoration extends ItemDecoration{
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            if(parent.getChildLayoutPosition(view) ==0){
                outRect.left =marginLeft;
            }
            outRect.right = marginRight;
            outRect.top = marginTop;
            outRect.bottom = marginBottom;
        }
    }

}
