/*
 * Hosts search results in a child container that shows one of two SearchAudioFragment children,
 * type 0 for audio and type 1 for video, swapping them by hiding one and adding or showing the
 * other. EventBus registration spans from view creation to view destruction. In that span a
 * SearchTitleCountEvent picks a single title or the two-tab header and which child to show, and a
 * WhichFirstEvent highlights one tab. Tapping a tab restyles the header and posts PostAudioOrvideo
 * with 0 or 1. currentFragment records the visible child for every switch.
 */
package cn.bramevan.bramevan.ui.fragment.search;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.transaction.event.PostAudioOrvideo;
import cn.bramevan.bramevan.transaction.event.SearchTitleCountEvent;
import cn.bramevan.bramevan.transaction.event.WhichFirstEvent;
import cn.bramevan.bramevan.ui.fragment.common.BaseFragment;
import cn.bramevan.bramevan.ui.view.CustomTextView;
import cn.bramevan.bramevan.util.Trace;

import com.zhy.android.percent.support.PercentFrameLayout;

import de.greenrobot.event.EventBus;

public class SearchResultFragment extends BaseFragment implements View.OnClickListener {

    private FrameLayout result_fragment_container;
    private SearchAudioFragment audioFragment;
    /**
     * Also a SearchAudioFragment; it differs from audioFragment only by the type 1 passed to
     * newInstance.
     */
    private SearchAudioFragment videoFragment;
    /**
     * The visible child; switchContent hides it and compares it with the target so a switch to the
     * child already shown is skipped.
     */
    private Fragment currentFragment;
    private final String[] mTitles = {"视频", "音频"};
    /**
     * Tags let initWidget find children that the child FragmentManager kept across a recreation,
     * instead of adding duplicates.
     */
    private static final String TAG_AUDIO = "search_result_audio";
    private static final String TAG_VIDEO = "search_result_video";
    @Bind(R.id.customTitleTv)
    CustomTextView customTitleTv;
    @Bind(R.id.singleFl)
    PercentFrameLayout singleFl;
    @Bind(R.id.search_video_img)
    ImageView search_video_img;
    @Bind(R.id.search_audio_img)
    ImageView search_audio_img;
    @Bind(R.id.search_video_txt)
    CustomTextView search_video_txt;
    @Bind(R.id.search_audio_txt)
    CustomTextView search_audio_txt;
    private RelativeLayout tl_2l;
    private RelativeLayout search_audio;
    private RelativeLayout search_video;

