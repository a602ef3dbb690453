/*
 * Wires CategoryAlbumFragment to its inflated layout. bind looks up the list, the no-data layout
 * and the no-network layout by id into the fragment's package-visible fields, and attaches
 * debounced click listeners that forward to the fragment's two onClick overloads. unbind clears
 * the three fields so the fragment holds no views after its view is gone.
 */
package cn.bramevan.bramevan.ui.fragment.category;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.bramevan.bramevan.R;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zhy.android.percent.support.PercentLinearLayout;

public class CategoryAlbumFragment$$ViewBinder<T extends CategoryAlbumFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent, and the description string names the field in
    // that error.
    view = finder.findRequiredView(source, R.id.albumPlv, "field 'albumPlv'");
    target.albumPlv = finder.castView(view, R.id.albumPlv, "field 'albumPlv'");
    view = finder.findRequiredView(source, R.id.nodata_layout, "field 'noDataLayout'");
    target.noDataLayout = finder.castView(view, R.id.nodata_layout, "field 'noDataLayout'");
    view = finder.findRequiredView(source, R.id.nonet_layout, "field 'noNetLayout' and method 'onClick'");
    target.noNetLayout = finder.castView(view, R.id.nonet_layout, "field 'noNetLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.nodata_hintTv, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.albumPlv = null;
    target.noDataLayout = null;
    target.noNetLayout = null;
  }
}
