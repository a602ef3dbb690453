/*
 * Wraps a data item with a selection flag that starts false.
 */
package cn.bramevan.bramevan.network.response.dto;

import cn.bramevan.bramevan.util.ListUtil;

public class SelectModel<T> {

    public T dataModel;
    public boolean isSelected;

    public SelectModel() {
    }

    public SelectModel(T dataModel) {
        this.dataModel = dataModel;
    }

    /**
     * Each instance builds its own operation, which clears the flag on whichever model is passed
     * in, not only this one.
     */
    public ListUtil.Operation<SelectModel<T>> clearOperation = new ListUtil.Operation<SelectModel<T>>() {
        @Override
        public void operate(SelectModel source) {
            source.isSelected = false;
        }
    };

}
