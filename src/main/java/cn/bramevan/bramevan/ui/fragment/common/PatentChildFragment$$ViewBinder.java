/*
 * Connects PatentChildFragment's three annotated view fields to views in its layout: bind looks
 * each one up by id and casts it to the field's type, and unbind sets all three back to null.
 */
package cn.bramevan.bramevan.ui.fragment.common;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.ui.view.wraprecyclerview.WrapRecyclerView;

public class PatentChildFragment$$ViewBinder<T extends cn.bramevan.bramevan.ui.fragment.common.PatentChildFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required, so a layout missing one of these ids fails here with the quoted
    // field name instead of leaving the field null.
    view = finder.findRequiredView(source, R.id.searchView, "field 'searchView'");
    target.searchView = (LinearLayout) finder.castView(view, R.id.searchView, "field 'searchView'");
    view = finder.findRequiredView(source, R.id.classTitleTv, "field 'classTitleTv'");
    target.classTitleTv = (TextView) finder.castView(view, R.id.classTitleTv, "field 'classTitleTv'");
    view = finder.findRequiredView(source, R.id.view_main, "field 'recyclerView'");
    target.recyclerView = (WrapRecyclerView) finder.castView(view, R.id.view_main, "field 'recyclerView'");
  }

  @Override public void unbind(T target) {
    target.searchView = null;
    target.classTitleTv = null;
    target.recyclerView = null;
  }
}
