/*
 * Connects the views of a CommentListActivity for ButterKnife. bind looks up each id in the
 * source, casts the view and stores it in the matching activity field. unbind clears those same
 * fields. findRequiredView throws when an id is missing, and the quoted description names the
 * field in that error.
 */
package cn.bramevan.bramevan.ui.activities.common;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.ui.view.CustomTextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zhy.android.percent.support.PercentLinearLayout;

public class CommentListActivity$$ViewBinder<T extends CommentListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.commentEd, "field 'commentEd'");
    target.commentEd = finder.castView(view, R.id.commentEd, "field 'commentEd'");
    view = finder.findRequiredView(source, R.id.commentlv, "field 'commentlv'");
    target.commentlv = finder.castView(view, R.id.commentlv, "field 'commentlv'");
    view = finder.findRequiredView(source, R.id.backIv, "field 'backIv'");
    target.backIv = finder.castView(view, R.id.backIv, "field 'backIv'");
    // backLy is the only view that also gets a listener, which is why its description mentions
    // method 'onClick'.
    view = finder.findRequiredView(source, R.id.backLy, "field 'backLy' and method 'onClick'");
    target.backLy = finder.castView(view, R.id.backLy, "field 'backLy'");
    // DebouncingOnClickListener ignores rapid repeat clicks and passes accepted ones to the
    // activity's onClick, which matches on the backLy id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.nodata_layout, "field 'noDataLayout'");
    target.noDataLayout = finder.castView(view, R.id.nodata_layout, "field 'noDataLayout'");
    view = finder.findRequiredView(source, R.id.nonet_layout, "field 'noNetLayout'");
    target.noNetLayout = finder.castView(view, R.id.nonet_layout, "field 'noNetLayout'");
    view = finder.findRequiredView(source, R.id.nodata_hintTv, "field 'nodataHintTv'");
    target.nodataHintTv = finder.castView(view, R.id.nodata_hintTv, "field 'nodataHintTv'");
  }

  /**
   * Nulls every field that bind assigned, so the activity stops holding references to the views.
   */
  @Override public void unbind(T target) {
    target.commentEd = null;
    target.commentlv = null;
    target.backIv = null;
    target.backLy = null;
    target.noDataLayout = null;
    target.noNetLayout = null;
    target.nodataHintTv = null;
  }
}
