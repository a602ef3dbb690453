/*
 * Binds the five view fields of a StoryDataAdapter.TwoHolder from its row layout, and nulls them
 * again on unbind. Each lookup throws if its id is missing or the widget has the wrong type,
 * naming the quoted field in the message.
 */
package cn.bramevan.bramevan.adapter;

import android.view.View;

import butterknife.ButterKnife;

import cn.bramevan.bramevan.R;

public class StoryDataAdapter$TwoHolder$$ViewBinder<T extends StoryDataAdapter.TwoHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.article_cover_album, "field 'articleCoverAlbum'");
    target.articleCoverAlbum = finder.castView(view, R.id.article_cover_album, "field 'articleCoverAlbum'");
    view = finder.findRequiredView(source, R.id.id_item_list_title_album, "field 'idItemListTitleAlbum'");
    target.idItemListTitleAlbum = finder.castView(view, R.id.id_item_list_title_album, "field 'idItemListTitleAlbum'");
    view = finder.findRequiredView(source, R.id.title_album, "field 'titleAlbum'");
    target.titleAlbum = finder.castView(view, R.id.title_album, "field 'titleAlbum'");
    view = finder.findRequiredView(source, R.id.pay_img, "field 'payImg'");
    target.payImg = finder.castView(view, R.id.pay_img, "field 'payImg'");
    view = finder.findRequiredView(source, R.id.bag_img, "field 'bagImg'");
    target.bagImg = finder.castView(view, R.id.bag_img, "field 'bagImg'");
  }

  /**
   * Clears exactly the five fields that bind set; adding a field to TwoHolder means adding it to
   * both methods.
   */
  @Override public void unbind(T target) {
    target.articleCoverAlbum = null;
    target.idItemListTitleAlbum = null;
    target.titleAlbum = null;
    target.payImg = null;
    target.bagImg = null;
  }
}
