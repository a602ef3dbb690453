/*
 * Binds the knowledge filter screen's views from its inflated layout onto the activity's
 * package-visible fields. Each view is looked up by resource id, cast to its field's type and
 * stored on the target. The reset button, submit button and no-data layout also get a click
 * listener that forwards to the target's onClick. unbind nulls the same six fields, so bind must
 * run before the activity touches them.
 */
package cn.bramevan.bramevan.ui.activities.knowledge;

import android.view.View;
import android.widget.ScrollView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.ui.view.CustomTextView;
import cn.bramevan.bramevan.ui.view.GridViewInScrollView;

import com.zhy.android.percent.support.PercentLinearLayout;

public class KnowledgeFilterActivity$$ViewBinder<T extends KnowledgeFilterActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails instead of returning null when an id is absent, and the quoted text
   * names the missing field in that error.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ageGv, "field 'ageGv'");
    target.ageGv = finder.castView(view, R.id.ageGv, "field 'ageGv'");
    view = finder.findRequiredView(source, R.id.typeGv, "field 'typeGv'");
    target.typeGv = finder.castView(view, R.id.typeGv, "field 'typeGv'");
    view = finder.findRequiredView(source, R.id.resetBtn, "field 'resetBtn' and method 'onClick'");
    target.resetBtn = finder.castView(view, R.id.resetBtn, "field 'resetBtn'");
    // The debouncing listener drops rapid repeat clicks, so the target's onClick sees one tap at a
    // time.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.sbumitBtn, "field 'sbumitBtn' and method 'onClick'");
    target.sbumitBtn = finder.castView(view, R.id.sbumitBtn, "field 'sbumitBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.knowledge_nodata_layout, "field 'nodataLayout' and method 'onClick'");
    target.nodataLayout = finder.castView(view, R.id.knowledge_nodata_layout, "field 'nodataLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.scrollView, "field 'scrollView'");
    target.scrollView = finder.castView(view, R.id.scrollView, "field 'scrollView'");
  }

  /**
   * Only the field references are cleared here; the click listeners set in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.ageGv = null;
    target.typeGv = null;
    target.resetBtn = null;
    target.sbumitBtn = null;
    target.nodataLayout = null;
    target.scrollView = null;
  }
}
