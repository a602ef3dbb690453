/*
 * Wraps a list of items in SelectableObject holders so a ListView can track a checked flag per
 * item; subclasses supply the row views through bindViews. Selection changes through select,
 * selectAll and clearSelectAll, and each of them refreshes the list. It is read back with
 * getSelectedSelectableAudios or getSelectedAudios. Checkbox clicks reach onClick, which reads the
 * holder tagged on the view and hands it to the Callback. Replacing the data through
 * notifyDataSetChanged(List) rebuilds every holder, so all selections are lost.
 */
package cn.bramevan.bramevan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.transaction.SelectorList;
import cn.bramevan.bramevan.util.ListUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseSelectAdapter<T> extends BaseAdapter implements View.OnClickListener {
    /**
     * Owned by the adapter: a new list built from the caller's items, so removals here leave the
     * caller's list untouched.
     */
    protected List<SelectableObject<T>> selectableObjectList;
    private Context context;
    private Callback callback;
    private SelectorList.SelectorType selectorType;

    public BaseSelectAdapter(Context context, List<T> selectableObjectList, SelectorList.SelectorType selectorType, Callback callback) {
        this.context = context;
        this.callback = callback;
        this.selectorType = selectorType;
        this.selectableObjectList = new ArrayList<SelectableObject<T>>();
        // The converter field is already set here, because instance field initializers run before
        // the constructor body. Every new holder starts unselected.
        this.selectableObjectList.addAll(ListUtil.transform(selectableObjectList, selectableSongConverter));
    }

    public static class SelectableObject<T> {
        public T selectedModel;
        public boolean isSelected;

        public SelectableObject(T selectedModel) {
            this.selectedModel = selectedModel;
        }
    }

    public static interface Callback<T> {
        public void checkBoxClick(View view, SelectableObject<T> selectableObject);
    }

    /**
     * Toggles the flag rather than setting it. An out-of-range position is ignored and triggers no
     * refresh.
     */
    public void select(int position) {
        if (position < selectableObjectList.size() && position >= 0) {
            final SelectableObject<T> selectableObject = selectableObjectList.get(position);
            selectableObject.isSelected = !selectableObject.isSelected;
            notifyDataSetChanged();
        }
    }

    public void select(SelectableObject<T> selectableObject) {
        // SelectableObject does not override equals, so only the exact holder instance from this
        // list matches.
        if (selectableObjectList.contains(selectableObject)) {
            selectableObject.isSelected = !selectableObject.isSelected;
            notifyDataSetChanged();
        }
    }

    /**
     * Matches by reference, like select, so the holders passed must come from this adapter, for
     * example from getSelectedSelectableAudios.
     */
    public void removeAll(List<SelectableObject<T>> removedList) {
        if (removedList != null) {
            selectableObjectList.removeAll(removedList);
            notifyDataSetChanged();
        }
    }

    protected SelectorList.SelectorType getType() {
        return selectorType;
    }

    public ListUtil.Converter<T, SelectableObject<T>> selectableSongConverter = new ListUtil.Converter<T, SelectableObject<T>>() {
        @Override
        public SelectableObject<T> transform(T source) {
            return new SelectableObject<T>(source);
        }
    };
    public ListUtil.Condition<SelectableObject<T>> selectedSongCondition = new ListUtil.Condition<SelectableObject<T>>() {
        @Override
        public boolean isMatch(SelectableObject<T> source) {
            return source != null && source.isSelected;
        }
    };
    public ListUtil.Converter<SelectableObject<T>, T> songConverter = new ListUtil.Converter<SelectableObject<T>, T>() {
        @Override
        public T transform(SelectableObject<T> source) {
            return source.selectedModel;
        }
    };

    protected Context getContext() {
        return context;
    }

    public List<SelectableObject<T>> getSelectedSelectableAudios() {
        return ListUtil.filter(selectableObjectList, selectedSongCondition);
    }

    /**
     * Hands the selected-condition and the unwrapping converter to ListUtil.transform, so it
     * returns the underlying items rather than their holders.
     */
    public List<T> getSelectedAudios() {
        return ListUtil.transform(selectableObjectList, selectedSongCondition, songConverter);
    }

    @Override
    public int getCount() {
        return selectableObjectList.size();
    }

    @Override
    public Object getItem(int position) {
        return selectableObjectList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void selectAll() {
        for (SelectableObject<T> selectableObject : selectableObjectList) {
            selectableObject.isSelected = true;
        }
        notifyDataSetChanged();
    }

    public void clearSelectAll() {
        for (SelectableObject<T> selectableObject : selectableObjectList) {
            selectableObject.isSelected = false;
        }
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged(List<T> datas) {
        selectableObjectList.clear();
        selectableObjectList.addAll(ListUtil.transform(datas, selectableSongConverter));
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindViews(convertView, position);
    }

    protected abstract View bindViews(View view, int position);


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.music_cb:
                // The subclass must tag the checkbox with its holder under R.id.tag_song and
                // register this adapter as its click listener. Clicks on any other id are ignored.
                final SelectableObject<T> song = (SelectableObject<T>) v.getTag(R.id.tag_song);
                callback.checkBoxClick(v, song);
                break;
            default:
                break;
        }
    }
}
