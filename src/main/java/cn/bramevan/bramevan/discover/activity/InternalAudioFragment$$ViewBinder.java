/*
 * Binds the view_pager view of an InternalAudioFragment layout to its viewPager field, and clears
 * that field on unbind so the fragment no longer holds the view.
 */
package cn.bramevan.bramevan.discover.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import cn.bramevan.bramevan.R;

public class InternalAudioFragment$$ViewBinder<T extends InternalAudioFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.view_pager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.view_pager, "field 'viewPager'");
  }

  @Override
  public void unbind(T target) {
    target.viewPager = null;
  }
}
