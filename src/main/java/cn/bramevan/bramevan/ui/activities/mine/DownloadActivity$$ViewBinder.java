/*
 * Wires a DownloadActivity to its layout. bind looks up four required views by id in the given
 * source, casts each to its field's type and stores it on the target, then gives the back button a
 * debounced click listener that calls the target's onClick. unbind clears those four fields.
 */
package cn.bramevan.bramevan.ui.activities.mine;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.bramevan.bramevan.R;

public class DownloadActivity$$ViewBinder<T extends cn.bramevan.bramevan.ui.activities.mine.DownloadActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description if the id is absent, so a layout lacking
    // any of these views cannot be bound.
    view = finder.findRequiredView(source, R.id.segmentRg, "field 'segmentRg'");
    target.segmentRg = finder.castView(view, R.id.segmentRg, "field 'segmentRg'");
    view = finder.findRequiredView(source, R.id.mViewPager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.mViewPager, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.sdcardProgress, "field 'sdcardProgress'");
    target.sdcardProgress = finder.castView(view, R.id.sdcardProgress, "field 'sdcardProgress'");
    view = finder.findRequiredView(source, R.id.sdcardTv, "field 'sdcardTv'");
    target.sdcardTv = finder.castView(view, R.id.sdcardTv, "field 'sdcardTv'");
    view = finder.findRequiredView(source, R.id.backIv, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick();
      }
    });
  }

  @Override public void unbind(T target) {
    target.segmentRg = null;
    target.mViewPager = null;
    target.sdcardProgress = null;
    target.sdcardTv = null;
  }
}
