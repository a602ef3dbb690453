/*
 * Binds and clears the boughtPlv list view of a BuyAudioAlbumFragment by its category_lv resource
 * id using ButterKnife.
 */
package cn.bramevan.bramevan.ui.fragment.search;

import android.view.View;

import butterknife.ButterKnife;

import cn.bramevan.bramevan.R;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class BuyAudioAlbumFragment$$ViewBinder<T extends BuyAudioAlbumFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.category_lv, "field 'boughtPlv'");
    target.boughtPlv = finder.<PullToRefreshListView>castView(view, R.id.category_lv, "field 'boughtPlv'");
  }

  /**
   * Nulls the field so the fragment does not keep the destroyed view.
   */
  @Override public void unbind(T target) {
    target.boughtPlv = null;
  }
}
