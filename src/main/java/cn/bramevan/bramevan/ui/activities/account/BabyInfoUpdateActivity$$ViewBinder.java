/*
 * Connects the activity's view fields to its inflated layout and sends taps to its single onClick
 * method. bind looks up each id in the source view and stores the cast view in the matching field
 * of the target. For six of the views, bind also installs a click listener that passes the tapped
 * view to target.onClick, which tells them apart by id. unbind clears every field that bind set,
 * so the two methods must cover the same eleven fields.
 */
package cn.bramevan.bramevan.ui.activities.account;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.bramevan.bramevan.R;

public class BabyInfoUpdateActivity$$ViewBinder<T extends cn.bramevan.bramevan.ui.activities.account.BabyInfoUpdateActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error that includes the description string when the id is
    // absent from the source, so every id listed here must exist in the layout.
    view = finder.findRequiredView(source, R.id.submitTv, "field 'submitTv' and method 'onClick'");
    target.submitTv = finder.castView(view, R.id.submitTv, "field 'submitTv'");
    // ButterKnife's debouncing listener filters rapid repeat taps before they reach onClick, so a
    // quick double tap on save or delete does not start two requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // avatarIv, like the other display-only views, gets no listener; only the layout rows and the
    // two buttons forward clicks.
    view = finder.findRequiredView(source, R.id.avatarIv, "field 'avatarIv'");
    target.avatarIv = finder.castView(view, R.id.avatarIv, "field 'avatarIv'");
    view = finder.findRequiredView(source, R.id.avatarLayout, "field 'avatarLayout' and method 'onClick'");
    target.avatarLayout = finder.castView(view, R.id.avatarLayout, "field 'avatarLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.babyNameEdit, "field 'babyNameEdit'");
    target.babyNameEdit = finder.castView(view, R.id.babyNameEdit, "field 'babyNameEdit'");
    view = finder.findRequiredView(source, R.id.babyNameLayout, "field 'babyNameLayout' and method 'onClick'");
    target.babyNameLayout = finder.castView(view, R.id.babyNameLayout, "field 'babyNameLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.babySexTv, "field 'babySexTv'");
    target.babySexTv = finder.castView(view, R.id.babySexTv, "field 'babySexTv'");
    view = finder.findRequiredView(source, R.id.babySexLayout, "field 'babySexLayout' and method 'onClick'");
    target.babySexLayout = finder.castView(view, R.id.babySexLayout, "field 'babySexLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.babyBirthdayTv, "field 'babyBirthdayTv'");
    target.babyBirthdayTv = finder.castView(view, R.id.babyBirthdayTv, "field 'babyBirthdayTv'");
    view = finder.findRequiredView(source, R.id.babyBirthdayLayout, "field 'babyBirthdayLayout' and method 'onClick'");
    target.babyBirthdayLayout = finder.castView(view, R.id.babyBirthdayLayout, "field 'babyBirthdayLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.deleteBtn, "field 'deleteBtn' and method 'onClick'");
    target.deleteBtn = finder.castView(view, R.id.deleteBtn, "field 'deleteBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // popuBgView is declared as a plain View, so it is stored directly without castView.
    view = finder.findRequiredView(source, R.id.popuBgView, "field 'popuBgView'");
    target.popuBgView = view;
  }

  @Override
  public void unbind(T target) {
    // After unbind every bound field is null, so the activity must not use them until bind runs
    // again.
    target.submitTv = null;
    target.avatarIv = null;
    target.avatarLayout = null;
    target.babyNameEdit = null;
    target.babyNameLayout = null;
    target.babySexTv = null;
    target.babySexLayout = null;
    target.babyBirthdayTv = null;
    target.babyBirthdayLayout = null;
    target.deleteBtn = null;
    target.popuBgView = null;
  }
}
