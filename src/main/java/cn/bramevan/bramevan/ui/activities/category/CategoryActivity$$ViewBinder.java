/*
 * Connects a CategoryActivity to the views of its layout. bind looks up each required view by id
 * in source, casts it to the type of the matching field on target and stores it. For the four
 * clickable ids it also attaches a debounced listener that forwards to the target's single
 * onClick, which tells the views apart by id. unbind clears the eight view fields again, so it
 * only has work to do after bind has filled them.
 */
package cn.bramevan.bramevan.ui.activities.category;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.ui.view.CustomTextView;

public class CategoryActivity$$ViewBinder<T extends cn.bramevan.bramevan.ui.activities.category.CategoryActivity> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {

    View view;
    // Each lookup fails at once when the id is absent from the layout, and the quoted text names
    // the field or method in that failure message.
    view = finder.findRequiredView(source, R.id.spinnerLeftTv, "field 'spinnerLeftTv'");
    target.spinnerLeftTv = finder.castView(view, R.id.spinnerLeftTv, "field 'spinnerLeftTv'");

    view = finder.findRequiredView(source, R.id.spinnerLeftIv, "field 'spinnerLeftIv'");
    target.spinnerLeftIv = finder.castView(view, R.id.spinnerLeftIv, "field 'spinnerLeftIv'");

    view = finder.findRequiredView(source, R.id.spinnerLeft, "field 'spinnerLeft' and method 'onClick'");
    target.spinnerLeft = finder.castView(view, R.id.spinnerLeft, "field 'spinnerLeft'");
    // The debouncing listener drops a click that comes too soon after a previous one before
    // calling doClick, so a quick double tap reaches onClick once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });

    view = finder.findRequiredView(source, R.id.spinnerRightTv, "field 'spinnerRightTv'");
    target.spinnerRightTv = finder.castView(view, R.id.spinnerRightTv, "field 'spinnerRightTv'");

    view = finder.findRequiredView(source, R.id.spinnerRightIv, "field 'spinnerRightIv'");
    target.spinnerRightIv = finder.castView(view, R.id.spinnerRightIv, "field 'spinnerRightIv'");

    view = finder.findRequiredView(source, R.id.spinnerRight, "field 'spinnerRight' and method 'onClick'");
    target.spinnerRight = finder.castView(view, R.id.spinnerRight, "field 'spinnerRight'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });

    // These two views are stored as plain View, so no cast step is needed.
    view = finder.findRequiredView(source, R.id.popupBgView, "field 'popupBgView'");
    target.popupBgView = view;

    view = finder.findRequiredView(source, R.id.sharePopupBgView, "field 'sharePopupBgView'");
    target.sharePopupBgView = view;

    // The two action-bar buttons are looked up only to attach their click listener and get no
    // field here, so the activity finds them itself by id.
    view = finder.findRequiredView(source, R.id.category_actionBar_left_btn, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.category_actionBar_right_btn, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Only the fields are cleared; the click listeners set in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.spinnerLeftTv = null;
    target.spinnerLeftIv = null;
    target.spinnerLeft = null;
    target.spinnerRightTv = null;
    target.spinnerRightIv = null;
    target.spinnerRight = null;
    target.popupBgView = null;
    target.sharePopupBgView = null;
  }
}
