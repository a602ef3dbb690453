package cn.bramevan.bramevan.discover.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.discover.adapter.CommonAdapter;
import cn.bramevan.bramevan.discover.adapter.ViewHolder;
import cn.bramevan.bramevan.discover.enties.InternalAudio;
import cn.bramevan.bramevan.discover.enties.InternalAudioFolder;
import cn.bramevan.bramevan.discover.utils.P4Constants;
import cn.bramevan.bramevan.ui.fragment.common.BaseFragment;

/**
 * One page of InternalAudioFragment: the audios built into one folder of the P4 story machine.
 * Tapping one plays it on the device and opens the P4 player.
 */
public class AudioContentListFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * The folder (group id) shown; set by InternalAudioFragment before the page is added, and kept
     * in the arguments, which a page the system makes again gets back.
     */
    private int position;

    public void setPosition(int position) {
        this.position = position;
        Bundle arguments = new Bundle();
        arguments.putInt("position", position);
        setArguments(arguments);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        position = getArguments().getInt("position");
        InternalAudioFolder folder = P4Constants.INTERNAL_AUDIOS.get(position);
        ListView listView = (ListView) view.findViewById(R.id.mListView);
        listView.setAdapter(new CommonAdapter<InternalAudio>(getActivity(), folder.audios, R.layout.record_list_item) {
            @Override
            public void convert(ViewHolder helper, InternalAudio item) {
                helper.setText(R.id.titleTv, item.audioName);
                helper.setText(R.id.descTv, item.audioTag);
            }
        });
        listView.setOnItemClickListener(this);
        view.findViewById(R.id.nodata_layout).setVisibility(folder.audios.isEmpty() ? View.VISIBLE : View.GONE);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
        P4MusicPlayerActivity.startPlayById(getActivity(), position, index);
    }
}
