/*
 * Looks up six views of the story screen by resource id and assigns them to the matching fields of
 * a StoryFragment, then clears those same fields on unbind. bind has to run against the inflated
 * layout before the fragment reads any of these fields. After unbind, the fragment no longer holds
 * those views.
 */
package cn.bramevan.bramevan.ui.fragment.common;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.ui.view.CustomTextView;

public class StoryFragment$$ViewBinder<T extends StoryFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each id is first fetched as required, so a layout lacking it fails with a message naming the
   * field. The view is then cast to the field's declared type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.view_main, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.view_main, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.tv_baby_nick, "field 'tvBabyNick'");
    target.tvBabyNick = finder.castView(view, R.id.tv_baby_nick, "field 'tvBabyNick'");
    view = finder.findRequiredView(source, R.id.tv_baby_age, "field 'tvBabyAge'");
    target.tvBabyAge = finder.castView(view, R.id.tv_baby_age, "field 'tvBabyAge'");
    view = finder.findRequiredView(source, R.id.searchView, "field 'searchView'");
    target.searchView = finder.castView(view, R.id.searchView, "field 'searchView'");
    view = finder.findRequiredView(source, R.id.babyLayout, "field 'babyLayout'");
    target.babyLayout = finder.castView(view, R.id.babyLayout, "field 'babyLayout'");
    view = finder.findRequiredView(source, R.id.app_title_iv, "field 'appTitleIv'");
    target.appTitleIv = finder.castView(view, R.id.app_title_iv, "field 'appTitleIv'");
  }

  /**
   * Nulls exactly the six fields that bind sets, so a view added to bind needs a matching line
   * here.
   */
  @Override public void unbind(T target) {
    target.mRecyclerView = null;
    target.tvBabyNick = null;
    target.tvBabyAge = null;
    target.searchView = null;
    target.babyLayout = null;
    target.appTitleIv = null;
  }
}