    public static SearchResultFragment newInstance() {
        SearchResultFragment fragment = new SearchResultFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_result, container, false);
        result_fragment_container = (FrameLayout) view.findViewById(R.id.result_fragment_container);
        tl_2l = (RelativeLayout) view.findViewById(R.id.tl_2l);
        search_audio = (RelativeLayout) view.findViewById(R.id.search_audio);
        search_video = (RelativeLayout) view.findViewById(R.id.search_video);
        search_audio.setOnClickListener(this);
        search_video.setOnClickListener(this);
        // Binding comes before EventBus registration, so event handlers that touch bound views
        // find them set.
        ButterKnife.bind(this, view);
        EventBus.getDefault().register(this);
        initWidget();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView, so each created view registers once and
        // events stop once its views are gone.
        EventBus.getDefault().unregister(this);
    }

    //根据音频和视频的结果数决定显示单个标题还是两个标签
    public void onEventMainThread(SearchTitleCountEvent event) {
        // Single-title mode applies when either side has no results. For example albumCount 2,
        // audioCount 0, videoAlbumCount 0 and videoCount 0 fail the first test and pass the
        // second, so the title reads 音频 and the audio child (type 0) shows; with all four at 0 the
        // inner test picks video.
        if ((event.albumCount == 0 && event.audioCount == 0) || (event.videoAlbumCount == 0 && event.videoCount == 0)) {
            tl_2l.setVisibility(View.GONE);
            singleFl.setVisibility(View.VISIBLE);
            if (event.audioCount == 0 && event.albumCount == 0) {
                customTitleTv.setText("视频");
                showAudioFragment(1);
            } else {
                customTitleTv.setText("音频");
                showAudioFragment(0);
            }
        } else {
            // When both sides have results, the tabs show and the video fragment is shown first.
            // The fragment serves every search of the page, so each branch sets both headers.
            singleFl.setVisibility(View.GONE);
            tl_2l.setVisibility(View.VISIBLE);
            showAudioFragment(1);
        }
    }

    /**
     * Position 1 highlights the video tab and any other value the audio tab, with the same sizes
     * and indicator visibility as onClick but without posting an event.
     */
    public void onEventMainThread(WhichFirstEvent event) {
        if (event.position == 1) {
            search_audio_txt.setTextSize(13.3f);
            search_audio_img.setVisibility(View.GONE);
            search_video_img.setVisibility(View.VISIBLE);
            search_video_txt.setTextSize(14.5f);
        } else {
            search_audio_txt.setTextSize(14.5f);
            search_audio_img.setVisibility(View.VISIBLE);
            search_video_img.setVisibility(View.GONE);
            search_video_txt.setTextSize(13.3f);
        }
    }

    /**
     * On the first call the fields are null, so existing children are looked up by tag; the video
     * child counts as current only if it exists and is not hidden. A found audio child means state
     * was restored and nothing is added; otherwise a new audio child is added and becomes current.
     */
    private void initWidget() {
        FragmentManager fragmentManager = getChildFragmentManager();
        if (audioFragment == null) {
            audioFragment = (SearchAudioFragment) fragmentManager.findFragmentByTag(TAG_AUDIO);
            videoFragment = (SearchAudioFragment) fragmentManager.findFragmentByTag(TAG_VIDEO);
            currentFragment = videoFragment != null && !videoFragment.isHidden() ? videoFragment : audioFragment;
        }
        if (audioFragment != null) {
            return;
        }
        audioFragment = SearchAudioFragment.newInstance(0);
        currentFragment = audioFragment;
        FragmentTransaction fragmentTransaction = fragmentManager
                .beginTransaction();
        fragmentTransaction.add(R.id.result_fragment_container, audioFragment, TAG_AUDIO);
        fragmentTransaction.commit();
    }

    /**
     * Nothing happens when to is already current, so repeated count events for the same side issue
     * no transaction. A child not yet added is added under the tag matching its identity; one
     * already added is only shown again.
     */
    public void switchContent(Fragment from, Fragment to) {
        if (currentFragment != to) {
            currentFragment = to;
            FragmentTransaction transaction = getChildFragmentManager()
                    .beginTransaction();
            if (!to.isAdded()) { // 先判断是否被add过
                transaction.hide(from)
                        .add(R.id.result_fragment_container, to, to == audioFragment ? TAG_AUDIO : TAG_VIDEO).commit(); // 隐藏当前的fragment，add下一个到容器中
            } else {
                transaction.hide(from).show(to).commit(); // 隐藏当前的fragment，显示下一个
            }
        }
    }

    /**
     * Any type other than 0 selects the video child. Each child is created on its first request
     * and reused after that.
     */
    private void showAudioFragment(int type) {
        if (type == 0) {
            if (audioFragment == null) {
                audioFragment = SearchAudioFragment.newInstance(type);
            }
            switchContent(currentFragment, audioFragment);
        } else {
            if (videoFragment == null) {
                videoFragment = SearchAudioFragment.newInstance(type);
            }
            switchContent(currentFragment, videoFragment);
        }
    }

    @Override
    public void onClick(View view) {
        // Tab taps only restyle the header and post PostAudioOrvideo, 0 for audio and 1 for video;
        // no child fragment is switched here.
        switch (view.getId()) {
            case R.id.search_audio:
                Trace.e("----------", "---------------intsearch_audio_txt");
                search_audio_txt.setTextSize(14.5f);
                search_audio_img.setVisibility(View.VISIBLE);
                search_video_img.setVisibility(View.GONE);
                search_video_txt.setTextSize(13.3f);
                EventBus.getDefault().post(new PostAudioOrvideo(0));
                break;
            case R.id.search_video:
                Trace.e("----------", "---------------search_video_txt");
                search_audio_txt.setTextSize(13.3f);
                search_audio_img.setVisibility(View.GONE);
                search_video_img.setVisibility(View.VISIBLE);
                search_video_txt.setTextSize(14.5f);
                EventBus.getDefault().post(new PostAudioOrvideo(1));
                break;
        }
    }
}
