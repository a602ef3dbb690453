/*
 * Connects TimingClosureActivity's layout to its fields and its click handler. bind looks up each
 * view by id, casts it to the field's type and stores it on the target. The six row layouts also
 * get a listener that forwards clicks to the target's single onClick. unbind clears the same
 * thirteen fields to null, so it belongs after bind, and the fields must not be used afterwards.
 */
package cn.bramevan.bramevan.ui.activities.setting;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.bramevan.bramevan.R;

public class TimingClosureActivity$$ViewBinder<T extends TimingClosureActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup reuses the local view variable, so a row's listener must be attached before the
   * next findRequiredView overwrites it. The quoted description names the field in the exception
   * raised when an id is absent from the layout or the view cannot be cast. A missing id therefore
   * fails here at bind time rather than later as a null field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tipsTv, "field 'tipsTv'");
    target.tipsTv = finder.castView(view, R.id.tipsTv, "field 'tipsTv'");
    view = finder.findRequiredView(source, R.id.timerDefaultRl, "field 'timerDefaultRl' and method 'onClick'");
    target.timerDefaultRl = finder.castView(view, R.id.timerDefaultRl, "field 'timerDefaultRl'");
    // DebouncingOnClickListener ignores clicks that arrive before the previous one has finished,
    // so a quick double tap on a row invokes onClick once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          // Every row forwards to the same target method, which tells rows apart by the clicked
          // view's id, so a new row needs both a listener here and a case there.
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.timerDefaultIv, "field 'timerDefaultIv'");
    target.timerDefaultIv = finder.castView(view, R.id.timerDefaultIv, "field 'timerDefaultIv'");
    view = finder.findRequiredView(source, R.id.timerFiveRl, "field 'timerFiveRl' and method 'onClick'");
    target.timerFiveRl = finder.castView(view, R.id.timerFiveRl, "field 'timerFiveRl'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.timerFiveIv, "field 'timerFiveIv'");
    target.timerFiveIv = finder.castView(view, R.id.timerFiveIv, "field 'timerFiveIv'");
    view = finder.findRequiredView(source, R.id.timerTenRl, "field 'timerTenRl' and method 'onClick'");
    target.timerTenRl = finder.castView(view, R.id.timerTenRl, "field 'timerTenRl'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.timerTenIv, "field 'timerTenIv'");
    target.timerTenIv = finder.castView(view, R.id.timerTenIv, "field 'timerTenIv'");
    view = finder.findRequiredView(source, R.id.timerFifteenRl, "field 'timerFifteenRl' and method 'onClick'");
    target.timerFifteenRl = finder.castView(view, R.id.timerFifteenRl, "field 'timerFifteenRl'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.timerFifteenIv, "field 'timerFifteenIv'");
    target.timerFifteenIv = finder.castView(view, R.id.timerFifteenIv, "field 'timerFifteenIv'");
    view = finder.findRequiredView(source, R.id.timerThirtyRl, "field 'timerThirtyRl' and method 'onClick'");
    target.timerThirtyRl = finder.castView(view, R.id.timerThirtyRl, "field 'timerThirtyRl'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.timerThirtyIv, "field 'timerThirtyIv'");
    target.timerThirtyIv = finder.castView(view, R.id.timerThirtyIv, "field 'timerThirtyIv'");
    view = finder.findRequiredView(source, R.id.timerFortyFiveRl, "field 'timerFortyFiveRl' and method 'onClick'");
    target.timerFortyFiveRl = finder.castView(view, R.id.timerFortyFiveRl, "field 'timerFortyFiveRl'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.timerFortyFiveIv, "field 'timerFortyFiveIv'");
    target.timerFortyFiveIv = finder.castView(view, R.id.timerFortyFiveIv, "field 'timerFortyFiveIv'");
  }

  /**
   * Nulls each bound field, releasing the target's references to views; the listeners set in bind
   * stay on the views, and any later access to these fields throws NullPointerException.
   */
  @Override public void unbind(T target) {
    target.tipsTv = null;
    target.timerDefaultRl = null;
    target.timerDefaultIv = null;
    target.timerFiveRl = null;
    target.timerFiveIv = null;
    target.timerTenRl = null;
    target.timerTenIv = null;
    target.timerFifteenRl = null;
    target.timerFifteenIv = null;
    target.timerThirtyRl = null;
    target.timerThirtyIv = null;
    target.timerFortyFiveRl = null;
    target.timerFortyFiveIv = null;
  }
}
