/*
 * Connects the views of a P4Activity layout to its no-scroll pager, segment radio group and header
 * layout, and sends taps on the back icon to the activity's onClick through a debouncing listener.
 */
package cn.bramevan.bramevan.discover.activity;

import android.view.View;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.discover.pager.NoScrollViewPager;

public class P4Activity$$ViewBinder<T extends P4Activity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each required view throws if it is missing from the layout, and the quoted field name
    // appears in the message.
    view = finder.findRequiredView(source, R.id.mViewPager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.mViewPager, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.p4segmentRg, "field 'mRadioGroup'");
    target.mRadioGroup = finder.castView(view, R.id.p4segmentRg, "field 'mRadioGroup'");
    view = finder.findRequiredView(source, R.id.p4Rl, "field 'p4Rl'");
    target.p4Rl = finder.castView(view, R.id.p4Rl, "field 'p4Rl'");
    view = finder.findRequiredView(source, R.id.backIv, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the three bound fields are cleared; the activity must not use them after unbind.
    target.mViewPager = null;
    target.mRadioGroup = null;
    target.p4Rl = null;
  }
}
