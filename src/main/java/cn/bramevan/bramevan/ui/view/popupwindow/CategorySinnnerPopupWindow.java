/*
 * A drop-down panel under a category field with two option lists filled from string-array
 * resources. The left list comes from one of two arrays and the right list from a third. Callers
 * choose a list with showLeftSpinner, showLeftSpinnerDv or showRightSpinner, each of which finds
 * the list view, makes it visible and fills it. Picking a row writes its text into the given
 * TextView, reports the index to the OnSpnnerItemListener and closes the panel. A touch that
 * reaches the panel's root view also closes it.
 */
package cn.bramevan.bramevan.ui.view.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.adapter.CategoryListSinnnerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.utils.DensityUtils;

public class CategorySinnnerPopupWindow extends PopupWindow implements View.OnTouchListener {
    private TextView itemTv;
    protected Context context;
    protected View view;
    private ListView spinnerListLeft; //左侧列表
    private ListView spinnerListRight; //右侧列表
    private List<String> leftList;     //左侧数据源
    private  List<String> rightList;    //右侧数据源
    /**
     * Must be set before any row is picked, because both row listeners call it without a null
     * check.
     */
    private OnSpnnerItemListener onSpnnerItemListener;

    public CategorySinnnerPopupWindow(Context context,TextView itemTv) {
        super(context);
       this.context=context;
        this.itemTv=itemTv;
        view = View.inflate(context, R.layout.popupwindow_spinner_list, null);
        // A touch on the root that no child consumes closes the panel; see onTouch.
        view.setOnTouchListener(this);
        initPopupWindow();
    }

    protected void initPopupWindow() {
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // The panel is 104.3 dp shorter than the screen; at a density of 3 that takes about 313 px
        // off, so a 1920 px screen gives a height of about 1607 px.
        int height= DensityUtils.getScreenH(context)- DensityUtils.dip2px(context,104.3f);
        setHeight(height);
        // A non-focusable popup does not take key focus, so the back key is not delivered to it.
        setFocusable(false);
        setAnimationStyle(R.style.animationTopIn);
        update();
        // Color 0 is fully transparent.
        ColorDrawable dw = new ColorDrawable(0);
        setBackgroundDrawable(dw);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes the touch after dismissing.
        dismiss();
        return true;
    }

    public void showLeftSpinner(){
        // Found here and not in the constructor, so spinnerListLeft stays null until one of the
        // left show methods runs.
        spinnerListLeft= (ListView) view.findViewById(R.id.spinnerListLeft);
        spinnerListLeft.setVisibility(View.VISIBLE);
        setLeftData();
    }

    public void showLeftSpinnerDv(){
        spinnerListLeft= (ListView) view.findViewById(R.id.spinnerListLeft);
        spinnerListLeft.setVisibility(View.VISIBLE);
        setLeftDataDv();
    }
    public void showRightSpinner(){
        spinnerListRight= (ListView) view.findViewById(R.id.spinnerListRight);
        spinnerListRight.setVisibility(View.VISIBLE);
        setRightData();
    }


    /**
     * Requires spinnerListLeft, so it works only after a left show method has found it. The array
     * is copied into leftList so the row listener can look up the picked text by index.
     */
    public  void setLeftData() {
        String [] left= getLeftSpinnerData();
        leftList=new ArrayList<>();
        for(String str:left){
            leftList.add(str);
        }
        // The adapter is also given the field's current text.
        CategoryListSinnnerAdapter adapter=new CategoryListSinnnerAdapter(context,leftList,itemTv.getText().toString());
        spinnerListLeft.setAdapter(adapter);
        adapter.setViewListener(spLeftListener);
    }
    public  void setLeftDataDv() {
        String [] left= getLeftSpinnerDataDv();
        leftList=new ArrayList<>();
        for(String str:left){
            leftList.add(str);
        }
        CategoryListSinnnerAdapter adapter=new CategoryListSinnnerAdapter(context,leftList,itemTv.getText().toString());
        spinnerListLeft.setAdapter(adapter);
        adapter.setViewListener(spLeftListener);
    }
    /**
     * These getters are protected, so a subclass can override them to supply other options.
     */
    protected  String [] getRightSpinnerData(){
        String [] right= context.getResources().getStringArray(R.array.spinnerRight);
        return right;
    }
    protected  String [] getLeftSpinnerData(){
        String [] right= context.getResources().getStringArray(R.array.spinnerLeft);
        return right;
    }
    /**
     * The Dv variant fills the left list from the spinnerStoryRight array.
     */
    protected  String [] getLeftSpinnerDataDv(){
        String [] right= context.getResources().getStringArray(R.array.spinnerStoryRight);
        return right;
    }
    private void setRightData() {
        String [] right=getRightSpinnerData();
        rightList=new ArrayList<>();
        for(String str:right) {
            rightList.add(str);
        }
        CategoryListSinnnerAdapter adapter=new CategoryListSinnnerAdapter(context,rightList,itemTv.getText().toString());
        spinnerListRight.setAdapter(adapter);
        adapter.setViewListener(spRightListener);
    }



    /**
     * The id is used as an index into leftList, so it must be a row position of the list that this
     * adapter shows.
     */
    private CategoryListSinnnerAdapter.viewListener  spLeftListener=new CategoryListSinnnerAdapter.viewListener() {
        @Override
        public void categoryListId(int id) {
            itemTv.setText(leftList.get(id));
            onSpnnerItemListener.leftSpinnerOnClick(id);
            dismiss();
        }
    };
    private CategoryListSinnnerAdapter.viewListener spRightListener=new CategoryListSinnnerAdapter.viewListener(){

        @Override
        public void categoryListId(int id) {
            itemTv.setText(rightList.get(id));
            onSpnnerItemListener.rightSpinnerOnClick(id);
            dismiss();
        }

    };
    /**
     * Receives the position of the picked row in the left or the right list.
     */
    public interface OnSpnnerItemListener{
         void leftSpinnerOnClick(int position);
        void rightSpinnerOnClick(int position);

    }

    public void setOnSpnnerItemListener(OnSpnnerItemListener onSpnnerItemListener) {
        this.onSpnnerItemListener = onSpnnerItemListener;
    }
}
