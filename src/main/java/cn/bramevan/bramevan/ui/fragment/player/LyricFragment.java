/*
 * Shows the current track's attribute name/value pairs and its description in fixed text views.
 * The audio is read once in onCreate from the play-list wrapper's view-current audio. updateView
 * renders that stored object and does not read the wrapper again.
 */
package cn.bramevan.bramevan.ui.fragment.player;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.mediapalyer.playlist.PersistentPlayListWrapper;
import cn.bramevan.bramevan.network.response.dto.AudioModel;
import cn.bramevan.bramevan.ui.fragment.common.BaseFragment;
import cn.bramevan.bramevan.util.Utils;

public class LyricFragment extends BaseFragment {

    private TextView produceTv;
    private TextView authorTv;
    private TextView anchorTv;
    private TextView musicBgTv;
    private TextView arrangementTv;
    /**
     * Snapshot taken in onCreate; when it is null, updateView changes nothing.
     */
    private AudioModel audio;
    private PersistentPlayListWrapper listWrapper;
    private TextView synopsis;
    private TextView synopsisTv;

    public static LyricFragment newInstance() {
        LyricFragment fragment = new LyricFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listWrapper = PersistentPlayListWrapper.getInstance();
        audio = listWrapper.getViewCurrentAudio();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lyric, container, false);
        init(view);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    private void init(View view) {
        produceTv = (TextView) view.findViewById(R.id.produceTv);
        authorTv = (TextView) view.findViewById(R.id.authorTv);
        anchorTv = (TextView) view.findViewById(R.id.anchorTv);
        musicBgTv = (TextView) view.findViewById(R.id.musicBgTv);
        synopsis = (TextView) view.findViewById(R.id.synopsis);
        synopsisTv = (TextView) view.findViewById(R.id.synopsisTv);
        arrangementTv = (TextView) view.findViewById(R.id.arrangementTv);
        updateView();
    }

    public void updateView() {
        if (audio != null) {
            // Attributes fill these views by index in this order, so the first attribute lands in
            // produceTv whatever its name.
            TextView[] textViewsList = {produceTv, authorTv, anchorTv, arrangementTv, musicBgTv};

            if (!Utils.isListNull(audio.getAttribute())) {
                for (int i = 0; i < audio.getAttribute().size(); i++) {
                    AudioModel.Attribute attribute = (AudioModel.Attribute) audio.getAttribute().get(i);
                    // Each attribute is shown as name, full-width colon, value, and its view is
                    // made visible.
                    textViewsList[i].setText(attribute.getName() + "：" + attribute.getValue());
                    textViewsList[i].setVisibility(View.VISIBLE);
                }
            } else {
                // With no attributes, all five attribute views are hidden.
                textViewsList[0].setVisibility(View.GONE);
                textViewsList[1].setVisibility(View.GONE);
                textViewsList[2].setVisibility(View.GONE);
                textViewsList[3].setVisibility(View.GONE);
                textViewsList[4].setVisibility(View.GONE);
            }
            // The description heading and its text are shown or hidden together, depending on
            // whether the description is empty.
            if (!TextUtils.isEmpty(audio.getDesc())) {
                synopsis.setVisibility(View.VISIBLE);
                synopsisTv.setVisibility(View.VISIBLE);
                synopsisTv.setText(audio.getDesc());
            } else {
                synopsis.setVisibility(View.GONE);
                synopsisTv.setVisibility(View.GONE);
            }
        }
    }
}
