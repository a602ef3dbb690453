/*
 * A small replacement for com.jph.takephoto.app.TakePhotoActivity (the TakePhoto library), not
 * the library itself: an Activity that owns a TakePhoto and passes it its activity results.
 * Subclasses override takeSuccess, takeFail and takeCancel.
 */
package com.jph.takephoto.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jph.takephoto.model.TResult;

public class TakePhotoActivity extends Activity implements TakePhoto.TakeResultListener {

    private TakePhoto takePhoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getTakePhoto().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            takePhoto = new TakePhotoImpl(this, this);
        }
        return takePhoto;
    }

    @Override
    public void takeSuccess(TResult result) {
    }

    @Override
    public void takeFail(TResult result, String msg) {
    }

    @Override
    public void takeCancel() {
    }
}
