/*
 * A story-category variant of the category spinner popup. It fills the right-hand list from a
 * string-array resource and gives the popup view a 70% transparent background.
 */
package cn.bramevan.bramevan.discover.views;

import android.content.Context;
import android.widget.TextView;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.ui.view.popupwindow.CategorySinnnerPopupWindow;

public class StoryCategorySinnnerPopupWindow extends CategorySinnnerPopupWindow {

    /**
     * 默认数据源
     */
    private static final int DEFAULT_DATA_SOURCE = R.array.spinnerStoryRight;

    /**
     * 未知的数据源
     */
    private static final int DATA_SOURCE_NONE = -1;

    /**
     * 初始化数据源
     */
    protected int dataResourceId = DATA_SOURCE_NONE;

    public StoryCategorySinnnerPopupWindow(Context context, TextView itemTv) {
        super(context, itemTv);
    }

    @Override
    protected String[] getRightSpinnerData() {
        // A resource id given through setDataResourceId takes priority. While the id stays -1, the
        // default story array is used. The array is read from resources again on every call.
        return (dataResourceId != DATA_SOURCE_NONE) ? context.getResources().getStringArray(dataResourceId) : context.getResources().getStringArray(DEFAULT_DATA_SOURCE);
    }

    public void setDataResourceId(int dataResourceId) {
        this.dataResourceId = dataResourceId;
    }

    @Override
    protected void initPopupWindow() {
        super.initPopupWindow();
        // The background is set after the parent has built the view.
        view.setBackgroundResource(R.color.transparent_70);
    }

}
