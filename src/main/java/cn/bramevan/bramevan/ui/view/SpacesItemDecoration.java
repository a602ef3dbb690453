/*
 * Spaces the cells of a RecyclerView that must use a GridLayoutManager, because the cast fails
 * otherwise. Items whose span size is not 2 get side offsets chosen by the direction of the
 * HomeModel at the preceding index of the list given to addList, so addList must run before items
 * are laid out. Items of span size 2 keep zero offsets.
 */
package cn.bramevan.bramevan.ui.view;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.bramevan.bramevan.bean.postjsonconstant.HomeModel;

import java.util.List;

public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    private int topBottom;
    private int liftRigth;
    private int Rigthlift;
    private  List<HomeModel> banners;

    public SpacesItemDecoration(int topBottom, int liftRigth, int Rigthlift) {
        this.topBottom = topBottom;
        this.liftRigth = liftRigth;
        this.Rigthlift = Rigthlift;
    }

    /**
     * Keeps the passed list itself, not a copy; once it is non-empty, later calls append into that
     * same list object.
     */
    public void addList(List<HomeModel> banners){
        if(this.banners!=null&&this.banners.size()!=0){
            this.banners.addAll(banners);
        }else{
            this.banners=banners;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
    }

    /**
     * getItemOffsets 控制Item 间距
     */

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
        int totalCount = layoutManager.getItemCount();//item总数量
        int i=  totalCount%layoutManager.getSpanCount();//余数
        int p=parent.getChildAdapterPosition(view);
        if(p==RecyclerView.NO_POSITION){ return; }
        layoutManager.getSpanSizeLookup().getSpanSize(p);
        // Example with liftRigth 20, Rigthlift 10 and topBottom 30: direction "L" gives left 20
        // and right 5, and any other gives right 20 and left 5. Top is 3 and bottom 30, by integer
        // division.
        if(layoutManager.getSpanSizeLookup().getSpanSize(p)!=2){
            if(banners.get(p-1).getDirection().equals("L")){
                outRect.left = liftRigth;
                outRect.right = Rigthlift/2;
            }else{
                outRect.right = liftRigth;
                outRect.left = Rigthlift/2;
            }
            outRect.bottom = topBottom;
            outRect.top =topBottom/10;
        }
    }
}
