/*
 * A small replacement for com.jph.takephoto.app.TakePhotoImpl (the TakePhoto library), not the
 * library itself. It starts the camera (ACTION_IMAGE_CAPTURE into a new MediaStore entry, or a
 * cache file where there is no media store) or the gallery (ACTION_PICK) for a result, then crops
 * the picture in-process to the centred largest rectangle of the asked aspect, scales it down and
 * lowers the JPEG quality to the CompressConfig limits when compression is enabled, writes it to
 * the output file and reports takeSuccess, takeFail or takeCancel.
 */
package com.jph.takephoto.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TakePhotoImpl implements TakePhoto {

    static final int RC_PICK_FROM_CAPTURE = 0x3a01;
    static final int RC_PICK_FROM_GALLERY = 0x3a02;

    /** Pictures are decoded at most this large on their longer side before cropping. */
    private static final int MAX_DECODE_PIXEL = 2048;
    private static final int JPEG_QUALITY = 90;

    private final Activity activity;
    private final TakeResultListener listener;
    private Uri outPutUri;
    private Uri captureUri;
    private CropOptions cropOptions;
    private CompressConfig compressConfig;

    public TakePhotoImpl(Activity activity, TakeResultListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The camera app may run long enough for the system to recreate the host activity.
        if (savedInstanceState != null) {
            outPutUri = savedInstanceState.getParcelable("takephoto_output");
            captureUri = savedInstanceState.getParcelable("takephoto_capture");
            cropOptions = (CropOptions) savedInstanceState.getSerializable("takephoto_crop");
            compressConfig = (CompressConfig) savedInstanceState.getSerializable("takephoto_compress");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("takephoto_output", outPutUri);
        outState.putParcelable("takephoto_capture", captureUri);
        outState.putSerializable("takephoto_crop", cropOptions);
        outState.putSerializable("takephoto_compress", compressConfig);
    }

    @Override
    public void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options) {
        this.outPutUri = outPutUri;
        this.cropOptions = options;
        captureUri = newCaptureUri();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        start(intent, RC_PICK_FROM_CAPTURE, "没有可用的相机");
    }

    @Override
    public void onPickFromGalleryWithCrop(Uri outPutUri, CropOptions options) {
        this.outPutUri = outPutUri;
        this.cropOptions = options;
        captureUri = null;
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        start(intent, RC_PICK_FROM_GALLERY, "没有可用的相册");
    }

    /**
     * Compression runs at once on the result, so there is no progress dialog to show and
     * showCompressDialog changes nothing.
     */
    @Override
    public void onEnableCompress(CompressConfig config, boolean showCompressDialog) {
        this.compressConfig = config;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != RC_PICK_FROM_CAPTURE && requestCode != RC_PICK_FROM_GALLERY) {
            return;
        }
        Uri source = requestCode == RC_PICK_FROM_CAPTURE ? captureUri : (data == null ? null : data.getData());
        try {
            if (resultCode != Activity.RESULT_OK) {
                listener.takeCancel();
                return;
            }
            TResult result = new TResult(new TImage(outPutUri.getPath()));
            if (source == null) {
                listener.takeFail(result, "没有选取图片");
                return;
            }
            try {
                Bitmap bitmap = crop(decode(source));
                write(encode(bitmap), outPutUri);
                bitmap.recycle();
            } catch (IOException e) {
                listener.takeFail(result, e.getMessage());
                return;
            }
            listener.takeSuccess(result);
        } finally {
            if (requestCode == RC_PICK_FROM_CAPTURE) {
                deleteCapture();
            }
        }
    }

    private void start(Intent intent, int requestCode, String noAppMessage) {
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            listener.takeFail(new TResult(new TImage(outPutUri.getPath())), noAppMessage);
        }
    }

    /** Where the camera writes its photo: a new MediaStore entry, or a cache file without one. */
    private Uri newCaptureUri() {
        ContentValues values = new ContentValues(2);
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, "takephoto_" + System.currentTimeMillis() + ".jpg");
        Uri uri = null;
        try {
            uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (RuntimeException e) {
            // No media store to write to: use a file instead.
        }
        if (uri == null) {
            File dir = activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir();
            uri = Uri.fromFile(new File(dir, "takephoto_" + System.currentTimeMillis() + ".jpg"));
        }
        return uri;
    }

    /** The camera's photo is only a step towards the cropped picture, so it is removed. */
    private void deleteCapture() {
        if (captureUri == null) {
            return;
        }
        if ("file".equals(captureUri.getScheme())) {
            new File(captureUri.getPath()).delete();
        } else {
            try {
                activity.getContentResolver().delete(captureUri, null, null);
            } catch (RuntimeException e) {
                // Already gone.
            }
        }
        captureUri = null;
    }

    private InputStream open(Uri uri) throws IOException {
        if ("file".equals(uri.getScheme())) {
            return new FileInputStream(uri.getPath());
        }
        InputStream in = activity.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("无法读取图片");
        }
        return in;
    }

    /** Reads the picture once (a provider's stream may not open twice), then decodes it. */
    private Bitmap decode(Uri uri) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        InputStream in = open(uri);
        try {
            byte[] chunk = new byte[16 * 1024];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
        } finally {
            in.close();
        }
        byte[] bytes = buffer.toByteArray();
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_DECODE_PIXEL) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        if (bitmap == null) {
            throw new IOException("图片格式错误");
        }
        return bitmap;
    }

    /** Cuts the centred largest rectangle of the options' aspect; no aspect keeps it whole. */
    private Bitmap crop(Bitmap source) {
        if (cropOptions == null || cropOptions.getAspectX() <= 0 || cropOptions.getAspectY() <= 0) {
            return source;
        }
        int width = source.getWidth();
        int height = source.getHeight();
        int cropWidth = width;
        int cropHeight = (int) ((long) width * cropOptions.getAspectY() / cropOptions.getAspectX());
        if (cropHeight > height) {
            cropHeight = height;
            cropWidth = (int) ((long) height * cropOptions.getAspectX() / cropOptions.getAspectY());
        }
        if (cropWidth == width && cropHeight == height) {
            return source;
        }
        Bitmap cropped = Bitmap.createBitmap(source, (width - cropWidth) / 2, (height - cropHeight) / 2,
                Math.max(1, cropWidth), Math.max(1, cropHeight));
        source.recycle();
        return cropped;
    }

    /**
     * JPEG bytes of the picture. With compression enabled the longer side is scaled down to
     * maxPixel and the quality is lowered in steps of 10 (to at least 10) until the bytes fit
     * maxSize.
     */
    private byte[] encode(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (compressConfig == null) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
            return out.toByteArray();
        }
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        int maxPixel = compressConfig.getMaxPixel();
        if (maxPixel > 0 && longer > maxPixel) {
            float scale = (float) maxPixel / longer;
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            if (scaled != bitmap) {
                bitmap.recycle();
            }
            bitmap = scaled;
        }
        int quality = JPEG_QUALITY;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() > compressConfig.getMaxSize() && quality > 10) {
            quality -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        return out.toByteArray();
    }

    private void write(byte[] bytes, Uri target) throws IOException {
        OutputStream out;
        if ("file".equals(target.getScheme()) || target.getScheme() == null) {
            File file = new File(target.getPath());
            if (file.getParentFile() != null && !file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            out = new FileOutputStream(file);
        } else {
            out = activity.getContentResolver().openOutputStream(target);
            if (out == null) {
                throw new IOException("无法保存图片");
            }
        }
        try {
            out.write(bytes);
        } finally {
            out.close();
        }
    }
}
