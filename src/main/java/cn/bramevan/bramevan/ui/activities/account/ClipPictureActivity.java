/*
 * Builds its whole screen in code: a black vertical layout with the image filling the space above
 * a row of two equal-width buttons. Paths are read once from the intent extras in onCreate. The
 * image is decoded once for display and again in clip, which crops, scales and writes the JPEG and
 * reports success as a boolean. The confirm handler finishes only on true; otherwise the screen
 * stays open with a toast, so the user can retry or cancel.
 */
package cn.bramevan.bramevan.ui.activities.account;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.bramevan.bramevan.ui.view.CustomTextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 头像裁剪：显示图片，“确定”取图片中央的正方形，缩放为 SIZE x SIZE 的 JPEG 保存，
 * 返回 RESULT_OK；“取消”返回 RESULT_CANCELED。
 * 图片路径取 extra "image_file_path"（旧版用 "headerPath"），保存路径取 "image_save_path"，
 * 没有保存路径时覆盖原图片。
 */
public class ClipPictureActivity extends Activity {

    public static final int SIZE = 300;

    private String imagePath;
    private String savePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Bundle.getString with a default returns the default when the key is absent, so the
            // newer key wins and the older one is only a fallback. With no extras at all, both
            // paths stay null and clip fails.
            imagePath = extras.getString("image_file_path", extras.getString("headerPath"));
            savePath = extras.getString("image_save_path", imagePath);
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // Opaque black in ARGB, so the fitted image sits on black bars.
        root.setBackgroundColor(0xFF000000);
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        if (!TextUtils.isEmpty(imagePath)) {
            imageView.setImageBitmap(BitmapFactory.decodeFile(imagePath));
        }
        // Height 0 with weight 1 gives the image all the height left over after the button row.
        root.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        CustomTextView cancel = button("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        CustomTextView ok = button("确定");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clip()) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Toast.makeText(ClipPictureActivity.this, "图片保存失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Width 0 with equal weights splits the row into two halves.
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        buttons.addView(ok, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(buttons);
        setContentView(root);
    }

    private CustomTextView button(String text) {
        CustomTextView tv = new CustomTextView(this);
        tv.setText(text);
        tv.setTextColor(0xFFFFFFFF);
        tv.setGravity(Gravity.CENTER);
        // 14 dp converted to pixels, e.g. 28 px at density 2.
        int pad = (int) (14 * getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        return tv;
    }

    /**
     * Crops the centre square, scales it to SIZE and writes it to savePath.
     */
    private boolean clip() {
        if (TextUtils.isEmpty(imagePath) || TextUtils.isEmpty(savePath)) {
            return false;
        }
        Bitmap source = BitmapFactory.decodeFile(imagePath);
        if (source == null) {
            return false;
        }
        // The crop is the largest centred square. For 400x300 the side is 300 and the square
        // starts at x 50, y 0; for a portrait 300x400 it starts at x 0, y 50.
        int side = Math.min(source.getWidth(), source.getHeight());
        Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - side) / 2,
                (source.getHeight() - side) / 2, side, side);
        // Filtering smooths the resize; a square smaller than SIZE is scaled up to it.
        Bitmap scaled = Bitmap.createScaledBitmap(square, SIZE, SIZE, true);
        File file = new File(savePath);
        // The mkdirs result is ignored; if the folder cannot be made, opening the stream throws
        // and clip returns false.
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Quality 90. compress returns false when encoding fails, and the confirm button turns
            // that into the failure toast.
            return scaled.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            // FileNotFoundException from the stream constructor is an IOException, so an
            // unwritable path ends here with false.
            e.printStackTrace();
            return false;
        } finally {
            // Close errors are swallowed, so the compress result alone decides the return value.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
