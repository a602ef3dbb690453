/*
 * Binds each of ClassAdapter.ViewHolder's six view fields to its child view by id, and unbind
 * clears them again. For each field, findRequiredView looks up the id in source, passing a field
 * description for its error message, and castView converts the view to the field's type.
 * ClassAdapter's ViewHolder triggers bind through ButterKnife.bind in its constructor, before it
 * reads the mianfei text.
 */
package cn.bramevan.bramevan.adapter;

import android.view.View;

import butterknife.ButterKnife;

import cn.bramevan.bramevan.R;

public class ClassAdapter$ViewHolder$$ViewBinder<T extends ClassAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.article_cover_album, "field 'articleCoverAlbum'");
    target.articleCoverAlbum = finder.castView(view, R.id.article_cover_album, "field 'articleCoverAlbum'");
    view = finder.findRequiredView(source, R.id.bofang_name, "field 'bofangName'");
    target.bofangName = finder.castView(view, R.id.bofang_name, "field 'bofangName'");
    view = finder.findRequiredView(source, R.id.bofang_dec, "field 'bofangDec'");
    target.bofangDec = finder.castView(view, R.id.bofang_dec, "field 'bofangDec'");
    view = finder.findRequiredView(source, R.id.bofang_t, "field 'bofangT'");
    target.bofangT = finder.castView(view, R.id.bofang_t, "field 'bofangT'");
    view = finder.findRequiredView(source, R.id.mianfei, "field 'mianfei'");
    target.mianfei = finder.castView(view, R.id.mianfei, "field 'mianfei'");
    view = finder.findRequiredView(source, R.id.class_line, "field 'classLine'");
    target.classLine = finder.castView(view, R.id.class_line, "field 'classLine'");
  }

  /**
   * Nulls every bound field, so the holder cannot display data after this call.
   */
  @Override public void unbind(T target) {
    target.articleCoverAlbum = null;
    target.bofangName = null;
    target.bofangDec = null;
    target.bofangT = null;
    target.mianfei = null;
    target.classLine = null;
  }
}
