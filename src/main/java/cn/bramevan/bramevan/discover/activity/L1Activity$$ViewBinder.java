/*
 * Connects the views of an L1Activity layout to its segment group, pager, two segment buttons and
 * header layout, and routes taps on the back area to the activity's onClick.
 */
package cn.bramevan.bramevan.discover.activity;

import android.view.View;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.ui.view.CustomRadioButton;
import cn.bramevan.bramevan.ui.view.FragmentViewPager;

public class L1Activity$$ViewBinder<T extends L1Activity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the layout lacks the id, and the quoted description names the
    // field in that error.
    view = finder.findRequiredView(source, R.id.segmentRgt, "field 'segmentRg'");
    target.segmentRg = finder.castView(view, R.id.segmentRgt, "field 'segmentRg'");
    view = finder.findRequiredView(source, R.id.mViewPager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.mViewPager, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.downloadedBtnt, "field 'downloadedBtn'");
    target.downloadedBtn = finder.castView(view, R.id.downloadedBtnt, "field 'downloadedBtn'");
    view = finder.findRequiredView(source, R.id.downloadingBtnt, "field 'downloadingBtn'");
    target.downloadingBtn = finder.castView(view, R.id.downloadingBtnt, "field 'downloadingBtn'");
    view = finder.findRequiredView(source, R.id.discorverRlt, "field 'discorverRl'");
    target.discorverRl = finder.castView(view, R.id.discorverRlt, "field 'discorverRl'");
    view = finder.findRequiredView(source, R.id.backLy, "method 'onClick'");
    // The debouncing listener ignores a click that follows too quickly after one already handled,
    // so a fast double tap on back reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the bound fields are cleared here; the activity must not use them after unbind.
    target.segmentRg = null;
    target.mViewPager = null;
    target.downloadedBtn = null;
    target.downloadingBtn = null;
    target.discorverRl = null;
  }
}
