/*
 * Generated ButterKnife binder that looks up the list, the empty-state layout and the no-network
 * layout in the inflated view and assigns them to the fragment's fields. It also wires the
 * no-network layout so taps reach the fragment's onClick. unbind clears the same three fields.
 */
package cn.bramevan.bramevan.ui.fragment.category;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.bramevan.bramevan.R;

import com.zhy.android.percent.support.PercentLinearLayout;

import bramevan.bramevan.cn.expendlistview.PullToRefreshActionSlideExpandableListView;

public class CategoryAudioFragment$$ViewBinder<T extends CategoryAudioFragment> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.audioPlv, "field 'audioPlv'");
        target.audioPlv = finder.castView(view, R.id.audioPlv, "field 'audioPlv'");
        view = finder.findRequiredView(source, R.id.nodata_layout, "field 'noDataLayout'");
        target.noDataLayout = finder.castView(view, R.id.nodata_layout, "field 'noDataLayout'");
        // One lookup serves both the field assignment and the click listener. If the view is
        // missing, findRequiredView fails rather than returning null.
        view = finder.findRequiredView(source, R.id.nonet_layout, "field 'noNetLayout' and method 'onClick'");
        target.noNetLayout = finder.castView(view, R.id.nonet_layout, "field 'noNetLayout'");
        // The debouncing wrapper delivers the click to the fragment's onClick(View), which reloads
        // the first page.
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Nulling the fields drops the fragment's references to views from a destroyed layout.
        target.audioPlv = null;
        target.noDataLayout = null;
        target.noNetLayout = null;
    }

}
