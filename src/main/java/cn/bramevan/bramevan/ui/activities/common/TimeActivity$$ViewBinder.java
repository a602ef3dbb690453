/*
 * Generated binding for TimeActivity: looks up R.id.view_main, fails with the field description if
 * it is missing, casts it into viewMain, and clears that field on unbind.
 */
package cn.bramevan.bramevan.ui.activities.common;

import android.view.View;

import butterknife.ButterKnife;

import cn.bramevan.bramevan.R;

import bramevan.bramevan.cn.expendlistview.ActionSlideExpandableListView;

public class TimeActivity$$ViewBinder<T extends cn.bramevan.bramevan.ui.activities.common.TimeActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.view_main, "field 'viewMain'");
    target.viewMain = (ActionSlideExpandableListView) finder.castView(view, R.id.view_main, "field 'viewMain'");
  }

  @Override
  public void unbind(T target) {
    target.viewMain = null;
  }
}
