/*
 * Binds the search fragment's eight view fields to views in an inflated layout and clears them
 * again. bind looks up each id as a required view, casts it to the field's declared type and
 * assigns it. unbind sets the same fields back to null, so the fragment must not touch them
 * between unbind and the next bind.
 */
package cn.bramevan.bramevan.ui.fragment.search;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.ui.view.CustomTextView;

import bramevan.bramevan.cn.expendlistview.ActionSlideExpandableListView;

public class SearchAudioFragment$$ViewBinder<T extends SearchAudioFragment> implements ButterKnife.ViewBinder<T> {
    /**
     * The quoted field name in each call is only a label for the lookup's error message. The field
     * type comes from the target's declaration, through castView's generic return.
     */
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.albumLv, "field 'albumLv'");
        target.albumLv = finder.castView(view, R.id.albumLv, "field 'albumLv'");
        view = finder.findRequiredView(source, R.id.numTv, "field 'numTv'");
        target.numTv = finder.castView(view, R.id.numTv, "field 'numTv'");
        view = finder.findRequiredView(source, R.id.popupBgView, "field 'popupBgView'");
        target.popupBgView = finder.castView(view, R.id.popupBgView, "field 'popupBgView'");
        view = finder.findRequiredView(source, R.id.audioLv, "field 'audioLv'");
        target.audioLv = finder.castView(view, R.id.audioLv, "field 'audioLv'");
        // bgView is declared as a plain View, so the found view is assigned without castView.
        view = finder.findRequiredView(source, R.id.bgView, "field 'bgView'");
        target.bgView = view;

        view = finder.findRequiredView(source, R.id.spinnerAudioLeft, "field 'spinnerAudioLeft'");
        target.spinnerAudioLeft = finder.castView(view, R.id.spinnerAudioLeft, "field 'spinnerAudioLeft'");
        view = finder.findRequiredView(source, R.id.spinnerAudioLeftTv, "field 'spinnerAudioLeftTv'");
        target.spinnerAudioLeftTv = finder.castView(view, R.id.spinnerAudioLeftTv, "field 'spinnerAudioLeftTv'");
        view = finder.findRequiredView(source, R.id.spinnerAudioLeftIv, "field 'spinnerAudioLeftIv'");
        target.spinnerAudioLeftIv = finder.castView(view, R.id.spinnerAudioLeftIv, "field 'spinnerAudioLeftIv'");
    }

    /**
     * This must null exactly the fields that bind sets. A field added to bind but left out here
     * would keep its view referenced after the fragment's view is gone.
     */
    @Override
    public void unbind(T target) {
        target.albumLv = null;
        target.numTv = null;
        target.popupBgView = null;
        target.audioLv = null;
        target.bgView = null;
        target.spinnerAudioLeft = null;
        target.spinnerAudioLeftTv = null;
        target.spinnerAudioLeftIv = null;

    }
}
