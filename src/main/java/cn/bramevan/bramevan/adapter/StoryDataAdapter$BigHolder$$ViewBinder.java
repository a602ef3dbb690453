/*
 * Fills the view fields of a StoryDataAdapter.BigHolder from its row layout and clears them again.
 * bind runs from the ButterKnife.bind call in the holder's constructor. It looks up each id in the
 * source and stores the cast widget in the field of the same name. unbind sets those same fields
 * back to null. The field set here has to match the @Bind fields declared on BigHolder, and both
 * methods must name the same fields, or a field would survive unbinding.
 */
package cn.bramevan.bramevan.adapter;

import android.view.View;

import butterknife.ButterKnife;

import cn.bramevan.bramevan.R;

/**
 * The type bound lets this binder serve BigHolder and any subclass, because it only touches fields
 * that BigHolder declares.
 */
public class StoryDataAdapter$BigHolder$$ViewBinder<T extends StoryDataAdapter.BigHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Source is the root passed to ButterKnife.bind, which for BigHolder is the inflated row view;
   * the finder knows how to search it. The lookups run in order, so the first missing id stops
   * binding with an exception and leaves the later fields unassigned.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws IllegalStateException when the id is absent from the source. The
    // quoted text names the field in that message, so it should match the real field name to keep
    // errors readable.
    view = finder.findRequiredView(source, R.id.id_item_list_type_album, "field 'idItemListTypeAlbum'");
    // castView casts to the field's declared type, here CustomTextView. On a type mismatch it
    // throws IllegalStateException naming the same field, rather than a bare ClassCastException.
    target.idItemListTypeAlbum = finder.castView(view, R.id.id_item_list_type_album, "field 'idItemListTypeAlbum'");
    view = finder.findRequiredView(source, R.id.id_item_list_title_album, "field 'idItemListTitleAlbum'");
    target.idItemListTitleAlbum = finder.castView(view, R.id.id_item_list_title_album, "field 'idItemListTitleAlbum'");
    view = finder.findRequiredView(source, R.id.article_cover_album, "field 'articleCoverAlbum'");
    target.articleCoverAlbum = finder.castView(view, R.id.article_cover_album, "field 'articleCoverAlbum'");
    view = finder.findRequiredView(source, R.id.roundedIv_audio, "field 'roundedIvAudio'");
    target.roundedIvAudio = finder.castView(view, R.id.roundedIv_audio, "field 'roundedIvAudio'");
    view = finder.findRequiredView(source, R.id.audio_void_album, "field 'audioVoidAlbum'");
    target.audioVoidAlbum = finder.castView(view, R.id.audio_void_album, "field 'audioVoidAlbum'");
    view = finder.findRequiredView(source, R.id.banner_guang, "field 'bannerGuang'");
    target.bannerGuang = finder.castView(view, R.id.banner_guang, "field 'bannerGuang'");
    view = finder.findRequiredView(source, R.id.audio_album, "field 'audioAlbum'");
    target.audioAlbum = finder.castView(view, R.id.audio_album, "field 'audioAlbum'");
    view = finder.findRequiredView(source, R.id.id_item_list_album_num, "field 'idItemListAlbumNum'");
    target.idItemListAlbumNum = finder.castView(view, R.id.id_item_list_album_num, "field 'idItemListAlbumNum'");
    view = finder.findRequiredView(source, R.id.audio_album_ico, "field 'audioAlbumIco'");
    target.audioAlbumIco = finder.castView(view, R.id.audio_album_ico, "field 'audioAlbumIco'");
    view = finder.findRequiredView(source, R.id.audio_album_icos, "field 'audioAlbumIcos'");
    target.audioAlbumIcos = finder.castView(view, R.id.audio_album_icos, "field 'audioAlbumIcos'");
    view = finder.findRequiredView(source, R.id.audio_album_ico_void, "field 'audioAlbumIcoVoid'");
    target.audioAlbumIcoVoid = finder.castView(view, R.id.audio_album_ico_void, "field 'audioAlbumIcoVoid'");
    view = finder.findRequiredView(source, R.id.story_line, "field 'storyLine'");
    target.storyLine = finder.castView(view, R.id.story_line, "field 'storyLine'");
    view = finder.findRequiredView(source, R.id.album_describe, "field 'albumDescribe'");
    target.albumDescribe = finder.castView(view, R.id.album_describe, "field 'albumDescribe'");
    view = finder.findRequiredView(source, R.id.album_title, "field 'albumTitle'");
    target.albumTitle = finder.castView(view, R.id.album_title, "field 'albumTitle'");
    view = finder.findRequiredView(source, R.id.album_gouwu, "field 'albumGouwu'");
    target.albumGouwu = finder.castView(view, R.id.album_gouwu, "field 'albumGouwu'");
    view = finder.findRequiredView(source, R.id.album_pinhglun, "field 'albumPinhglun'");
    target.albumPinhglun = finder.castView(view, R.id.album_pinhglun, "field 'albumPinhglun'");
    view = finder.findRequiredView(source, R.id.album_oldprice, "field 'albumOldprice'");
    target.albumOldprice = finder.castView(view, R.id.album_oldprice, "field 'albumOldprice'");
    view = finder.findRequiredView(source, R.id.freep_album, "field 'freepAlbum'");
    target.freepAlbum = finder.castView(view, R.id.freep_album, "field 'freepAlbum'");
    view = finder.findRequiredView(source, R.id.freep_album_now, "field 'freepAlbumNow'");
    target.freepAlbumNow = finder.castView(view, R.id.freep_album_now, "field 'freepAlbumNow'");
    view = finder.findRequiredView(source, R.id.price_album_y, "field 'priceAlbumY'");
    target.priceAlbumY = finder.castView(view, R.id.price_album_y, "field 'priceAlbumY'");
    view = finder.findRequiredView(source, R.id.price_album, "field 'priceAlbum'");
    target.priceAlbum = finder.castView(view, R.id.price_album, "field 'priceAlbum'");
    view = finder.findRequiredView(source, R.id.price_album_yer, "field 'priceAlbumYer'");
    target.priceAlbumYer = finder.castView(view, R.id.price_album_yer, "field 'priceAlbumYer'");
    view = finder.findRequiredView(source, R.id.album_rl, "field 'albumRl'");
    target.albumRl = finder.castView(view, R.id.album_rl, "field 'albumRl'");
    // storyBigImg is the container that the adapter shows or hides as a whole depending on
    // show_bigimg. It is required here, so it must exist in the layout even for cards that never
    // show the big block.
    view = finder.findRequiredView(source, R.id.story_big_img, "field 'storyBigImg'");
    target.storyBigImg = finder.castView(view, R.id.story_big_img, "field 'storyBigImg'");
    view = finder.findRequiredView(source, R.id.rl_shadow, "field 'rlShadow'");
    target.rlShadow = finder.castView(view, R.id.rl_shadow, "field 'rlShadow'");
    view = finder.findRequiredView(source, R.id.rl_audio, "field 'rlAudio'");
    target.rlAudio = finder.castView(view, R.id.rl_audio, "field 'rlAudio'");
  }

  /**
   * Nulls every field bound above, in the same order, so the holder keeps no references to the
   * row's views after unbinding. The views themselves are not touched.
   */
  @Override public void unbind(T target) {
    target.idItemListTypeAlbum = null;
    target.idItemListTitleAlbum = null;
    target.articleCoverAlbum = null;
    target.roundedIvAudio = null;
    target.audioVoidAlbum = null;
    target.bannerGuang = null;
    target.audioAlbum = null;
    target.idItemListAlbumNum = null;
    target.audioAlbumIco = null;
    target.audioAlbumIcos = null;
    target.audioAlbumIcoVoid = null;
    target.storyLine = null;
    target.albumDescribe = null;
    target.albumTitle = null;
    target.albumGouwu = null;
    target.albumPinhglun = null;
    target.albumOldprice = null;
    target.freepAlbum = null;
    target.freepAlbumNow = null;
    target.priceAlbumY = null;
    target.priceAlbum = null;
    target.priceAlbumYer = null;
    target.albumRl = null;
    target.storyBigImg = null;
    target.rlShadow = null;
    target.rlAudio = null;
  }
}
