/*
 * Connects UserInfoUpdateActivity's layout to its fields and its click handler. bind looks up each
 * view by id and casts four of them into the target's fields. It attaches debouncing listeners to
 * submitTv and to the three row layouts, and every listener calls the single target.onClick, which
 * switches on the view id. unbind clears only the four fields; the click listeners stay on their
 * views.
 */
package cn.bramevan.bramevan.ui.activities.account;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.bramevan.bramevan.R;

import com.makeramen.roundedimageview.RoundedImageView;

public class UserInfoUpdateActivity$$ViewBinder<T extends cn.bramevan.bramevan.ui.activities.account.UserInfoUpdateActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails, using the given description, when an id is absent from the layout, so
   * every id bound here must exist in the inflated content view.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.submitTv, "field 'submitTv' and method 'onClick'");
    target.submitTv = finder.castView(view, R.id.submitTv, "field 'submitTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.userNameEdit, "field 'userNameEdit'");
    target.userNameEdit = finder.castView(view, R.id.userNameEdit, "field 'userNameEdit'");
    view = finder.findRequiredView(source, R.id.roleEdit, "field 'roleEdit'");
    target.roleEdit = finder.castView(view, R.id.roleEdit, "field 'roleEdit'");
    view = finder.findRequiredView(source, R.id.userAvatarIv, "field 'userAvatarIv'");
    target.userAvatarIv = finder.castView(view, R.id.userAvatarIv, "field 'userAvatarIv'");
    // The three row layouts are bound only for clicks, so no field holds them and unbind has
    // nothing to clear for them.
    view = finder.findRequiredView(source, R.id.userNameLayout, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.userRoleLayout, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.userAvatarLayout, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
  }

  @Override public void unbind(T target) {
    target.submitTv = null;
    target.userNameEdit = null;
    target.roleEdit = null;
    target.userAvatarIv = null;
  }
}
