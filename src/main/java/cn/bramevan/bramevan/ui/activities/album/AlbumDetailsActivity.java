/*
 * Shows one album's banner image and description, taking the AlbumModel passed in as an intent
 * extra. showAlbumDetail is the entry point that packs the model under EXTRA and starts the
 * activity, and init reads it back once the layout is set.
 */
package cn.bramevan.bramevan.ui.activities.album;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.network.response.dto.AlbumModel;
import cn.bramevan.bramevan.ui.activities.common.BaseActivity;
import cn.bramevan.bramevan.ui.view.CustomTextView;
import cn.bramevan.bramevan.util.ImageHelper;

public class AlbumDetailsActivity extends BaseActivity {
    public static final String EXTRA = "EXTRA_ALBUM";
    public AlbumModel albumModel;
    private CustomTextView albumDetailsTv;
    private ImageView albumImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_details);
        init();
    }

    /**
     * The model is read back with getSerializableExtra, so it travels in the intent as a
     * Serializable.
     */
    public static void showAlbumDetail(Context context, AlbumModel model) {
        Intent intent = new Intent(context, AlbumDetailsActivity.class);
        intent.putExtra(EXTRA, model);
        context.startActivity(intent);
    }


    private void init() {
        showBackButton();
        showMiniPlayer();
        showSearch(4);

        // With no extra, the title, description and image all keep their layout defaults.
        albumModel = (AlbumModel) getIntent().getSerializableExtra(EXTRA);
        if (albumModel != null) {
            setTitle(albumModel.getTitle());
        }
        albumDetailsTv = (CustomTextView) findViewById(R.id.albumDetailsTv);
        albumImageView = (ImageView) findViewById(R.id.ablumsIv);
        if (albumModel != null) {
            albumDetailsTv.setText(albumModel.getDesc());
            // The banner address is built from the model's image URL, with the default big-album
            // drawable as the placeholder.
            String path = ImageHelper.generateAlbumBannerUrl(albumModel.getImgUrl());
            ImageHelper.displayImage(albumImageView, path, R.drawable.pic_default_big_album);
        }
    }
}
