package cn.bramevan.bramevan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.network.response.dto.AudioModel;
import cn.bramevan.bramevan.ui.view.CustomTextView;
import cn.bramevan.bramevan.util.ImageHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Rows of the running and failed downloads: cover, title, a progress bar, the state and the
 * downloaded size. Progress comes in through updateProgress, keyed by the audio id, and shows the
 * next time the rows are drawn.
 */
public class DownloadingAdapter extends BaseAdapter {
    private Context context;
    private List<AudioModel> songs;
    /**
     * Latest progress per audio id.
     */
    private Map<Integer, Progress> progresses = new HashMap<Integer, Progress>();

    public DownloadingAdapter(Context context, List<AudioModel> songs) {
        this.context = context;
        this.songs = songs;
    }

    /**
     * Records the progress of the audio with this id: percent done and the formatted done and
     * total sizes.
     */
    public void updateProgress(int id, int percent, String completeSize, String totalSize) {
        Progress progress = progresses.get(id);
        if (progress == null) {
            progress = new Progress();
            progresses.put(id, progress);
        }
        progress.percent = percent;
        progress.completeSize = completeSize;
        progress.totalSize = totalSize;
    }

    @Override
    public int getCount() {
        return songs.size();
    }

    @Override
    public Object getItem(int position) {
        return songs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listitem_downloading, null);
            holder = new ViewHolder();
            holder.iconIv = (ImageView) convertView.findViewById(R.id.downloading_icon_iv);
            holder.nameTv = (CustomTextView) convertView.findViewById(R.id.downloading_name_tv);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.downloading_pb);
            holder.statusTv = (CustomTextView) convertView.findViewById(R.id.downloading_status_tv);
            holder.sizeTv = (CustomTextView) convertView.findViewById(R.id.downloading_size_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AudioModel song = songs.get(position);
        ImageHelper.displayImage(holder.iconIv, song.getImgUrl(), R.drawable.audio_normal);
        holder.nameTv.setText(song.getTitle());

        Progress progress = progresses.get((int) song.getId());
        holder.progressBar.setProgress(progress == null ? 0 : progress.percent);
        holder.sizeTv.setText(progress == null ? "" : progress.completeSize + "/" + progress.totalSize);
        holder.statusTv.setText(statusText(song.downloadStatus, progress));
        return convertView;
    }

    /**
     * The state line: waiting, failed (tap to retry), paused (tap to go on), or downloading with
     * its percent.
     */
    private String statusText(String status, Progress progress) {
        if ("waiting".equals(status)) {
            return "等待中";
        }
        if (status != null && status.startsWith("download_error")) {
            return "下载失败，点击重试";
        }
        if ("paused".equals(status)) {
            return "已暂停，点击继续";
        }
        return "下载中 " + (progress == null ? 0 : progress.percent) + "%";
    }

    private static class Progress {
        int percent;
        String completeSize;
        String totalSize;
    }

    class ViewHolder {
        ImageView iconIv;
        CustomTextView nameTv;
        ProgressBar progressBar;
        CustomTextView statusTv;
        CustomTextView sizeTv;
    }
}
