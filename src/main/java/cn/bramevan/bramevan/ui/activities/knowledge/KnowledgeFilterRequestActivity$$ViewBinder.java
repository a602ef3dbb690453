/*
 * Connects KnowledgeFilterRequestActivity to its layout. bind looks up four required views by id
 * and casts each into a field of the target. It also routes clicks on the no-network layout and on
 * filterTv to target.onClick through debouncing listeners. unbind clears the fields again.
 */
package cn.bramevan.bramevan.ui.activities.knowledge;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.bramevan.bramevan.R;

public class KnowledgeFilterRequestActivity$$ViewBinder<T extends KnowledgeFilterRequestActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.filterLv, "field 'filterLv'");
    target.filterLv = finder.castView(view, R.id.filterLv, "field 'filterLv'");
    view = finder.findRequiredView(source, R.id.knowledge_nodata_layout, "field 'nodataLayout'");
    target.nodataLayout = finder.castView(view, R.id.knowledge_nodata_layout, "field 'nodataLayout'");
    view = finder.findRequiredView(source, R.id.knowledge_nonet_layout, "field 'nodnetLayout' and method 'onClick'");
    target.nodnetLayout = finder.castView(view, R.id.knowledge_nonet_layout, "field 'nodnetLayout'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.nodataContentLayout, "field 'nodataContentLayout'");
    target.nodataContentLayout = finder.castView(view, R.id.nodataContentLayout, "field 'nodataContentLayout'");
    // filterTv gets only a click handler and is not stored in any field.
    view = finder.findRequiredView(source, R.id.filterTv, "method 'onClick'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Clears only the four fields; the click listeners stay attached to the views.
   */
  @Override public void unbind(T target) {
    target.filterLv = null;
    target.nodataLayout = null;
    target.nodnetLayout = null;
    target.nodataContentLayout = null;
  }
}
