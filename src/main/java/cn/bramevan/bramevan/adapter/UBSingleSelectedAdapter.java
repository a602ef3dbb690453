package cn.bramevan.bramevan.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.ui.view.CustomTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Single-choice grid of text cells over models M. Subclasses write a model into its cell
 * (bindData) and say which value D a model stands for (getData). At most one cell is selected; the
 * selected cell is drawn in the selected state.
 *
 * @param <M> the model of a cell
 * @param <D> the value handed on for the selected model
 */
public abstract class UBSingleSelectedAdapter<M, D> extends BaseAdapter {
    private static final int NONE = -1;

    private List<M> models = new ArrayList<M>();
    private int selectedPosition = NONE;

    public UBSingleSelectedAdapter() {
    }

    protected abstract void bindData(ViewHolder holder, M dataModel);

    /**
     * The value of a model; called with null when nothing is selected.
     */
    protected abstract D getData(M dataModel);

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public void clearSelected() {
        selectedPosition = NONE;
        notifyDataSetChanged();
    }

    public boolean hasSelected() {
        return selectedPosition != NONE;
    }

    /**
     * The value of the selected model, or getData(null) when nothing is selected.
     */
    public D getSelectedData() {
        return getData(hasSelected() ? models.get(selectedPosition) : null);
    }

    /**
     * Replaces the models; the selection is cleared because positions change meaning.
     */
    public void notifyDataSetChanged(List<M> models) {
        this.models = models == null ? new ArrayList<M>() : models;
        selectedPosition = NONE;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return models.size();
    }

    @Override
    public M getItem(int position) {
        return models.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_single_selected, parent, false);
            holder = new ViewHolder();
            holder.itemTv = (CustomTextView) convertView.findViewById(R.id.single_selected_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        bindData(holder, models.get(position));
        holder.itemTv.setSelected(position == selectedPosition);
        return convertView;
    }

    public static class ViewHolder {
        public CustomTextView itemTv;
    }
}
