/*
 * Wires views of a SearchResultFragment layout into its six @Bind fields and clears them again.
 * bind looks up each id in the given source view, casts it to the field's declared type and
 * assigns it. The quoted field name labels the error ButterKnife raises when a required view is
 * missing. unbind sets the same six fields back to null.
 */
package cn.bramevan.bramevan.ui.fragment.search;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.ui.view.CustomTextView;

import com.zhy.android.percent.support.PercentFrameLayout;

public class SearchResultFragment$$ViewBinder<T extends SearchResultFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * SearchResultFragment.onCreateView calls this through ButterKnife.bind(this, view), so source
   * is the freshly inflated layout, and any missing id stops binding with an exception.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.customTitleTv, "field 'customTitleTv'");
    target.customTitleTv = finder.castView(view, R.id.customTitleTv, "field 'customTitleTv'");
    view = finder.findRequiredView(source, R.id.singleFl, "field 'singleFl'");
    target.singleFl = finder.castView(view, R.id.singleFl, "field 'singleFl'");
    view = finder.findRequiredView(source, R.id.search_video_img, "field 'search_video_img'");
    target.search_video_img = finder.castView(view, R.id.search_video_img, "field 'search_video_img'");
    view = finder.findRequiredView(source, R.id.search_audio_img, "field 'search_audio_img'");
    target.search_audio_img = finder.castView(view, R.id.search_audio_img, "field 'search_audio_img'");
    view = finder.findRequiredView(source, R.id.search_video_txt, "field 'search_video_txt'");
    target.search_video_txt = finder.castView(view, R.id.search_video_txt, "field 'search_video_txt'");
    view = finder.findRequiredView(source, R.id.search_audio_txt, "field 'search_audio_txt'");
    target.search_audio_txt = finder.castView(view, R.id.search_audio_txt, "field 'search_audio_txt'");
  }

  @Override public void unbind(T target) {
    target.customTitleTv = null;
    target.singleFl = null;
    target.search_video_img = null;
    target.search_audio_img = null;
    target.search_video_txt = null;
    target.search_audio_txt = null;
  }
}
