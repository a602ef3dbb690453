/*
 * Binds KnowledgeFragment's view fields from a source view and wires clicks on four of them to
 * target.onClick. bind must run before the fragment touches any of these fields. findRequiredView
 * throws when an id is missing from the layout, so each listed id must exist in the inflated
 * layout. unbind nulls every field so the fragment stops referencing the old view tree after its
 * view is destroyed.
 */
package cn.bramevan.bramevan.ui.fragment.common;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.bramevan.bramevan.R;

public class KnowledgeFragment$$ViewBinder<T extends KnowledgeFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The third argument is only the description used in the error message when the view is
    // missing or the cast fails.
    view = finder.findRequiredView(source, R.id.knowledgeLv, "field 'knowledgeLv'");
    target.knowledgeLv = finder.castView(view, R.id.knowledgeLv, "field 'knowledgeLv'");
    // This view is stored as a plain View with no cast, matching the field's View type.
    view = finder.findRequiredView(source, R.id.knowledge_nonet_layout, "field 'nonetContentLayout' and method 'onClick'");
    target.nonetContentLayout = view;
    // DebouncingOnClickListener drops further clicks until the next frame is posted, so a rapid
    // double tap reaches target.onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.knowledge_nodata_layout, "field 'nodataContentLayout' and method 'onClick'");
    target.nodataContentLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.backTv, "field 'backTv' and method 'onClick'");
    target.backTv = finder.castView(view, R.id.backTv, "field 'backTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.classTitleTv, "field 'classTitleTv'");
    target.classTitleTv = finder.castView(view, R.id.classTitleTv, "field 'classTitleTv'");
    view = finder.findRequiredView(source, R.id.scrollView, "field 'scrollView'");
    target.scrollView = finder.castView(view, R.id.scrollView, "field 'scrollView'");
    // headerView gets the same forwarding listener, so tapping the recommended article routes to
    // the headerView case in onClick.
    view = finder.findRequiredView(source, R.id.headerView, "field 'headerView' and method 'onClick'");
    target.headerView = finder.castView(view, R.id.headerView, "field 'headerView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // lineView and the two count text views get no listener because they are display only.
    view = finder.findRequiredView(source, R.id.lineView, "field 'lineView'");
    target.lineView = view;
    view = finder.findRequiredView(source, R.id.likeNumTv, "field 'likeNumTv'");
    target.likeNumTv = finder.castView(view, R.id.likeNumTv, "field 'likeNumTv'");
    view = finder.findRequiredView(source, R.id.commentNumTv, "field 'commentNumTv'");
    target.commentNumTv = finder.castView(view, R.id.commentNumTv, "field 'commentNumTv'");
  }

  /**
   * Every field set in bind is reset here, so using a field after unbind gives a
   * NullPointerException rather than a stale view.
   */
  @Override
  public void unbind(T target) {
    target.knowledgeLv = null;
    target.nonetContentLayout = null;
    target.nodataContentLayout = null;
    target.backTv = null;
    target.classTitleTv = null;
    target.scrollView = null;
    target.headerView = null;
    target.lineView = null;
    target.likeNumTv = null;
    target.commentNumTv = null;
  }
}
