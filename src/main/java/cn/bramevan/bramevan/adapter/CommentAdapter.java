/*
 * Feeds the comment list with one recycled row per CommentModel. Rows are inflated once with their
 * like and delete buttons wired to this adapter, and each bind stores the row's comment in both
 * buttons' tags. onClick reads that tag back and, by the tapped view's id, calls likeClick or
 * deledteClick on the Callback given at construction. Like state and count come only from the
 * model, so after a like the caller must update the model and redraw for the row to change.
 */
package cn.bramevan.bramevan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.network.response.dto.CommentModel;
import cn.bramevan.bramevan.ui.view.CustomTextView;
import cn.bramevan.bramevan.util.ImageHelper;
import cn.bramevan.bramevan.util.cache.UserManager;

import com.makeramen.roundedimageview.RoundedImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Comment rows: author picture and name, time, text, and a like button with the like count. The
 * signed-in user's own comments also get a delete button. Both buttons report to the Callback
 * with the comment of their row.
 */
public class CommentAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context;
    private List<CommentModel> comments;
    /**
     * Called without a null check in onClick, so it must be non-null.
     */
    private Callback callback;
    /**
     * One formatter for all rows, using the device's default locale.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

    public CommentAdapter(Context context, List<CommentModel> comments, Callback callback) {
        this.context = context;
        this.comments = comments;
        this.callback = callback;
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Object getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listitem_comment, null);
            holder = new ViewHolder();
            holder.avatarIv = (RoundedImageView) convertView.findViewById(R.id.comment_avatar_iv);
            holder.nameTv = (CustomTextView) convertView.findViewById(R.id.comment_name_tv);
            holder.timeTv = (CustomTextView) convertView.findViewById(R.id.comment_time_tv);
            holder.contentTv = (CustomTextView) convertView.findViewById(R.id.comment_content_tv);
            holder.likeLayout = (LinearLayout) convertView.findViewById(R.id.comment_like_layout);
            holder.likeIv = (ImageView) convertView.findViewById(R.id.comment_like_iv);
            holder.likeTv = (CustomTextView) convertView.findViewById(R.id.comment_like_tv);
            holder.deleteTv = (CustomTextView) convertView.findViewById(R.id.comment_delete_tv);
            // Both buttons share this adapter as listener; onClick tells them apart by view id.
            holder.likeLayout.setOnClickListener(this);
            holder.deleteTv.setOnClickListener(this);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CommentModel comment = comments.get(position);
        // The buttons carry the comment of their row, so a recycled row reports the right one.
        holder.likeLayout.setTag(R.id.tag_song, comment);
        holder.deleteTv.setTag(R.id.tag_song, comment);

        ImageHelper.displayImage(holder.avatarIv, comment.getFromUphoto(), R.mipmap.photo_default);
        holder.nameTv.setText(comment.getFromUname());
        // createTime is taken as milliseconds since the epoch; zero or a negative value shows an
        // empty time rather than a 1970 date.
        holder.timeTv.setText(comment.getCreateTime() > 0 ? timeFormat.format(new Date(comment.getCreateTime())) : "");
        holder.contentTv.setText(comment.getContent());
        holder.likeTv.setText(String.valueOf(comment.getPostCount()));
        // Set on every bind so a recycled row never keeps the liked icon of another comment.
        holder.likeIv.setImageResource(comment.isHasPost() ? R.drawable.ico_home_dianzan_pass : R.drawable.ico_home_dianzan_normal);
        // isLogin is checked first, so getUserInfo is read only for a signed-in user; being signed
        // out or a different uid hides delete.
        if (UserManager.getInstance().isLogin()
                && comment.getFromUid() == UserManager.getInstance().getUserInfo().getUid()) {
            holder.deleteTv.setVisibility(View.VISIBLE);
        } else {
            holder.deleteTv.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // The tag set in getView, so it is the comment currently bound to the tapped row.
        CommentModel comment = (CommentModel) v.getTag(R.id.tag_song);
        // Views other than the two buttons fall through without a call.
        switch (v.getId()) {
            case R.id.comment_like_layout:
                callback.likeClick(v, comment);
                break;
            case R.id.comment_delete_tv:
                callback.deledteClick(v, comment);
                break;
        }
    }

    /**
     * Swaps the list and redraws.
     */
    public void notifyDataSetChanged(List<CommentModel> comments) {
        // Replaces the reference; the new list must also be non-null.
        this.comments = comments;
        notifyDataSetChanged();
    }

    public interface Callback {
        void likeClick(View v, CommentModel commentModel);

        void deledteClick(View v, CommentModel commentModel);
    }

    class ViewHolder {
        RoundedImageView avatarIv;
        CustomTextView nameTv;
        CustomTextView timeTv;
        CustomTextView contentTv;
        LinearLayout likeLayout;
        ImageView likeIv;
        CustomTextView likeTv;
        CustomTextView deleteTv;
    }
}
