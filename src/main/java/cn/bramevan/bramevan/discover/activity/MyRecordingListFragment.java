/*
 * Lists recording files supplied by RecordManager, showing each file's name, last-modified date
 * and duration. onResume reloads the list on a background thread and replaces the contents of
 * recordFiles, the list the adapter was built over. A placeholder layout is shown while that list
 * is empty. A tap turns every recording into an AudioModel and opens the music player at the
 * tapped one, and a long tap asks for confirmation before deleting the file and removing its row.
 */
package cn.bramevan.bramevan.discover.activity;

import android.content.DialogInterface;
import android.os.AsyncTask;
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
import cn.bramevan.bramevan.discover.enties.SongInfo;
import cn.bramevan.bramevan.discover.managers.RecordManager;
import cn.bramevan.bramevan.global.RouterMusicPlayerActivityHelper;
import cn.bramevan.bramevan.mediapalyer.playlist.AbstractPlayList;
import cn.bramevan.bramevan.mediapalyer.playlist.PlayListDataConfiguration;
import cn.bramevan.bramevan.network.response.dto.AudioModel;
import cn.bramevan.bramevan.ui.fragment.common.BaseFragment;
import cn.bramevan.bramevan.ui.view.CustomTextView;
import cn.bramevan.bramevan.ui.view.action.UBToast;
import cn.bramevan.bramevan.ui.view.dialog.UBDialogHelper;
import cn.bramevan.bramevan.ui.view.dialog.UBDialogWarpper;
import cn.bramevan.bramevan.util.ListUtil;
import cn.bramevan.bramevan.util.Utils;

import com.zhy.android.percent.support.PercentLinearLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyRecordingListFragment extends BaseFragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    private View mView;
    private ListView mListView;
    private RecordAdapter adapter;

    private PercentLinearLayout nodataLayout;

    private List<SongInfo> recordFiles = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = View.inflate(getActivity(), R.layout.fragment_list, null);
        mListView = (ListView) mView.findViewById(R.id.mListView);

        // The footer is added before setAdapter, as older ListView versions require, and is marked
        // not selectable, so tapping the always-visible no-more-data text never reaches
        // onItemClick.
        mListView.addFooterView(footerView(), null, false);
        mListView.setFooterDividersEnabled(false);

        adapter = new RecordAdapter();
        mListView.setAdapter(adapter);

        mListView.setOnItemClickListener(this);
        mListView.setOnItemLongClickListener(this);

        nodataLayout = (PercentLinearLayout) mView.findViewById(R.id.nodata_layout);

        return mView;
    }

    private View footerView() {
        View footerView = getActivity().getLayoutInflater().inflate(R.layout.category_footer, null, false);
        CustomTextView noMoreDataTv = (CustomTextView) footerView.findViewById(R.id.no_more_data_tv);
        noMoreDataTv.setVisibility(View.VISIBLE);
        return footerView;
    }

    @Override
    public void onResume() {
        super.onResume();
        final RecordManager manager = new RecordManager();
        // THREAD_POOL_EXECUTOR lets the file scan run alongside other AsyncTasks instead of
        // waiting in the default serial queue.
        new AsyncTask<Void, Void, List<SongInfo>>() {

            @Override
            protected List<SongInfo> doInBackground(Void... params) {
                // Each File returned by getRecordFiles is wrapped in a SongInfo built from it.
                return ListUtil.transform(manager.getRecordFiles(), new ListUtil.Converter<File, SongInfo>() {
                    @Override
                    public SongInfo transform(File source) {
                        return new SongInfo(source);
                    }
                });
            }

            @Override
            protected void onPostExecute(List<SongInfo> datas) {
                // Clearing and refilling keeps the same list object, which the adapter and the
                // index-based click handlers all read.
                recordFiles.clear();
                recordFiles.addAll(datas);
                initNotdataView();
                adapter.notifyDataSetChanged(recordFiles);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // This runs before the task finishes, so the placeholder first reflects the list from the
        // last load, and onPostExecute updates it again.
        initNotdataView();

    }

    public void initNotdataView() {
        // Zero recordings gives VISIBLE; one or more gives GONE.
        int visibility = recordFiles.isEmpty() ? View.VISIBLE : View.GONE;
        nodataLayout.setVisibility(visibility);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Rows map one-to-one to recordFiles because the list has no header view, so position
        // indexes both. With three recordings, tapping the second starts at index 1, and the ids
        // are 0, 1 and 2.
        List<AudioModel> audios = new ArrayList<>();
        for (int i = 0; i < recordFiles.size(); i++) {
            SongInfo file = recordFiles.get(i);
            AudioModel song = new AudioModel();
            song.setId(i);
            song.setTitle(file.file.getName());

            song.setDown(false);
            song.setCanComment(false);
            song.setCanShare(false);
            song.setAudio_type(-1);
            song.setIsfavorite(false);
            song.downloadFilePath = file.file.getPath();

            song.myLocalUrl = file.file.getPath();
            song.setValidPlayUrl(file.file.getPath());

            audios.add(song);
        }
        // The whole recording list goes to the player, not only the tapped file, with the tapped
        // position as the starting index.
        PlayListDataConfiguration config = new PlayListDataConfiguration.Builder()
                .setIndex(position)
                .setAudios(audios)
                .setPlayMode(AbstractPlayList.PlayMode.SINGLE_CYCLE)
                .setUBPlaySource(AbstractPlayList.UBPlaySource.DOWNLOAD)
                .build();
        RouterMusicPlayerActivityHelper.startMusicPlayerActivity(getActivity(), config);
    }

    private void showDeleteDialog(final int index) {
        // The index is fixed when the dialog opens. The delete work runs in
        // dialogNegativeListener, while the positive callback does nothing.
        UBDialogWarpper.commonDialog(context, "是否删除录音文件?", "取消", "删除", new UBDialogHelper.OnDialogListener() {
            @Override
            public void dialogPositiveListener(DialogInterface dialogInterface, int which) {
            }

            @Override
            public void dialogNegativeListener(DialogInterface dialogInterface, int which) {
                File recordFile = recordFiles.get(index).file;
                // The row is removed only after File.delete returns true; on failure the list and
                // the file stay as they were and only a toast is shown.
                boolean delete = recordFile.delete();
                if (delete) {
                    UBToast.show("文件删除成功");
                    recordFiles.remove(index);
                    adapter.notifyDataSetChanged(recordFiles);
                    // Checked again after removal, so deleting the last recording brings back the
                    // placeholder.
                    initNotdataView();
                } else {
                    UBToast.show("文件删除失败");
                }
            }
        });
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        showDeleteDialog(position);
        // Returning true consumes the long press, so onItemClick does not also run for it.
        return true;
    }

    private class RecordAdapter extends CommonAdapter<SongInfo> {

        public RecordAdapter() {
            super(getActivity(), recordFiles, R.layout.record_list_item);
        }

        private void notifyDataSetChanged(List<SongInfo> recordFiles) {
            // Hands the list to CommonAdapter and redraws; callers pass recordFiles, the same list
            // the adapter started with.
            this.setList(recordFiles);
            this.notifyDataSetChanged();
        }

        @Override
        public void convert(ViewHolder helper, SongInfo item) {
            helper.setText(R.id.titleTv, item.file.getName());
            // Date and duration are joined with two spaces: the formatted last-modified time, then
            // the SongInfo duration text.
            String desc = String.format("%s  %s", Utils.conversionDayTimet(item.file.lastModified()), item.duration);
            helper.setText(R.id.descTv, desc);
        }
    }
}
