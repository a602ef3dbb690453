/*
 * Binds the numTv text view and albumLv list view of a SearchAlbumFragment through ButterKnife,
 * failing if either id is absent from the layout.
 */
package cn.bramevan.bramevan.ui.fragment.search;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.bramevan.bramevan.R;

public class SearchAlbumFragment$$ViewBinder<T extends SearchAlbumFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.numTv, "field 'numTv'");
    target.numTv = finder.<TextView>castView(view, R.id.numTv, "field 'numTv'");
    view = finder.findRequiredView(source, R.id.albumLv, "field 'albumLv'");
    target.albumLv = finder.<ListView>castView(view, R.id.albumLv, "field 'albumLv'");
  }

  /**
   * Clears both fields so the fragment holds no reference to the destroyed view hierarchy.
   */
  @Override public void unbind(T target) {
    target.numTv = null;
    target.albumLv = null;
  }
}
