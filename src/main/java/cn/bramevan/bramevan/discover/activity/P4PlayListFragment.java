/*
 * Lists the tracks of one folder from P4Constants.INTERNAL_AUDIOS, highlights the current track,
 * and asks the device to play a row when a different one is tapped. The folder and index come from
 * the arguments set by newInstance and can be replaced later through setCurrentIndex, while
 * updateAnimal passes the shared playing flag to the adapter.
 */
package cn.bramevan.bramevan.discover.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.discover.adapter.P4PlayListAdapter;
import cn.bramevan.bramevan.discover.enties.P4MusicState;
import cn.bramevan.bramevan.discover.utils.P4CommandSender;
import cn.bramevan.bramevan.discover.utils.P4Constants;
import cn.bramevan.bramevan.ui.fragment.common.BaseFragment;

public class P4PlayListFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private static final String ARG_GROUPID = "groupid";
    private static final String ARG_POSITION = "position";

    private int groupid;
    private int position;
    private ListView musicLv;
    private P4PlayListAdapter adapter;

    public P4PlayListFragment() {
    }

    public static P4PlayListFragment newInstance(int groupid, int position) {
        P4PlayListFragment fragment = new P4PlayListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_GROUPID, groupid);
        args.putInt(ARG_POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, groupid and position stay 0, so the first folder is listed.
        if (getArguments() != null) {
            groupid = getArguments().getInt(ARG_GROUPID);
            position = getArguments().getInt(ARG_POSITION);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_play_list, container, false);
        init(view);
        return view;
    }

    private void init(View view) {
        musicLv = (ListView) view.findViewById(R.id.music_lv);
        musicLv.setOverScrollMode(View.OVER_SCROLL_NEVER);
        musicLv.setOnItemClickListener(this);
        // The adapter is created only here, which is why setCurrentIndex and updateAnimal do
        // nothing until onCreateView has run.
        adapter = new P4PlayListAdapter(P4Constants.INTERNAL_AUDIOS.get(groupid).audios);
        adapter.setCurrentIndex(position);
        musicLv.setAdapter(adapter);
    }

    /**
     * Does nothing before the view exists. The list is replaced with the given folder, and this
     * fragment's own groupid and position follow it.
     */
    public void setCurrentIndex(int groupid, int position){
        if(adapter != null){
            this.groupid = groupid;
            this.position = position;
            adapter.notifyDataSetChanged(P4Constants.INTERNAL_AUDIOS.get(groupid).audios);
            adapter.setCurrentIndex(position);
        }
    }

    /**
     * This does nothing before the view exists; after that, the adapter receives the playing flag
     * read at call time.
     */
    public void updateAnimal(){
        if(adapter!=null){
            adapter.setPlayAnimStatus(P4MusicState.getInstance().isPlaying());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The parameter position shadows the field. Tapping the highlighted row sends nothing. The
        // field is updated before the device reports back, so a second tap on the same new row is
        // ignored.
        if (position != this.position) {
            this.position = position;
            P4CommandSender.getInstance().playFolder(groupid, position);
        }
    }
}
