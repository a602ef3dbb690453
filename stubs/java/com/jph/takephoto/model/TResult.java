/*
 * A small replacement for com.jph.takephoto.model.TResult (the TakePhoto library), not the
 * library itself: the outcome handed to takeSuccess/takeFail.
 */
package com.jph.takephoto.model;

public class TResult {

    private final TImage image;

    public TResult(TImage image) {
        this.image = image;
    }

    public TImage getImage() {
        return image;
    }
}
