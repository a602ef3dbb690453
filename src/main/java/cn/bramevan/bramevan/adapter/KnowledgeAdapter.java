/*
 * Turns a list of article models into rows showing cover, texts, counts and a like icon, and lets
 * the host refresh one article's counts after the reader comes back from it. The host first calls
 * setSelectedChildArticleModel with the article it opens, then refreshSelectedCommentAndLikeCount
 * with the values that page reports. The counts are written into that model object, so they show
 * on the redraw if it is one of the listed models. Each inflated row's change button is wired to
 * the adapter itself, which forwards every tap to the Callback.
 */
package cn.bramevan.bramevan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.network.response.dto.ChildArticleModel;
import cn.bramevan.bramevan.ui.view.CustomTextView;
import cn.bramevan.bramevan.util.ImageHelper;

import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

/**
 * Article rows: cover, title, summary, comment and like counts. With showChange the first row
 * also offers "换一换", which asks the Callback for other articles. The article last opened is
 * remembered, so the counts its page sends back can be written into it.
 */
public class KnowledgeAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context;
    private List<ChildArticleModel> articles;
    private boolean showChange;
    private Callback callback;
    /**
     * Null until the host sets it; while null, refreshSelectedCommentAndLikeCount does nothing.
     */
    private ChildArticleModel selectedChildArticleModel;

    public KnowledgeAdapter(Context context, List<ChildArticleModel> articles, boolean showChange, Callback callback) {
        this.context = context;
        this.articles = articles;
        this.showChange = showChange;
        this.callback = callback;
    }

    /**
     * Remembers the article being opened.
     */
    public void setSelectedChildArticleModel(ChildArticleModel article) {
        this.selectedChildArticleModel = article;
    }

    /**
     * Writes the counts sent back by the article page into the remembered article and redraws.
     */
    public void refreshSelectedCommentAndLikeCount(int likeCount, int commentCount, boolean hasPost) {
        if (selectedChildArticleModel != null) {
            // The like count is stored as the model's post count, which getView shows next to the
            // like icon.
            selectedChildArticleModel.setPostCount(likeCount);
            selectedChildArticleModel.setCommentCount(commentCount);
            selectedChildArticleModel.setHasPost(hasPost);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return articles.size();
    }

    @Override
    public Object getItem(int position) {
        return articles.get(position);
    }

    /**
     * The callers index their own list with the row id, so it is the position.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with no parent, so the row's root layout params from the XML are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.listitem_knowledge, null);
            holder = new ViewHolder();
            holder.coverIv = (RoundedImageView) convertView.findViewById(R.id.knowledge_cover_iv);
            holder.titleTv = (CustomTextView) convertView.findViewById(R.id.knowledge_title_tv);
            holder.descTv = (CustomTextView) convertView.findViewById(R.id.knowledge_desc_tv);
            holder.commentTv = (CustomTextView) convertView.findViewById(R.id.knowledge_comment_tv);
            holder.likeIv = (ImageView) convertView.findViewById(R.id.knowledge_like_iv);
            holder.likeTv = (CustomTextView) convertView.findViewById(R.id.knowledge_like_tv);
            holder.changeTv = (CustomTextView) convertView.findViewById(R.id.knowledge_change_tv);
            // One listener serves every row's button, since only the first row shows it and the
            // tap needs no position.
            holder.changeTv.setOnClickListener(this);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ChildArticleModel article = articles.get(position);
        ImageHelper.displayImage(holder.coverIv, article.getImgUrl(), R.drawable.home_album_normal);
        holder.titleTv.setText(article.getTitle());
        holder.descTv.setText(article.getDesc());
        holder.commentTv.setText("评论 " + article.getCommentCount());
        holder.likeTv.setText(String.valueOf(article.getPostCount()));
        // Both icons are set explicitly because a recycled row may still show the liked state of
        // the article it showed before.
        holder.likeIv.setImageResource(article.isHasPost() ? R.drawable.ico_home_dianzan_pass : R.drawable.ico_home_dianzan_normal);
        // Shown only at position 0, when showChange was asked for and a Callback exists to receive
        // the tap; every other row, including a recycled former first row, is set to GONE.
        holder.changeTv.setVisibility(showChange && callback != null && position == 0 ? View.VISIBLE : View.GONE);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        if (callback != null) {
            callback.chanegeArticle();
        }
    }

    /**
     * Swaps the list and redraws.
     */
    public void notifyDataSetChanged(List<ChildArticleModel> articles) {
        // Only the reference is stored, so later changes the caller makes to this list show on the
        // next redraw; the remembered selected article is kept as it is.
        this.articles = articles;
        notifyDataSetChanged();
    }

    public interface Callback {
        void chanegeArticle();
    }

    class ViewHolder {
        RoundedImageView coverIv;
        CustomTextView titleTv;
        CustomTextView descTv;
        CustomTextView commentTv;
        ImageView likeIv;
        CustomTextView likeTv;
        CustomTextView changeTv;
    }
}
