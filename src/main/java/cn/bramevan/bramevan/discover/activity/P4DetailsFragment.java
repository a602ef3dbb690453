/*
 * Shows a details page whose animated image view follows the shared P4MusicState playing flag: the
 * owner calls updateAnimal after each state change, and the view is started, resumed or paused to
 * match.
 */
package cn.bramevan.bramevan.discover.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.discover.enties.P4MusicState;
import cn.bramevan.bramevan.ui.fragment.common.BaseFragment;
import cn.bramevan.bramevan.ui.view.AnimeImageView;

/**
 * 详情Fragment
 */
public class P4DetailsFragment extends BaseFragment {
    private AnimeImageView roundedIv;

    public P4DetailsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_player_details, container, false);
        init(view);
        return view;
    }

    private void init(View view) {
        // roundedIv is assigned only here, so updateAnimal can be called only after onCreateView
        // has built the view.
        roundedIv = (AnimeImageView) view.findViewById(R.id.roundedIv);
        roundedIv.setDelay(10);
    }

    /**
     * 更新动画
     */
    public void updateAnimal() {
        // The flag is read from the P4MusicState singleton at call time, so the animation shows
        // the last state that was stored there.
        if (P4MusicState.getInstance().isPlaying()) {
            if (roundedIv.isRunning()) {
                roundedIv.resumeAnime();
            } else {
                roundedIv.startAnime();
            }
        } else {
            roundedIv.pauseAnime();
        }
    }
}
